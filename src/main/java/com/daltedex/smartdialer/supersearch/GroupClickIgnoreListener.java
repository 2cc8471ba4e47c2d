/*
 * Returning true from onGroupClick marks the tap as handled, so tapping a group header never
 * expands or collapses that group.
 */
package com.daltedex.smartdialer.supersearch;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickIgnoreListener implements ExpandableListView.OnGroupClickListener {
    final SuperSearchActivity activity;

    GroupClickIgnoreListener(SuperSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }
}
