package com.daltedex.smartdialer.model.adapter;

import android.content.Context;
import android.view.View;

import com.daltedex.smartdialer.model.provider.MerchantSearchItem;

/**
 * The "more" row: in the dial search it opens the dialog with the merchants past the first
 * three; in the super search it shows every item of its group instead of the first four.
 */
class MoreClickListener implements View.OnClickListener {
    final DialerCallLogAdapter panel;
    final Context context;
    final MerchantSearchItem item;
    final SuperSearchAdapter searchAdapter;
    final int groupPosition;

    MoreClickListener(DialerCallLogAdapter panel, Context context, MerchantSearchItem item) {
        this.panel = panel;
        this.context = context;
        this.item = item;
        this.searchAdapter = null;
        this.groupPosition = -1;
    }

    MoreClickListener(SuperSearchAdapter searchAdapter, int groupPosition) {
        this.panel = null;
        this.context = null;
        this.item = null;
        this.searchAdapter = searchAdapter;
        this.groupPosition = groupPosition;
    }

    @Override
    public void onClick(View view) {
        if (panel != null) {
            panel.showMerchantDialog(context, item);
        } else {
            searchAdapter.groupExpanded.put(searchAdapter.groupTitles.get(groupPosition), false);
            searchAdapter.notifyDataSetChanged();
        }
    }
}
