package com.daltedex.smartdialer.zxing;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.zxing.view.ViewfinderView;
import com.google.zxing.Result;

/**
 * A screen that scans codes with the camera: it shows the preview on a surface with a
 * viewfinder over it, and its handler decodes the preview frames and hands back the result.
 */
public abstract class ScanQRBaseActivity extends TPBaseActivity implements SurfaceHolder.Callback {

    public abstract ViewfinderView getViewfinder();

    /** The handler of the running decode loop, or null while the camera is closed. */
    public abstract Handler getHandler();

    public abstract void drawViewfinder();

    /** A code was read from a preview frame. */
    public abstract void handleDecode(Result rawResult, Bitmap barcode);
}
