package com.daltedex.smartdialer.assist.slideframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.rules.DialProfile;
import com.daltedex.smartdialer.plugin.voip.DialAssistantExcludedContactsSettings;
import com.daltedex.smartdialer.plugin.voip.DialAssistantSetting;
import com.daltedex.smartdialer.widget.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Title bars that their layouts set up: the dial assistant names itself, and its excluded-numbers
 * screen shows the add button that it wires.
 */
@RunWith(RobolectricTestRunner.class)
public class FuncBarSecondaryViewTest {

    private static TextView bar(Activity screen, int id) {
        return (TextView) screen.findViewById(R.id.funcbar_secondary).findViewById(id);
    }

    @Test
    public void layoutGivesTheTitleAndTheRightButtonTheirWords() {
        Context before = AppContext2.getContext();
        DialProfile profile = AppContext2.getInstance().getDialRuleManager().getCurrentProfile(); // the page picks the SIM's
        AppContext2.setContext(RuntimeEnvironment.getApplication()); // the page inflates against the app's context
        try {
            DialAssistantSetting assistant = Robolectric.buildActivity(DialAssistantSetting.class).setup().get();
            assertEquals(assistant.getString(R.string.plugin_title_ipcall), bar(assistant, R.id.funcbar_title).getText().toString());

            assistant.findViewById(R.id.func_list).findViewWithTag("unuse_number_key").performClick();
            Intent opened = shadowOf(assistant).getNextStartedActivity();
            DialAssistantExcludedContactsSettings excluded =
                    Robolectric.buildActivity(DialAssistantExcludedContactsSettings.class, opened).setup().get();
            assertEquals(excluded.getString(R.string.dial_assistant_unuse_number), bar(excluded, R.id.funcbar_title).getText().toString());
            TextView add = bar(excluded, R.id.funcbar_right);
            assertEquals(excluded.getString(R.string.dial_assistant_add_number), add.getText().toString());
            assertEquals(View.VISIBLE, add.getVisibility());

            add.performClick();
            assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            AppContext2.getInstance().getDialRuleManager().setCurrentProfile(profile == null ? -1 : profile.getId());
            AppContext2.setContext(before);
        }
    }
}
