/*
 * Drives each screen through its service against the test server and checks what the screen shows.
 * The screen is built, runStartedService runs the service it started, and the shown text is parsed
 * as the server's JSON. The server records every request body in received, which lets a test check
 * what the service sent.
 */
package com.galsalin.passengerapp.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.galsalin.passengerapp.AppHost;
import com.galsalin.passengerapp.WithOperatorServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The screens that start a service and show its reply. */
public class ActivitiesTest extends WithOperatorServer {

    /**
     * A screen that shows anything other than a JSON object makes this throw rather than fail an
     * assertion.
     */
    private static JSONObject shownAfterItsService(Activity screen) throws Exception {
        AppHost.runStartedService();
        return new JSONObject(AppHost.shown(screen));
    }

    @Test
    public void mainScreenShowsTheNearestDriversFirst() throws Exception {
        // The fix has to be set before setupActivity, because MainActivity reads it in onCreate.
        AppHost.placeDevice(51.5074, -0.1278);

        JSONArray drivers = shownAfterItsService(Robolectric.setupActivity(MainActivity.class)).getJSONArray("Drivers");

        assertEquals(3, drivers.length());
        assertEquals("D1", drivers.getJSONObject(0).getString("DriverId"));
        // The server rounds distances in km to two places, and the check allows 0.01 either way.
        assertEquals(0.73, drivers.getJSONObject(0).getDouble("Distance"), 0.01);
        // Only the order of the other two drivers is checked, not their distances.
        assertTrue(drivers.getJSONObject(1).getDouble("Distance") < drivers.getJSONObject(2).getDouble("Distance"));
        // No one has logged in, so the request names the client "blank".
        assertEquals("blank", server.received.get(0).getString("SenderId"));
    }

    @Test
    public void orderScreenShowsTheDriverToThePickup() throws Exception {
        // The pickup coordinates go in as strings, and the server expects them joined by a comma
        // as PassengerLocation.
        Intent order = new Intent().putExtra("orderId", "O1").putExtra("pickupLocationLat", "51.5074").putExtra("pickupLocationLon", "-0.1278");

        JSONObject driver = shownAfterItsService(Robolectric.buildActivity(OrderActivity.class, order).setup().get());

        assertEquals("O1", driver.getString("OrderId"));
        assertEquals("D2", driver.getString("DriverId"));
        assertEquals(1.33, driver.getDouble("Distance"), 0.01);
        assertEquals("51.5074,-0.1278", server.received.get(0).getJSONObject("Payload").getString("PassengerLocation"));
    }

    @Test
    public void trackingLeavesThePickupOutWithoutBothCoordinates() throws Exception {
        Intent order = new Intent().putExtra("orderId", "O1").putExtra("pickupLocationLat", "51.5074");

        shownAfterItsService(Robolectric.buildActivity(OrderActivity.class, order).setup().get());

        // With only the latitude given, the request still goes out, but without PassengerLocation,
        // and the server then measures from the order's own pickup.
        assertFalse(server.received.get(0).getJSONObject("Payload").has("PassengerLocation"));
    }
}
