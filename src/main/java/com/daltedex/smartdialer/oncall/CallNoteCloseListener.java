/*
 * Finishes the CallNoteSubSetting activity it was built with when the bound view is tapped.
 */
package com.daltedex.smartdialer.oncall;

import android.view.View;

class CallNoteCloseListener implements View.OnClickListener {
    final CallNoteSubSetting setting;

    CallNoteCloseListener(CallNoteSubSetting subSetting) {
        setting = subSetting;
    }

    @Override
    public void onClick(View view) {
        setting.finish();
    }
}
