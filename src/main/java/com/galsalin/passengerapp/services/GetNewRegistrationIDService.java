package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.util.Log;

import com.galsalin.passengerapp.utils.HttpRequests;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a new push handle with the server and returns the raw reply to the caller's
 * ResultReceiver.
 */
public class GetNewRegistrationIDService extends IntentService {
    private static final String TAG = "GetNewRegistrationIDIS";

    protected ResultReceiver mReceiver;

    public GetNewRegistrationIDService() {
        super(TAG);
    }

    public GetNewRegistrationIDService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        //Pick up the Result Receiver from the intent
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        // With no receiver the reply has nowhere to go, so the registration is not sent.
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }//end of if statement

        // If the extra is missing, this is null and the query string becomes "handle=null".
        String token = intent.getStringExtra("token");

        //Prepare the JSONObject to be passed to HttpRequests; the token goes in the url query
        JSONObject payloadJSON = new JSONObject();
        // The body carries only the operator, keyed "Operator" rather than the "OperatorUserId"
        // used by the other requests.
        try {
            payloadJSON.put("Operator", "demooperator");
        } catch (JSONException e) {
            e.printStackTrace();
        }//end of try-catch

        deliverResultToReceiver(HttpRequests.HttpPostRequests( "/registerController/newRegistrationId?handle=" + token, payloadJSON));


    }//end of onHandleIntent

    /**
     * The result code is always 0. The reply is under "result".
     */
    private void deliverResultToReceiver(String result) {
        Bundle bundle = new Bundle();

        bundle.putString("result", result);

        mReceiver.send(0, bundle);


    }//end of deliverResultToReceiver
}
