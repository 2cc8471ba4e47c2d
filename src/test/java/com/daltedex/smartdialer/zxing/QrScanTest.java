package com.daltedex.smartdialer.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.daltedex.smartdialer.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

/**
 * The QR scanner that web pages open: camera preview frames are decoded one at a time; a frame
 * with a code closes the screen with the code's text as "result", a frame without one asks for
 * the next, and five idle minutes close the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    private MipcaActivityCapture scanner;
    private Camera camera;

    @Before
    public void setUp() throws Exception {
        scanner = Robolectric.buildActivity(MipcaActivityCapture.class).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        SurfaceView preview = (SurfaceView) root.getChildAt(0);
        scanner.surfaceCreated(preview.getHolder());
        Field field = CameraManager.class.getDeclaredField("camera"); // the device's camera
        field.setAccessible(true);
        camera = (Camera) field.get(CameraManager.get());
    }

    /** A preview frame (NV21) with the code in the middle, or blank. */
    private byte[] frame(String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xff);
        if (text != null) {
            int side = Math.min(size.width, size.height) / 3;
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            int left = (size.width - side) / 2;
            int top = (size.height - side) / 2;
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    if (code.get(x, y)) {
                        frame[(top + y) * size.width + left + x] = 0;
                    }
                }
            }
        }
        return frame;
    }

    private void waitForDecode() throws InterruptedException {
        for (int i = 0; i < 50 && !scanner.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void frameWithCodeReturnsItsText() throws Exception {
        shadowOf(camera).invokePreviewCallback(frame("https://example.com/pay?id=42"));
        waitForDecode();

        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals("https://example.com/pay?id=42", shadowOf(scanner).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void blankFrameAsksForTheNextAndIdleScannerCloses() throws Exception {
        shadowOf(camera).invokePreviewCallback(frame(null));
        waitForDecode();
        assertFalse(scanner.isFinishing());
        assertTrue(shadowOf(camera).isPreviewing());

        shadowOf(camera).invokePreviewCallback(frame("next"));
        waitForDecode();
        assertEquals("next", shadowOf(scanner).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void fiveIdleMinutesCloseTheScanner() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertFalse(scanner.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(scanner.isFinishing());
    }
}
