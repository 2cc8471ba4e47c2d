package com.daltedex.smartdialer.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.common.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The red-packet dialog of a share: the packet the service offers shows its bonus, and its share
 * button closes the page and opens the share with the packet's channels.
 */
@RunWith(RobolectricTestRunner.class)
public class PacketDialogTest {

    @Test
    public void offeredPacketShowsItsBonusAndShares() throws Exception {
        // the page that asked for the share's packets, as the web page's share call does
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        SharePacketDialog dialog = new SharePacketDialog(page);
        PacketShareHandler handler = new PacketShareHandler(ShareReporter.getInstance(), dialog);
        dialog.setListener(handler);
        // the service's answer
        handler.showPackets(new JSONArray("[{\"confirm_view_type\":\"0\",\"instant_bonus_quantity\":\"3\","
                + "\"share_bonus_quantity\":\"Share for %s coins\",\"share_bonus_value\":\"5\",\"share_bonus_hint\":\"Hint\","
                + "\"package_id\":\"p1\",\"channels\":[\"sms\"],\"link_url\":\"http://share.example/p1\"}]"));

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals("3", ((TextView) shown.findViewById(R.id.instant_bonus_quantity)).getText().toString());
        assertEquals("Share for 5 coins", ((TextView) shown.findViewById(R.id.share_bonus_quantity)).getText().toString());
        assertTrue(shown.findViewById(R.id.close) instanceof ImageView);
        Button share = (Button) shown.findViewById(R.id.share_button);
        assertEquals(page.getString(R.string.share_packet_btn_text), share.getText().toString());

        share.performClick();
        assertFalse(shown.isShowing());
        assertTrue(page.isFinishing());
        // the share itself offers the packet's channels
        ViewGroup channels = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.fix_grid_layout);
        assertEquals(1, channels.getChildCount());
    }
}
