/*
 * When the block-call dialog invokes this callback, it refreshes the list's BlackListAdapter with
 * the given context and returns null as the placeholder. A list with no adapter is left alone.
 */
package com.daltedex.smartdialer.tools;

import android.content.Context;
import android.widget.AdapterView;

import com.daltedex.smartdialer.model.adapter.BlackListAdapter;
import com.daltedex.smartdialer.utils.PlaceholderProvider;

class NumberActionCallback extends PlaceholderProvider{
    final BlackListItemClickListener owner;
    final AdapterView listView;
    NumberActionCallback(BlackListItemClickListener owner, AdapterView listView){
        this.owner = owner;
        this.listView = listView;
    }

    @Override
    public Object createPlaceholder( Context context, int requestcode ) {
        if(listView.getAdapter() != null)
            ((BlackListAdapter)listView.getAdapter()).refresh(context);
        return null;
    }
}
