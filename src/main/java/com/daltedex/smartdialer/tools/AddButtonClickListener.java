/*
 * Handles the list screen's function-bar buttons. The right button opens a dialog of add options,
 * and the back button closes the screen. Every option row in that dialog shares one
 * AddOptionClickListener, which reaches the screen through the owner chain.
 */
package com.daltedex.smartdialer.tools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.common.R;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class AddButtonClickListener implements View.OnClickListener {
    final BlackListController owner;

    AddButtonClickListener(BlackListController owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        final Context context = v.getContext();

        switch (v.getId()) {
            case R.id.funcbar_right: {
                ConfirmDialog dlg = new ConfirmDialog(context, 0);
                dlg.setContentView(R.layout.dlg_addblock_action);
                dlg.setTitle(R.string.dlg_standard_title);

                ViewGroup vgContent = dlg.getContentContainer();
                AddOptionClickListener listener = new AddOptionClickListener(this, dlg, context);

                // Every direct child of the dialog's content container gets the listener, so a row
                // added to the layout needs no extra wiring here.
                for (int idx = 0; idx != vgContent.getChildCount(); ++idx) {
                    vgContent.getChildAt(idx).setOnClickListener(listener);
                }

                dlg.show();
                break;
            }
            case R.id.funcbar_back: {
                // Closes the screen through the controller's blackList field, which attach must
                // have set.
                this.owner.blackList.finish();
                break;
            }
        }
    }
}
