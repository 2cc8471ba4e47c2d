package com.daltedex.smartdialer.oncall;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.utils.StorageUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.io.File;
import java.io.IOException;

/**
 * Records the call in progress into the call-note folder. A recording is named
 * "id$normalized number$name$time$.amr", the form the call-note screens read back (the last field
 * is the record's own name, empty until it is renamed); pausing ends the current file, and
 * starting again begins a new one.
 */
public class RecordController {
    private static final String TAG = "RecordController";

    private MediaRecorder mediaRecorder;
    private File currentFile;

    /**
     * Android 9 and later no longer let apps record the call line.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.P;
    }

    /**
     * The .amr file a recording of a call with this number gets: in the call-note folder, named by
     * the contact id, the normalized number, the name (or the number) and the time. A free call's
     * recording is this name with ".wav" appended.
     */
    public static File getRecordFile(String number, String normalizedNumber) {
        return recordFile(number, normalizedNumber, null);
    }

    /**
     * A name given for the call wins over the contact's name.
     */
    private static File recordFile(String number, String normalizedNumber, String displayName) {
        long contactId = 0;
        String name = number;
        if (ContactSnapshot.hasInstance() && !TextUtils.isEmpty(normalizedNumber)) {
            contactId = ContactSnapshot.getInstance().getContactIdsByNumber(normalizedNumber)[0];
            ContactItem contact = contactId == 0 ? null : ContactSnapshot.getInstance().getContactById(contactId);
            if (contact != null && !TextUtils.isEmpty(contact.mName)) {
                name = contact.mName;
            }
        }
        if (!TextUtils.isEmpty(displayName)) {
            name = displayName;
        }
        String fileName = contactId + "$" + normalizedNumber + "$" + name + "$" + CallRecordUtils.getCurrentTimeString() + "$.amr";
        return new File(StorageUtil.getStorageDir(CallRecordUtils.getRecordDirectoryName()), fileName.replace('/', '_'));
    }

    /**
     * The microphone may be used and there is storage to write to.
     */
    public boolean isAvailable() {
        return AppContext2.getContext().checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && StorageUtil.getStorageDir(CallRecordUtils.getRecordDirectoryName()) != null;
    }

    public boolean canStart() {
        return mediaRecorder == null && isAvailable();
    }

    /**
     * False when recording could not begin; nothing is left behind then.
     */
    public boolean startRecording(String phoneNumber, String displayName) {
        if (!canStart()) {
            return false;
        }
        currentFile = recordFile(phoneNumber, new PhoneNumber(phoneNumber).getInternational(), displayName);
        MediaRecorder recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(isSupported() ? MediaRecorder.AudioSource.VOICE_CALL : MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(currentFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            mediaRecorder = recorder;
            return true;
        } catch (IOException e) {
            DebugLog.logException(e);
        } catch (RuntimeException e) {
            DebugLog.logException(e);
        }
        recorder.release();
        currentFile.delete();
        currentFile = null;
        return false;
    }

    /**
     * Ends the current file; the next start begins a new one.
     */
    public void pauseRecording() {
        stop();
    }

    public void stop() {
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // stopped right after starting: the file holds nothing
                if (currentFile != null) {
                    currentFile.delete();
                }
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * Drops the recorder in any state, keeping what was recorded.
     */
    public void reset() {
        stop();
        currentFile = null;
    }
}
