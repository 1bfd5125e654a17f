/*
 * Asks the backend to make a Stripe card the passenger's default, on an IntentService worker
 * thread. onHandleIntent reads the ResultReceiver and a card token from the intent. It places the
 * token under CardToken in a payload with the operator and client id, nests that payload in a
 * MakeStripeCardDefaultPayload envelope and posts it to /stripe/makeCardDefault.
 * deliverResultToReceiver then passes the reply string back to the receiver.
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

public class MakeStripeCardDefaultService extends IntentService {
    private static final String TAG = "MakeStripeCardDefaultService";

    protected ResultReceiver mReceiver;

    /**
     * Ignores its argument; both constructors name the thread TAG.
     */
    public MakeStripeCardDefaultService(String name) {
        super(TAG);
    }

    public MakeStripeCardDefaultService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        //Pick up the Result Receiver from the intent
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        // Stops before reading the token when no receiver was supplied.
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }//end of if statement

        // Null if the caller set no token extra; getStringExtra does not throw in that case.
        String token = intent.getStringExtra("token");

        JSONObject dataJSON = new JSONObject();
        try{
            dataJSON.put("OperatorUserId", "demooperator");
            dataJSON.put("Message", "Add a card");
            dataJSON.put("ClientId", Utils.getClientId());
            dataJSON.put("CardToken", token);
        }catch (JSONException e){
            // Errors only print a trace, so the post below still runs with the fields added so
            // far.
            e.printStackTrace();
        }//end of try-catch


        //Prepare the JSONObject to be passed to the HTTPRequests
        JSONObject requestJSON = new JSONObject();
        try {
            requestJSON.put("Initiator", "Passenger");
            // SenderId and the payload's ClientId both come from the same client id.
            requestJSON.put("SenderId", Utils.getClientId());
            requestJSON.put("PayloadType", "MakeStripeCardDefaultPayload");
            requestJSON.put("Message", "Android v10.7.1");
            requestJSON.put("Version", "Android v10.7.1");
            //noinspection ConstantConditions
            requestJSON.put("Payload", dataJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }//end of try-catch

        deliverResultToReceiver(HttpRequests.HttpPostRequests("/stripe/makeCardDefault", requestJSON));

    }//end of onHandleIntent


    private void deliverResultToReceiver(String result) {
        Bundle bundle = new Bundle();

        bundle.putString("result", result);

        // Result code 0 is used for every reply.
        mReceiver.send(0, bundle);

    }//end of deliverResultToReceiver
}
