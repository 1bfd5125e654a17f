/*
 * Checks what a service does when it has no receiver, when the server refuses it, and when no
 * server answers.
 */
package com.galsalin.passengerapp.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.galsalin.passengerapp.AppHost;
import com.galsalin.passengerapp.WithOperatorServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The branches and error paths that the services' jobs rest on. */
public class ServiceErrorPathsTest extends WithOperatorServer {

    @Test
    public void withNoReceiverNothingIsSent() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // No receiver extra is given here, and the test expects the service to send no request at
        // all.
        app.startService(new Intent(app, LoginService.class).putExtra("email", EMAIL).putExtra("password", PASSWORD));
        AppHost.runStartedService();

        assertTrue(server.received.isEmpty());
    }

    @Test
    public void refusedRequestReachesTheReceiver() throws Exception {
        JSONObject reply = logIn(EMAIL, "wrong");

        assertFalse(reply.getBoolean("Success"));
        assertFalse(reply.getString("Message").isEmpty());
    }

    @Test
    public void withNoServerTheResultIsNull() throws Exception {
        // With the server stopped the POST fails and HttpRequests returns null. The receiver still
        // gets a bundle, whose "result" is null.
        server.stop();

        assertNull(run(LoginService.class, new Intent().putExtra("email", EMAIL).putExtra("password", PASSWORD)).getString("result"));
    }
}
