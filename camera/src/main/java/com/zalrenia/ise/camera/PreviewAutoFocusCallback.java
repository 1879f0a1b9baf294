package com.zalrenia.ise.camera;

import android.hardware.Camera;
import android.util.Log;

final class PreviewAutoFocusCallback implements Camera.AutoFocusCallback {
	final CameraPreview preview;

	PreviewAutoFocusCallback(CameraPreview context) {
		preview = context;
		
	}

	@Override
	public final void onAutoFocus(boolean success, Camera camera) {
		try {
			// The isFocusing check below still reads the focusing flag set in startPreview.
			CameraPreview.setFocusAttemptPending(preview, false);

			// while the preview is running, request a new preview frame for decoding.
			if (CameraPreview.isFocusing(preview)) {
				CameraPreview.getCameraManager(preview).oCamera.setOneShotPreviewCallback(preview.previewCallback);
			}
		} catch (Exception ex) {
			// Exceptions are logged with the name of the method at the top of the stack.
			Log.e("HSMCameraPreview", "Caught Exception in "
					+ ex.getStackTrace()[0].getMethodName() + "() Message: "
					+ ex.getMessage());
			ex.printStackTrace();
		}
	}
}
