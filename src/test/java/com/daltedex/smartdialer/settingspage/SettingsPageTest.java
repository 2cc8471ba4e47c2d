package com.daltedex.smartdialer.settingspage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.daltedex.smartdialer.utils.PrefRuntimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings screen: the main page lists the sub pages and a row opens its page in a new
 * settings screen; the blocking page's switch flips its setting; back closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {

    @Test
    public void mainPageOpensTheBlockingPageWhoseSwitchFlipsItsSetting() {
        SettingsCommonActivity main = Robolectric.buildActivity(SettingsCommonActivity.class).setup().get();
        assertTrue(main.config instanceof SettingsMainConfig);
        SettingsCommonCell blockRow = findCell(main, "block");
        blockRow.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsCommonActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(SettingsBlockConfig.class.getName(), open.getStringExtra("settings_custom_config_page"));

        SettingsCommonActivity block = Robolectric.buildActivity(SettingsCommonActivity.class, open).setup().get();
        assertTrue(block.config instanceof SettingsBlockConfig);
        boolean before = PrefRuntimeUtil.getKeyBoolean("sms_smart_check", false);
        SettingsSwitchCell check = (SettingsSwitchCell) findCell(block, "sms_smart_check");
        check.switchView.performClick();
        assertEquals(!before, PrefRuntimeUtil.getKeyBoolean("sms_smart_check", before));

        block.onBackPressed();
        assertTrue(block.isFinishing());
    }

    private static SettingsCommonCell findCell(SettingsCommonActivity activity, String key) {
        SettingsCommonPage page = (SettingsCommonPage) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        SettingsCommonCell cell = page.getCell(key);
        assertNotNull(key, cell);
        return cell;
    }
}
