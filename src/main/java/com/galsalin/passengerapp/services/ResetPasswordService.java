/*
 * Submits a password reset, made of an email, a reset code and a new password, and returns the
 * server's reply to the caller's ResultReceiver. onHandleIntent takes the receiver from the intent
 * and bails out if it is missing. It then nests the three fields in a payload inside an envelope
 * of type "ResetPassword" and posts it. deliverResultToReceiver returns both the reply and the
 * email the request was made for.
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

public class ResetPasswordService extends IntentService {

    private static final String TAG = "ResetPasswordIS";

    /**
     * A constructor is required, and must call the super {@link IntentService#IntentService(String)}
     * constructor with a name for the worker thread.
     */
    public ResetPasswordService(String name) {
        super(name);
    }

    public ResetPasswordService() {
        super(TAG);
    }


    /**
     * This is assigned per intent before deliverResultToReceiver reads it. If the receiver is
     * absent, onHandleIntent returns before anything is posted or sent.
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
        String resetCode = intent.getStringExtra("resetCode");
        String newPassword = intent.getStringExtra("newPassword");

        // A missing extra leaves a null string, and put drops that key instead of writing JSON
        // null.
        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "sampleoperator");
            payload.put("Email", email);
            payload.put("ResetCode", resetCode);
            payload.put("NewPassword", newPassword);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject params = new JSONObject();
        try {
            params.put("Initiator", "Passenger");
            // This is the literal string "null", not JSON null.
            params.put("SenderId", "null");
            params.put("PayloadType", "ResetPassword");
            params.put("Message", "Android v10.7.1");
            params.put("Version", "Android v10.7.1");
            params.put("Payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String result = HttpRequests.HttpPostRequests("/passenger/resetPassword", params);
        deliverResultToReceiver(result, email);
    }

    private void deliverResultToReceiver(String result, String email) {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // The email is echoed back so the receiver can tie the reply to the address it was sent
        // for without keeping its own copy.
        bundle.putString("email", email);
        mReceiver.send(0, bundle);
    }

}
