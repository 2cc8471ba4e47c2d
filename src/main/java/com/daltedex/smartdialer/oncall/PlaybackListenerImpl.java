/*
 * PlaybackListener whose delete and rename callbacks both do nothing.
 */
package com.daltedex.smartdialer.oncall;

final class PlaybackListenerImpl implements MultiRecordsPlayer.PlaybackListener {

    public void onDeleted(MultiRecordsPlayer player, String id) {
    }

    public void onRenamed(String id) {
    }
}
