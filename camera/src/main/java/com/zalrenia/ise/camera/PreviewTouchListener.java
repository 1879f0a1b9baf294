/*
 * Forwards every touch on the aimer view to CameraPreview.handleTouch and consumes the event by
 * returning true.
 */
package com.zalrenia.ise.camera;

import android.view.MotionEvent;
import android.view.View;

final class PreviewTouchListener implements View.OnTouchListener {
  final CameraPreview preview;
  
  PreviewTouchListener(CameraPreview preview)
  {
    this.preview = preview;
  }
  
  public final boolean onTouch(View view, MotionEvent e)
  {
    CameraPreview.handleTouch(this.preview, e);
    return true;
  }
}
