/*
 * Callback the playback rows call into. After a delete or a refresh it reloads the file list for
 * the manager's current target, and when one row starts playing it stops the players of every
 * other row.
 */
package com.daltedex.smartdialer.oncall;

import android.view.View;

class RecordListCallbackImpl implements RecordListCallback{

    final RecordPlaybackManager.RecordAdapter adapter;
    
    RecordListCallbackImpl(RecordPlaybackManager.RecordAdapter adapter) {
        this.adapter = adapter;
    }
    
    @Override
    public void onListChanged() {
    }

    @Override
    public void onItemDeleted(View view, int position) {
        // Reload first so that recordFiles, which getCount reads, no longer holds the deleted file
        // when the adapter redraws.
        adapter.manager.loadFiles(adapter.manager.targetId, adapter.manager.targetNumber);
        
        if(position != -1){
            // Players are cached by position, and positions shift after a delete. So every cached
            // player except the calling view is released and the cache is emptied; getView then
            // builds new players.
            if (adapter.manager.players != null) {
                for (MultiRecordsPlayer player : adapter.manager.players.values()) {
                    if (player != null && player != view) {
                        player.release();
                    }
                }
                adapter.manager.players.clear();
            }
        }
        
        adapter.notifyDataSetChanged();
        adapter.manager.listView.invalidate();
        
        if (adapter.listener != null) {
            adapter.listener.onItemDeleted(view, position);
        }
    }

    @Override
    public void onPlayStarted(int pos) {
        if (adapter.manager.players != null) {
            for (Integer key : adapter.manager.players.keySet()) {
                int i = key;
                if (i == pos) {
                    continue;
                } else {
                    MultiRecordsPlayer player = adapter.manager.players.get(i);
                    if (player != null) {
                        player.stop();
                    }
                }
            }
        }
    }

    @Override
    public void onItemRefresh(int pos) {
        adapter.manager.loadFiles(adapter.manager.targetId, adapter.manager.targetNumber);
    }

}
