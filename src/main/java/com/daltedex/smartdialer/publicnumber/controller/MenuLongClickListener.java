package com.daltedex.smartdialer.publicnumber.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.daltedex.smartdialer.model.provider.PublicNumberMessageStore;
import com.daltedex.smartdialer.publicnumber.model.BaseItem;

/**
 * A long press on a message offers the context menu (adapter); its only entry deletes the
 * message from the list and from the message table.
 */
class MenuLongClickListener implements AdapterView.OnItemLongClickListener {
    final FuWuHaoDetailActivity activity;
    final ArrayAdapter<String> adapter;

    MenuLongClickListener(FuWuHaoDetailActivity activity, ArrayAdapter<String> adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        if (position < 0 || position >= activity.messages.size()) {
            return false;
        }
        new AlertDialog.Builder(activity).setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BaseItem item = activity.messages.remove(position);
                PublicNumberMessageStore.getInstance().deleteByMessageId(item.getRecordId());
                activity.adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        }).show();
        return true;
    }
}
