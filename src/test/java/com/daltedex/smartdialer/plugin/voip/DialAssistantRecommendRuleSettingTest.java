package com.daltedex.smartdialer.plugin.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.DialAssistantSettings;
import com.daltedex.smartdialer.model.rules.DialProfile;
import com.daltedex.smartdialer.model.rules.DialRule;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.PrefUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The recommended rules page keeps the profile of the SIM's operator, lists its rules not yet on
 * for the slot, and a tap turns the rule on for that slot.
 */
@RunWith(RobolectricTestRunner.class)
public class DialAssistantRecommendRuleSettingTest {

    @Test
    public void operatorRulesAreOfferedAndTurnedOnForTheSlot() {
        DialAssistantSettings rules = AppContext2.getInstance().getDialRuleManager();
        DualSimManager.getInstance().setSimFake(null, 1);
        rules.setCurrentProfile(-1);
        DialAssistantRecommendRuleSetting before = Robolectric.buildActivity(DialAssistantRecommendRuleSetting.class).setup().get();
        assertEquals("no operator, no profile, nothing offered", 0, ((LinearLayout) before.findViewById(R.id.list)).getChildCount());

        DualSimManager.getInstance().setSimFake("46000", 1); // a China Mobile SIM, as picked on the area code dialog
        rules.setCurrentProfile(rules.getOperatorProfileId("46000"));
        // as the dial assistant page leaves them: a rule that is off is on for no slot
        for (DialRule rule : rules.getCurrentProfile().getRules()) {
            rule.setSlot(rule.isEnable() ? 3 : 0);
        }
        DialAssistantRecommendRuleSetting page = Robolectric.buildActivity(DialAssistantRecommendRuleSetting.class).setup().get();

        DialProfile profile = rules.getCurrentProfile();
        assertEquals(rules.getOperatorProfileId("46000"), profile.getId());
        LinearLayout list = page.findViewById(R.id.list);
        View row = null;
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            if (list.getChildAt(i).getTag() instanceof String) {
                row = list.getChildAt(i);
            }
        }
        assertNotNull("a rule is offered", row);
        DialRule rule = profile.getRuleById(row.getId());
        assertEquals(0, rule.mSlot & 1);

        row.performClick();
        assertTrue(((CheckedTextView) row.findViewById(R.id.checkbox_enable)).isChecked());
        assertEquals(1, rule.mSlot & 1);
        assertTrue(PrefUtil.getKeyBoolean((String) row.getTag(), false));
    }

    @Test
    public void telecomSimWithCode46099GetsTheTelecomProfile() {
        DialAssistantSettings rules = AppContext2.getInstance().getDialRuleManager();
        rules.setCurrentProfile(-1);
        DualSimManager.getInstance().setSimFake("46099", 1);
        Robolectric.buildActivity(DialAssistantRecommendRuleSetting.class).setup();
        assertEquals(rules.getOperatorProfileId("46003"), rules.getCurrentProfile().getId());
    }

    /** Leaves the app's settings as the other tests expect them. */
    @After
    public void restore() {
        DualSimManager.getInstance().setSimFake(null, 1);
        AppContext2.getInstance().getDialRuleManager().setCurrentProfile(-1);
        AppContext2.getInstance().getDialRuleManager().setSaverAssistEnabled(false, 1);
        PrefUtil.setKey("main_areacode", "");
        DualSimManager.getInstance().setSimAreaCode("", 1);
    }
}
