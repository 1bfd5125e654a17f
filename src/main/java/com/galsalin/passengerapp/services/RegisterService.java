/*
 * Creates a passenger account on the server from the sign-up fields in the intent and returns the
 * server's reply to the caller's ResultReceiver. The handler first takes the receiver and stops
 * with only a log entry if it is absent. It then puts the account fields into a payload and wraps
 * that payload in an envelope whose PayloadType is "Register". Finally it posts the envelope and
 * forwards the response through deliverResultToReceiver.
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

public class RegisterService extends IntentService {

    private static final String TAG = "PassengerRegisterIS";

    /**
     * A constructor is required, and must call the super {@link IntentService#IntentService(String)}
     * constructor with a name for the worker thread.
     */
    public RegisterService(String name) {
        super(name);
    }

    public RegisterService() {
        super(TAG);
    }


    /**
     * This is assigned per intent before deliverResultToReceiver reads it. The early return means
     * deliverResultToReceiver is never reached while it is null.
     */
    protected ResultReceiver mReceiver;

    @Override
    protected void onHandleIntent(Intent intent) {
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        String firstName = intent.getStringExtra("firstName");
        String lastName = intent.getStringExtra("lastName");
        String email = intent.getStringExtra("email");
        String password = intent.getStringExtra("password");
        String mobile = intent.getStringExtra("mobile");

        // Absent extras are null strings, which org.json's put drops. For example, an intent
        // without "mobile" posts a payload with no Mobile key.
        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "sampleoperator");
            payload.put("FirstName", firstName);
            payload.put("LastName", lastName);
            payload.put("Email", email);
            payload.put("Password", password);
            payload.put("Mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject params = new JSONObject();
        try {
            params.put("Initiator", "Passenger");
            // This is the four-letter string "null", a JSON string rather than JSON null.
            params.put("SenderId", "null");
            params.put("PayloadType", "Register");
            params.put("Message", "Android v10.7.1");
            params.put("Version", "Android v10.7.1");
            params.put("Payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String result = HttpRequests.HttpPostRequests("/passenger/addPassenger", params);
        deliverResultToReceiver(result);
    }

    private void deliverResultToReceiver(String result) {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // The result code is always 0, and the reply string rides in the bundle under "result".
        mReceiver.send(0, bundle);
    }

}
