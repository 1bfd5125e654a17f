/*
 * Runs the account services against the test server and checks each one through a later login or
 * the server's outbox. Each test starts from the server's starting data, in which C1 is the
 * passenger with EMAIL. The texts and emails the server would send are read from outbox.
 */
package com.galsalin.passengerapp.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.galsalin.passengerapp.WithOperatorServer;
import com.galsalin.passengerapp.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;

/** Signing up, logging in and looking after the account. */
public class AccountServicesTest extends WithOperatorServer {

    /**
     * Builds the sign-up extras for one new passenger. Only the email varies, so two calls with
     * the same email would clash on the server.
     */
    private static Intent newPassenger(String email) {
        return new Intent().putExtra("firstName", "Rob").putExtra("lastName", "Hale").putExtra("email", email)
                .putExtra("password", "pass-1").putExtra("mobile", "+447700900555");
    }

    @Test
    public void signUpCreatesAnAccountThatCanLogIn() throws Exception {
        JSONObject reply = reply(RegisterService.class, newPassenger("rob@example.com"));

        assertTrue(reply.getBoolean("Success"));
        // Login giving back the same ClientId that sign-up returned shows the account was stored
        // under that email and password.
        assertEquals(reply.getString("ClientId"), logIn("rob@example.com", "pass-1").getString("ClientId"));
    }

    @Test
    public void logInKeepsThePassengersClientId() throws Exception {
        JSONObject reply = logIn(EMAIL, PASSWORD);

        assertTrue(reply.getBoolean("Success"));
        assertEquals("Pat", reply.getString("FirstName"));
        // It is logIn, not the service, that writes Utils.clientId, so this checks the helper's
        // copy of the reply.
        assertEquals("C1", Utils.getClientId());
    }

    @Test
    public void verifyAccountWithTheClientsPassword() throws Exception {
        String clientId = reply(RegisterService.class, newPassenger("rob@example.com")).getString("ClientId");

        JSONObject reply = reply(VerifyAccountService.class, new Intent().putExtra("clientId", clientId).putExtra("password", "pass-1"));

        assertTrue(reply.getBoolean("Success"));
        // The verified flag is only visible through login, whose reply carries the stored
        // passenger without its password.
        assertTrue(logIn("rob@example.com", "pass-1").getBoolean("Verified"));
    }

    @Test
    public void phoneVerificationCodeIsTextedToTheClientsMobile() throws Exception {
        Bundle reply = run(SendPhoneVerificationCodeService.class, new Intent().putExtra("clientId", "C1"));

        assertTrue(new JSONObject(reply.getString("result")).getBoolean("Success"));
        // The reply bundle is expected to carry the clientId extra back next to "result".
        assertEquals("C1", reply.getString("clientId"));
        // The newest outbox entry is the text this request caused, and its Code must be six
        // digits.
        JSONObject text = server.outbox.get(server.outbox.size() - 1);
        assertEquals("+447700900123", text.getString("To"));
        assertTrue(text.getString("Code").matches("\\d{6}"));
    }

    @Test
    public void changedMobileNumberIsStored() throws Exception {
        JSONObject reply = reply(UpdateMobileNumberService.class, new Intent().putExtra("clientId", "C1").putExtra("mobile", "+447700900999"));

        assertTrue(reply.getBoolean("Success"));
        assertEquals("+447700900999", logIn(EMAIL, PASSWORD).getString("Mobile"));
    }

    @Test
    public void resetCodeFromTheEmailSetsANewPassword() throws Exception {
        Bundle sent = run(SendResetPasswordEmailService.class, new Intent().putExtra("email", EMAIL));
        assertTrue(new JSONObject(sent.getString("result")).getBoolean("Success"));
        // As with the phone code, the service is expected to echo the email extra beside "result".
        assertEquals(EMAIL, sent.getString("email"));
        JSONObject email = server.outbox.get(server.outbox.size() - 1);
        assertEquals(EMAIL, email.getString("To"));

        // The reset code is taken from the server's outbox, as the passenger would take it from
        // the email.
        JSONObject reply = reply(ResetPasswordService.class, new Intent().putExtra("email", EMAIL)
                .putExtra("resetCode", email.getString("Code")).putExtra("newPassword", "New-pass-2"));

        assertTrue(reply.getBoolean("Success"));
        // Logging in with the new password proves the reset was stored, and the server also drops
        // the code, so each code works once.
        assertTrue(logIn(EMAIL, "New-pass-2").getBoolean("Success"));
    }
}
