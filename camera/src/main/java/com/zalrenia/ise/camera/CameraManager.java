/*
 * Singleton that owns the device camera and the native decoder's lifetime. Constructing it opens
 * the camera, front-facing if requested and present and otherwise index 0, and initializes the
 * decoder; DestroyCamera shuts the decoder down and then releases the camera. The preview activity
 * drives the public Camera directly, reads the aimer and flash settings, calls CreateCamera when
 * IsCameraOpen reports false, and sets the preview rotation through
 * AdjustCameraDisplayOrientation. RecreateCamera, used when the camera service dies or the facing
 * changes, is a destroy followed by a create. The last decoded frame and its size are kept for
 * callers.
 */
package com.zalrenia.ise.camera;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.lorrevan.ise.scanner.decoder.CamDecodeAPI;

import java.util.List;

/**
 * the class is manager for camera
 *
 */
public class CameraManager {

    /**
     * When true, the preview activity stops the preview on surface loss but leaves the camera and
     * decoder open.
     */
    public boolean keepCameraInitialized =true;// do not destroy camera/decoder API at any time for get images.

    public Camera oCamera;

    @SuppressWarnings("rawtypes")
	public List supportedPreviewSizes;
    private Context context;
    private Boolean usingFrontCamera = false;
    /**
     * Set true after Camera.open and false after release; oCamera keeps the released object, so
     * this flag, not a null check, tells whether the camera is usable.
     */
    private Boolean cameraOpen = false;
    public Boolean isAutoFocusSupported = false;

    private byte[] lastImage = null;
    private int lastImageWidth;
    private int lastImageHeight;

    public int aimerColor = Color.RED;
    public int aimerWidth = 100;
    public int aimerHeight = 100;

    public int overlayTextColor = Color.WHITE;
    public String overlayText = "Please place barcode completely inside the viewfinder";

    public boolean enableAimer = true;
    public boolean enableFlash = false;
    public boolean enableSound = true;

    private static CameraManager instance = null;
    public int openCameraIndex = 0;
    private Point previewSize = null;


    /**
     * Keeps sizes whose aspect is within 0.4 of the landscape screen aspect and whose pixel count
     * lies from 307200 up to 921600, and picks the largest of them; if none pass, it falls back to
     * the first entry. On a 1920x1080 screen, 1280x720 (aspect 1.78, 921600 pixels, 78400 away
     * from a million) beats 800x480, while 1024x768 fails the aspect test at 1.33.
     */
    @SuppressWarnings("unchecked")
	private Point pickPreviewSize(@SuppressWarnings("rawtypes") List previewSizes) {
        Camera.Size optimalSize = (Camera.Size) previewSizes.get(0);
        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        // Width and height are ordered larger-first, so the aspect is landscape whatever the
        // current rotation.
        Point screenSize = new Point(Math.max(display.getWidth(),
                display.getHeight()), Math.min(display.getWidth(),
                display.getHeight()));
        float screenAspect = (float) screenSize.x / (float) screenSize.y;


        int minSize = Integer.MAX_VALUE;
        for (Camera.Size size : (List<Camera.Size>) previewSizes) {
            float sizeAspect = (float) size.width / (float) size.height;
            int pixelSize = size.width * size.height;
            int diff = 1000000 - pixelSize;
            if (Math.abs(screenAspect - sizeAspect) > 0.4f)
                continue;
            if (diff < 280 * 280)
                continue;
            if (pixelSize > (1920 * 1080)) {
                continue;
            }
            if (pixelSize < (640 * 480)) {
                continue;
            }
            if (Math.abs(diff) < minSize) {
                minSize = Math.abs(diff);
                optimalSize = size;
            }

        }

        return new Point(optimalSize.width, optimalSize.height);
    }

    /**
     * 私有函数，创建CameraManager对象
     *
     * @param context
     */
    private CameraManager(Context context) {
        this.context = context;
        CreateCamera();
    }

    /**
     * CameraManager对象作为单例释放
     */
    public static void destroyInstance() {
        // Clearing the reference makes the next getInstance open the camera and the decoder again.
        if (instance != null) {
            instance.DestroyCamera();
            instance = null;
        }
    }

    /**
     * 用于创建CameraManager对象
     *
     * @param context 上下文环境
     * @return        CameraManager对象
     */
    public static CameraManager getInstance(Context context) {
        if (instance == null) {
            instance = new CameraManager(context);
        }
        return instance;

    }

