package com.daltedex.smartdialer.plugin.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.DialAssistantSettings;
import com.daltedex.smartdialer.model.rules.DialRule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The user's own dialing rules: a service number typed on the custom rules page opens the rule
 * editor, the saved rule joins the custom profile and the page lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomRuleTest {

    private static DialRule findRule(String number) {
        for (DialRule rule : AppContext2.getInstance().getDialRuleManager().getCustomProfile().getRules()) {
            if (number.equals(rule.getDialMethod().getServiceNumber())) {
                return rule;
            }
        }
        return null;
    }

    @Test
    public void typedServiceNumberOpensTheRuleEditor() {
        DialAssistantCreateRuleSetting page = Robolectric.buildActivity(DialAssistantCreateRuleSetting.class).setup().get();
        page.findViewById(R.id.add_rule).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText("17909");
        dialog.findViewById(R.id.positiveBtn).performClick();

        Intent editor = shadowOf(page).getNextStartedActivity();
        assertEquals(DialAssistantAddRuleSetting.class.getName(), editor.getComponent().getClassName());
        assertEquals("17909", editor.getStringExtra("number"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void savedRuleJoinsTheCustomProfileAndIsListed() {
        DialAssistantSettings rules = AppContext2.getInstance().getDialRuleManager();
        assertEquals(null, findRule("17911"));
        Intent editor = new Intent().putExtra("number", "17911");
        DialAssistantAddRuleSetting add = Robolectric.buildActivity(DialAssistantAddRuleSetting.class,
                editor.setClassName("com.daltedex.smartdialer", DialAssistantAddRuleSetting.class.getName())).setup().get();
        add.findViewById(R.id.funcbar_secondary).findViewById(R.id.funcbar_right).performClick();
        assertTrue(add.isFinishing());

        DialRule rule = findRule("17911");
        assertNotNull(rule);
        assertEquals(7, rule.getType());
        assertTrue(Arrays.asList(rules.getServiceNumbers()).contains("17911"));

        DialAssistantCreateRuleSetting page = Robolectric.buildActivity(DialAssistantCreateRuleSetting.class).setup().get();
        LinearLayout list = page.findViewById(R.id.custom_rule);
        boolean listed = false;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            listed |= title != null && title.getText().toString().endsWith(": 17911");
        }
        assertTrue(listed);
    }

    /** Leaves the app's settings as the other tests expect them. */
    @After
    public void restore() {
        DialRule added = findRule("17911");
        if (added != null) {
            AppContext2.getInstance().getDialRuleManager().getCustomProfile().getRules().remove(added);
            try {
                AppContext2.getInstance().getDialRuleManager().saveCustomProfile();
            } catch (java.io.FileNotFoundException ignored) {
            }
        }
    }
}
