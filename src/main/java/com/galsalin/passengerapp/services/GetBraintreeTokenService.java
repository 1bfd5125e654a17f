/*
 * Requests a Braintree client token from the backend on an IntentService worker thread and returns
 * the response to the caller's ResultReceiver. Unlike the services that build an envelope, it
 * posts one flat payload to /payment/requestClientToken. That payload holds the operator, client
 * id, message and version side by side, with no Initiator, SenderId or PayloadType fields.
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

public class GetBraintreeTokenService extends IntentService {
    private static final String TAG = "GetBraintreeTokenIS";

    protected ResultReceiver mReceiver;

    /**
     * The name argument is unused; TAG names the worker thread.
     */
    public GetBraintreeTokenService(String name) {
        super(TAG);
    }

    public GetBraintreeTokenService() {
        super("GetBraintreeTokenService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        //Pick up the Result Receiver from the intent
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        // Returns early if the caller gave no receiver, since the response would have nowhere to
        // go.
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }//end of if statement

        //Prepare the JSONObject to be passed to the HTTPRequests
        JSONObject payloadJSON = new JSONObject();
        try {
            payloadJSON.put("OperatorUserId", "demooperator");
            payloadJSON.put("ClientId", Utils.getClientId());
            payloadJSON.put("Message", "Android v10.7.1");
            payloadJSON.put("Version", "Android v10.7.1");
        } catch (JSONException e) {
            e.printStackTrace();
        }//end of try-catch

        deliverResultToReceiver(HttpRequests.HttpPostRequests("/payment/requestClientToken", payloadJSON));

    }//end of onHandleIntent


    private void deliverResultToReceiver(String result) {
        Bundle bundle = new Bundle();

        bundle.putString("result", result);

        // mReceiver was set in onHandleIntent before this call, and result code 0 is used for
        // every outcome.
        mReceiver.send(0, bundle);

    }//end of deliverResultToReceiver
}
