/*
 * Tells the backend to make a given Braintree payment method the passenger's default, on an
 * IntentService worker thread. onHandleIntent reads the ResultReceiver and a payment method token
 * from the intent extras. It puts the token with the operator and client id into a payload, wraps
 * it in an envelope and posts it to /payment/makeBraintreePaymentMethodDefault.
 * deliverResultToReceiver returns the server's reply string under the key result.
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

public class MakeBraintreePaymentMethodDefaultService extends IntentService {
    private static final String TAG = "MakeBraintreePaymentMethodDefaultIS";

    protected ResultReceiver mReceiver;

    /**
     * The name argument is ignored and TAG is used instead.
     */
    public MakeBraintreePaymentMethodDefaultService(String name) {
        super(TAG);
    }

    public MakeBraintreePaymentMethodDefaultService() {
        super("MakeBraintreePaymentMethodDefaultService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        //Pick up the Result Receiver from the intent
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        // Returns before the token is read if there is no receiver.
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }//end of if statement

        // getExtras() cannot be null here, because the receiver check above only passes when the
        // intent has extras; the token itself is null if the caller did not set it.
        String token = intent.getExtras().getString("token");

        JSONObject dataJSON = new JSONObject();
        try{
            dataJSON.put("OperatorUserId", "demooperator");
            dataJSON.put("ClientId", Utils.getClientId());
            dataJSON.put("PaymentMethodToken", token);
        }catch (JSONException e){
            e.printStackTrace();
        }//end of try-catch


        //Prepare the JSONObject to be passed to the HTTPRequests
        JSONObject requestJSON = new JSONObject();
        try {
            requestJSON.put("Initiator", "Passenger");
            requestJSON.put("SenderId", Utils.getClientId());
            requestJSON.put("PayloadType", "MakeBraintreePaymentMethodDefault");
            requestJSON.put("Message", "Android v10.7.1");
            requestJSON.put("Version", "Android v10.7.1");
            //noinspection ConstantConditions
            requestJSON.put("Payload", dataJSON);
        } catch (JSONException e) {
            // A JSONException only prints its trace; the request is still posted with the fields
            // put so far.
            e.printStackTrace();
        }//end of try-catch

        deliverResultToReceiver(HttpRequests.HttpPostRequests("/payment/makeBraintreePaymentMethodDefault", requestJSON));

    }//end of onHandleIntent


    private void deliverResultToReceiver(String result) {
        Bundle bundle = new Bundle();

        bundle.putString("result", result);

        // Result code 0 is used for every reply.
        mReceiver.send(0, bundle);

    }//end of deliverResultToReceiver
}
