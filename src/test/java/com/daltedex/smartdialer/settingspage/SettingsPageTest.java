package com.daltedex.smartdialer.settingspage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.daltedex.smartdialer.IndexSlideTest;
import com.daltedex.smartdialer.TStartup;
import com.daltedex.smartdialer.utils.PrefRuntimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings screen, opened by the settings button in the index tab's title bar: the main page
 * lists the sub pages and a row opens its page in a new settings screen; the blocking page's switch
 * flips its setting; back closes the screen. A list row shows its stored choice, and a choice made
 * in its dialog is stored and shown. An avatar picked in the avatar row's chooser is kept once its
 * OK is tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {

    @Test
    public void mainPageOpensTheBlockingPageWhoseSwitchFlipsItsSetting() throws InterruptedException {
        SettingsCommonActivity main = openFromTheIndexTab();
        assertTrue(main.config instanceof SettingsMainConfig);
        SettingsCommonCell blockRow = findCell(main, "block");
        blockRow.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsCommonActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(SettingsBlockConfig.class.getName(), open.getStringExtra("settings_custom_config_page"));

        SettingsCommonActivity block = Robolectric.buildActivity(SettingsCommonActivity.class, open).setup().get();
        assertTrue(block.config instanceof SettingsBlockConfig);
        SettingsSwitchCell check = (SettingsSwitchCell) findCell(block, "sms_smart_check");
        assertEquals("Check messages for spam", ((android.widget.TextView) check.findViewById(com.daltedex.common.R.id.main_text)).getText().toString());
        boolean before = check.getBoolValue();
        check.switchView.performClick();
        assertEquals(!before, PrefRuntimeUtil.getKeyBoolean("block_spam_message", before));
        PrefRuntimeUtil.deleteKey("block_spam_message");

        block.onBackPressed();
        assertTrue(block.isFinishing());
    }

    /** The settings button in the title bar of the third tab, as a user reaches it from the start. */
    private static SettingsCommonActivity openFromTheIndexTab() throws InterruptedException {
        TStartup start = IndexSlideTest.openIndex();
        android.view.View button = start.findViewById(com.daltedex.common.R.id.setting);
        assertTrue("the settings button shows", button.isShown());
        button.performClick();
        Intent open = shadowOf(start).getNextStartedActivity();
        assertEquals(SettingsCommonActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(SettingsCommonActivity.class, open).setup().get();
    }

    private static SettingsCommonCell findCell(SettingsCommonActivity activity, String key) {
        SettingsCommonPage page = (SettingsCommonPage) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        SettingsCommonCell cell = page.getCell(key);
        assertNotNull(key, cell);
        return cell;
    }

    @Test
    public void listRowStoresTheChoiceMadeInItsDialog() {
        com.daltedex.smartdialer.utils.PrefUtil.deleteKey("character_size");
        SettingsCommonActivity general = Robolectric.buildActivity(SettingsCommonActivity.class,
                new Intent().putExtra("settings_custom_config_page", SettingsGeneralConfig.class.getName())).setup().get();
        SettingsListCell size = (SettingsListCell) findCell(general, "character_size");
        String[] choices = size.getEntries();
        assertEquals(0, size.getCurrentEntryIndex());

        size.performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(2).performClick(); // the third choice
        int[] values = general.getResources().getIntArray(com.daltedex.common.R.array.pref_character_size_values);
        assertEquals(values[2], com.daltedex.smartdialer.utils.PrefUtil.getKeyInt("character_size", -1));
        assertEquals(choices[2], ((android.widget.TextView) size.findViewById(com.daltedex.common.R.id.right_text)).getText().toString());
        com.daltedex.smartdialer.utils.PrefUtil.deleteKey("character_size"); // other screens' row heights read it
        com.daltedex.smartdialer.utils.DimenUtil.reload(); // the scale that the choice set
    }

    @Test
    public void avatarPickedInTheChooserIsKept() {
        int before = PrefRuntimeUtil.getKeyInt("pref_settings_avatar", 0);
        SettingsCommonActivity main = Robolectric.buildActivity(SettingsCommonActivity.class).setup().get();
        findCell(main, "avatar").performClick();
        android.app.Dialog chooser = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        chooser.findViewById(com.daltedex.common.R.id.avatar_three_fg).performClick();
        android.view.View ok = chooser.findViewById(com.daltedex.common.R.id.positiveBtn);
        assertTrue("the chooser's OK shows", ok.isShown());
        ok.performClick();
        assertEquals(3, PrefRuntimeUtil.getKeyInt("pref_settings_avatar", 0));
        assertTrue(!chooser.isShowing());
        PrefRuntimeUtil.setKey("pref_settings_avatar", before);
    }
}
