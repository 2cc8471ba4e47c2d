/*
 * Scans a QR code with the camera and returns its text to whoever started this screen for a
 * result. The camera opens only once the preview surface exists: onResume either opens it directly
 * or registers for surfaceCreated. openCamera builds the CaptureActivityHandler used for decoding,
 * and results arrive in handleDecode. A non-empty result is returned as the qrcode extra, while an
 * empty one restarts the camera. onPause closes the handler and camera; onDestroy releases the
 * timer and beep player.
 */
package com.daltedex.smartdialer.contactshift;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.zxing.ScanQRBaseActivity;
import com.daltedex.smartdialer.zxing.camera.CameraManager;
import com.daltedex.smartdialer.zxing.decoding.CaptureActivityHandler;
import com.daltedex.smartdialer.zxing.decoding.InactivityTimer;
import com.daltedex.smartdialer.zxing.view.ViewfinderView;
import com.daltedex.common.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

public class ScanQRCodeActivity extends ScanQRBaseActivity {

    private ViewfinderView viewfinder;

    /**
     * Null while the camera is closed; getHandler passes it to the base class, and openCamera
     * builds it only when it is absent.
     */
    private CaptureActivityHandler handler;
    /**
     * True between surfaceCreated and surfaceDestroyed; it lets onResume open the camera at once
     * when the surface outlived a pause.
     */
    private boolean surfaceReady;
    private SurfaceHolder surfaceHolder;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;

    private final MediaPlayer.OnCompletionListener beepListener = new BeepCompletionListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_contacts_shift_scan_qrcode);

        CameraManager.init(getApplication());
        viewfinder = (ViewfinderView) findViewById(R.id.viewfinder_view);
        viewfinder.setScanText(getString(R.string.contacts_shift_scan_qrcode_hint));

        FuncBarSecondaryView fb = (FuncBarSecondaryView) findViewById(R.id.funcbar_secondary);
        View backView = fb.findViewById(R.id.funcbar_back);
        backView.setOnClickListener(new ScanCancelListener(this));

        // Starts false so the first onResume waits for surfaceCreated rather than opening the
        // camera without a surface.
        surfaceReady = false;
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        surfaceHolder = surfaceView.getHolder();
        // A surface kept from before the pause will not fire surfaceCreated again, so the camera
        // opens here; otherwise the registered callback opens it.
        if (surfaceReady) {
            openCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent and vibrate ringer modes turn the beep off; vibration stays on either way.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nulling the handler makes openCamera create a fresh one when the camera is reopened.
        if (handler != null) {
            handler.quit();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void handleDecode(Result rawResult, Bitmap barcode) {
        inactivityTimer.onActivity();
        playBeepAndVibrate();
        String result = rawResult.getText();
        DebugLog.logInfo("Morgan", "result length: " + (result == null ? 0 : result.length()));
        // An empty result does not end the scan. The hint text changes, and the handler and driver
        // are torn down and reopened on the same surface, so scanning restarts.
        if (TextUtils.isEmpty(result)) {
            viewfinder.setScanText(getString(R.string.contacts_shift_scan_qrcode_failed_hint));
            if (handler != null) {
                handler.quit();
                handler = null;
            }
            CameraManager.get().closeDriver();
            openCamera(surfaceHolder);
        } else {
            // The text returns under the extra key qrcode with RESULT_OK, and the scanner closes.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("qrcode", result);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Builds the no-camera hint dialog on each call but shows it only if opening the camera
     * throws; its button finishes the scanner.
     */
    private void openCamera(SurfaceHolder surfaceHolder1) {
        final ConfirmDialog hintDialog = new ConfirmDialog(ScanQRCodeActivity.this, 1);
        View hintView = LayoutInflater.from(this).inflate(R.layout.dlg_contacts_shift_hint, null);
        TextView messageView = (TextView) hintView.findViewById(R.id.msg);
        messageView.setText(R.string.contacts_shift_no_camera_security);
        hintDialog.setContentView(hintView);
        hintDialog.setTitle(R.string.dlg_standard_title);
        hintDialog.setPositiveBtnText(R.string.contacts_shift_dialog_btn_text);
        hintDialog.setOnPositiveBtnClickListener(new ScanDialogExitListener(this, hintDialog));

        try {
            CameraManager.get().openDriver(surfaceHolder1);
            if (handler == null) {
                handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
            }
        } catch (IOException ioException) {
            hintDialog.show();
            ioException.printStackTrace();
        } catch (RuntimeException e) {
            hintDialog.show();
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Only the first creation after a destroy opens the camera.
        if (!surfaceReady) {
            surfaceReady = true;
            surfaceHolder = holder;
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            openCamera(holder);
        }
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

    /**
     * Creates the beep player once, and only when the beep is on; it survives pauses and is
     * released in onDestroy. Volume 0.1 plays it at a tenth of the stream volume.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(),
                        file.getLength());
                file.close();
                mediaPlayer.setVolume(0.1f, 0.1f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // A failed load drops the player, so playBeepAndVibrate plays no sound.
                mediaPlayer = null;
            }
        }
    }

    /**
     * Beeps if a player was prepared and vibrates for 200 ms; beepListener rewinds the player
     * afterwards.
     */
    private void playBeepAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(200L);
        }
    }

}
