/*
 * Asks the server to send a phone verification code for a client id and returns the server's reply
 * to the caller's ResultReceiver. The handler takes the receiver from the intent and returns early
 * if it is missing. It then wraps the client id in a payload inside an envelope of type
 * "SendPhoneVerificationCode" and posts it. deliverResultToReceiver passes back the reply together
 * with the client id.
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

public class SendPhoneVerificationCodeService extends IntentService {

    private static final String TAG = "SendPhoneVerificationCodeIS";

    /**
     * A constructor is required, and must call the super {@link IntentService#IntentService(String)}
     * constructor with a name for the worker thread.
     */
    public SendPhoneVerificationCodeService(String name) {
        super(name);
    }

    public SendPhoneVerificationCodeService() {
        super(TAG);
    }


    /**
     * This is assigned per intent in onHandleIntent before deliverResultToReceiver reads it, and
     * intents are handled one at a time.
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

        // If the "clientId" extra is absent it is null, and put drops the ClientId key instead of
        // storing null.
        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "sampleoperator");
            payload.put("ClientId", clientId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject params = new JSONObject();
        try {
            params.put("Initiator", "Passenger");
            // This is the literal string "null", not JSON null.
            params.put("SenderId", "null");
            params.put("PayloadType", "SendPhoneVerificationCode");
            params.put("Message", "Android v10.7.1");
            params.put("Version", "Android v10.7.1");
            params.put("Payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String result = HttpRequests.HttpPostRequests("/passenger/toSendPhoneNumberVerificationCodeUseThisApi", params);
        deliverResultToReceiver(result, clientId);
    }

    private void deliverResultToReceiver(String result, String clientId) {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // The client id is returned with the reply so the receiver knows which client the code
        // request concerned.
        bundle.putString("clientId", clientId);
        mReceiver.send(0, bundle);
    }

}
