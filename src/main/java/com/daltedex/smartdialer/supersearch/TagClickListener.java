/*
 * Starts a search with the clicked view's tag as the keyword; the tag must be a String, or the
 * cast fails.
 */
package com.daltedex.smartdialer.supersearch;

import android.view.View;

class TagClickListener implements View.OnClickListener {
    final SearchAdviseView holder;

    TagClickListener(SearchAdviseView holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.callback.startSearch((String) view.getTag());
    }
}
