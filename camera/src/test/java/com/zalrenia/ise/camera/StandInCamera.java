package com.zalrenia.ise.camera;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.zalrenia.ise.demo.Main;
import com.zalrenia.ise.demo.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * Plays the camera device under Robolectric, whose ShadowCamera stands in for it: registers
 * cameras, fires the preview surface's callbacks (Robolectric creates no real surface) and hands
 * the preview NV21 frames of 1280x720, the size that CameraPreview sets and decodes.
 */
public final class StandInCamera {
    public static final int WIDTH = 1280;
    public static final int HEIGHT = 720;
    private static final int MAX_FRAMES = 30;

    public static void addCamera(int cameraId, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(cameraId, info);
    }

    /** Registers the back camera, taps Main's scan button and opens the preview that it starts. */
    public static CameraPreview tapScan(Main main) {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        main.findViewById(R.id.buttonDecode).performClick();
        return open(shadowOf(main).getNextStartedActivity());
    }

    /** Starts the CameraPreview that the intent asks for; its surface is then created and sized. */
    public static CameraPreview open(Intent intent) {
        CameraPreview preview = Robolectric.buildActivity(CameraPreview.class, intent).setup().get();
        createSurface(preview);
        return preview;
    }

    /** Creates and sizes the preview surface, as when the preview comes back to the front. */
    public static void createSurface(CameraPreview preview) {
        FakeSurfaceHolder holder = surface(preview);
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, ImageFormat.NV21, WIDTH, HEIGHT);
        }
    }

    public static void destroySurface(CameraPreview preview) {
        FakeSurfaceHolder holder = surface(preview);
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceDestroyed(holder);
        }
    }

    private static FakeSurfaceHolder surface(CameraPreview preview) {
        return shadowOf((SurfaceView) preview.findViewById(R.id.surfaceViewCamera))
                .getFakeSurfaceHolder();
    }

    public static Camera camera(CameraPreview preview) {
        return CameraPreview.getCameraManager(preview).oCamera;
    }

    /** Whether the preview has asked for a frame that it has not had yet. */
    public static boolean frameRequested(CameraPreview preview) {
        return ReflectionHelpers.getField(shadowOf(camera(preview)), "previewCallback") != null;
    }

    /**
     * Hands the frame to the one-shot preview callback that the preview asked for, if any; as on
     * a device, the request is used up by the frame.
     */
    public static void show(CameraPreview preview, byte[] frame) {
        Camera camera = camera(preview);
        Camera.PreviewCallback requested =
                ReflectionHelpers.getField(shadowOf(camera), "previewCallback");
        camera.setOneShotPreviewCallback(null);
        if (requested != null) {
            requested.onPreviewFrame(frame, camera);
        }
    }

    /**
     * Shows the picture file (PNG or JPEG) frame after frame until the preview closes, at most
     * MAX_FRAMES; without a picture, one blank frame, then back is pressed.
     */
    public static void scan(CameraPreview preview, String picturePath) throws IOException {
        if (picturePath == null) {
            show(preview, frame(null));
            preview.onBackPressed();
            return;
        }
        byte[] frame = frame(ImageIO.read(new File(picturePath)));
        for (int i = 0; i < MAX_FRAMES && !preview.isFinishing(); i++) {
            show(preview, frame);
        }
    }

    /**
     * An NV21 frame whose luma plane holds the picture, scaled down to fit and centred on white;
     * a null picture gives a blank frame.
     */
    public static byte[] frame(BufferedImage picture) {
        BufferedImage gray = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = gray.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, WIDTH, HEIGHT);
        if (picture != null) {
            double scale = Math.min(1, Math.min((double) WIDTH / picture.getWidth(),
                    (double) HEIGHT / picture.getHeight()));
            int w = (int) (picture.getWidth() * scale);
            int h = (int) (picture.getHeight() * scale);
            g.drawImage(picture, (WIDTH - w) / 2, (HEIGHT - h) / 2, w, h, null);
        }
        g.dispose();
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        System.arraycopy(((DataBufferByte) gray.getRaster().getDataBuffer()).getData(), 0,
                frame, 0, WIDTH * HEIGHT);
        Arrays.fill(frame, WIDTH * HEIGHT, frame.length, (byte) 128);
        return frame;
    }

    /** A frame showing a QR code of the text, 300x300. */
    public static byte[] qrFrame(String text) throws WriterException {
        return frame(barcode(text, BarcodeFormat.QR_CODE, 300, 300));
    }

    /** A picture of the barcode, drawn by ZXing's writer. */
    public static BufferedImage barcode(String text, BarcodeFormat format, int width, int height)
            throws WriterException {
        BitMatrix matrix = new MultiFormatWriter().encode(text, format, width, height);
        BufferedImage picture = new BufferedImage(matrix.getWidth(), matrix.getHeight(),
                BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                picture.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        return picture;
    }
}
