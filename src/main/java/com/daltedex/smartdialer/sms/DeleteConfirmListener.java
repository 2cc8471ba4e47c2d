/*
 * Confirms a keyword deletion. The tapped delete button's tag gives the row container, and the
 * container's text view holds the keyword. If the filter manager removes the keyword, the row
 * leaves the list and the empty state is refreshed. The shared dialog is dismissed in both cases.
 */
package com.daltedex.smartdialer.sms;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.common.R;

class DeleteConfirmListener implements View.OnClickListener {

    final BlockSmsKeysListener parent;

    final View view;

    DeleteConfirmListener(BlockSmsKeysListener parent, View view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The tag was set to the row container in BlockSMSKeys.createItemView.
        LinearLayout container = (LinearLayout) view.getTag();
        TextView textView = (TextView) container.findViewById(R.id.blocking_sms_key_item);
        String key = textView.getText().toString();
        if (AppContext2.getInstance().getSmsFilterManager().removeKeyword(key)) {
            parent.activity.itemContainer.removeView(container);
            parent.activity.updateEmptyState();
        }
        parent.activity.dialog.dismiss();
    }
}
