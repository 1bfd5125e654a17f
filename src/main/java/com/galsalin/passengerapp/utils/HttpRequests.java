/*
 * Sends one blocking JSON POST to serverUrl plus an endpoint and returns the reply body as text.
 * serverUrl is a public static that the tests point at a local server, so every request made after
 * that change goes there.
 */
package com.galsalin.passengerapp.utils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Talks to the operator's server. The services call this from their worker threads, as it blocks
 * until the reply has come.
 */
public class HttpRequests {

    /**
     * The operator server's address, to which each endpoint is appended.
     */
    public static String serverUrl = "http://localhost:8080";

    /**
     * POSTs the JSON to the endpoint, which may carry a query string, and returns the reply's body
     * as text, or null where no reply comes.
     */
    public static String HttpPostRequests(String endpoint, JSONObject body) {
        try {
            // The endpoint is joined to serverUrl as it stands, so it must begin with a slash and
            // carry any query string already encoded.
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + endpoint).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }

            // A refusal comes with an error status, and its body is the reply all the same.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            // The body is gathered as bytes and decoded once at the end, so a UTF-8 character
            // split across two reads comes through whole.
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            // The error stream can be null, for example for an error status with no body, and the
            // method then returns empty text rather than null.
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[8192];
                    for (int read; (read = stream.read(buffer)) != -1; ) {
                        reply.write(buffer, 0, read);
                    }
                }
            }
            connection.disconnect();
            return reply.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }//end of try-catch
    }//end of HttpPostRequests
}
