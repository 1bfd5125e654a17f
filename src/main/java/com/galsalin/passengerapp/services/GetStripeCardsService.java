/*
 * Retrieves the passenger's saved Stripe cards from the backend on an IntentService worker thread.
 * onHandleIntent takes the ResultReceiver from the intent and builds a payload with the operator
 * and client id. It wraps that payload in a ListStripeCardsPayload envelope and posts it to
 * /stripe/listCards. deliverResultToReceiver then sends the response string to the receiver, which
 * relies on mReceiver having been set and checked first.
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

public class GetStripeCardsService extends IntentService {
    private static final String TAG = "GetStripeCardsService";

    protected ResultReceiver mReceiver;

    /**
     * Both constructors name the worker thread TAG; this one ignores its argument.
     */
    public GetStripeCardsService(String name) {
        super(TAG);
    }

    public GetStripeCardsService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        //Pick up the Result Receiver from the intent
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        // Without a receiver the reply could not be returned, so the method ends here.
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }//end of if statement

        JSONObject dataJSON = new JSONObject();
        try{
            dataJSON.put("OperatorUserId", "demooperator");
            dataJSON.put("Message", "Get a list of cards");
            dataJSON.put("ClientId", Utils.getClientId());
        }catch (JSONException e){
            e.printStackTrace();
        }//end of try-catch


        //Prepare the JSONObject to be passed to the HTTPRequests
        JSONObject requestJSON = new JSONObject();
        try {
            requestJSON.put("Initiator", "Passenger");
            // SenderId repeats the client id already used in the payload.
            requestJSON.put("SenderId", Utils.getClientId());
            requestJSON.put("PayloadType", "ListStripeCardsPayload");
            requestJSON.put("Message", "Android v10.7.1");
            requestJSON.put("Version", "Android v10.7.1");
            //noinspection ConstantConditions
            requestJSON.put("Payload", dataJSON);
        } catch (JSONException e) {
            // A failed put is only printed, and the post still happens with the fields added so
            // far.
            e.printStackTrace();
        }//end of try-catch

        deliverResultToReceiver(HttpRequests.HttpPostRequests("/stripe/listCards", requestJSON));

    }//end of onHandleIntent


    private void deliverResultToReceiver(String result) {
        Bundle bundle = new Bundle();

        bundle.putString("result", result);

        // The result code is 0 regardless of the reply.
        mReceiver.send(0, bundle);

    }//end of deliverResultToReceiver
}
