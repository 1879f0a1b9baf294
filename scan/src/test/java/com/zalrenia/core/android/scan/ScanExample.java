package com.zalrenia.core.android.scan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.zalrenia.ise.camera.StandInCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * ScanManager used as an app would, run in Robolectric (see README). The device's part: a
 * built-in engine (-Drom.uid) sends the broadcast with -Dvalue; the camera-only device
 * (-Drom.uid=CM98G1GH1I4...) is shown the picture -Dpicture by the stand-in back camera.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanExample {
    @Test
    public void run() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ScanManager.OnScanListener listener = result -> System.out.println("Scanned: " + result);
        ScanManager manager = ScanManager.getManager();
        manager.init(application);
        manager.onResume(listener);
        manager.startScan();

        Intent preview = shadowOf(application).getNextStartedActivity();
        if (preview != null) {
            StandInCamera.addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
            StandInCamera.scan(StandInCamera.open(preview), System.getProperty("picture"));
        } else {
            application.sendBroadcast(new Intent("android.intent.action.SCANRESULT")
                    .putExtra("value", System.getProperty("value")));
            shadowOf(Looper.getMainLooper()).idle();
        }

        manager.stopScan();
        manager.onPause();
        manager.onDestory(listener);
        manager.terminate();
    }
}
