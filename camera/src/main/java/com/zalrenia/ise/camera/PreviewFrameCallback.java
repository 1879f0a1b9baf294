package com.zalrenia.ise.camera;

import android.hardware.Camera;

final class PreviewFrameCallback implements Camera.PreviewCallback {
	final CameraPreview preview;

	PreviewFrameCallback(CameraPreview preview) {
		this.preview = preview;
	}

	@Override
	public final void onPreviewFrame(byte[] frameData, Camera camera) {
		// Null frames or frames that arrive while focusing is false are dropped without requesting
		// another, so frame delivery stops.
		if (CameraPreview.isFocusing(preview) && frameData != null) {
			// If frame data is valid, send it to a decoder.
			CameraPreview.decodeFrame(preview, frameData);
		}
	}
}
