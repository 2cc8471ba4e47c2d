package com.daltedex.smartdialer.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * The back camera for scanning: opens it on a preview surface, hands single preview frames and
 * focus results to a handler, and cuts the framing square out of a frame for decoding.
 */
public final class CameraManager {

    private static CameraManager instance;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private Point previewSize;
    private Rect framingRect;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new CameraManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    public static CameraManager get() {
        return instance;
    }

    /** Opens the camera and shows its preview on the surface. */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(90);
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewSize = new Point(size.width, size.height);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
            framingRect = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** The next preview frame goes to the handler as message what, with width and height as args. */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                public void onPreviewFrame(byte[] data, Camera cam) {
                    if (handler != null) {
                        handler.obtainMessage(what, previewSize.x, previewSize.y, data).sendToTarget();
                    }
                }
            });
        }
    }

    /** Focuses once; the handler gets message what when done. */
    public void requestAutoFocus(final Handler handler, final int what) {
        if (camera != null && previewing) {
            try {
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    public void onAutoFocus(boolean success, Camera cam) {
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(what, 1500);
                        }
                    }
                });
            } catch (RuntimeException e) {
                // Cameras without focus are fine: frames are still decoded.
            }
        }
    }

    /** The square in the middle of the screen where a code is read, in screen pixels. */
    public Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
            int left = (metrics.widthPixels - side) / 2;
            int top = (metrics.heightPixels - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /** The framing square's part of a preview frame, which is landscape while the screen is portrait. */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Rect rect = getFramingRect();
        // The frame is rotated against the screen: screen x runs along the frame's height.
        int left = rect.top * width / metrics.heightPixels;
        int top = rect.left * height / metrics.widthPixels;
        int frameWidth = rect.height() * width / metrics.heightPixels;
        int frameHeight = rect.width() * height / metrics.widthPixels;
        frameWidth = Math.min(frameWidth, width - left);
        frameHeight = Math.min(frameHeight, height - top);
        return new PlanarYUVLuminanceSource(data, width, height, left, top, frameWidth, frameHeight, false);
    }
}
