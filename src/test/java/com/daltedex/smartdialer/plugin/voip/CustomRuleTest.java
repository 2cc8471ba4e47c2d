package com.daltedex.smartdialer.plugin.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.DialAssistantSettings;
import com.daltedex.smartdialer.model.rules.DialRule;
import com.daltedex.smartdialer.telephony.CallDialer;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.telephony.PhoneNumberFormatter;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * The user's own dialing rules: a service number typed on the custom rules page opens the rule
 * editor, the saved rule joins the custom profile and the page lists it; with the assistant on, a
 * long-distance number is offered through the rule, beside the operator's, under its name. A number
 * typed into the excluded numbers is dialled as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomRuleTest {

    private String dialled;
    private Context before;

    /** The settings of this test's own app, whatever an earlier test left in another's. */
    @Before
    public void ownApp() {
        before = AppContext2.getContext();
        AppContext2.setContext(RuntimeEnvironment.getApplication());
    }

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

        DialAssistantAddRuleSetting add = Robolectric.buildActivity(DialAssistantAddRuleSetting.class, editor).setup().get();
        for (int id : new int[] {R.id.ip_number, R.id.ip_format, R.id.ip_dest_scenario, R.id.ip_roaming_scenario}) {
            assertTrue(add.findViewById(id).isShown() && add.findViewById(id).getGlobalVisibleRect(new android.graphics.Rect()));
        }
        add.findViewById(R.id.ip_format).performClick(); // the format row offers its choices
        android.view.ViewGroup choices = ShadowDialog.getLatestDialog().findViewById(R.id.container);
        android.view.View last = choices.getChildAt(choices.getChildCount() - 1);
        last.performClick();
        assertEquals(((TextView) last.findViewById(R.id.text)).getText(), ((TextView) add.findViewById(R.id.ip_format_summary)).getText());
        assertEquals(last.getTag(), add.ruleFormat);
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

    /**
     * Adds a rule with this service number through the custom rules page and its editor, picking
     * the choices at these places in its destination and roaming rows.
     */
    private static void createRule(String number, int... choices) {
        DialAssistantCreateRuleSetting page = Robolectric.buildActivity(DialAssistantCreateRuleSetting.class).setup().get();
        page.findViewById(R.id.add_rule).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit)).setText(number);
        dialog.findViewById(R.id.positiveBtn).performClick();
        DialAssistantAddRuleSetting add = Robolectric.buildActivity(DialAssistantAddRuleSetting.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        int[] rows = {R.id.ip_dest_scenario, R.id.ip_roaming_scenario};
        for (int i = 0; i < choices.length; i++) {
            add.findViewById(rows[i]).performClick();
            ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.container)).getChildAt(choices[i]).performClick();
        }
        add.findViewById(R.id.funcbar_secondary).findViewById(R.id.funcbar_right).performClick();
    }

    /** A China Mobile SIM at home; the assistant is turned on and asks for the area code first. */
    private static DialAssistantSetting assistantOn() {
        // the operator as the dial assistant's operator choice sets it, for the SIM and the network
        DualSimManager.getInstance().setSimFake("46000", 1);
        DualSimManager.getInstance().setNetworkFake("46000", 1);
        PrefUtil.setKey("main_areacode", "");
        DualSimManager.getInstance().setSimAreaCode("", 1);
        PrefUtil.setKey("saver_assist_enable", false);
        DialAssistantSetting assistant = Robolectric.buildActivity(DialAssistantSetting.class,
                new Intent().putExtra("dual_sim_tab", 1)).setup().get(); // the first SIM's page
        assistant.findViewById(R.id.dial_assistant_enable).performClick();
        ((EditText) assistant.areaCodeDialog.findViewById(R.id.areacode_content)).setText("0571");
        assistant.areaCodeDialog.findViewById(R.id.positiveBtn).performClick();
        assertTrue(AppContext2.getInstance().getDialRuleManager().isSaverAssistEnabledForSlot(1));
        return assistant;
    }

    /**
     * Dials the number as the dial buttons do; the ways to dial it that are offered, or null when
     * it was dialled without asking.
     */
    private ListView dial(Context context, String number) throws InterruptedException {
        new CallDialer.CallDialerBuilder(context, number, PhoneNumberFormatter.getCallFlags(number, true))
                .setCallback(new CallDialer.CallResultCallback() {
                    @Override
                    public void onCallResult(String result, boolean success) {
                        dialled = result;
                    }
                }).build().startPipeline();
        for (int i = 0; i < 250 && dialled == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20); // the step before the choice asks for an ad on a thread of its own
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && dialog.findViewById(R.id.ip_assist_list) != null) {
                return dialog.findViewById(R.id.ip_assist_list);
            }
        }
        return null;
    }

    /**
     * A rule for domestic long distance, whether it holds always or only at home, is offered for
     * another city's number; a number of the home area, typed with its area code or without, is
     * not long distance: the operator's rule for all numbers dials it, in its domestic form,
     * without asking.
     */
    @Test
    public void userRuleIsOfferedWhenDiallingLongDistance() throws Exception {
        DialAssistantSetting assistant = assistantOn();
        for (int roaming : new int[] {0, 1}) { // always, then at home
            createRule("17909", 2, roaming); // domestic long distance
            dialled = null;
            ListView choices = dial(assistant, "021-62345678");
            assertNotNull("the ways to dial are offered", choices);
            int own = -1;
            for (int i = 0; i < choices.getAdapter().getCount(); i++) {
                View row = choices.getAdapter().getView(i, null, choices);
                String name = ((TextView) row.findViewById(R.id.main)).getText().toString();
                String through = ((TextView) row.findViewById(R.id.alt)).getText().toString();
                assertFalse(name, name.contains("DialSuggestion"));
                if (through.equals("1790902162345678")) {
                    own = i;
                    assertEquals(findRule("17909").getName(), name);
                }
            }
            assertTrue("the own rule is offered", own >= 0);
            choices.performItemClick(null, own, 0);
            for (int i = 0; i < 250 && dialled == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertEquals("1790902162345678", dialled);

            for (String local : new String[] {"0571-87654321", "87654321"}) {
                dialled = null;
                assertNull(local, dial(assistant, local));
                assertEquals(local, "17951057187654321", dialled);
            }
            AppContext2.getInstance().getDialRuleManager().getCustomProfile().getRules().remove(findRule("17909"));
        }
    }

    @Test
    public void excludedNumberIsDialledAsTyped() throws Exception {
        DialAssistantSetting assistant = assistantOn();
        assistant.getWindow().getDecorView().findViewWithTag("unuse_number_key").performClick();
        DialAssistantExcludedContactsSettings excluded = Robolectric.buildActivity(
                DialAssistantExcludedContactsSettings.class, shadowOf(assistant).getNextStartedActivity()).setup().get();
        excluded.findViewById(R.id.funcbar_secondary).findViewById(R.id.funcbar_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.add_from_input).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        EditText box = input.findViewById(R.id.add_to_blacklist_box);
        assertTrue("the number is typed in", box.isShown());
        box.setText("02162345678");
        input.findViewById(R.id.positiveBtn).performClick();
        LinearLayout list = excluded.findViewById(R.id.list);
        assertTrue(list.isShown() && list.getChildCount() > 0);

        assertNull("no choice for an excluded number", dial(excluded, "021-62345678"));
        assertEquals("02162345678", dialled);
    }

    /** Leaves the app's settings as the other tests expect them. */
    @After
    public void restore() throws Exception {
        DialAssistantSettings rules = AppContext2.getInstance().getDialRuleManager();
        rules.getCustomProfile().getRules().removeIf(r -> "17911".equals(r.getDialMethod().getServiceNumber())
                || "17909".equals(r.getDialMethod().getServiceNumber()));
        rules.saveCustomProfile();
        rules.removeExcludeNumber("02162345678");
        rules.setCurrentProfile(-1);
        rules.setSaverAssistEnabled(false, 1);
        PrefUtil.setKey("main_areacode", "");
        DualSimManager.getInstance().setSimAreaCode("", 1);
        DualSimManager.getInstance().setSimFake(null, 1);
        DualSimManager.getInstance().setNetworkFake(null, 1);
        DualSimManager.getInstance().updateEngine(true, true, 1);
        AppContext2.setContext(before);
    }
}
