/*
 * Runnable that makes the preview activity's camera surface view invisible when run.
 */
package com.zalrenia.ise.camera;

import android.view.View;

final class HideViewRunnable implements Runnable {
  final CameraPreview preview;
  
  HideViewRunnable(CameraPreview preview)
  {
    this.preview = preview;
  }
  
  @Override
  public final void run()
  {
    CameraPreview.getSurfaceView(this.preview).setVisibility(View.INVISIBLE);
  }
}
