/*
 * Checks order history, driver rating and booking settings. The order intents carry no client id,
 * so those tests log in first and depend on the ClientId that logIn leaves in Utils.
 */
package com.galsalin.passengerapp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.galsalin.passengerapp.AppHost;
import com.galsalin.passengerapp.WithOperatorServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The passenger's orders, rating a driver and the operator's booking settings. */
public class OrderServicesTest extends WithOperatorServer {

    @Test
    public void recentOrdersComeNewestFirst() throws Exception {
        logIn(EMAIL, PASSWORD);

        // The server sorts by each order's Date, newest first, and cuts the list at the request's
        // Limit. The passenger has three orders in the starting data.
        JSONArray orders = reply(GetRecentOrdersService.class, new Intent()).getJSONArray("Orders");

        assertEquals(3, orders.length());
        assertEquals("O3", orders.getJSONObject(0).getString("OrderId"));
        assertEquals("O1", orders.getJSONObject(2).getString("OrderId"));
    }

    @Test
    public void ratingShowsInRecentOrders() throws Exception {
        logIn(EMAIL, PASSWORD);
        Context app = RuntimeEnvironment.getApplication();
        // The service is started without a receiver, so there is no reply to wait for, and
        // runStartedService only lets it finish before the orders are read.
        app.startService(new Intent(app, RateDriverService.class).putExtra("orderId", "O2").putExtra("rating", 4.5f));
        AppHost.runStartedService();

        JSONArray orders = reply(GetRecentOrdersService.class, new Intent()).getJSONArray("Orders");

        // O2 is the middle one of the three orders, so its rating is read at index 1.
        assertEquals("O2", orders.getJSONObject(1).getString("OrderId"));
        assertEquals(4.5, orders.getJSONObject(1).getDouble("Rating"), 0);
    }

    @Test
    public void timelyBookingSettingsOfTheOperator() throws Exception {
        // No one logs in here, because the settings are looked up by operator, not by passenger.
        JSONObject reply = reply(GetTimelyBookingSettingsService.class, new Intent());

        assertTrue(reply.getBoolean("Success"));
        assertEquals(30, reply.getJSONObject("Settings").getInt("MinutesAhead"));
    }
}
