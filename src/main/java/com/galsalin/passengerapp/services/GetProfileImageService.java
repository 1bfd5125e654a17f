/*
 * Fetches the passenger's own profile picture from the backend on an IntentService worker thread.
 * onHandleIntent takes the ResultReceiver from the intent and builds a payload keyed by the client
 * id with ImageType PassengerPic. It wraps that payload in an envelope whose PayloadType is
 * GetPicture and posts it to /passenger/getpicture. The reply string is returned through
 * deliverResultToReceiver under the key result.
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

public class GetProfileImageService extends IntentService {
    private static final String TAG = "GetProfileImageIntentService";

    protected ResultReceiver mReceiver;

    public GetProfileImageService(String name) {
        super(name);
    }

    /**
     * The no-argument constructor, which the system uses, names the worker thread after TAG.
     */
    public GetProfileImageService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        //Pick up the Result Receiver from the intent
        mReceiver = intent.getParcelableExtra("com.galsalin.passengerapp.RECEIVER");

        // No receiver means no way to deliver the reply, so nothing is requested.
        if (mReceiver == null) {
            Log.wtf(TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }//end of if statement

        //Prepare the JSONObject to be passed to the HTTPRequests
        JSONObject dataJSON = new JSONObject();
        try{
            dataJSON.put("OperatorUserId", "demooperator");
            dataJSON.put("Message", "Sent from Android Passenger App");
            // The same client id also fills SenderId in the envelope, so one value identifies both
            // the sender and the payload's client.
            dataJSON.put("ClientId", Utils.getClientId());
            dataJSON.put("ImageType", "PassengerPic");
        }catch(JSONException e){
            e.printStackTrace();
        }//end of try-catch


        //Prepare the JSONObject to be passed to the HTTPRequests
        JSONObject requestJSON = new JSONObject();
        try {
            requestJSON.put("Initiator", "Passenger");
            requestJSON.put("SenderId", Utils.getClientId());
            requestJSON.put("PayloadType", "GetPicture");
            requestJSON.put("Message", "Android v10.7.1");
            requestJSON.put("Version", "Android v10.7.1");
            //noinspection ConstantConditions
            requestJSON.put("Payload", dataJSON);
        } catch (JSONException e) {
            // Errors are only printed; the post below still runs with whatever fields were added.
            e.printStackTrace();
        }//end of try-catch



        deliverResultToReceiver(HttpRequests.HttpPostRequests("/passenger/getpicture", requestJSON));

    }//end of onHandleIntent



    private void deliverResultToReceiver(String result) {
        Bundle bundle = new Bundle();

        bundle.putString("result", result);

        // Result code 0 is used for all replies.
        mReceiver.send(0, bundle);
    }//end of deliverResultToReceiver



}
