/*
 * Queries the backend for drivers near a given position and returns the reply together with the
 * coordinates that were searched. Unlike the services that take the receiver from the intent,
 * onHandleIntent reads it from the static field MainActivity.getNearestDriversResultReceiver, so
 * that field must be set before the service is started. Latitude and longitude come from intent
 * extras and are joined into one text location in the payload. The payload is nested in an
 * envelope and posted to /driver/nearest.
 */
package com.galsalin.passengerapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.galsalin.passengerapp.activities.MainActivity;
import com.galsalin.passengerapp.utils.HttpRequests;
import com.galsalin.passengerapp.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNearestDriversService extends IntentService {
    private static final String TAG = "GetNearestDriversService";

    protected ResultReceiver mReceiver;

    public GetNearestDriversService(String name) {
        super(name);
    }

    public GetNearestDriversService() {
        super("");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        //Pick up the Result Receiver from the MainActivity
        mReceiver = MainActivity.getNearestDriversResultReceiver;

        // The static receiver is checked instead of an intent extra; if MainActivity has not
        // assigned it, the request is dropped.
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }//end of if statement

        // A missing extra defaults to 0, so an intent without coordinates searches around 0.0,
        // 0.0.
        double latitude = intent.getDoubleExtra("latitude", 0);
        double longitude = intent.getDoubleExtra("longitude", 0);


        //Prepare the "Payload" JSONObject to be passed to the HTTPRequests
        JSONObject payloadJSON = new JSONObject();
        try {
            payloadJSON.put("OperatorUserId", "demooperator");
            // Joined as text with a comma and space, for example latitude 51.5 and longitude -0.12
            // give "51.5, -0.12".
            payloadJSON.put("PassengerLocation", latitude + ", " + longitude);
            // A null client id is replaced by the literal "blank" here and again for SenderId
            // below, so neither field is put with a null.
            if(Utils.getClientId() != null){
                payloadJSON.put("ClientId", Utils.getClientId());
            } else {
                payloadJSON.put("ClientId", "blank");
            }//end of if-else statement
        } catch (JSONException e) {
            e.printStackTrace();
        }//end of try-catch

        JSONObject requestJSON = new JSONObject();
        try{
            requestJSON.put("Initiator", "Passenger");
            if(Utils.getClientId() != null){
                requestJSON.put("SenderId", Utils.getClientId());
            } else {
                requestJSON.put("SenderId", "blank");
            }//end of if-else statement
            requestJSON.put("PayloadType", "NearestDriver");
            requestJSON.put("Payload", payloadJSON);
            requestJSON.put("Message", "Android v10.7.1");
            requestJSON.put("Version", "Android v10.7.1");
        }catch (JSONException e){
            e.printStackTrace();
        }//end of try-catch

        deliverResultToReceiver(HttpRequests.HttpPostRequests("/driver/nearest", requestJSON), latitude, longitude);

    }//end of onHandleIntent

    private void deliverResultToReceiver(String result, double latitude, double longitude) {
        Bundle bundle = new Bundle();

        bundle.putString("result", result);
        // The coordinates are echoed back, so the receiver gets the position the search used
        // alongside the result.
        bundle.putDouble("latitude", latitude);
        bundle.putDouble("longitude", longitude);

        mReceiver.send(0, bundle);
    }//end of deliverResultToReceiver
}
