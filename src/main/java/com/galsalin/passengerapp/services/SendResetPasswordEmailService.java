/*
 * Asks the server to email a password-reset message to an address and returns the server's reply
 * to the caller's ResultReceiver. onHandleIntent takes the receiver from the intent and returns
 * early without posting if it is missing. It then puts the email in a payload inside an envelope
 * of type "SendResetPasswordEmail" and posts it. deliverResultToReceiver returns the reply
 * together with that email.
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

public class SendResetPasswordEmailService extends IntentService {

    private static final String TAG = "SendResetPasswordEmailIS";

    /**
     * A constructor is required, and must call the super {@link IntentService#IntentService(String)}
     * constructor with a name for the worker thread.
     */
    public SendResetPasswordEmailService(String name) {
        super(name);
    }

    public SendResetPasswordEmailService() {
        super(TAG);
    }


    /**
     * This is assigned per intent before deliverResultToReceiver reads it.
     */
    protected ResultReceiver mReceiver;

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        String email = intent.getStringExtra("email");

        // A null email, from a missing extra, is dropped by put, so the payload then carries only
        // OperatorUserId.
        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "sampleoperator");
            payload.put("Email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject params = new JSONObject();
        try {
            params.put("Initiator", "Passenger");
            // This is the literal string "null", not JSON null.
            params.put("SenderId", "null");
            params.put("PayloadType", "SendResetPasswordEmail");
            params.put("Message", "Android v10.7.1");
            params.put("Version", "Android v10.7.1");
            params.put("Payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String result = HttpRequests.HttpPostRequests("/passenger/sendResetPasswordEmail", params);
        deliverResultToReceiver(result, email);
    }

    private void deliverResultToReceiver(String result, String email) {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // The email is echoed back so the receiver can pair the reply with the address.
        bundle.putString("email", email);
        mReceiver.send(0, bundle);
    }

}
