/*
 * Drives CameraPreview and its CameraManager through Robolectric's ShadowCamera. Before each test,
 * Main's scan button opens the preview on back camera 0, and the tests then fire surface, frame,
 * autofocus and error callbacks through StandInCamera. The checks read the manager's oCamera,
 * whether it is previewing or released, and whether a one-shot frame request is pending.
 */
package com.zalrenia.ise.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.hardware.Camera;
import android.view.Surface;
import android.view.ViewGroup;

import com.zalrenia.ise.demo.Main;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CameraPreviewTest {
    private CameraPreview preview;
    private CameraManager manager;

    @Before
    public void tapScan() {
        preview = StandInCamera.tapScan(Robolectric.buildActivity(Main.class).setup().get());
        manager = CameraPreview.getCameraManager(preview);
    }

    @After
    public void releaseCamera() {
        CameraManager.destroyInstance();
    }

    @Test
    public void opensBackCameraPreviewWithAimerAndAsksForFrame() {
        Camera camera = manager.oCamera;
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(new Point(1280, 720), manager.GetCurrentPreviewSize());
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO,
                camera.getParameters().getFocusMode());
        // The back camera has sensor orientation 90, so at rotation 0 the display orientation
        // stays 90; compare the front camera below.
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        ViewGroup content = preview.findViewById(android.R.id.content);
        assertEquals(3, content.getChildCount());
        assertTrue(content.getChildAt(1) instanceof AimerView);
        // A frame is asked for as soon as the preview opens.
        assertTrue(StandInCamera.frameRequested(preview));
    }

    @Test
    public void frameWithoutBarcodeAsksForNextFrame() {
        // A blank frame has white luma and every chroma byte at 128, so nothing decodes; the
        // preview asks for the next frame and stays open.
        StandInCamera.show(preview, StandInCamera.frame(null));

        assertTrue(StandInCamera.frameRequested(preview));
        assertFalse(preview.isFinishing());
    }

    @Test
    public void autofocusDoneAsksForNextFrame() {
        Camera camera = manager.oCamera;
        // A null frame uses up the pending request without making a new one, so the next request
        // has to come from the autofocus callback.
        StandInCamera.show(preview, null);
        assertFalse(StandInCamera.frameRequested(preview));

        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        shadowOf(camera).invokeAutoFocusCallback(true, camera);

        assertTrue(StandInCamera.frameRequested(preview));
    }

    @Test
    public void surfaceDestroyedReleasesWhenNotKeptAndNewSurfaceReopens() {
        Camera camera = manager.oCamera;
        // With keepCameraInitialized false, a destroyed surface releases the camera; enableFlash
        // true lets the test see the flash turned off as well.
        manager.keepCameraInitialized = false;
        manager.enableFlash = true;

        StandInCamera.destroySurface(preview);

        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertFalse(shadowOf(camera).hasRequestedAutoFocus());
        assertFalse(shadowOf(camera).isPreviewing());
        assertTrue(shadowOf(camera).isReleased());
        assertFalse(manager.IsCameraOpen());

        // A new surface opens a fresh Camera, starts its preview and asks for a frame.
        StandInCamera.createSurface(preview);
        assertTrue(manager.IsCameraOpen());
        assertNotSame(camera, manager.oCamera);
        assertTrue(shadowOf(manager.oCamera).isPreviewing());
        assertTrue(StandInCamera.frameRequested(preview));
    }

    @Test
    public void cameraServerDeathRecreatesCameraOtherErrorsOnlyLog() {
        Camera camera = manager.oCamera;
        // The error callback that the manager set is read from the Camera's private field.
        Camera.ErrorCallback errors = ReflectionHelpers.getField(camera, "mErrorCallback");

        // An unknown error keeps the same camera.
        errors.onError(Camera.CAMERA_ERROR_UNKNOWN, camera);
        assertSame(camera, manager.oCamera);

        // A dead camera server makes the manager release the old camera and open a new one.
        errors.onError(Camera.CAMERA_ERROR_SERVER_DIED, camera);
        assertTrue(shadowOf(camera).isReleased());
        assertNotSame(camera, manager.oCamera);
        assertTrue(manager.IsCameraOpen());
    }

    @Test
    public void switchingCamerasOpensTheFacingOneAndOrientsIt() {
        StandInCamera.addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 90);

        manager.SwitchToFrontFacingCamera(true);
        manager.AdjustCameraDisplayOrientation(Surface.ROTATION_0);
        assertTrue(manager.UsingFrontCamera());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // The front camera mirrors the image, so sensor 90 at rotation 0 gives 360 − 90 = 270,
        // while the back camera's 90 stays 90.
        assertEquals(270, shadowOf(manager.oCamera).getDisplayOrientation());

        manager.SwitchToFrontFacingCamera(false);
        manager.AdjustCameraDisplayOrientation(Surface.ROTATION_0);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(90, shadowOf(manager.oCamera).getDisplayOrientation());
    }
}
