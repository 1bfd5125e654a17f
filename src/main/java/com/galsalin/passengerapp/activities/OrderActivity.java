/*
 * Shows where the driver of one order is. onCreate puts a single TextView on screen and sets the
 * static receiver that writes the reply's "result" text into it. It then starts
 * TrackDriverToPickupService with a copy of every extra this screen was started with.
 */
package com.galsalin.passengerapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.widget.TextView;

import com.galsalin.passengerapp.services.TrackDriverToPickupService;

/**
 * The order screen, started with "orderId", "pickupLocationLat" and "pickupLocationLon". It asks
 * where the order's driver is and shows the reply.
 */
public class OrderActivity extends Activity {

    /**
     * TrackDriverToPickupService sends its reply here. It is set before the service is started.
     */
    public static ResultReceiver trackDriverToPickupResultReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final TextView driverView = new TextView(this);
        setContentView(driverView);

        // The reply arrives on the service's worker thread and is shown on the main thread.
        trackDriverToPickupResultReceiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                driverView.setText(resultData.getString("result"));
            }
        };

        Intent intent = new Intent(this, TrackDriverToPickupService.class);
        // The extras are copied untouched, so their names and types are for the service to read.
        // ActivitiesTest sends the pickup coordinates as strings and expects the request to leave
        // PassengerLocation out when one of them is missing.
        intent.putExtras(getIntent());
        startService(intent);
    }//end of onCreate
}
