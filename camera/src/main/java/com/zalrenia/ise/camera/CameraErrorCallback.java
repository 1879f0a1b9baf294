package com.zalrenia.ise.camera;

import android.hardware.Camera;
import android.util.Log;

final class CameraErrorCallback implements Camera.ErrorCallback {
	final CameraPreview preview;

	CameraErrorCallback(CameraPreview preview) {
		this.preview = preview;
	}

	@Override
	public final void onError(int error, Camera camera) {
		Log.e("HSMCameraPreview",
				"ERROR: "
						+ error);
		// Other error codes are only logged; recreating also reinitialises the decoder.
		if (error == Camera.CAMERA_ERROR_SERVER_DIED) {
			// the related camera service is dead. We need to kill current Camera object.
			CameraPreview.getCameraManager(preview).RecreateCamera();
		}
	}
}
