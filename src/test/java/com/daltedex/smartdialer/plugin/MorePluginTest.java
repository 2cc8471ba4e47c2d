package com.daltedex.smartdialer.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.plugin.voip.DialAssistantSetting;
import com.daltedex.smartdialer.settingspage.SettingsCommonActivity;
import com.daltedex.smartdialer.settingspage.SettingsCommonPage;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings' "more" page opens the plugin list, which offers the plugins not on the main list, two a row, and opens the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class MorePluginTest {

    private static View findCell(ViewGroup group, String title) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            TextView text = child.findViewById(R.id.title);
            if (text != null && child.findViewById(R.id.background) != null
                    && title.contentEquals(text.getText()) && child.isClickable()) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findCell((ViewGroup) child, title);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View cell(SettingsCommonActivity activity, String key) {
        return ((SettingsCommonPage) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getCell(key);
    }

    @Test
    public void settingsOpenThePluginListWhoseTappedPluginOpens() {
        Context before = AppContext2.getContext();
        AppContext2.setContext(RuntimeEnvironment.getApplication()); // plugins resolve against this test's app
        try {
            SettingsCommonActivity settings = Robolectric.buildActivity(SettingsCommonActivity.class).setup().get();
            cell(settings, "more").performClick();
            SettingsCommonActivity more = Robolectric.buildActivity(SettingsCommonActivity.class,
                    shadowOf(settings).getNextStartedActivity()).setup().get();
            cell(more, "plugins").performClick();
            MorePlugin screen = Robolectric.buildActivity(MorePlugin.class, shadowOf(more).getNextStartedActivity()).setup().get();
            ViewGroup container = screen.findViewById(R.id.container);
            int cells = 0;
            for (int i = 0; i < container.getChildCount(); i++) {
                cells += ((ViewGroup) container.getChildAt(i)).getChildCount();
            }
            assertEquals(0, cells % 2);

            View dialAssistant = findCell(container, screen.getString(R.string.plugin_title_ipcall));
            assertNotNull("the dial assistant is offered", dialAssistant);
            assertTrue("its cell is on the screen", dialAssistant.getGlobalVisibleRect(new android.graphics.Rect()));
            dialAssistant.performClick();
            DialAssistantSetting assistant = Robolectric.buildActivity(DialAssistantSetting.class,
                    shadowOf(screen.getApplication()).getNextStartedActivity()).setup().get();
            assertTrue(assistant.findViewById(R.id.dial_assistant_enable).isShown());
        } finally {
            AppContext2.setContext(before);
        }
    }

    /** A plugin installed on an earlier run stays installed: the list no longer offers it. */
    @Test
    public void pluginInstalledOnAnEarlierRunIsNotOfferedAgain() {
        Context before = AppContext2.getContext();
        AppContext2.setContext(RuntimeEnvironment.getApplication());
        try {
            PrefUtil.setKey("installed_plugin", "6"); // the dial assistant, as the last run saved it
            MorePlugin screen = Robolectric.buildActivity(MorePlugin.class).setup().get();
            assertNull(findCell((ViewGroup) screen.findViewById(R.id.container), screen.getString(R.string.plugin_title_ipcall)));
            assertTrue(("_" + PrefUtil.getKeyString("installed_plugin", "") + "_").contains("_6_"));
        } finally {
            AppContext2.setContext(before);
        }
    }
}
