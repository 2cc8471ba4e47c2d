/*
 * Long-pressing a yellow-page slot copies that slot's title straight to the clipboard, with no
 * confirmation step, and shows a short tip toast.
 */
package com.daltedex.smartdialer.tperson;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.yellowpage.SlotsItem;

class CopyTextLongClickListener implements View.OnLongClickListener {

	final PersonDetailTab owner;
	final SlotsItem item;

    CopyTextLongClickListener(PersonDetailTab owner, SlotsItem item) {
		this.owner = owner;
		this.item = item;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onLongClick(View v) {
        // Ignored while the tab's content is disabled; true is returned either way, so the long
        // press is consumed and no click follows.
        if (owner.contentEnabled) {
            ClipboardManager cbm = (ClipboardManager) owner.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            cbm.setText(item.mTitle);
            ToastUtil.show(owner.getActivity(), R.string.copy_content_tip, Toast.LENGTH_SHORT);
        }
        return true;
    }

}
