package com.daltedex.smartdialer.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.plugin.voip.DialAssistantSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "more" screen offers the plugins not on the main list, two a row, and opens the one tapped. */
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

    @Test
    public void tappedPluginOpensItsSettings() {
        Context before = AppContext2.getContext();
        AppContext2.setContext(RuntimeEnvironment.getApplication()); // plugins resolve against this test's app
        try {
            MorePlugin screen = Robolectric.buildActivity(MorePlugin.class).setup().get();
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
            assertEquals(DialAssistantSetting.class.getName(),
                    shadowOf(screen.getApplication()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            AppContext2.setContext(before);
        }
    }
}
