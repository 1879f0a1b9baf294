/*
 * Wraps a native barcode decoder as a lazily created singleton whose constructor loads the native
 * library. The camera manager calls Init when it opens the camera and Exit before releasing it.
 * scanner_decode hands one frame and the stored window mode to the native Decoder. On a hit it
 * wraps the bytes, the symbology and the elapsed time in a DecodeResult, passes it to the listener
 * and returns it. ScanBarcode starts the preview activity.
 */
package com.lorrevan.ise.scanner.decoder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalrenia.ise.camera.CameraManager;
import com.zalrenia.ise.camera.CameraPreview;

/**
 * the class is decode api of scanner module
 *
 */

public class CamDecodeAPI {
    private boolean enabled = true;

    private Context context;
    /**
     * Created once by getInstance; contexts passed to later calls are ignored.
     */
    private static CamDecodeAPI instance = null;

    // decoding region mode passed to the native decoder
    int scan_center_mode = 0;
	/**
	 * Called on every successful decode in scanner_decode, so SetOnDecodeListener must run before
	 * decoding starts.
	 */
	public DecodeResultListener mListener;
	static SharedPreferences sharedPrefs;

    /**
     * 构造函数,初始化共享成员变量
     */
    private CamDecodeAPI(Context context) {
        // Callers obtain the instance before calling the static Init or Exit, because the library
        // is only loaded here.
        this.context = context;
        // 加入该生命.其库中可调用该方法
        System.loadLibrary("iSEK2Ex");
        sharedPrefs = PreferenceManager
                .getDefaultSharedPreferences(this.context);
    }

    // Initialize decode resources and bar code reader.
    public static native int Init();

    // Release decode resources.
    public static native int Exit();

    // Set decode property.
    public static native int setProperty(int nKey, int nValue);

    // Get decode property.
    private native int getProperty(int key, int value);

    // Get barcode type.
    private native String GetSymbType(int enable);

    // Decode one frame.
    private native byte[] Decoder(byte pFrameBuffer[], int width, int height,
                                  int pScanCenterMode);

    /**
     * 扫描条码对外接口,解码成功时回调监听接口
     */
    public DecodeResult[] scanner_decode(byte[] imageData, int iw, int ih) {
        DecodeResult[] results = new DecodeResult[1];
        // Only the native Decoder call is timed; for example, a start of 1000 and an end of 1045
        // give the text "45ms".
        long start_time = System.currentTimeMillis();
        byte[] ret_data = Decoder(imageData, iw, ih, scan_center_mode);
        long end_time = System.currentTimeMillis();
        if (ret_data != null) {
            String symType = GetSymbType(0);
            results[0] = new DecodeResult(ret_data, symType, String
                    .valueOf(end_time - start_time) + "ms");
            mListener.onDecodeResult(results[0]);
            return results;
        } else {
            // Null means no barcode was found in this frame; the preview treats it as a miss and
            // requests another frame.
            return null;
        }
    }

    /**
     * 解析字节数据为字符串数据
     *
     * @param arrayB    需要解析的数据
     * @param iLen      数据长度
     * @return          16进制的string
     */
    public static String toHexString(byte[] arrayB, int iLen) {
        if (arrayB == null || arrayB.length < 1) {
            throw new IllegalArgumentException(
                    "this byteArray must not be null or empty");
        }
        final StringBuilder arrayBHex = new StringBuilder(2 * iLen);
        for (int idx = 0; idx < iLen; ++idx) {
            // Masking turns the signed byte into a value from 0 to 255, so a byte of -1 formats as
            // "ff" rather than as a negative value.
            final int iB = 0xFF & arrayB[idx];
            if (iB < 0x10) {
                arrayBHex.append("0");
            }
            arrayBHex.append(Integer.toHexString(iB));
            // Single spaces go between bytes but not after the last one, so {0x0A, 0xAB} with iLen
            // 2 yields "0A AB" after the zero padding above and the upper-casing.
            if (idx != iLen - 1) {
                arrayBHex.append(" ");
            }
        }
        return arrayBHex.toString().toUpperCase();
    }

    /**
     * 设置扫描模式
     *
     * @param nMode
     */
    public void setDecodeWindowMode(int nMode) {
        scan_center_mode = nMode;
    }

    /**
     * 用于创建CamDecodeAPI对象
     *
     * @param context
     * @return instance
     */
    public static CamDecodeAPI getInstance(Context context) {
        if (instance == null) {
            instance = new CamDecodeAPI(context);
        }
        return instance;
    }

    /**
     * 设置监听事件函数
     *
     * @param l 回调接口
     */
    public void SetOnDecodeListener(DecodeResultListener l) {
        mListener = l;
    }

    /**
     * 进入扫描模式
     *
     * @param callingContext  上下文环境
     * @param itt             Intent对象
     */
    public void ScanBarcode(Context callingContext, Intent itt) {
        callingContext.startActivity(itt);
    }

    /**
     * 进入扫描模式
     * @param callingContext 上下文环境
     */
    public void ScanBarcode(Context callingContext) {
        Intent itt = new Intent(callingContext, CameraPreview.class);
        this.ScanBarcode(callingContext, itt);
    }

    /**
     * 释放相机资源
     */
    public void Dispose() {
        try {
            CameraManager.destroyInstance();
        } catch (Exception ex) {
        }
    }
}
