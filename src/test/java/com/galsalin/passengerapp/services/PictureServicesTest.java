/*
 * Checks that a picture uploaded through Utils.profileImage comes back unchanged, and that a
 * driver's picture decodes to bytes beginning with PNG_SIGNATURE.
 */
package com.galsalin.passengerapp.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.galsalin.passengerapp.WithOperatorServer;
import com.galsalin.passengerapp.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.Base64;

/** The passenger's own picture and a driver's. */
public class PictureServicesTest extends WithOperatorServer {

    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G'};

    @Test
    public void uploadedProfilePictureComesBack() throws Exception {
        logIn(EMAIL, PASSWORD);
        // The intent below is empty, so the upload depends on the picture set here in
        // Utils.profileImage before the service runs.
        Utils.profileImage = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR42mP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC";

        assertTrue(reply(UploadProfileImageService.class, new Intent()).getBoolean("Success"));

        assertEquals(Utils.profileImage, reply(GetProfileImageService.class, new Intent()).getString("TheImage"));
    }

    @Test
    public void driversPictureIsAnImage() throws Exception {
        JSONObject reply = reply(GetDriverProfileImageService.class, new Intent().putExtra("driverId", "D2"));

        assertEquals("D2", reply.getString("DriverId"));
        // The picture arrives as Base64 text, and only its first four bytes are compared.
        byte[] picture = Base64.getDecoder().decode(reply.getString("TheImage"));
        assertArrayEquals(PNG_SIGNATURE, Arrays.copyOf(picture, 4));
    }
}
