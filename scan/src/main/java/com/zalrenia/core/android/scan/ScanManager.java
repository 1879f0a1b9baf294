/*
 * Routes barcode results from the device's scan engine to one registered listener through a single
 * shared instance. init configures ScannerInterface and registers a receiver for SCANRESULT
 * broadcasts. terminate undoes both, so it needs init to have run first. When the ROM uid starts
 * with CM98G1GH1I4, scans use CamDecodeAPI's camera preview instead: onResume installs a decode
 * listener, onPause disposes the decoder, and stopScan does nothing. Both paths end in
 * onScanResultReceived, which forwards to the listener set by onResume and cleared by onDestory.
 */
package com.zalrenia.core.android.scan;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import api.GetDeviceInfo;

import com.lorrevan.ise.scanner.decoder.CamDecodeAPI;
import com.lorrevan.ise.scanner.decoder.DecodeResult;
import com.lorrevan.ise.scanner.decoder.DecodeResultListener;
import com.zalrenia.core.android.scan.api.ScannerInterface;
import com.zalrenia.ise.camera.CameraPreview;

import java.nio.charset.StandardCharsets;

/**
 * 为了统一管理机身自带扫描引擎，这里使用单例模式
 */
@SuppressWarnings("all")
public class ScanManager {

    private static final String TAG = "ScanManager";

    private static ScanManager manager;

    /**
     * The uid is read once when the instance is built; if it is null, startScan and stopScan do
     * nothing and the camera-decoder path is never used.
     */
    private final String uid = GetDeviceInfo.getRomUid();

    private Context context;

    private ScannerInterface scannerInterface;

    private ScanResultReceiver receiver;

    private OnScanListener listener;

    public static ScanManager getManager() {
        // The instance is created on the first call and reused afterwards, so every caller shares
        // one context, receiver and listener.
        if (manager == null) {
            manager = new ScanManager();
        }
        return manager;
    }

    public void init(Application application) {
        this.context = application;
        // Both setup steps use the context, so it is assigned before them.
        initScannerInterface();
        initScanResultReceiver();
    }

    public void terminate() {
        resetScanResultReceiver();
        resetScannerInterface();
        this.context = null;
    }

    public void onCreate() {

    }

    public void onResume(final OnScanListener listener) {
        this.listener = listener;
        // The listener is stored for every device, but only this uid prefix also gets a camera
        // decode listener; other devices receive results only through the broadcast receiver.
        if(uid != null && uid.startsWith("CM98G1GH1I4")) {
            //摄像头扫码接口
            CamDecodeAPI.getInstance(context).SetOnDecodeListener(new DecodeResultListener() {
                @Override
                public void onDecodeResult(DecodeResult decodeResult) {
                    if (null != decodeResult) {
                        //把返回的数据解析转成String
                        String result = new String(decodeResult.getBarcodeData(), StandardCharsets.UTF_8);
                        onScanResultReceived(result);
                    }
                }

            });
        }
    }

    public void onPause() {
        if(uid != null && uid.startsWith("CM98G1GH1I4")) {
            CamDecodeAPI.getInstance(context).Dispose();
        }
    }

    public void onDestory(final OnScanListener listener) {
        // The listener is cleared only if it is the one passed in, so a screen that already called
        // onResume keeps its listener when an older screen is destroyed.
        if(this.listener != null && this.listener.equals(listener)) {
            this.listener = null;
        }
    }

    private void resetScanResultReceiver() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException, so this
        // needs a prior init.
        context.unregisterReceiver(receiver);
    }

    private void resetScannerInterface() {
        scannerInterface.resultScan();
    }

    // 初始化扫码结果接收器
    private void initScanResultReceiver() {
        receiver = new ScanResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCANRESULT");// 添加接收 Action
        context.registerReceiver(receiver, filter);
    }

    // 初始化扫码接口
    private void initScannerInterface() {
        // 初始化内置扫码 API
        scannerInterface = new ScannerInterface(context);
        scannerInterface.enableFailurePlayBeep(false);// 识读失败是否beep
        scannerInterface.continceScan(false);// 是否连续扫码
        scannerInterface.setOutputMode(1);// 设置输出模式
        scannerInterface.lockScanKey();// 锁定扫描按键
    }


    // 非连扫下启扫功能
    public void startScan() {
        if(uid != null) {
            if(uid.startsWith("CM98G1GH1I4")) {
                //适配25T接口
                startScan25t();
                return;
            }
            // The result arrives later, through ScanResultReceiver, not as a return value.
            scannerInterface.scan_start();
        }
    }

    private void startScan25t() {
        // context is the application: the preview starts in a task of its own
        CamDecodeAPI.getInstance(context).ScanBarcode(context,
                new Intent(context, CameraPreview.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    // 停止扫码功能
    public void stopScan() {
        if(uid != null) {
            if(uid.startsWith("CM98G1GH1I4")) {
                return;
            }
            scannerInterface.scan_stop();
        }
    }

    public interface OnScanListener {
        void onScanned(String result);
    }

    // 扫码结果接收器
    private class ScanResultReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            // If the value extra is missing, this gives null, and the null is forwarded to the
            // listener unchanged.
            String result = intent.getStringExtra("value");
            onScanResultReceived(result);
            Log.i(TAG, "接收到信息，" + result);
        }
    }

    // 扫码结果
    private void onScanResultReceived(final String result) {
        // A result that arrives while no listener is set, for example after onDestory, is dropped.
        if (listener != null) {
            listener.onScanned(result);
        }
    }

}
