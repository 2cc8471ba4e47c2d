package com.daltedex.smartdialer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.daltedex.smartdialer.model.rules.DialMethod;
import com.daltedex.smartdialer.model.rules.DialProfile;
import com.daltedex.smartdialer.model.rules.DialRule;
import com.daltedex.smartdialer.model.rules.DialSuggestion;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The dial assistant: the operator's and the user's own dial rules turn a number into the
 * numbers suggested for dialling it.
 */
@RunWith(RobolectricTestRunner.class)
public class DialAssistantSettingsTest {

    private static DialSuggestion suggestion(String number, String suggested) {
        for (DialSuggestion s : new PhoneNumber(number).getSuggestions()) {
            if (s.mSuggestNumber.equals(suggested)) {
                return s;
            }
        }
        return null;
    }

    @After
    public void noProfileAndNoOwnRule() throws Exception {
        // the engine and the model manager outlive a test, as they outlive a screen
        DialAssistantSettings rules = AppContext2.getInstance().getDialRuleManager();
        rules.setCurrentProfile(-1);
        TEngine.getInst().setSIMAreaCode("", 0);
        rules.getCustomProfile().getRules().removeIf(r -> "17909".equals(r.getDialMethod().getServiceNumber()));
        rules.saveCustomProfile();
    }

    @Test
    public void operatorProfileSuggestsItsIpPrefixForLongDistanceCalls() {
        TEngine.getInst().setSIMAreaCode("10", 0);
        DialAssistantSettings rules = AppContext2.getInstance().getDialRuleManager();
        rules.setCurrentProfile(rules.getOperatorProfileId("46000"));

        DialSuggestion ip = suggestion("021-62345678", "1795102162345678");
        assertNotNull(ip);
        assertTrue(ip.mEnable);
        // the built-in profile still offers the number itself
        assertNotNull(suggestion("021-62345678", "02162345678"));
    }

    @Test
    public void ruleTheUserAddsIsSavedAndItsPrefixIsDialled() throws Exception {
        // as DialAssistantAddRuleSetting.saveRule adds a rule
        DialAssistantSettings rules = AppContext2.getInstance().getDialRuleManager();
        DialProfile custom = rules.getCustomProfile();
        DialRule rule = new DialRule("IP: 17909", "", 4, 2, new DialMethod("17909", "{D}"));
        rule.setType(7);
        rule.setId(custom.getMinFreeId());
        custom.getRules().add(rule);
        rules.saveCustomProfile();

        rules.reloadRules();
        DialRule saved = rules.getCustomProfile().getRuleById(rule.getId());
        assertEquals("17909", saved.getDialMethod().getServiceNumber());
        rules.setCurrentProfile(rules.getCustomProfile().getId());
        assertNotNull(suggestion("021-62345678", "1790902162345678"));
        // a number dialled through the prefix is the number behind it
        assertEquals("+862162345678", new PhoneNumber("1790902162345678").getInternational());
    }
}
