package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.galsalin.passengerapp.utils.HttpRequests;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the passenger's email and password to the server on a worker thread. The raw reply goes
 * back through the caller's ResultReceiver.
 */
public class LoginService extends IntentService {
    private static final String TAG = "PassengerLoginIS";
    protected ResultReceiver mReceiver;

    public LoginService(String name) {
        super(name);
    }

    public LoginService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        //Pick up the Result Receiver from the intent
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        // With no receiver the login result could not be reported, so the credentials are never
        // sent.
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }//end of if statement

        // Missing extras come back null, and put then leaves "Email" or "Password" out of the
        // payload.
        String email = intent.getStringExtra("email");
        String password = intent.getStringExtra("password");

        //Prepare the Payload JSONObject to be passed as the payload to HttpRequests
        JSONObject payloadJSON = new JSONObject();
        try {
            payloadJSON.put("OperatorUserId", "demooperator");
            payloadJSON.put("Email", email);
            payloadJSON.put("Password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }//end of try-catch

        //Prepare the request JSONObject to be passed to HttpRequests
        JSONObject requestJSON = new JSONObject();
        try{
            requestJSON.put("Initiator", "Passenger");
            // This is the literal string "null", not JSON null.
            requestJSON.put("SenderId", "null");
            requestJSON.put("PayloadType", "Login");
            requestJSON.put("Message", "Android v10.7.1");
            requestJSON.put("Version", "Android v10.7.1");
            // The credentials travel nested under "Payload" in this outer request.
            requestJSON.put("Payload", payloadJSON);
        }catch(JSONException e){
            e.printStackTrace();
        }//end of try-catch

        deliverResultToReceiver(HttpRequests.HttpPostRequests("/passenger/login", requestJSON));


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
