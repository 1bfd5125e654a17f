/*
 * Registers this device's push token with the server and hands the server's reply to the
 * ResultReceiver that started the service. The caller must supply the receiver under the RECEIVER
 * extra. onHandleIntent stores it in mReceiver and posts one flat JSON object, with no outer
 * envelope. The registration id goes in the query string, and deliverResultToReceiver sends back
 * the reply string.
 */
package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.util.Log;

import com.galsalin.passengerapp.utils.HttpRequests;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPushNotificationClient extends IntentService {

    private static final String TAG = "RegisterPushNotificationClientIS";

    public RegisterPushNotificationClient() {
        super(TAG);
    }

    /**
     * Creates an IntentService.  Invoked by your subclass's constructor.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    public RegisterPushNotificationClient(String name) {
        super(name);
    }

    /**
     * This is set at the start of each onHandleIntent and read by deliverResultToReceiver. Intents
     * are handled one at a time on the worker thread, so the reply goes to the receiver of the
     * intent being handled.
     */
    protected ResultReceiver mReceiver;

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        String token = intent.getStringExtra("token");
        String registrationId = intent.getStringExtra("registrationId");
        String username = intent.getStringExtra("username");

        // Nothing is added to this set, so Tags is posted as the empty array [].
        HashSet<String> tags = new HashSet<>();

        JSONObject payload = new JSONObject();
        try {
            payload.put("Operator", "sampleoperator");
            payload.put("Platform", "gcm");
            payload.put("Handle", token);
            payload.put("Username", username);
            payload.put("Tags", new JSONArray(tags));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A missing "registrationId" extra is concatenated as the text "null", giving
        // "/registerController/register?id=null".
        String result = HttpRequests.HttpPostRequests("/registerController/register?id=" + registrationId, payload);
        deliverResultToReceiver(result);
    }

    private void deliverResultToReceiver(String result) {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // The result code is always 0, so the receiver can tell outcomes apart only by the
        // "result" string.
        mReceiver.send(0, bundle);
    }
}
