package com.daltedex.smartdialer.settingspage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;

import com.daltedex.common.R;
import com.daltedex.smartdialer.utils.PrefRuntimeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings rows with a toggle: a row shows its setting (or its default), a tap flips and stores
 * it and tells the page's config which setting changed; a config that handles a setting itself
 * keeps the tap from changing it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsCellTest {

    private Activity activity;
    private SettingsCommonPage page;
    private final List<String> changed = new ArrayList<String>();
    private boolean intercept;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = (SettingsCommonPage) LayoutInflater.from(activity).inflate(R.layout.settings_common_page, null);
        page.setSettingsActionListener(new SettingsCommonPage.SettingsActionListener() {
            @Override
            public void onCellClicked(String key) {
                changed.add(key);
            }

            @Override
            public void onCellValueChanged(String key, Object value) {
            }

            @Override
            public boolean shouldInterceptStateChange(String key) {
                return intercept;
            }

            @Override
            public void onScrollChanged(int scrollHeight) {
            }
        });
        PrefRuntimeUtil.deleteKey("show_phone_contact");
    }

    /** A row as the contacts settings add it for the phone's contacts. */
    private SettingsBooleanCell row(SettingsBooleanCell cell) {
        cell.setPreferenceKey("show_phone_contact");
        cell.setDefaultBoolValue(true);
        cell.onReady();
        SettingsCommonCategory category =
                (SettingsCommonCategory) LayoutInflater.from(activity).inflate(R.layout.settings_common_category, null);
        category.addCell(cell);
        page.addCategory(category);
        return cell;
    }

    @Test
    public void tapFlipsAndStoresTheSettingAndTellsTheConfig() {
        SettingsBooleanCell cell = row(new SettingsCheckboxCell(activity));
        assertTrue("the default shows", cell.getBoolValue());

        cell.performClick();
        assertFalse(cell.getBoolValue());
        assertFalse(PrefRuntimeUtil.getKeyBoolean("show_phone_contact", true));
        assertEquals("[show_phone_contact]", changed.toString());
        assertFalse("a new row shows what is stored", row(new SettingsCheckboxCell(activity)).getBoolValue());

        cell.performClick();
        assertTrue(PrefRuntimeUtil.getKeyBoolean("show_phone_contact", false));
    }

    @Test
    public void switchRowStoresThroughItsSwitch() {
        SettingsSwitchCell cell = (SettingsSwitchCell) row(new SettingsSwitchCell(activity));
        cell.switchView.performClick();
        assertFalse(cell.getBoolValue());
        assertFalse(PrefRuntimeUtil.getKeyBoolean("show_phone_contact", true));
    }

    @Test
    public void settingHandledByTheConfigIsNotFlipped() {
        intercept = true;
        SettingsBooleanCell cell = row(new SettingsCheckboxCell(activity));
        cell.performClick();
        assertTrue(cell.getBoolValue());
        assertFalse(PrefRuntimeUtil.containsKey("show_phone_contact"));
        assertTrue(changed.isEmpty());
    }
}
