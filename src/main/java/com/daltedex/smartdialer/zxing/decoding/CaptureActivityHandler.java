package com.daltedex.smartdialer.zxing.decoding;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.daltedex.smartdialer.zxing.ScanQRBaseActivity;
import com.daltedex.smartdialer.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * The scanning loop of a scan screen, on its main thread: preview frames are decoded one at a
 * time on a decode thread, a frame without a code asks for the next one, and a decoded code goes
 * to the screen. The camera is kept focusing meanwhile.
 */
public final class CaptureActivityHandler extends Handler {

    static final int AUTO_FOCUS = 1;
    static final int DECODE = 2;
    static final int DECODE_SUCCEEDED = 3;
    static final int DECODE_FAILED = 4;
    static final int QUIT = 5;

    private final ScanQRBaseActivity activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private boolean running;

    /**
     * @param decodeFormats the formats to look for; QR codes when null
     * @param characterSet the codes' text encoding, or null for the reader's guess
     */
    public CaptureActivityHandler(ScanQRBaseActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        Vector<BarcodeFormat> formats = decodeFormats;
        if (formats == null || formats.isEmpty()) {
            formats = new Vector<BarcodeFormat>();
            formats.add(BarcodeFormat.QR_CODE);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        final MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what != DECODE) {
                    return;
                }
                Result result = null;
                try {
                    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                            CameraManager.get().buildLuminanceSource((byte[]) message.obj, message.arg1, message.arg2)));
                    result = reader.decodeWithState(bitmap);
                } catch (ReaderException | RuntimeException e) {
                    result = null;
                } finally {
                    reader.reset();
                }
                CaptureActivityHandler.this.obtainMessage(result != null ? DECODE_SUCCEEDED : DECODE_FAILED, result).sendToTarget();
            }
        };
        running = true;
        CameraManager.get().startPreview();
        requestNext();
        CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
    }

    private void requestNext() {
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        activity.drawViewfinder();
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        switch (message.what) {
            case AUTO_FOCUS:
                CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                break;
            case DECODE_SUCCEEDED:
                running = false;
                activity.handleDecode((Result) message.obj, null);
                break;
            case DECODE_FAILED:
                requestNext();
                break;
            default:
                break;
        }
    }

    /** Stops the loop and the preview; frames still on their way are dropped. */
    public void quit() {
        running = false;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        removeMessages(AUTO_FOCUS);
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
