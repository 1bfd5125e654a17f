/*
 * Fetches the passenger's Braintree customer record from the backend on an IntentService worker
 * thread. onHandleIntent takes a ResultReceiver from the intent and builds an inner payload with
 * the operator and client id. It wraps that payload in a request envelope, posts it to
 * /payment/getBraintreeCustomer and hands the response string to deliverResultToReceiver. The
 * receiver is kept in mReceiver between those two steps, so deliverResultToReceiver must only run
 * after the null check has passed.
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

public class GetBraintreeCustomerService extends IntentService {
    private static final String TAG = "GetBraintreeTokenIS";

    protected ResultReceiver mReceiver;

    /**
     * Ignores name and always uses TAG as the worker thread name; the system creates services
     * through the no-argument constructor below.
     */
    public GetBraintreeCustomerService(String name) {
        super(TAG);
    }

    public GetBraintreeCustomerService() {
        super("GetBraintreeCustomerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        //Pick up the Result Receiver from the intent
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        // Without a receiver there is no way to return the response, so the request is not sent at
        // all.
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        JSONObject dataJSON = new JSONObject();
        try{
            dataJSON.put("OperatorUserId", "demooperator");
            dataJSON.put("ClientId", Utils.getClientId());
        }catch (JSONException e){
            // A failed put only prints its trace; the request still goes out with whatever fields
            // were added before the failure.
            e.printStackTrace();
        }//end of try-catch


        //Prepare the JSONObject to be passed to the HTTPRequests
        JSONObject requestJSON = new JSONObject();
        try {
            requestJSON.put("Initiator", "Passenger");
            requestJSON.put("SenderId", Utils.getClientId());
            requestJSON.put("PayloadType", "GetBraintreeCustomer");
            requestJSON.put("Message", "Android v10.7.1");
            requestJSON.put("Version", "Android v10.7.1");
            //noinspection ConstantConditions
            requestJSON.put("Payload", dataJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }//end of try-catch

        deliverResultToReceiver(HttpRequests.HttpPostRequests("/payment/getBraintreeCustomer", requestJSON));

    }//end of onHandleIntent


    private void deliverResultToReceiver(String result) {
        Bundle bundle = new Bundle();

        bundle.putString("result", result);

        // The result code is always 0, so any outcome has to be read from the result string.
        mReceiver.send(0, bundle);

    }//end of deliverResultToReceiver
}
