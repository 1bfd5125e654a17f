/*
 * Changes the mobile number stored for a client and returns the server's reply to the caller's
 * ResultReceiver. onHandleIntent takes the receiver from the intent and stops with a log entry if
 * it is absent. It then puts the client id and new number into a payload inside an envelope of
 * type "UpdateClientMobile" and posts it. deliverResultToReceiver sends back only the reply
 * string.
 */
package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.galsalin.passengerapp.utils.HttpRequests;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateMobileNumberService extends IntentService {

    private static final String TAG = "UpdateMobileNumberIS";

    /**
     * A constructor is required, and must call the super {@link IntentService#IntentService(String)}
     * constructor with a name for the worker thread.
     */
    public UpdateMobileNumberService(String name) {
        super(name);
    }

    public UpdateMobileNumberService() {
        super(TAG);
    }


    /**
     * This is assigned per intent before deliverResultToReceiver reads it, and the early return
     * keeps that method from running without a receiver.
     */
    protected ResultReceiver mReceiver;

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        String clientId = intent.getStringExtra("clientId");
        String mobile = intent.getStringExtra("mobile");

        // Missing "clientId" or "mobile" extras are null and are dropped by put, so those keys are
        // absent from the payload.
        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "sampleoperator");
            payload.put("ClientId", clientId);
            payload.put("Mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject params = new JSONObject();
        try {
            params.put("Initiator", "Passenger");
            // This is the literal string "null", not JSON null.
            params.put("SenderId", "null");
            params.put("PayloadType", "UpdateClientMobile");
            params.put("Message", "Android v10.7.1");
            params.put("Version", "Android v10.7.1");
            params.put("Payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String result = HttpRequests.HttpPostRequests("/passenger/updateMobile", params);
        deliverResultToReceiver(result);
    }

    private void deliverResultToReceiver(String result) {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // The result code is always 0, so the caller reads the outcome from the "result" string
        // alone.
        mReceiver.send(0, bundle);
    }

}
