/*
 * Opens CallNoteBulkDelete for the note shown in the given CallNoteSubSetting screen. It passes
 * the note id, the normalized number, the screen title and the row layout for the list, then
 * releases the detail view's players when that view exists.
 */
package com.daltedex.smartdialer.oncall;

import android.content.Intent;
import android.view.View;

import com.daltedex.common.R;

class CallNoteDeleteListener implements View.OnClickListener {
    final CallNoteSubSetting setting;

    CallNoteDeleteListener(CallNoteSubSetting subSetting) {
        setting = subSetting;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(setting, CallNoteBulkDelete.class);
        intent.putExtra("call_note_id", setting.noteId);
        intent.putExtra("normalized_number", setting.normalizedNumber);
        intent.putExtra("list_item_id", R.layout.listitem_single_contact_delete);
        intent.putExtra("caller_name", setting.title);
        setting.startActivity(intent);

        if (setting.detailView != null) {
            // Frees the players before the bulk-delete screen may remove their files.
            setting.detailView.releasePlayers();
        }
    }
}
