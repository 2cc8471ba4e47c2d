/*
 * Saves a typed call note. A blank or whitespace-only entry shows a warning and keeps the dialog
 * open. Otherwise the text is written to a ".txt" file named from the contact id, number, name and
 * date, a stats event is logged, and the dialog and popup close.
 */
package com.daltedex.smartdialer.oncall;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.daltedex.common.R;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.utils.FileUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class TagSaveClickListener implements View.OnClickListener {

    final DialogPopup popup;
    final EditText input;
    final long contactId;
    final String number;
    final String name;
    final String date;
    final ConfirmDialog dialog;

    TagSaveClickListener(DialogPopup popup, EditText input, long contactId,
                         String number, String name, String date, ConfirmDialog dialog) {
        this.popup = popup;
        this.input = input;
        this.contactId = contactId;
        this.number = number;
        this.name = name;
        this.date = date;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Trimming is used only for this check; the untrimmed text is what gets written and
        // logged.
        if (TextUtils.isEmpty(input.getText().toString().trim())) {
            ToastUtil.show(popup, R.string.callerid_manual_tag_warning, Toast.LENGTH_LONG);
        } else {
            // For example, contact 7, number "555", name "x" and date "1200" give
            // "7$555$x$1200.txt", the "$" layout that the note importer and filters split apart.
            String filepath = String.format("%s$%s$%s$%s.txt",
                    contactId, number, name, date);
            FileUtil.writeText(input.getText().toString(), filepath);

            StatsLogger.record("path_callnotenew", "content", input.getText().toString());

            dialog.dismiss();
            // true is passed here, as on the add-account path, while the cancel paths pass false.
            popup.closePopup(true);
        }
    }
}
