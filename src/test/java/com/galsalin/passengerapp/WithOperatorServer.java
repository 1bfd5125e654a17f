/*
 * Base for the app's tests. run starts a service with a receiver extra and drives it to
 * completion. reply parses what reached that receiver under "result" as JSON. logIn also keeps the
 * ClientId the way the app would.
 */
package com.galsalin.passengerapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.galsalin.passengerapp.services.LoginService;
import com.galsalin.passengerapp.utils.HttpRequests;
import com.galsalin.passengerapp.utils.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import operator.OperatorServer;

/**
 * Each test gets a fresh operator server replacement with its starting data, and no one logged in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WithOperatorServer {

    protected static final String EMAIL = "pat.moss@example.com";
    protected static final String PASSWORD = "Taxi2go!";

    protected OperatorServer server;

    @Before
    public void startServer() throws Exception {
        server = OperatorServer.start();
        // serverUrl is static, so every service in this test now posts to this server's free port.
        HttpRequests.serverUrl = server.url();
        // Utils is static and would otherwise keep the previous test's login and picture.
        Utils.clientId = null;
        Utils.profileImage = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Starts the service as a screen would, with the extras and a receiver, and returns what
     * reached the receiver, or null when nothing did.
     */
    protected static Bundle run(Class<?> service, Intent extras) throws Exception {
        // A one-element array lets the anonymous receiver hand back the reply, since it cannot
        // assign a captured local variable.
        Bundle[] reply = new Bundle[1];
        Context app = RuntimeEnvironment.getApplication();
        app.startService(new Intent(extras).setClass(app, service).putExtra("com.galsalin.passengerapp.RECEIVER",
                new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        reply[0] = resultData;
                    }
                }));
        AppHost.runStartedService();
        return reply[0];
    }

    /** The server's reply to the service, as JSON. */
    protected static JSONObject reply(Class<?> service, Intent extras) throws Exception {
        return new JSONObject(run(service, extras).getString("result"));
    }

    /** Logs in as the screen handling the login reply would, and keeps the ClientId in Utils. */
    protected static JSONObject logIn(String email, String password) throws Exception {
        JSONObject reply = reply(LoginService.class, new Intent().putExtra("email", email).putExtra("password", password));
        // optString with a null fallback leaves clientId null after a refused login instead of
        // keeping an older value.
        Utils.clientId = reply.optString("ClientId", null);
        return reply;
    }
}
