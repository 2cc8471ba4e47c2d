/*
 * Opens CallNoteSubSetting for one contact entry, passing a title, the entry's noteId and its
 * normalized number as extras.
 */
package com.daltedex.smartdialer.oncall;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.debug.DebugLog;

class OpenSubSettingListener implements View.OnClickListener {

    final CallNoteSetting setting;
    final CallNoteSetting.CallNoteEntry entry;
    
    OpenSubSettingListener(CallNoteSetting setting, CallNoteSetting.CallNoteEntry entry) {
        this.setting = setting;
        this.entry = entry;
    }
    
    @Override
    public void onClick(View arg0) {
        Intent intent = new Intent(setting, CallNoteSubSetting.class);
        // The entry's label is the title when it is not empty; otherwise the setting builds a
        // display name from the entry.
        intent.putExtra("title", TextUtils.isEmpty(entry.label) ? setting.getDisplayName(entry) : entry.label);
        intent.putExtra("id", entry.noteId);
        intent.putExtra("normalized_number", entry.normalizedNumber);
        IntentFactory.startActivitySafely(intent, 0);
        DebugLog.logDebug("sigma-d", "callnotesub settings activity");
    }

}
