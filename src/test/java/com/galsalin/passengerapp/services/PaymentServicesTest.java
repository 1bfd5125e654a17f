/*
 * Checks the card and payment-method services against the test server. Every test logs in first,
 * because the server keeps saved cards and methods per ClientId, here C1. They are added with
 * saveCard and savePaymentMethod, and the first one saved for a client starts as the default.
 */
package com.galsalin.passengerapp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galsalin.passengerapp.WithOperatorServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** Braintree and Stripe, against the billing stand-in, which answers unpaid. */
public class PaymentServicesTest extends WithOperatorServer {

    @Before
    public void logInAsPat() throws Exception {
        logIn(EMAIL, PASSWORD);
    }

    @Test
    public void braintreeClientToken() throws Exception {
        JSONObject reply = reply(GetBraintreeTokenService.class, new Intent());

        assertTrue(reply.getBoolean("Success"));
        // Only that a token came back is checked, since its value differs on each call.
        assertFalse(reply.getString("ClientToken").isEmpty());
    }

    @Test
    public void braintreeMethodMadeDefault() throws Exception {
        // Nothing is saved yet, so the list starts empty.
        assertEquals(0, reply(GetBraintreeCustomerService.class, new Intent()).getJSONArray("PaymentMethods").length());
        server.savePaymentMethod("C1", "pm-a");
        server.savePaymentMethod("C1", "pm-b");

        assertTrue(reply(MakeBraintreePaymentMethodDefaultService.class, new Intent().putExtra("token", "pm-b")).getBoolean("Success"));

        JSONArray methods = reply(GetBraintreeCustomerService.class, new Intent()).getJSONArray("PaymentMethods");
        assertFalse(methods.getJSONObject(0).getBoolean("Default"));
        // Making pm-b the default clears the flag on pm-a, which had it as the first method saved.
        assertTrue(methods.getJSONObject(1).getBoolean("Default"));
    }

    @Test
    public void stripeCardMadeDefault() throws Exception {
        assertEquals(0, reply(GetStripeCardsService.class, new Intent()).getJSONArray("Cards").length());
        server.saveCard("C1", "card-a");
        server.saveCard("C1", "card-b");

        assertTrue(reply(MakeStripeCardDefaultService.class, new Intent().putExtra("token", "card-b")).getBoolean("Success"));

        JSONArray cards = reply(GetStripeCardsService.class, new Intent()).getJSONArray("Cards");
        assertFalse(cards.getJSONObject(0).getBoolean("Default"));
        // Cards follow the same rule: there is one default, and card-a loses it.
        assertTrue(cards.getJSONObject(1).getBoolean("Default"));
    }
}
