/*
 * Checks push registration in two steps. The first request gets a registration id for the handle,
 * and the second registers under that id.
 */
package com.galsalin.passengerapp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galsalin.passengerapp.WithOperatorServer;

import org.json.JSONObject;
import org.junit.Test;

/** A registration id for the push handle, then registering under it. */
public class PushServicesTest extends WithOperatorServer {

    @Test
    public void registersForPushUnderANewRegistrationId() throws Exception {
        String registrationId = reply(GetNewRegistrationIDService.class, new Intent().putExtra("token", "handle-7"))
                .getString("RegistrationId");

        // The second request needs the same handle and the id from the first step, and the service
        // is expected to send gcm as the platform.
        JSONObject reply = reply(RegisterPushNotificationClient.class, new Intent().putExtra("token", "handle-7")
                .putExtra("registrationId", registrationId).putExtra("username", "pat.moss"));

        assertTrue(reply.getBoolean("Success"));
        JSONObject registration = reply.getJSONObject("Registration");
        assertEquals("gcm", registration.getString("Platform"));
        assertEquals("handle-7", registration.getString("Handle"));
        assertEquals("pat.moss", registration.getString("Username"));
    }
}
