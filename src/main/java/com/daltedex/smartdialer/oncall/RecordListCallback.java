package com.daltedex.smartdialer.oncall;

import android.view.View;

public interface RecordListCallback {

    /**
     * Called when an item is deleted from the list.
     */
    public void onItemDeleted(View view, int potion);
    
    public void onItemRefresh(int pos);
    
    /**
     * Called when the list has been updated.
     */
    public void onListChanged();
    
    /**
     * pos identifies the row whose playback began, so the other players can be stopped.
     */
    public void onPlayStarted(int pos);
    
}
