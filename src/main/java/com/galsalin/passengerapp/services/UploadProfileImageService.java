/*
 * Uploads the passenger's profile picture to the server and returns the server's reply to the
 * caller's ResultReceiver. The image is not passed in the intent; it is read from the static
 * Utils.profileImage, which must be set before the service starts. The client id comes from
 * Utils.getClientId. The handler nests both in a payload with ImageType "PassengerPic", wraps that
 * in an envelope, posts it, and forwards the response.
 */
package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.galsalin.passengerapp.utils.HttpRequests;
import com.galsalin.passengerapp.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadProfileImageService extends IntentService {

    private static final String TAG = "UploadProfileImageIntentService";

    /**
     * A constructor is required, and must call the super {@link IntentService#IntentService(String)}
     * constructor with a name for the worker thread.
     */
    public UploadProfileImageService(String name) {
        super(name);
    }

    public UploadProfileImageService() {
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

        // This is read once per intent, so a later change to Utils.profileImage does not affect a
        // request already being built. If the field is null, put drops TheImage.
        String profileImage = Utils.profileImage;

        JSONObject payload = new JSONObject();
        try {
            payload.put("OperatorUserId", "sampleoperator");
            payload.put("Message", "Sent from Android Passenger App");
            // Utils.getClientId is called separately here and for SenderId below, so both values
            // come from that method at build time.
            payload.put("ClientId", Utils.getClientId());
            payload.put("ImageType", "PassengerPic");
            payload.put("TheImage", profileImage);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject params = new JSONObject();
        try {
            params.put("Initiator", "Passenger");
            params.put("SenderId", Utils.getClientId());
            params.put("PayloadType", "UplaodPicture");
            params.put("Message", "Android v10.7.1");
            params.put("Version", "Android v10.7.1");
            params.put("Payload", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String result = HttpRequests.HttpPostRequests("/passenger/uploadpicture", params);
        deliverResultToReceiver(result);
    }

    private void deliverResultToReceiver(String result) {
        Bundle bundle = new Bundle();
        bundle.putString("result", result);
        // The result code is always 0, and the reply travels under "result".
        mReceiver.send(0, bundle);
    }

}
