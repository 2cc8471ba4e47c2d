/*
 * Opens the block-call dialog for a tapped row. The number is read from a Bundle stored as the row
 * view's tag under "number". The callback receives the list so it can refresh the adapter
 * afterwards.
 */
package com.daltedex.smartdialer.tools;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.daltedex.smartdialer.utils.DialogUtils;

class BlackListItemClickListener implements AdapterView.OnItemClickListener{

    final BlackListController owner;

    BlackListItemClickListener(BlackListController owner){
        this.owner = owner;
    }

    public void onItemClick(AdapterView<?> adapterView, final View view, int i, long l) {
        Bundle b = (Bundle)view.getTag();
        String number = b.getString("number");
        DialogUtils.showBlockCallDialog(view.getContext(), new NumberActionCallback(this, adapterView), number);
    }
}
