package com.daltedex.smartdialer.touchlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.touchlife.activity.NewsPersonalCenterActivity;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The news reader's personal page: its own title bar over the account, wallet, rewards, the news
 * notification switch and the app install entry; the switch turns the notifications off and on.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsPersonalCenterTest {

    @Test
    public void pageListsItsEntriesAndSwitchesTheNewsNotifications() {
        NewsPersonalCenterActivity page = Robolectric.buildActivity(NewsPersonalCenterActivity.class).setup().get();
        TextView title = (TextView) page.findViewById(R.id.funcbar_title_text);
        assertTrue(title.isShown());
        assertEquals("\u6211\u7684", title.getText().toString());
        assertFalse(page.findViewById(R.id.funcbar_back).isShown());
        assertEquals(page.getString(R.string.personal_center_header_login_btn_text),
                ((TextView) page.findViewById(R.id.news_phonenumber)).getText().toString());
        for (int id : new int[] {R.id.my_profile, R.id.reward_wallet, R.id.reward_flows, R.id.notification_switch_img, R.id.install_apk}) {
            assertTrue(page.findViewById(id).isShown() && page.findViewById(id).getHeight() > 0);
        }

        page.findViewById(R.id.notification_switch_img).performClick();
        assertFalse(PrefUtil.getKeyBoolean("news_notification_switch", true));
        page.findViewById(R.id.notification_switch_img).performClick();
        assertTrue(PrefUtil.getKeyBoolean("news_notification_switch", false));
        PrefUtil.deleteKey("news_notification_switch");

        page.findViewById(R.id.news_back).performClick();
        assertTrue(page.isFinishing());
    }
}
