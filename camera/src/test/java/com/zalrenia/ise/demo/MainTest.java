/*
 * Exercises the demo's Main activity together with CameraPreview; before each test, Main's scan
 * button opens the preview. The tests check the window flags, how a decoded QR frame fills the
 * four result fields and closes the preview, what back does in the preview, and that destroying
 * Main releases the camera and the decoder.
 */
package com.zalrenia.ise.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.media.SoundPool;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorrevan.ise.scanner.decoder.CamDecodeAPI;
import com.zalrenia.ise.camera.CameraManager;
import com.zalrenia.ise.camera.CameraPreview;
import com.zalrenia.ise.camera.StandInCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private ActivityController<Main> controller;
    private Main main;
    private CameraPreview preview;

    @Before
    public void tapScan() {
        // The controller is kept so that a test can destroy Main later.
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        preview = StandInCamera.tapScan(main);
    }

    @After
    public void releaseCamera() {
        CameraManager.destroyInstance();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void opensFullScreenWithScanButtonAndResultFields() {
        int flags = main.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(main.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        // Before any scan, all four result fields are empty.
        assertEquals("", text(R.id.textViewRes) + text(R.id.textViewSymb)
                + text(R.id.textViewLength) + text(R.id.textViewDecTime));
    }

    @Test
    public void barcodeFrameFillsResultFieldsAndClosesPreview() throws Exception {
        // A 300x300 QR code needs no scaling and sits at x 490, y 210 of the 1280x720 frame.
        byte[] frame = StandInCamera.qrFrame("ISE-0042 é");
        StandInCamera.show(preview, frame);

        assertEquals("ISE-0042 é", text(R.id.textViewRes));
        assertEquals("Symbology: QR_CODE", text(R.id.textViewSymb));
        // Ten is the text's character count; the UTF-8 bytes that the decoder returns number 11.
        assertEquals("Length: 10", text(R.id.textViewLength));
        assertEquals("Decode Time: 0ms", text(R.id.textViewDecTime));
        assertTrue(preview.isFinishing());
        // After a hit, the preview closes without asking for another frame.
        assertFalse(StandInCamera.frameRequested(preview));
        CameraManager manager = CameraManager.getInstance(main);
        // assertSame shows that the manager keeps the very array the frame arrived in, together
        // with its size.
        assertSame(frame, manager.GetLastImage());
        assertEquals(1280, manager.GetLastImageWidth());
        assertEquals(720, manager.GetLastImageHeight());
    }

    @Test
    public void backInPreviewBeepsAndToasts() {
        preview.onBackPressed();

        // The pool is read by reflection from the private soundPool field of main.manager.
        SoundPool sounds = ReflectionHelpers.getField(main.manager, "soundPool");
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.beep));
        assertEquals("test", ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isFinishing());
        assertEquals("", text(R.id.textViewRes));
    }

    @Test
    public void closingMainReleasesCameraAndDecoder() throws Exception {
        Camera camera = StandInCamera.camera(preview);
        controller.destroy();

        assertTrue(shadowOf(camera).isReleased());
        // A valid QR frame decodes to null here because Exit has cleared the shadow decoder's
        // reader, so destroying Main shut the decoder down.
        assertNull(CamDecodeAPI.getInstance(main)
                .scanner_decode(StandInCamera.qrFrame("ISE"), 1280, 720));
    }
}
