/*
 * On a long press, copies the raw phone number to the clipboard through the android.text
 * ClipboardManager and confirms with a toast.
 */
package com.daltedex.smartdialer.privacy;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.ToastUtil;

class PhoneItemLongClickListener implements View.OnLongClickListener {
    final PrivateDetailSlide slide;
    final PhoneEntry entry;

    PhoneItemLongClickListener(PrivateDetailSlide slide, PhoneEntry entry) {
        this.slide = slide;
        this.entry = entry;
    }

    @Override
    public boolean onLongClick(View v) {
        ClipboardManager clipManager = (ClipboardManager) slide.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clipManager.setText(entry.number);
        ToastUtil.show(slide.getActivity(), R.string.copy_number_success, 0);
        // Returns true so the long press is consumed and no click follows. Unlike a tap, this
        // works even while content is disabled.
        return true;
    }
}
