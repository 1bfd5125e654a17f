/*
 * Runs the app once end to end under Robolectric and prints what the main screen shows. The server
 * must be running and serverUrl set before the screen is built, since the service it starts posts
 * there. The device's place must also be set first, because onCreate reads the fix.
 */
package com.galsalin.passengerapp;

import android.app.Activity;
import android.app.Application;

import com.galsalin.passengerapp.activities.MainActivity;
import com.galsalin.passengerapp.utils.HttpRequests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import operator.OperatorServer;

/**
 * The app's start. Robolectric stands in for the device: this starts the operator server's
 * replacement and points HttpRequests at it, puts the device at the given place, launches the app,
 * runs the service that the main screen started, and prints what the screen then shows:
 * mvn -q test -Dtest=RunPassengerApp -Dlatitude=51.5074 -Dlongitude=-0.1278
 */
@RunWith(RobolectricTestRunner.class)
public class RunPassengerApp {

    @Test
    public void run() throws Exception {
        OperatorServer server = OperatorServer.start();
        HttpRequests.serverUrl = server.url();
        // Without -Dlatitude or -Dlongitude the device is put at 0, 0.
        AppHost.placeDevice(Double.parseDouble(System.getProperty("latitude", "0")),
                Double.parseDouble(System.getProperty("longitude", "0")));

        Application app = RuntimeEnvironment.getApplication();
        // setup runs onCreate and the rest of the start-up, which starts the service that
        // runStartedService then runs.
        Activity screen = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        AppHost.runStartedService();
        System.out.println(AppHost.shown(screen));
        server.stop();
    }
}
