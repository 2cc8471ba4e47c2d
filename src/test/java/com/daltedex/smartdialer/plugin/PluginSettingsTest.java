package com.daltedex.smartdialer.plugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.daltedex.common.R;
import com.daltedex.smartdialer.settingspage.SettingsCommonPage;
import com.daltedex.smartdialer.settingspage.SettingsSwitchCell;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.TSwitchNew;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The plugin switches: each keeps its setting where its feature reads it, and shows it when opened again. */
@RunWith(RobolectricTestRunner.class)
public class PluginSettingsTest {

    private static <T extends Activity> TSwitchNew switchOf(Class<T> page, int id) {
        return Robolectric.buildActivity(page).setup().get().findViewById(id);
    }

    @Test
    public void lockScreenIsOffUntilSwitchedOn() {
        TSwitchNew lock = switchOf(ScreenLockSetting.class, R.id.screen_lock_switch);
        assertFalse(lock.isChecked());
        lock.performClick();
        assertTrue(PrefUtil.getKeyBoolean("open_screen_lock", false));
        assertTrue(switchOf(ScreenLockSetting.class, R.id.screen_lock_switch).isChecked());
    }

    @Test
    public void newsNotificationsAreOnUntilSwitchedOff() {
        TSwitchNew news = switchOf(NewsNotificationSetting.class, R.id.news_notification_switch);
        assertTrue(news.isChecked());
        news.performClick();
        assertFalse(PrefUtil.getKeyBoolean("news_notification_switch", true));
        assertFalse(switchOf(NewsNotificationSetting.class, R.id.news_notification_switch).isChecked());
    }

    @Test
    public void callerIdWindowSwitchKeepsTheSettingTheCallWindowReads() {
        PrefUtil.setKey("toast_opened", true);
        CallerIdToastSettingActivity page = Robolectric.buildActivity(CallerIdToastSettingActivity.class).setup().get();
        SettingsCommonPage settings = (SettingsCommonPage) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        SettingsSwitchCell window = (SettingsSwitchCell) settings.getCell("toast_opened");
        assertTrue(window.getBoolValue());
        window.performClick();
        assertFalse(PrefUtil.getKeyBoolean("toast_opened", true));
    }

    /** Leaves the app's settings as the other tests expect them. */
    @After
    public void restore() {
        PrefUtil.setKey("open_screen_lock", false);
        PrefUtil.setKey("news_notification_switch", true);
        PrefUtil.setKey("toast_opened", true);
    }
}
