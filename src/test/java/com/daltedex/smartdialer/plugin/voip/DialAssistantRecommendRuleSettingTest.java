package com.daltedex.smartdialer.plugin.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.DialAssistantSettings;
import com.daltedex.smartdialer.model.rules.DialProfile;
import com.daltedex.smartdialer.model.rules.DialRule;
import com.daltedex.smartdialer.utils.PrefUtil;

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
        // the SIM as the app's telephony reads it
        Context context = AppContext2.getContext();
        DialAssistantSettings rules = AppContext2.getInstance().getDialRuleManager();
        rules.setCurrentProfile(-1);
        DialAssistantRecommendRuleSetting before = Robolectric.buildActivity(DialAssistantRecommendRuleSetting.class).setup().get();
        assertEquals("no operator, no profile, nothing offered", 0, ((LinearLayout) before.findViewById(R.id.list)).getChildCount());

        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");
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
}
