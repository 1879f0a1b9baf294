/*
 * Tests ScanManager on two kinds of device, chosen by the "rom.uid" system property that
 * GetDeviceInfo reads. With an engine ROM id, the manager drives ScannerInterface, whose calls are
 * read back in order from its log tag, and it gets results from the SCANRESULT broadcast. The
 * camera-only id opens CameraPreview instead and scans with the StandInCamera back camera.
 */
package com.zalrenia.core.android.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.zalrenia.ise.camera.CameraManager;
import com.zalrenia.ise.camera.CameraPreview;
import com.zalrenia.ise.camera.StandInCamera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ScanManagerTest {
    private static final String SCANRESULT = "android.intent.action.SCANRESULT";
    private final Application application = RuntimeEnvironment.getApplication();
    private final List<String> scanned = new ArrayList<>();
    /**
     * Adds each result to scanned, in the order it arrives.
     */
    private final ScanManager.OnScanListener listener = scanned::add;

    /** A new ScanManager on the device with that ROM id, initialised. */
    private ScanManager initOn(String romUid) {
        // With no property set, getRomUid returns null.
        if (romUid == null) {
            System.clearProperty("rom.uid");
        } else {
            System.setProperty("rom.uid", romUid);
        }
        // Nulling the private static field makes getManager build a new manager that reads this
        // ROM id.
        ReflectionHelpers.setStaticField(ScanManager.class, "manager", null);
        ScanManager manager = ScanManager.getManager();
        manager.init(application);
        return manager;
    }

    @After
    public void clear() {
        // Clears the ROM id and the camera manager so that the next test starts without them.
        System.clearProperty("rom.uid");
        CameraManager.destroyInstance();
    }

    /** What the scan engine was told. */
    private static List<String> engine() {
        // Each ScannerInterface call logs its name and arguments, so this list holds the calls in
        // order.
        return ShadowLog.getLogsForTag("ScannerInterface").stream()
                .map(log -> log.msg).collect(Collectors.toList());
    }

    private void broadcast(String value) {
        application.sendBroadcast(new Intent(SCANRESULT).putExtra("value", value));
        // The broadcast is only delivered once the main looper runs its queue.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initSetsUpEngineAndRegistersReceiver() {
        initOn("A25T0001");

        assertEquals(Arrays.asList("open", "enableFailurePlayBeep false", "continceScan false",
                "setOutputMode 1", "lockScanKey"), engine());
        // Exactly one receiver listens for SCANRESULT.
        assertEquals(1, shadowOf(application).getReceiversForIntent(new Intent(SCANRESULT)).size());
    }

    @Test
    public void scanResultBroadcastReachesListener() {
        initOn("A25T0001").onResume(listener);

        broadcast("4006381333931");

        assertEquals(Collections.singletonList("4006381333931"), scanned);
    }

    @Test
    public void startAndStopReachEngineOnlyWithRomId() {
        ScanManager manager = initOn("A25T0001");
        // Clearing the log leaves only what start and stop send.
        ShadowLog.clear();
        manager.startScan();
        manager.stopScan();
        assertEquals(Arrays.asList("scan_start", "scan_stop"), engine());

        // Without a ROM id, start and stop send nothing to the engine.
        manager = initOn(null);
        ShadowLog.clear();
        manager.startScan();
        manager.stopScan();
        assertEquals(Collections.emptyList(), engine());
    }

    @Test
    public void cameraOnlyDeviceScansThroughCameraPreview() throws Exception {
        ScanManager manager = initOn("CM98G1GH1I4X07");
        ShadowLog.clear();
        manager.onResume(listener);
        // The back camera must be registered before the preview opens it.
        StandInCamera.addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        manager.startScan();
        CameraPreview preview = StandInCamera.open(shadowOf(application).getNextStartedActivity());
        Camera camera = StandInCamera.camera(preview);

        // The decoded QR text reaches the listener through the camera path.
        StandInCamera.show(preview, StandInCamera.qrFrame("ISE-0042 é"));
        manager.stopScan();
        manager.onPause();

        assertEquals(Collections.singletonList("ISE-0042 é"), scanned);
        // Stop and pause sent nothing to the engine, and the camera ends up released.
        assertEquals(Collections.emptyList(), engine());
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void onDestoryDropsOnlyItsOwnListener() {
        ScanManager manager = initOn("A25T0001");
        manager.onResume(listener);
        // Removing a different listener leaves the registered one in place, so "1" still arrives;
        // removing the registered one stops "2".
        manager.onDestory(result -> { });
        broadcast("1");
        manager.onDestory(listener);
        broadcast("2");

        assertEquals(Collections.singletonList("1"), scanned);
    }

    @Test
    public void terminateUnregistersReceiverAndResetsEngine() {
        ScanManager manager = initOn("A25T0001");
        manager.onResume(listener);
        manager.terminate();
        // After terminate, the broadcast reaches no listener, and resultScan is the last engine
        // call.
        broadcast("1");

        assertEquals(Collections.emptyList(), scanned);
        assertEquals("resultScan", engine().get(engine().size() - 1));
    }
}
