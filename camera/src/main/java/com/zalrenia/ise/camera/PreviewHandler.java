/*
 * Handles messages posted by the preview activity on the thread that created it: what 0 finishes
 * the activity, and what 1 shows msg.obj as a long toast. Other codes are ignored.
 */
package com.zalrenia.ise.camera;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class PreviewHandler extends Handler {
    final CameraPreview preview;

    PreviewHandler(CameraPreview preview) {
        this.preview = preview;
    }

    @SuppressWarnings("deprecation")
    public final void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 0:
                CameraPreview.finishWithResult(this.preview, (DecodeRegion) msg.obj);
                return;
            case 1:
                Toast.makeText(this.preview.getApplicationContext(), msg.obj.toString(), Toast.LENGTH_LONG).show();
                return;
        }
    }
}
