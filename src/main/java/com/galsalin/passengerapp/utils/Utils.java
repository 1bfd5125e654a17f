/*
 * Holds the signed-in passenger's ClientId and profile picture as public statics shared by every
 * service, so they keep their values until something writes them. The tests clear both before each
 * test.
 */
package com.galsalin.passengerapp.utils;

/**
 * What the services share about the passenger that is signed in on this device.
 */
public class Utils {

    /**
     * The ClientId of the passenger that logged in. The code handling the login reply sets it, and
     * it stays null until then.
     */
    public static String clientId;

    /**
     * The passenger's profile picture, as UploadProfileImageService sends it.
     */
    public static String profileImage;

    public static String getClientId() {
        return clientId;
    }//end of getClientId
}
