/*
 * Lists the type 7 rules of the custom dial profile, each row showing the rule name, the slot on
 * dual-SIM phones, and a delete button. initViews and refreshRuleList run in onStart, so the list
 * is rebuilt from the profile each time the screen comes back into view, for example after the
 * add-rule screen finishes. Header, delete and row taps go to three listener objects, which find
 * the rule through the tapped view's id or tag. showAddNumberDialog and refreshRuleList are
 * package-visible so those listeners can call them.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.rules.DialProfile;
import com.daltedex.smartdialer.model.rules.DialRule;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.List;

public class DialAssistantCreateRuleSetting extends TPBaseActivity {

    private View.OnClickListener headerClickListener = new CreateRuleClickListener(this);

    private View.OnClickListener deleteClickListener = new DeleteRuleClickListener(this);

    private View.OnClickListener ruleClickListener = new EditRuleClickListener(this);

    private LinearLayout customRuleLayout;

    private LinearLayout editRuleLayout;

    /**
     * Read from the intent and package-visible so the listeners can read it.
     */
    int dualSimTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_dial_assistant_create_rule);
        // Same default as the add-rule screen: tab 2 only when the default SIM slot is 2,
        // otherwise tab 1.
        dualSimTab = getIntent().getIntExtra("dual_sim_tab", DualSimManager.getInstance().getDefaultSlot() != 2 ? 1 : 2);
    }

    @Override
    protected void onStart() {
        super.onStart();
        initViews();
        refreshRuleList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initViews() {
        FuncBarSecondaryView funcBar = (FuncBarSecondaryView) findViewById(R.id.funcbar_secondary);

        View backButton = funcBar.findViewById(R.id.funcbar_back);
        backButton.setOnClickListener(headerClickListener);

        View createNewRuleButton = findViewById(R.id.add_rule);
        createNewRuleButton.setOnClickListener(headerClickListener);

        editRuleLayout = (LinearLayout) findViewById(R.id.edit_rule);
        customRuleLayout = (LinearLayout) editRuleLayout.findViewById(R.id.custom_rule);
    }

    final void showAddNumberDialog(Context context) {
        // With auto-dismiss off, the dialog stays open after a button press until a listener
        // dismisses it.
        ConfirmDialog dialog = new ConfirmDialog(context, 2);
        dialog.setContentView(R.layout.dlg_edit_to_call);
        dialog.setTitle(R.string.dial_assistant_add_rule_number);
        dialog.setAutoDismiss(false);

        EditText inputBox = (EditText) dialog.getContainer().findViewById(R.id.edit);
        inputBox.addTextChangedListener(new NewRuleNumberTextWatcher(this, dialog));
        inputBox.setSelection(0);
        // Typed input is capped at 15 characters.
        inputBox.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputBox, InputMethodManager.SHOW_IMPLICIT);

        // One listener handles both buttons, so it has to tell them apart by the clicked view.
        NumberInputClickListener listener = new NumberInputClickListener(this, inputBox, dialog);
        dialog.setPositiveButtonListener(listener);
        dialog.setNegativeButtonListener(listener);

        dialog.show();
    }

    final void refreshRuleList() {

        // Clears all rows first, so the repeated calls from onStart do not duplicate them.
        customRuleLayout.removeAllViews();
        DialProfile profile = AppContext2.getInstance().getDialRuleManager().getCustomProfile();
        List<DialRule> rules = new ArrayList<DialRule>();
        if (profile != null) {
            for (DialRule rule : profile.getRules()) {
                rules.add(rule);
            }
            // The section is hidden only when the profile has no rules at all. Rules of other
            // types keep it visible even when no row is added, and a null profile leaves its
            // visibility unchanged.
            if (rules.size() == 0) {
                editRuleLayout.setVisibility(View.GONE);
            } else {
                editRuleLayout.setVisibility(View.VISIBLE);

                for (int i = 0; i < rules.size(); i++) {
                    DialRule rule = rules.get(i);
                    if (rule.getType() == 7) {
                        // A divider is added after each listed rule, the last one included.
                        View view = createRuleView(rule, i == rules.size() - 1);
                        customRuleLayout.addView(view);
                        View divider = new View(this);
                        divider.setId(R.id.divider);
                        divider.setBackgroundColor(getResources().getColor(R.color.daltedex_listitem_divider_color));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                (int) getResources().getDimension(R.dimen.listitem_divider_height));
                        params.leftMargin = (int) getResources().getDimension(R.dimen.cell_content_padding_left);
                        customRuleLayout.addView(divider, params);
                    }
                }
            }
        }
    }

    /**
     * Builds one removable row for a rule.
     */
    private View createRuleView(DialRule rule, boolean isLastCell) {

        View view = LayoutInflater.from(this).inflate(R.layout.comp_text_remove_item, null);
        ((TextView) view.findViewById(R.id.title)).setText(rule.getName());
        ((TextView) view.findViewById(R.id.summary)).setVisibility(View.GONE);
        if (DualSimManager.getInstance().isDualSimPhone()) {
            TextView slotSummary = (TextView) view.findViewById(R.id.slot);
            slotSummary.setVisibility(View.VISIBLE);
            // Slot 3 shows the both-SIMs label. Any other value is passed to getSimName; for
            // example, 2 shows the single-SIM label with the second SIM's name.
            if (rule.getCustomSlot() == 3) {
                slotSummary.setText(getString(R.string.pref_saver_voip_slot_both));
            } else {
                slotSummary.setText(getString(R.string.pref_saver_voip_slot_single, DualSimManager.getInstance().getSimName(rule.getCustomSlot())));
            }
        }
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.listitem_height)));

        View button = view.findViewById(R.id.delete);
        // The delete button and the row both take the rule id as their view id, and the row also
        // carries the rule as its tag.
        button.setId(rule.getId());
        button.setOnClickListener(deleteClickListener);

        view.setTag(rule);
        view.setId(rule.getId());
        view.setOnClickListener(ruleClickListener);

        return view;

    }
}
