/*
 * Sends a passenger's rating of a driver for one order to the server and reports nothing back to
 * the caller. The handler reads the order id and rating from the intent and builds an inner
 * payload. It nests that payload in an outer envelope object, posts the envelope, and discards the
 * response string.
 */
package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;

import com.galsalin.passengerapp.utils.HttpRequests;
import com.galsalin.passengerapp.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RateDriverService extends IntentService {

    private static final String TAG = "RateDriverIS";

    /**
     * A constructor is required, and must call the super {@link IntentService#IntentService(String)}
     * constructor with a name for the worker thread.
     */
    public RateDriverService() {
        super("RateDriverService");
    }

    public RateDriverService(String name) {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String orderId = intent.getStringExtra("orderId");
        // A missing "rating" extra falls back to 3. A NaN or infinite rating makes put throw, so
        // the envelope is posted without a Rating key.
        float rating = intent.getFloatExtra("rating", 3);

        JSONObject payload = new JSONObject();
        try {
            payload.put("Message", "Android Passenger App Rating");
            payload.put("OperatorUserId", "sampleoperator");
            payload.put("Rating", rating);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject params = new JSONObject();
        try {
            params.put("ConnectionId", "Not Needed");
            // A missing "orderId" extra is null, and org.json's put drops the key instead of
            // storing null.
            params.put("OrderId", orderId);
            params.put("SenderId", Utils.getClientId());
            params.put("PayloadType", "DriverRating");
            params.put("Initiator", "Passenger");
            params.put("Message", "Android v10.7.1");
            params.put("Version", "Android v10.7.1");
            params.put("Payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequests.HttpPostRequests("/passenger/rateDriver", params);
    }

}
