/*
 * Asks the server for the driver assigned to an order, optionally giving the passenger's pickup
 * location, and delivers the reply to a receiver held by the order screen. Unlike an intent extra,
 * the receiver is read from a static field of OrderActivity, so that field must be set before the
 * service is started. The handler builds a payload and wraps it in an envelope of type
 * "NearestDriver". It posts the envelope to the driver endpoint and returns the reply with the
 * order id.
 */
package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.galsalin.passengerapp.activities.OrderActivity;
import com.galsalin.passengerapp.utils.HttpRequests;
import com.galsalin.passengerapp.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackDriverToPickupService extends IntentService {

    private static final String TAG = "TrackDriverToPickupIS";

    /**
     * A constructor is required, and must call the super {@link IntentService#IntentService(String)}
     * constructor with a name for the worker thread.
     */
    public TrackDriverToPickupService(String name) {
        super(TAG);
    }

    public TrackDriverToPickupService() {
        super("TrackDriverToPickupService");
    }


    /**
     * This is read from OrderActivity each time an intent is handled, so it reflects whatever that
     * static field holds at that moment.
     */
    protected ResultReceiver mReceiver;
    @Override
    protected void onHandleIntent(Intent intent) {
        // The receiver is taken from the activity, not from the intent
        mReceiver = OrderActivity.trackDriverToPickupResultReceiver;
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        String pickupLocationLat = intent.getStringExtra("pickupLocationLat");
        String pickupLocationLon = intent.getStringExtra("pickupLocationLon");
        String orderId = intent.getStringExtra("orderId");

        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "sampleoperator");
            // The location is sent only when both coordinates are present. For example, "12.5" and
            // "-3.25" become "12.5,-3.25". If either coordinate is missing, PassengerLocation is
            // omitted entirely.
            if (pickupLocationLat != null && pickupLocationLon != null)
                payload.put("PassengerLocation", pickupLocationLat + "," + pickupLocationLon);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject params = new JSONObject();
        try {
            params.put("Initiator", "Passenger");
            // A missing "orderId" extra is null, so put drops the OrderId key.
            params.put("OrderId", orderId);
            params.put("SenderId", Utils.getClientId());
            params.put("PayloadType", "NearestDriver");
            params.put("Message", "Android v10.7.1");
            params.put("Version", "Android v10.7.1");
            params.put("Payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String result = HttpRequests.HttpPostRequests("/driver/myDriver", params);
        deliverResultToReceiver(result, orderId);
    }

    private void deliverResultToReceiver(String result, String orderId) {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // The order id is echoed back so the receiver can match the reply to its order.
        bundle.putString("orderId", orderId);
        mReceiver.send(0, bundle);
    }

}
