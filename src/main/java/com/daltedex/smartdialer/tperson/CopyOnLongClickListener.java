/*
 * Copies a fixed text to the clipboard when a view is long-pressed, using the owning tab's
 * activity both for the clipboard service and for a confirmation toast.
 */
package com.daltedex.smartdialer.tperson;

import android.app.Activity;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.ToastUtil;

class CopyOnLongClickListener implements View.OnLongClickListener {
    final PersonDetailTab owner;
    final String text;

    CopyOnLongClickListener(PersonDetailTab owner, String tagName) {
        this.owner = owner;
        this.text = tagName;
    }

    @Override
    public boolean onLongClick(View v) {
        ClipboardManager clipMan = (ClipboardManager) this.owner.getActivity().getSystemService(Activity.CLIPBOARD_SERVICE);
        clipMan.setText(text);
        ToastUtil.show(this.owner.getActivity(), R.string.copy_content_tip, Toast.LENGTH_SHORT);
        // Returning true consumes the long press, so no further long-click handling runs.
        return true;
    }
}
