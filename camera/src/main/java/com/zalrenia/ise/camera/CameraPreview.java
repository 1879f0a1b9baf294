/*
 * Full-screen scanning activity: onCreate takes the camera manager singleton, reopening the camera
 * if needed, and stacks the camera surface, an aimer overlay and a control overlay. Once the
 * surface exists, startPreview runs a 1280x720 preview with continuous focus, and surfaceCreated
 * asks for a single preview frame. Each frame reaches decodeFrame, which finishes the activity on
 * a hit or requests exactly one more frame on a miss, so frames are decoded one at a time.
 * Autofocus completion also requests a frame. A back press reports null to the decode listener,
 * and surfaceDestroyed stops the preview and may release the camera.
 */
package com.zalrenia.ise.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorrevan.ise.scanner.decoder.CPResourceUtil;
import com.lorrevan.ise.scanner.decoder.CamDecodeAPI;
import com.lorrevan.ise.scanner.decoder.DecodeResult;

import java.io.IOException;

public class CameraPreview extends Activity implements SurfaceHolder.Callback {
	private CameraManager cameraManager = null;
	/**
	 * Application context stored in onCreate and used by onBackPressed to reach the decoder
	 * singleton.
	 */
	private static Context mContext;

	private AimerView aimerView;
	private TextView statusText;
	private CountDownTimer hideTimer = null;
	private SurfaceView surfaceView;

	/**
	 * Created with the activity and bound to it; they reach its state through the static accessors
	 * below.
	 */
	Camera.PreviewCallback previewCallback = new PreviewFrameCallback(this);
	Camera.AutoFocusCallback autoFocusCallback = new PreviewAutoFocusCallback(this);
	Camera.ErrorCallback errorCallback = new CameraErrorCallback(this);

	private String focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
	/**
	 * The focusing flag set here gates both frame decoding and the frame request made when
	 * autofocus completes.
	 */
	@SuppressWarnings("deprecation")
	private Boolean startPreview(SurfaceHolder surface) {

		cameraManager = CameraManager.getInstance(this);
		// surfaceDestroyed releases the camera when it is not kept; back in front, it is reopened.
		if (cameraManager.IsCameraOpen() == false)
			cameraManager.CreateCamera();
		focusing = true;

		cameraManager.oCamera.setErrorCallback(errorCallback);
		try {
			// 1.the preview surface should created when start preview
			cameraManager.oCamera.setPreviewDisplay(surface);
		} catch (IOException e) {
			// if surface create failed, exception will be gathered
			e.printStackTrace();
		}

		Camera.Parameters para = cameraManager.oCamera.getParameters();
		// The preview size must match the 1280x720 passed to the decoder in decodeFrame; changing
		// one alone gives the decoder the wrong frame dimensions.
		para.setPreviewSize(1280, 720);
		para.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
		cameraManager.oCamera.setParameters(para);
		// 2.tell the surface viewer to start preview
		cameraManager.oCamera.startPreview();
		cameraManager.oCamera.autoFocus(autoFocusCallback);
		return true;
	}

	/**
	 * Handler messages run on the thread that constructed the activity; what 0 finishes it and
	 * what 1 shows a toast.
	 */
	private Handler handler = new PreviewHandler(CameraPreview.this);

	private void sendMessage(int action, Object obj) {
		Message msg = new Message();
		msg.what = action;

		msg.obj = obj;
		handler.sendMessage(msg);
	}

	private Boolean focusing = false;
	private Boolean flashEnabled = false;
	private Boolean focusAttemptPending = false;
	private int cameraTimeout = 1;
	private int retryCount = 0;
	public static int resultCode  = -1;

	// Processes taps on the aimer view: a tapped decode region is handed to the handler.
	static void handleTouch(CameraPreview context, MotionEvent event) {
		// Raw screen coordinates are passed unchanged to regionAt for the hit test.
		float x = event.getRawX();
		float y = event.getRawY();

		AimerView view = context.aimerView;

		DecodeRegion decodeRegion = view.regionAt(x, y);

		if (decodeRegion != null) {
			// If the user tapped a region, return it.
			view.setCrosshairVisible(false);
			// Finishing is posted through the handler rather than done inside the touch callback.
			context.sendMessage(0, decodeRegion);
			if(context.focusing)
			{
				// Stop the camera preview if needed when decoded one barcode.
				context.cameraManager.oCamera.cancelAutoFocus();
			}
		}
	}

