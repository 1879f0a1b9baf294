/*
 * Checks CamDecodeAPI under Robolectric, where ShadowCamDecodeAPI decodes with ZXing: how bytes
 * are written as hex, and that a non-zero window mode limits the search to the centre of a
 * 1280x720 frame.
 */
package com.lorrevan.ise.scanner.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import com.google.zxing.BarcodeFormat;
import com.zalrenia.ise.camera.StandInCamera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CamDecodeAPITest {
    private final CamDecodeAPI api = CamDecodeAPI.getInstance(RuntimeEnvironment.getApplication());

    @After
    public void exitDecoder() {
        // The window mode goes back to 0 and Exit clears the shadow decoder's reader, so any test
        // that decodes must call Init first.
        api.setDecodeWindowMode(0);
        CamDecodeAPI.Exit();
    }

    @Test
    public void toHexStringPadsAndSeparatesBytes() {
        assertEquals("0A FF", CamDecodeAPI.toHexString(new byte[] {0x0A, (byte) 0xFF}, 2));
        assertThrows(IllegalArgumentException.class, () -> CamDecodeAPI.toHexString(null, 0));
        assertThrows(IllegalArgumentException.class,
                () -> CamDecodeAPI.toHexString(new byte[0], 0));
    }

    @Test
    public void centreWindowModeLeavesOutTheEdgesOfTheFrame() throws Exception {
        // A code as tall as the frame: its finder patterns lie outside the centre window.
        byte[] frame = StandInCamera.frame(
                StandInCamera.barcode("ISE", BarcodeFormat.QR_CODE, 720, 720));
        CamDecodeAPI.Init();
        api.SetOnDecodeListener(result -> { });

        assertNotNull(api.scanner_decode(frame, 1280, 720));
        // At scale 1 the 720x720 code spans x 280 to 1000 over the full height, while mode 1
        // searches only x 320 to 960 and y 180 to 540.
        api.setDecodeWindowMode(1);
        assertNull(api.scanner_decode(frame, 1280, 720));
    }
}
