package com.daltedex.smartdialer.share;

import android.app.Activity;
import android.os.Bundle;

/**
 * A see-through page over whatever is on screen, for the packet dialog that ShareReporter opens
 * after a call; it closes with the share.
 */
public class ShareViewTranslucentActivity extends Activity {
    static final String EXTRA_SOURCE = "extra_share_source";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharePacketDialog dialog = new SharePacketDialog(this);
        PacketShareHandler handler = new PacketShareHandler(ShareReporter.getInstance(), dialog);
        dialog.setListener(handler);
        handler.shareWithSource(getIntent().getStringExtra(EXTRA_SOURCE), new ShareViewCallback(this));
    }
}
