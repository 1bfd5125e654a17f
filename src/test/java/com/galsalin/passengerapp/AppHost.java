/*
 * Test helpers that fill in for the device under Robolectric. placeDevice must run before a screen
 * reads the fix. runStartedService must follow each startService, because Robolectric only records
 * the started intent. shown reads a screen's single TextView.
 */
package com.galsalin.passengerapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The part of the Android host that Robolectric leaves to the caller: the device's place, running
 * the service that the app started, and reading what a screen shows.
 */
public class AppHost {

    public static void placeDevice(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        Context app = RuntimeEnvironment.getApplication();
        // simulateLocation makes this the last known GPS location, which MainActivity reads in
        // onCreate, so this call has to come before the screen is built.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Runs the service that the app started last, and delivers what it sent to the main thread. */
    @SuppressWarnings("unchecked")
    public static void runStartedService() throws ClassNotFoundException {
        // getNextStartedService takes the next recorded intent off Robolectric's list, so each
        // call runs a different start. With none left, the intent is null and the next line
        // throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Class<? extends IntentService> service = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
        // startCommand hands the intent to onStartCommand, which queues it for the service's
        // worker looper.
        IntentService started = Robolectric.buildService(service, intent).create().startCommand(0, 1).get();
        // onHandleIntent runs on the service's worker thread; this waits until it is done.
        shadowOf((Looper) ReflectionHelpers.getField(started, "mServiceLooper")).idle();
        // Idling the main looper then delivers replies that a receiver posts to a main-thread
        // Handler, as the screens' receivers do.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the one view that the screen shows. */
    public static String shown(Activity screen) {
        // The screens here set one TextView as their whole content, so that view is the first
        // child of android.R.id.content.
        return ((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }
}
