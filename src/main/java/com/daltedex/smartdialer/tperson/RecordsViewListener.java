/*
 * Callback for the recording list in CallRecordsTab that stops the other players when one starts
 * and keeps the tab's player map and views in step with deletions.
 */
package com.daltedex.smartdialer.tperson;

import android.view.View;

import com.daltedex.smartdialer.oncall.MultiRecordsPlayer;
import com.daltedex.smartdialer.oncall.RecordListCallback;

class RecordsViewListener implements RecordListCallback {
    final CallRecordsTab owner;

    RecordsViewListener(CallRecordsTab alpha) {
        owner = alpha;
    }

    @Override
    public void onPlayStarted(int position) {
        // Stops every player keyed to another position, so starting one row halts the rest.
        if (owner.players != null) {
            for (int pos : owner.players.keySet()) {
                if (pos != position) {
                    MultiRecordsPlayer player = owner.players.get(pos);
                    if (player != null) {
                        player.stop();
                    }
                }
            }
        }
    }

    @Override
    public void onItemDeleted(View view, int position) {
        // Drops the deleted row's player so later onPlayStarted loops skip it.
        if (owner.players != null && owner.players.containsKey(position)) {
            owner.players.remove(position);
        }
        owner.recordListLayout.removeView(view);
        owner.recordListLayout.invalidate();
        // When the last row is removed, the root is cleared and shows the tab's empty view
        // instead.
        if (owner.recordListLayout != null && owner.recordListLayout.getChildCount() == 0) {
            owner.rootLayout.removeAllViews();
            owner.rootLayout.addView(owner.createEmptyView(owner.context));
        }
    }

    @Override
    public void onItemRefresh(int number) {
    }

    @Override
    public void onListChanged() {
    }

}
