/*
 * Asks the backend for a driver's profile picture on an IntentService worker thread and passes the
 * server's reply string back through a ResultReceiver. onHandleIntent reads the receiver and a
 * driverId from the intent extras. It builds a payload naming the driver and the image type, nests
 * it under Payload in a request envelope and posts it to /driverprofile/getpicture.
 * deliverResultToReceiver then bundles the reply under the key result.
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

public class GetDriverProfileImageService extends IntentService {
    private static final String TAG = "GetDriverProfileImageIS";

    protected ResultReceiver mReceiver;

    public GetDriverProfileImageService() {
        super("GetDriverProfileImageService");
    }

    public GetDriverProfileImageService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        //Pick up the Result Receiver from the intent
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        // Returns before reading driverId or contacting the server when no receiver was supplied.
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }//end of if statement

        // getStringExtra yields null when the caller set no driverId extra, and that value is
        // passed to put unchanged.
        String driverId = intent.getStringExtra("driverId");

        JSONObject dataJSON = new JSONObject();
        try{
            dataJSON.put("Message", "Android Passenger App Requesting Profile Image");
            dataJSON.put("OperatorUserId", "demooperator");
            dataJSON.put("DriverId", driverId);
            dataJSON.put("ImageType", "DriverPic");
            // Sent as the boolean false, not as a string.
            dataJSON.put("returnThumb", false);
        }catch (JSONException e){
            e.printStackTrace();
        }//end of try-catch



        //Prepare the JSONObject to be passed to the HTTPRequests
        JSONObject requestJSON = new JSONObject();
        try {
            // SenderId is the passenger's client id, while the driver being looked up travels only
            // inside the payload.
            requestJSON.put("SenderId", Utils.getClientId());
            requestJSON.put("PayloadType", "UploadPicture");
            requestJSON.put("Initiator", "Passenger");
            requestJSON.put("Message", "Android v10.7.1");
            requestJSON.put("Version", "Android v10.7.1");
            //noinspection ConstantConditions
            requestJSON.put("Payload", dataJSON);
        } catch (JSONException e) {
            // A JSONException only prints its trace; the post below still runs with the fields put
            // so far.
            e.printStackTrace();
        }//end of try-catch

        deliverResultToReceiver(HttpRequests.HttpPostRequests("/driverprofile/getpicture", requestJSON));

    }//end of onHandleIntent


    private void deliverResultToReceiver(String result) {
        Bundle bundle = new Bundle();

        bundle.putString("result", result);

        // The result code is always 0, whatever the reply contains.
        mReceiver.send(0, bundle);

    }//end of deliverResultToReceiver




}
