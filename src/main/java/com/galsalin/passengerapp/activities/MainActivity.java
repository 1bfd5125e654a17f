/*
 * Shows the drivers nearest the device. onCreate puts a single TextView on screen and sets the
 * static receiver that writes the reply's "result" text into that view. Only then does it start
 * GetNearestDriversService, with the last GPS fix as "latitude" and "longitude" extras, so the
 * screen stays blank until the service answers.
 */
package com.galsalin.passengerapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.widget.TextView;

import com.galsalin.passengerapp.services.GetNearestDriversService;

/**
 * The main screen. It asks for the drivers nearest to the device and shows the reply.
 */
public class MainActivity extends Activity {

    /**
     * GetNearestDriversService sends its reply here. It is set before the service is started.
     */
    public static ResultReceiver getNearestDriversResultReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final TextView nearestDriversView = new TextView(this);
        setContentView(nearestDriversView);

        // The reply arrives on the service's worker thread and is shown on the main thread.
        getNearestDriversResultReceiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // Whatever text the service put under "result" is shown as is, and ActivitiesTest
                // parses it back as the server's JSON. A missing key gives null, which leaves the
                // view empty.
                nearestDriversView.setText(resultData.getString("result"));
            }
        };

        Intent intent = new Intent(this, GetNearestDriversService.class);
        // With no fix yet the extras are left out, and the service asks about the point 0, 0.
        Location location = ((LocationManager) getSystemService(LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location != null) {
            intent.putExtra("latitude", location.getLatitude());
            intent.putExtra("longitude", location.getLongitude());
        }//end of if statement
        // startService returns at once, so onCreate ends with the view still empty and the reply
        // arrives later through the receiver.
        startService(intent);
    }//end of onCreate
}
