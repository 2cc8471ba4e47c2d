/*
 * Routes clicks on the in-call caller display by view id and acts directly on the fields of the
 * CallDisplayView it was built with, so the recorder, timer, recording flags and icon views are
 * shared state that is changed here rather than through methods. The record button runs through an
 * ordered chain of checks before it toggles between starting and pausing a recording. A
 * once-per-second ProgressTimerTask runs only while recording. The note tap hands the call's
 * fields to DialogPopup, and the pin tap flips a flag and reschedules a delayed runnable on the
 * main thread.
 */
package com.daltedex.smartdialer.oncall;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PrefUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

/**
 * Handles taps on the caller display: close, record, a note on the call, and pinning the display
 * in place.
 */
class CallDisplayClickListener implements View.OnClickListener {

    /**
     * The display whose fields every branch reads and writes; nothing is copied, so each change
     * shows in the view at once.
     */
    final CallDisplayView displayView;

    CallDisplayClickListener(CallDisplayView displayView) {
        this.displayView = displayView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both close icons share one path: log whether a contact was matched (contactId other
            // than 0), store the closed flag in preferences, then dismiss.
            case R.id.close_icon:
            case R.id.close_icon_in_record:
                StatsLogger.recordItem("path_toastshow",
                        "close_toast", displayView.contactId != 0);
                PrefUtil.setKey("callerid_toast_close", true);
                displayView.dismiss();
                break;
            // The checks run in a fixed order and the first match wins: recording unsupported,
            // empty displayName, external storage not mounted, recording not yet enabled. Only
            // when all pass does the tap toggle recording. Each error toast shows only while a
            // recorder exists and reports itself unavailable, and is followed by reset().
            case R.id.record_part:
                if (!RecordController.isSupported()
                        && displayView.recorder!=null&&!displayView.recorder.isAvailable()) {
                    ToastUtil.show(displayView.getContext(), R.string.call_note_record_not_support, Toast.LENGTH_LONG);
                    displayView.recorder.reset();
                }
                // if the number is Hidden, then no number is available so no
                // files can be saved.
                else if (TextUtils.isEmpty(displayView.displayName))
                {
                    if (displayView.recorder!=null&&!displayView.recorder.isAvailable()) {
                        ToastUtil.show(displayView.getContext(), R.string.call_note_record_no_number, Toast.LENGTH_LONG);
                        displayView.recorder.reset();
                    }
                }
                else if (!Environment.MEDIA_MOUNTED.equals(Environment
                        .getExternalStorageState())) {
                    if (displayView.recorder!=null&&!displayView.recorder.isAvailable()) {
                        ToastUtil.show(displayView.getContext(), R.string.toast_need_sdcard, Toast.LENGTH_LONG);
                        displayView.recorder.reset();
                    }
                } else if (!displayView.recordEnabled) {
                    if(displayView.recorder!=null&&!displayView.recorder.canStart()){
                        ToastUtil.show(displayView.getContext(), R.string.call_note_record_not_support, Toast.LENGTH_LONG);
                    }else
                    {
                        ToastUtil.show(displayView.getContext(), R.string.toast_start_after_offhook, Toast.LENGTH_LONG);
                        displayView.recordPending = true;
                    }
                } else {
                    if (!displayView.recording) {
                        // The static sEnabled takes the result of startRecording, so a failed
                        // start leaves the icon, timer and recording flag untouched, and the next
                        // tap tries again.
                        CallDisplayView.sEnabled = displayView.recorder.startRecording(
                                displayView.phoneNumber, displayView.displayName);
                        if (CallDisplayView.sEnabled) {
                            Map<String, Object> argv = new HashMap<String, Object>();
                            argv.put("start_record", displayView.contactId != 0);
                            argv.put("is_auto_record", displayView.keepShown);
                            StatsLogger.record("path_toastshow", argv);
                            displayView.recordIcon.setTypeface(IconFonts.recordingTypeface);
                            displayView.recordIcon.setText("w");
                            // A cancelled Timer cannot take new tasks, which is why the pause
                            // branch nulls it. A fresh one is made here, and ProgressTimerTask
                            // fires at once and then every second.
                            if (displayView.timer == null) {
                                displayView.timer = new Timer();
                            }
                            displayView.timer.schedule(new ProgressTimerTask(this), 0,
                                    DateUtils.SECOND_IN_MILLIS);
                            displayView.recording = true;
                            displayView.invalidate();
                        }
                    } else {
                        // Pausing restores the idle icon and the "continue" hint in the smaller
                        // translucent style, stops the tick timer, and clears keepShown and
                        // counter for the next start.
                        displayView.recorder.pauseRecording();
                        displayView.recordIcon.setTypeface(IconFonts.iconTypeface);
                        displayView.recordIcon.setText("U");
                        displayView.recordHintOrTimer.setText(R.string.toast_func_record_continue);
                        displayView.recordHintOrTimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimensionPx(R.dimen.basic_text_size_6_5));
                        displayView.recordHintOrTimer.setTextColor(displayView.getResources().getColor(R.color.white_transparency_500));
                        if (displayView.timer != null) {
                            displayView.timer.cancel();
                            displayView.timer = null;
                        }
                        displayView.recording = false;
                        displayView.keepShown = false;
                        displayView.counter = 0;
                    }
                }
                break;
            case R.id.main_part:
                // A note on this call: the toast holds the contact, the number, its normalized
                // form (displayName) and the call's time (carrier), which name the note's file.
                if (displayView.editEnabled) {
                    // Nothing happens when editEnabled is false. The activity is started through
                    // IntentFactory.startActivitySafely, with type 0 and the call's identifying
                    // fields as extras.
                    Intent intent = new Intent(displayView.getContext(), DialogPopup.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("id", displayView.contactId);
                    intent.putExtra("number", displayView.phoneNumber);
                    intent.putExtra("normalized_number", displayView.displayName);
                    intent.putExtra("file_time", displayView.carrier);
                    IntentFactory.startActivitySafely(intent, 0);
                }
                break;
            case R.id.nail:
                // Each tap flips toastFixed and shows the icon-font glyph for the new state; the
                // nail view is disabled right after the tap.
                displayView.toastFixed = !displayView.toastFixed;
                displayView.nailView.setEnabled(false);
                displayView.nailView.setText(displayView.toastFixed ? "2" : "e");
                Handler handler = AppContext2.getInstance().getMainHandler();
                // Removing the pending runnable first means rapid taps leave only one
                // hideNailRunnable queued, run 1500 ms after the last tap rather than once per
                // tap.
                handler.removeCallbacks(displayView.hideNailRunnable);
                handler.postDelayed(displayView.hideNailRunnable,
                        1500L);
                break;
        }
    }

}
