/*
 * Fetches the operator's timely booking settings from the backend on an IntentService worker
 * thread. The payload carries only the operator id, and the envelope posted to
 * /operator/getTimelyBookingSettings names no passenger, so this request does not use
 * Utils.getClientId(). The reply string goes back to the ResultReceiver taken from the intent, by
 * way of mReceiver and deliverResultToReceiver.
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

public class GetTimelyBookingSettingsService extends IntentService {
    private static final String TAG = "GetTimelyBookingSettingsIS";

    protected ResultReceiver mReceiver;

    /**
     * Ignores its argument; the thread is named after TAG.
     */
    public GetTimelyBookingSettingsService(String name) {
        super(TAG);
    }

    public GetTimelyBookingSettingsService() {
        super("GetTimelyBookingSettingsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        //Pick up the Result Receiver from the intent
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        // Returns without posting when the caller supplied no receiver.
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }//end of if statement

        //Prepare the JSONObject to be passed as the payload to HttpRequests
        JSONObject payloadJSON = new JSONObject();
        try {
            payloadJSON.put("OperatorUserId", "demooperator");
        } catch (JSONException e) {
            e.printStackTrace();
        }//end of try-catch

        JSONObject requestJSON = new JSONObject();
        try{
            // OrderId and SenderId are set to the four-character string "null", not JSON null, so
            // both keys are present in the request.
            requestJSON.put("OrderId", "null");
            requestJSON.put("SenderId", "null");
            requestJSON.put("PayloadType", "GetTimelyBookingSettings");
            requestJSON.put("Initiator", "Passenger");
            requestJSON.put("Message", "Android v10.7.1");
            requestJSON.put("Version", "Android v10.7.1");
            requestJSON.put("Payload", payloadJSON);
        }catch (JSONException e){
            e.printStackTrace();
        }//end of try-catch


        deliverResultToReceiver(HttpRequests.HttpPostRequests("/operator/getTimelyBookingSettings", requestJSON));

    }//end of onHandleIntent


    private void deliverResultToReceiver(String result) {
        Bundle bundle = new Bundle();

        bundle.putString("result", result);

        // The result code is fixed at 0.
        mReceiver.send(0, bundle);

    }//end of deliverResultToReceiver


}
