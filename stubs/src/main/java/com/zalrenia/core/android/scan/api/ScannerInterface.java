package com.zalrenia.core.android.scan.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the client of the device's built-in scan engine: each call logs what the device
 * was told, under the tag "ScannerInterface". A real engine answers with the broadcast
 * android.intent.action.SCANRESULT.
 */
public class ScannerInterface {
    private static final String TAG = "ScannerInterface";

    public ScannerInterface(Context context) {
        Log.i(TAG, "open");
    }

    public void enableFailurePlayBeep(boolean enable) {
        Log.i(TAG, "enableFailurePlayBeep " + enable);
    }

    public void continceScan(boolean continuous) {
        Log.i(TAG, "continceScan " + continuous);
    }

    public void setOutputMode(int mode) {
        Log.i(TAG, "setOutputMode " + mode);
    }

    public void lockScanKey() {
        Log.i(TAG, "lockScanKey");
    }

    public void resultScan() {
        Log.i(TAG, "resultScan");
    }

    public void scan_start() {
        Log.i(TAG, "scan_start");
    }

    public void scan_stop() {
        Log.i(TAG, "scan_stop");
    }
}