	static void finishWithResult(CameraPreview context, DecodeRegion decodeRegion) {

		context.finish();
	}
	private static boolean successful = false; // 扫码成功
	
	static void decodeFrame(CameraPreview context, byte[] imageData) {
		// 解码操作
		DecodeResult[] results = CamDecodeAPI.getInstance(context.getApplicationContext()).scanner_decode(imageData, 1280, 720);
		if (results != null) {
			// Decode successfully.
			successful = true;
			// The frame is kept by reference in the manager, so callers can read the decoded image
			// after the activity finishes.
			context.cameraManager.SetLastImage(imageData, 1280, 720);
			context.finish();
		} else {
			successful = false;
			// One shot preview callback must be resent when failed to decode frame.
			context.cameraManager.oCamera
					.setOneShotPreviewCallback(context.previewCallback);
		}
	}

	static Boolean isFocusing(CameraPreview context) {
		return context.focusing;
	}

	/**
	 * isFocusing reads focusing, so it is not affected. Returns its argument.
	 */
	static Boolean setFocusAttemptPending(CameraPreview context, Boolean pending) {
		context.focusAttemptPending = pending;
		return pending;
	}

	static CameraManager getCameraManager(CameraPreview context) {
		return context.cameraManager;
	}

	static SurfaceView getSurfaceView(CameraPreview context) {
		return context.surfaceView;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		try {
			// The listener gets null to signal a cancelled scan; any exception, including one from
			// a missing listener, is swallowed.
			CamDecodeAPI api = CamDecodeAPI.getInstance(mContext);
			api.mListener.onDecodeResult(null);
			finish();
		} catch (Exception ex) {
		}
	}

	/** Called when the activity is first created. */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 高亮屏幕常亮
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		cameraManager = CameraManager.getInstance(this);
		if (cameraManager.IsCameraOpen() == false)
			cameraManager.CreateCamera();

		mContext = getApplicationContext();

		// Layout and view ids are resolved by name at runtime through CPResourceUtil.
		this.setContentView(CPResourceUtil.getLayoutId(mContext, "img_preview"));
		surfaceView = (SurfaceView) findViewById(CPResourceUtil.getId(mContext,
				"surfaceViewCamera"));

		SurfaceHolder holder = surfaceView.getHolder();
		holder.addCallback(this);
		// the surface type need set for camera preview.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		aimerView = new AimerView(this, cameraManager.aimerColor,
				cameraManager.aimerWidth, cameraManager.aimerHeight);
		addContentView(aimerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		aimerView.setOnTouchListener(new PreviewTouchListener(this));
		LayoutInflater inflater = LayoutInflater.from(this.getBaseContext());
		View controlOverlay = inflater.inflate(CPResourceUtil.getLayoutId(mContext,
				"img_controloverlay"), null);
		addContentView(controlOverlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		aimerView.setCrosshairVisible(cameraManager.enableAimer);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		if (wm != null) {
			Display dp = wm.getDefaultDisplay();
			if (dp != null) {
				// The preview rotation is recomputed from the current display rotation on every
				// surface change.
				cameraManager.AdjustCameraDisplayOrientation(dp.getRotation());
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (startPreview(holder) == false) {
			finish();
		}
		// This first one-shot request starts the decode chain that decodeFrame and autofocus
		// completion keep going.
		cameraManager.oCamera.setOneShotPreviewCallback(previewCallback);

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (cameraManager.IsCameraOpen()) {
			// Flash is forced off only when the manager's enableFlash setting is on.
			if (cameraManager.enableFlash) {
				Camera.Parameters parameters = cameraManager.oCamera.getParameters();
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				cameraManager.oCamera.setParameters(parameters);
			}
			cameraManager.oCamera.cancelAutoFocus();
			Camera.Parameters parameters = cameraManager.oCamera.getParameters();
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			cameraManager.oCamera.setParameters(parameters);
			// stop the camera preview
			cameraManager.oCamera.stopPreview();
			// Releasing here is why startPreview and onCreate reopen the camera when IsCameraOpen
			// is false.
			if (cameraManager.keepCameraInitialized == false) {
				cameraManager.DestroyCamera();
			}
			if (cameraManager.keepCameraInitialized == false) {
				cameraManager.DestroyCamera();
			}
		}
		if (hideTimer != null) {
			hideTimer.cancel();
		}
		// Cleared so that frames or focus callbacks arriving after the surface is gone are not
		// decoded.
		focusing = false;
	}
}
