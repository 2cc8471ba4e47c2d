/*
 * Dispatches clicks from BlockSMSKeys by view id. A row's delete button opens the shared confirm
 * dialog, the back button finishes the activity, and the title bar's right button opens a new
 * dialog for entering a keyword. Each follow-up listener it builds holds this object so it can
 * reach the activity.
 */
package com.daltedex.smartdialer.sms;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

class BlockSmsKeysListener implements View.OnClickListener {

    final BlockSMSKeys activity;

    BlockSmsKeysListener(BlockSMSKeys activity) {
        this.activity = activity;
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_btn: {
                // The dialog is built once and kept on the activity; later delete taps only attach
                // new listeners.
                if (activity.dialog == null) {
                    activity.dialog = new ConfirmDialog(activity, 2);
                    View contentView = SkinManager.getInstance().inflate3(activity, R.layout.dlg_standard_container);
                    TextView msgView = (TextView) contentView.findViewById(R.id.msg);
                    msgView.setText(R.string.confirm_delete_sms_block_key);
                    activity.dialog.setContentView(contentView);
                    activity.dialog.setPositiveBtnText(android.R.string.ok);
                    activity.dialog.setNegativeBtnText(android.R.string.cancel);
                    activity.dialog.setTitle(R.string.dlg_standard_title);
                }
                // Listeners are replaced on every tap so the positive button acts on the row whose
                // delete button was just tapped (v), not on one from an earlier tap.
                activity.dialog.setOnPositiveBtnClickListener(new DeleteConfirmListener(this, v));
                activity.dialog.setOnNegativeBtnClickListener(new DismissDialogListener(this));

                activity.dialog.show();
            }
            break;

            case R.id.funcbar_back:
                activity.finish();
                break;

            case R.id.funcbar_right: {
                // A new dialog is built on each tap, so its input starts empty.
                ConfirmDialog dialog = new ConfirmDialog(activity, 2);

                final View view = SkinManager.getInstance().inflate3(activity, R.layout.dlg_add_block_keys);

                dialog.setContentView(view);

                // The confirm button starts disabled; MaxLengthWatcher enables it once text is
                // present and cuts input to 10 characters.
                dialog.setPositiveBtnEnable(false);

                dialog.setTitle(R.string.add_blocking_key_title);
                // The input is found through the dialog's container, so this lookup must come
                // after setContentView.
                final EditText editText = (EditText) dialog.getContainer().findViewById(R.id.input);
                editText.setHint(R.string.add_blocking_sms_keys_hint);
                editText.addTextChangedListener(new MaxLengthWatcher(this, dialog));

                dialog.setOnPositiveBtnClickListener(new AddKeyClickListener(this, editText, dialog));

                dialog.setOnNegativeBtnClickListener(new CancelClickListener(this, dialog));

                dialog.show();
                break;
            }
        }
    }
}