    /**
     * 用于调整相机方向
     *
     * @param CameraDisplayRotation   显示屏方向
     */
    public void AdjustCameraDisplayOrientation(int CameraDisplayRotation) {
        int degrees = 0;
        switch (CameraDisplayRotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            Camera.CameraInfo info =
                    new Camera.CameraInfo();

            Camera.getCameraInfo(openCameraIndex, info);
            int result;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Front camera: a sensor orientation of 270 with a display rotation of 90 gives
                // (270+90)%360 = 0, and the mirror step then keeps 0.
                result = (info.orientation + degrees) % 360;
                result = (360 - result) % 360;  // compensate the mirror
            } else {  // back-facing
                // Back camera: an orientation of 90 with rotation 0 gives 90, and with rotation 90
                // it gives 0.
                result = (info.orientation - degrees + 360) % 360;
            }
            oCamera.setDisplayOrientation(result);
        } else {
            // Without camera info a 90 degree sensor is assumed, so rotation 0 maps to 90 and
            // rotation 270 maps to 180.
            int rotation = (90 - degrees + 360) % 360;
            oCamera.setDisplayOrientation(rotation);
        }
    }

    /**
     * 初始化相机资源和解码资源
     */
    public void CreateCamera() {
        // Reset so that the back default is used unless a front camera is requested and found;
        // with no front camera, index 0 stays.
        openCameraIndex = 0;
        if (usingFrontCamera) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    openCameraIndex = i;
                    break;
                }
            }
        }
        oCamera = Camera.open(openCameraIndex);
        cameraOpen = true;
        // getInstance comes first so that the native library is loaded before the static Init
        // call.
        CamDecodeAPI.getInstance(context);
        CamDecodeAPI.Init();

    }

    /**
     * 释放相机和解码资源
     */
    public void DestroyCamera() {
        try {
            if (oCamera != null) {
                CamDecodeAPI.getInstance(context);
                // The decoder is shut down before the camera is released; any exception is logged,
                // and cameraOpen is then left unchanged.
                CamDecodeAPI.Exit();
                oCamera.release();
                cameraOpen = false;
            }
        } catch (Exception ex) {
            Log.e("CameraManager", "Caught Exception in "
                    + ex.getStackTrace()[0].getMethodName() + "() Message: "
                    + ex.getMessage());
        }
    }

    /**
     * 获取当前相机预览尺寸
     *
     * @return  图像尺寸
     */
    public Point GetCurrentPreviewSize() {
        // While the camera is open, its live preview size is read; otherwise the stored
        // previewSize, or null, is returned.
        if ((oCamera != null) && cameraOpen) {
            Camera.Size size = oCamera.getParameters().getPreviewSize();
            return new Point(size.width, size.height);
        } else if (previewSize != null) {
            return previewSize;
        }
        return null;
    }

    /**
     * 获取上一帧图像
     *
     * @return 上一帧图像数据
     */
    public byte[] GetLastImage() {
        return lastImage;
    }

    /**
     * 获取图像高度
     *
     * @return  图像高度
     */
    public int GetLastImageHeight() {
        return lastImageHeight;
    }

    /**
     * 获取图像宽度
     *
     * @return 图像宽度
     */
    public int GetLastImageWidth() {
        return lastImageWidth;
    }

    /**
     * 判断相机是否打开
     *
     * @return true表示相机打开，false表示未打开
     */
    public Boolean IsCameraOpen() {
        return cameraOpen;
    }

    /**
     * 重启相机
     */
    public void RecreateCamera() {
        // usingFrontCamera is kept, so the recreated camera has the same facing.
        DestroyCamera();
        CreateCamera();
    }

    /**
     * 若检测到有效图像，存储最后一帧图像
     *
     * @param lastImage  输入图像
     * @param width      图像宽度
     * @param height     图像高度
     */
    public void SetLastImage(byte[] lastImage, int width, int height) {
        this.lastImage = lastImage;
        this.lastImageWidth = width;
        this.lastImageHeight = height;
    }

    /**
     * 设置是否使用前置摄像头
     *
     * @param useFrontFacingCamera 输入标志位，true表示使用前置摄像头，false表示未使用
     */
    public void SwitchToFrontFacingCamera(Boolean useFrontFacingCamera) {
        Log.d("CameraManager", "SwitchToFrontFacingCamera");
        // The camera is only recreated when the requested facing differs from the current one.
        if (useFrontFacingCamera && !usingFrontCamera) {
            usingFrontCamera = true;
            RecreateCamera();
        } else if (!useFrontFacingCamera && usingFrontCamera) {
            usingFrontCamera = false;
            RecreateCamera();
        }
    }

    /**
     * 返回是否使用前置摄像头
     *
     * @return  true表示使用前置摄像头，false表示未使用
     */
    public Boolean UsingFrontCamera() {
        return usingFrontCamera;
    }

}
