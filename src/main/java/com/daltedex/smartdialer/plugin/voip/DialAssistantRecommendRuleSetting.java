/*
 * Lists the dial rules of the current dial profile for one SIM slot as rows with checkboxes. On
 * each onStart it first switches the dial rule manager's current profile to the one mapped to the
 * SIM operator, if there is such a mapping, and then rebuilds the list from that profile. Each row
 * carries its rule key as the tag and its rule id as the view id, for RecommendRuleToggleListener
 * to act on.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.rules.DialProfile;
import com.daltedex.smartdialer.model.rules.DialRule;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.List;

public class DialAssistantRecommendRuleSetting extends TPBaseActivity
{
    /**
     * SIM slot number, 1 or 2. It is used both for the operator lookup and as a bitmask when
     * filtering rules.
     */
    int simSlot;

    private View.OnClickListener itemClickListener = new RecommendRuleToggleListener(this);

    @Override    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.scr_dial_assistant_recommend_rule_setting);
        // The "dual_sim_tab" extra if present, otherwise slot 2 only when the default slot is 2,
        // else slot 1.
        simSlot = getIntent().getIntExtra("dual_sim_tab",
                DualSimManager.getInstance().getDefaultSlot() == 2 ?
                        2 : 1);
        FuncBarSecondaryView funcbarSecondary = (FuncBarSecondaryView) findViewById(R.id.funcbar_secondary);
        View closeButton = funcbarSecondary.findViewById(R.id.funcbar_back);
        closeButton.setOnClickListener(new RecommendRuleCloseListener(this));
    }

    @Override    protected void onStart()
    {
        super.onStart();
        // The order matters: loadRules reads the current profile, so the profile must be switched
        // first.
        syncProfileWithSim();
        loadRules();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    // Switches to the profile recommended for the SIM operator, if there is one.
    private void syncProfileWithSim()
    {
        String mnc = DualSimManager.getInstance().getSimOperator(simSlot);
        int ruleId = AppContext2.getInstance().getDialRuleManager().getOperatorProfileId(mnc);
        // A profile id of 0 means the operator has no mapped profile, and the current profile is
        // then left as it is.
        if (ruleId != 0)
        {
            DialProfile profile = AppContext2.getInstance().getDialRuleManager().getCurrentProfile();
            if (profile != null)
            {
                // setCurrentProfile runs only when the id differs, or when no profile is set yet.
                if (profile.getId() != ruleId)
                {
                    AppContext2.getInstance().getDialRuleManager().setCurrentProfile(ruleId);
                }
            }
            else
            {
                AppContext2.getInstance().getDialRuleManager().setCurrentProfile(ruleId);
            }
        }
    }

    private void loadRules()
    {
        LinearLayout container = (LinearLayout) findViewById(R.id.list);
        // Clears old rows so that repeated onStart calls do not duplicate the list.
        container.removeAllViews();
        DialProfile profile = AppContext2.getInstance().getDialRuleManager().getCurrentProfile();
        List<DialRule> rules = new ArrayList<>();
        if (profile != null)
        {
            for (DialRule rule : profile.getRules())
            {
                // Keeps rules whose slot bits share nothing with simSlot. For example, with
                // simSlot 1, a rule with slot 2 gives 2&1=0 and is kept, a rule with slot 3 gives
                // 1 and is dropped, and a rule with slot 0 is kept.
                if ((rule.getSlot() & simSlot) == 0)
                {
                    rules.add(rule);
                }
            }
            for (DialRule rule : rules)
            {
                // Only rules of type 7 or 4 become rows. A divider follows every row, including
                // the last.
                if (rule.getType() == 7 || rule.getType() == 4)
                {
                    container.addView(createRuleItem(rule.getKey(profile), rule.getName(), rule.getDescription(), rule.getId()));
                    addDivider(container);
                }
            }
        }
    }

    private void addDivider(LinearLayout layout)
    {
        View divider = new View(this);
        divider.setId(R.id.divider);
        divider.setBackgroundColor(getResources().getColor(R.color.daltedex_listitem_divider_color));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.listitem_divider_height));
        // The left margin indents the divider to line up with the row content.
        params.leftMargin = (int) getResources().getDimension(R.dimen.cell_content_padding_left);
        layout.addView(divider, params);
    }

    private View createRuleItem(String key, String title, String summary, int ruleId)
    {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The row is inflated without a parent and then given an explicit full-width, fixed-height
        // layout.
        View container = inflater.inflate(R.layout.comp_text_check_item, null);
        ((TextView) container.findViewById(R.id.title)).setText(title);
        ((TextView) container.findViewById(R.id.summary)).setText(summary);
        // An empty summary is hidden, so a title-only row has no blank second line.
        if (TextUtils.isEmpty(summary))
        {
            ((TextView) container.findViewById(R.id.summary)).setVisibility(View.GONE);
        }
        container.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelOffset(
                                R.dimen.listitem_height)));
        ((CheckedTextView) container.findViewById(R.id.checkbox_enable)).setChecked(
                false);
        container.setTag(key);
        container.setId(ruleId);
        container.setOnClickListener(itemClickListener);
        return container;
    }
}
