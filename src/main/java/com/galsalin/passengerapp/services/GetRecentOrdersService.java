/*
 * Loads the passenger's recent orders from the backend on an IntentService worker thread and
 * returns the raw reply to a ResultReceiver taken from the intent. onHandleIntent builds a payload
 * with the operator, client id and a Limit of 50, nests it in a ListOrder envelope and posts it to
 * /order/listorder. deliverResultToReceiver then wraps the reply under the key result.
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

public class GetRecentOrdersService extends IntentService {
    private static final String TAG = "GetRecentOrdersService";

    protected ResultReceiver mReceiver;

    public GetRecentOrdersService(String name) {
        super(name);
    }

    public GetRecentOrdersService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        //Pick up the Result Receiver from the intent
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        // Stops before any network call when the intent carries no receiver.
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }//end of if statement

        JSONObject dataJSON = new JSONObject();
        try{
            dataJSON.put("OperatorUserId", "demooperator");
            dataJSON.put("Message", "a message");
            dataJSON.put("ClientId", Utils.getClientId());
            // Sent as the number 50 rather than as a string.
            dataJSON.put("Limit", 50);
        }catch (JSONException e){
            // A JSONException only prints its trace; the request is still posted with the fields
            // put so far.
            e.printStackTrace();
        }//end of try-catch


        //Prepare the JSONObject to be passed to the HTTPRequests
        JSONObject requestJSON = new JSONObject();
        try {
            requestJSON.put("Initiator", "Passenger");
            requestJSON.put("SenderId", Utils.getClientId());
            requestJSON.put("PayloadType", "ListOrder");
            requestJSON.put("Message", "Android v10.7.1");
            requestJSON.put("Version", "Android v10.7.1");
            //noinspection ConstantConditions
            requestJSON.put("Payload", dataJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }//end of try-catch

        deliverResultToReceiver(HttpRequests.HttpPostRequests("/order/listorder", requestJSON));

    }//end of onHandleIntent


    private void deliverResultToReceiver(String result) {
        Bundle bundle = new Bundle();

        bundle.putString("result", result);

        // Always result code 0, so callers read the outcome from the result string.
        mReceiver.send(0, bundle);

    }//end of deliverResultToReceiver
}
