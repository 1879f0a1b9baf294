package com.lorrevan.ise.scanner.decoder;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native barcode decoder library iSEK2Ex: a Robolectric shadow of
 * CamDecodeAPI's native methods that hands the decoding on to ZXing. Decoder reads the luma plane
 * of an NV21 frame (its first width x height bytes); a non-zero window mode searches only the
 * centre of the frame, half its width and half its height.
 */
@Implements(className = "com.lorrevan.ise.scanner.decoder.CamDecodeAPI", isInAndroidSdk = false)
public class ShadowCamDecodeAPI {
    private static MultiFormatReader reader;
    private static final Map<Integer, Integer> properties = new HashMap<>();
    private static String symbology;

    @Implementation
    protected static int Init() {
        reader = new MultiFormatReader();
        return 0;
    }

    @Implementation
    protected static int Exit() {
        reader = null;
        return 0;
    }

    @Implementation
    protected static int setProperty(int nKey, int nValue) {
        properties.put(nKey, nValue);
        return 0;
    }

    @Implementation
    protected String GetSymbType(int enable) {
        return symbology;
    }

    @Implementation
    protected byte[] Decoder(byte[] pFrameBuffer, int width, int height, int pScanCenterMode) {
        if (reader == null) {
            return null;
        }
        PlanarYUVLuminanceSource source = pScanCenterMode == 0
                ? new PlanarYUVLuminanceSource(pFrameBuffer, width, height, 0, 0, width, height, false)
                : new PlanarYUVLuminanceSource(pFrameBuffer, width, height, width / 4, height / 4,
                        width / 2, height / 2, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            symbology = result.getBarcodeFormat().name();
            return result.getText().getBytes(StandardCharsets.UTF_8);
        } catch (ReaderException e) {
            return null;
        }
    }
}
