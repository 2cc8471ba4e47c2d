package com.daltedex.smartdialer.zxing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.daltedex.smartdialer.zxing.camera.CameraManager;
import com.daltedex.smartdialer.zxing.decoding.CaptureActivityHandler;
import com.daltedex.smartdialer.zxing.decoding.InactivityTimer;
import com.daltedex.smartdialer.zxing.view.ViewfinderView;
import com.google.zxing.Result;

import java.io.IOException;

/**
 * The QR scanner that web pages open: the code's text goes back to the page as "result" with
 * RESULT_OK; without a camera the screen closes.
 */
public class MipcaActivityCapture extends ScanQRBaseActivity {

    private ViewfinderView viewfinder;
    private CaptureActivityHandler handler;
    private SurfaceHolder surfaceHolder;
    private boolean surfaceReady;
    private InactivityTimer inactivityTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CameraManager.init(getApplication());
        FrameLayout root = new FrameLayout(this);
        SurfaceView preview = new SurfaceView(this);
        root.addView(preview);
        viewfinder = new ViewfinderView(this, null);
        root.addView(viewfinder);
        setContentView(root);
        surfaceHolder = preview.getHolder();
        surfaceHolder.addCallback(this);
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (surfaceReady) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            handler.quit();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    private void openCamera() {
        try {
            CameraManager.get().openDriver(surfaceHolder);
            if (handler == null) {
                handler = new CaptureActivityHandler(this, null, null);
            }
        } catch (IOException | RuntimeException e) {
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!surfaceReady) {
            surfaceReady = true;
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    @Override
    public ViewfinderView getViewfinder() {
        return viewfinder;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void drawViewfinder() {
        viewfinder.drawViewfinder();
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode) {
        inactivityTimer.onActivity();
        String text = rawResult.getText();
        if (TextUtils.isEmpty(text)) {
            // Nothing readable: the loop starts again.
            handler.quit();
            handler = null;
            CameraManager.get().closeDriver();
            openCamera();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("result", text));
        finish();
    }
}
