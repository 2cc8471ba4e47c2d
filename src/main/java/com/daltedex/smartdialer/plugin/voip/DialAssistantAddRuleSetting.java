/*
 * Lets the user create a new custom dial rule or edit an existing one. A rule is built from a
 * service number, a number format, a destination scenario, a roaming scenario and, on dual-SIM
 * phones, a SIM slot. onCreate reads the starting values from the intent and loads the label and
 * value string arrays, then initViews shows each current choice and fills in defaults for unset
 * ones. The row listeners open showNumberEditDialog or showChoiceDialog, whose rows carry their
 * value and setting id so a shared item listener can write the choice back into these
 * package-visible fields. saveRule copies the fields into the custom profile, persists it and
 * closes the screen.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.rules.DialMethod;
import com.daltedex.smartdialer.model.rules.DialProfile;
import com.daltedex.smartdialer.model.rules.DialRule;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

import java.io.FileNotFoundException;

public class DialAssistantAddRuleSetting extends TPBaseActivity {

    /**
     * These fields are package-visible so the listener classes can read and change the rule being
     * edited. -1 in an int field, or an empty format, means the intent carried no value for it.
     */
    String phoneNumber;
    String ruleFormat;
    int roamingScenario;
    int destScenario;
    int customSlot;
    /**
     * -1 means a new rule is being created. Any other value is the id of an existing rule in the
     * custom profile, which saveRule updates in place.
     */
    private int ruleId;

    FuncBarSecondaryView funcBar;

    /**
     * Each entries array holds display labels, and the matching values array holds the stored
     * value at the same index. initViews and showChoiceDialog rely on that index pairing.
     */
    String[] formatEntries;
    String[] formatValues;
    String[] destScenarioEntries;
    String[] destScenarioValues;
    String[] roamingScenarioEntries;
    String[] roamingScenarioValues;
    String[] slotEntries;
    String[] slotValues;

    /**
     * Created on first use by showChoiceDialog and then reused for every choice list.
     */
    ConfirmDialog choiceDialog;

    TextView numberTitleView;
    TextView formatSummaryView;
    TextView destScenarioSummaryView;
    TextView roamingSummaryView;
    TextView slotSummaryView;

    private int dualSimTab;


    /**
     * One listener serves the back button, the right button and every setting row.
     */
    private View.OnClickListener mainClickListener = new AddRuleClickListener(this);

    /**
     * Shared by all radio rows built in createChoiceItemView.
     */
    private View.OnClickListener itemClickListener = new OptionPickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_dial_assistant_add_rule);
        loadIntentExtras();
        formatEntries = getResources().getStringArray(R.array.pref_saver_voip_rule_format);
        formatValues = getResources().getStringArray(R.array.pref_saver_voip_rule_format_values);
        destScenarioEntries = getResources().getStringArray(R.array.pref_saver_voip_dest_scenario);
        destScenarioValues = getResources().getStringArray(R.array.pref_saver_voip_dest_scenario_values);
        roamingScenarioEntries = getResources().getStringArray(R.array.pref_saver_voip_roaming_scenario);
        roamingScenarioValues = getResources().getStringArray(R.array.pref_saver_voip_roaming_scenario_values);
        // Slot labels are built at runtime from the SIM names, in the order both, slot 1, slot 2,
        // so the slot values resource has to list its values in that same order.
        slotEntries = new String[]{getResources().getString(R.string.pref_saver_voip_slot_both),
                getResources().getString(R.string.pref_saver_voip_slot_single, DualSimManager.getInstance().getSimName(1)),
                getResources().getString(R.string.pref_saver_voip_slot_single, DualSimManager.getInstance().getSimName(2))};
        slotValues = getResources().getStringArray(R.array.pref_saver_voip_slot_values);
        // Must run after the arrays are loaded, because initViews indexes them to pick the
        // summaries and defaults.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Without a number there is nothing to save, so just leave
        if (TextUtils.isEmpty(this.phoneNumber)) {
            super.onBackPressed();
            return;
        }

        // With a number present, a confirm dialog asks before leaving. Its positive, negative and
        // cancel outcomes each go to a separate listener object holding this activity, and the two
        // button listeners also get the dialog.
        ConfirmDialog dlg = ConfirmDialog.create(this, 2, R.string.dlg_standard_title, R.string.dial_assistant_add_rule_hint);
        dlg.setPositiveButtonListener(new DialogDismissListener(this, dlg));
        dlg.setNegativeButtonListener(new AddRuleDoneListener(this, dlg));
        dlg.setOnCancelListener(new AddRuleCancelListener(this));
        dlg.show();
    }

    private void loadIntentExtras() {
        phoneNumber = getIntent().getStringExtra("number");
        ruleId = getIntent().getIntExtra("id", -1);
        ruleFormat = getIntent().getStringExtra("format");
        roamingScenario = getIntent().getIntExtra("roaming", -1);
        destScenario = getIntent().getIntExtra("dest", -1);
        customSlot = getIntent().getIntExtra("custom_slot", -1);
        // When the intent has no tab, this uses tab 2 only if the default slot is 2, and tab 1 for
        // any other slot.
        dualSimTab = getIntent().getIntExtra("dual_sim_tab", DualSimManager.getInstance().getDefaultSlot() != 2 ? 1 : 2);
    }

    private void initViews() {
        funcBar = (FuncBarSecondaryView) findViewById(R.id.funcbar_secondary);
        funcBar.findViewById(R.id.funcbar_back).setOnClickListener(this.mainClickListener);
        funcBar.findViewById(R.id.funcbar_right).setOnClickListener(this.mainClickListener);

        View numberItemView = findViewById(R.id.ip_number);
        numberItemView.setOnClickListener(this.mainClickListener);

        numberTitleView = (TextView) numberItemView.findViewById(R.id.ip_number_title);
        // Example: number 5551234 shows as the service title, a colon and 5551234. A null number
        // is formatted as the text "null".
        numberTitleView.setText(String.format("%s: %s", getString(R.string.dial_assistant_saver_voip_rule_service_title), phoneNumber));

        View formatItemView = findViewById(R.id.ip_format);
        formatItemView.setOnClickListener(this.mainClickListener);

        formatSummaryView = (TextView) formatItemView.findViewById(R.id.ip_format_summary);
        // The summary shows the label whose value equals the given format. The loop does not stop
        // at a match, so with duplicate values the last one wins, and with no match the summary
        // keeps its layout text.
        if (!TextUtils.isEmpty(ruleFormat)) {
            for (int i = 0; i < formatValues.length; i++) {
                if (ruleFormat.equals(formatValues[i])) {
                    formatSummaryView.setText(formatEntries[i]);
                }
            }
        } else {
            formatSummaryView.setText(formatEntries[0]);
        }
        // Defaulting runs after the summary is set. A screen opened without a format both shows
        // the first label and stores the first format value.
        ruleFormat = TextUtils.isEmpty(ruleFormat) ? formatValues[0] : ruleFormat;

        View destScenarioItemView = findViewById(R.id.ip_dest_scenario);
        destScenarioItemView.setOnClickListener(this.mainClickListener);

        destScenarioSummaryView = (TextView) destScenarioItemView.findViewById(R.id.ip_dest_scenario_summary);
        // Same lookup as for the format, but the int is compared as text, so a dest of 2 matches
        // the value string "2".
        if (destScenario != -1) {
            for (int i = 0; i < destScenarioValues.length; i++) {
                if (String.valueOf(destScenario).equals(destScenarioValues[i])) {
                    destScenarioSummaryView.setText(destScenarioEntries[i]);
                }
            }
        } else {
            destScenarioSummaryView.setText(destScenarioEntries[0]);
        }
        // Example: with no dest extra, destScenario becomes the first value parsed as an int. A
        // non-numeric first value would throw NumberFormatException here.
        destScenario = destScenario == -1 ? Integer.valueOf(destScenarioValues[0]) : destScenario;

        View roamingScenarioItemView = findViewById(R.id.ip_roaming_scenario);
        roamingScenarioItemView.setOnClickListener(this.mainClickListener);


        roamingSummaryView = (TextView) roamingScenarioItemView.findViewById(R.id.ip_roaming_scenario_summary);
        if (roamingScenario != -1) {
            for (int i = 0; i < roamingScenarioValues.length; i++) {
                if (String.valueOf(roamingScenario).equals(roamingScenarioValues[i])) {
                    roamingSummaryView.setText(roamingScenarioEntries[i]);
                }
            }
        } else {
            roamingSummaryView.setText(roamingScenarioEntries[0]);
        }
        // Same defaulting as the destination: -1 becomes the first roaming value parsed as an int.
        roamingScenario = roamingScenario == -1 ? Integer.valueOf(roamingScenarioValues[0]) : roamingScenario;

        View slotItemView = findViewById(R.id.ip_slot);
        // On single-SIM phones the slot row is hidden and slotSummaryView stays null. customSlot
        // is then not defaulted, so it keeps the intent value, or -1 when none was passed.
        if (!DualSimManager.getInstance().isDualSimPhone()) {
            slotItemView.setVisibility(View.GONE);
        } else {
            slotItemView.setOnClickListener(this.mainClickListener);

            slotSummaryView = (TextView) slotItemView.findViewById(R.id.ip_slot_summary);
            if (customSlot != -1) {
                for (int i = 0; i < slotValues.length; i++) {
                    if (String.valueOf(customSlot).equals(slotValues[i])) {
                        slotSummaryView.setText(slotEntries[i]);
                    }
                }
            } else {
                slotSummaryView.setText(slotEntries[0]);
            }
            customSlot = customSlot == -1 ? Integer.valueOf(slotValues[0]) : customSlot;
        }

    }

    /**
     * Opens an editor prefilled with the current number, with the cursor at the end and the
     * keyboard raised. The text watcher and the confirm listener both get this activity and the
     * dialog, and the confirm listener also gets the input box.
     */
    final void showNumberEditDialog(Context context) {

        ConfirmDialog dialog = new ConfirmDialog(context, 1, false);

        dialog.setContentView(R.layout.dlg_edit_to_call);
        dialog.setTitle(R.string.dial_assistant_add_rule_number);
        EditText inputBox = (EditText) dialog.getContainer().findViewById(R.id.edit);
        inputBox.addTextChangedListener(new RuleNumberTextWatcher(this, dialog));

        // The watcher is attached before setText, so it also sees the prefilled number.
        inputBox.setText(phoneNumber);
        inputBox.setSelection(phoneNumber.length());

        // Asks for the keyboard twice: through the window's soft input mode and directly through
        // the input method manager.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputBox, InputMethodManager.SHOW_IMPLICIT);

        dialog.setPositiveButtonListener(new RuleNumberConfirmListener(this, inputBox, dialog));

        dialog.show();
    }

    /**
     * Shows a single-choice list for one setting. itemId is the id of that setting's row and
     * decides which field marks the current choice.
     */
    final void showChoiceDialog(String title, String[] texts, String[] values, int itemId) {

        // The dialog and its scrolling vertical container are built only once. Later calls find
        // the container again by its id and refill it.
        if (choiceDialog == null) {
            choiceDialog = new ConfirmDialog(this, 0, false);

            ScrollView scrollView = new ScrollView(this);
            LinearLayout container = new LinearLayout(this);
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            container.setId(R.id.container);
            container.setOrientation(LinearLayout.VERTICAL);
            scrollView.addView(container);
            scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            choiceDialog.setContentView(scrollView);
        }

        choiceDialog.setTitle(title);
        ViewGroup container = (ViewGroup) choiceDialog.getContainer().findViewById(R.id.container);
        // Removes the rows of the previous list before adding the new ones.
        container.removeAllViews();
        boolean showDivider = true;
        boolean checked = false;
        for (int i = 0; i < texts.length; i++) {
            // Only the last row hides its divider. For example, with three options rows 0 and 1
            // show it and row 2 does not.
            showDivider = i != texts.length - 1;
            // checked is assigned only in the known cases, so an unknown itemId leaves every row
            // unchecked. The int cases unbox the parsed value and compare numerically.
            switch (itemId) {
                case R.id.ip_format:
                    checked = ruleFormat.equals(values[i]);
                    break;
                case R.id.ip_dest_scenario:
                    checked = destScenario == Integer.valueOf(values[i]);
                    break;
                case R.id.ip_roaming_scenario:
                    checked = roamingScenario == Integer.valueOf(values[i]);
                    break;
                case R.id.ip_slot:
                    checked = customSlot == Integer.valueOf(values[i]);
                    break;
                default:
                    break;
            }
            container.addView(createChoiceItemView(texts[i], values[i], itemId, showDivider, checked));
        }

        choiceDialog.show();
    }

    /**
     * Builds one radio row of the choice dialog.
     */
    private View createChoiceItemView(String text, String value, int id, boolean showDivider, boolean checked) {
        // Initialize view
        View view = LayoutInflater.from(this).inflate(R.layout.dlg_text_radio_item, null);
        // Set title
        TextView textView = (TextView) view.findViewById(R.id.text);
        textView.setText(text);
        // Set other layout properties
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, DimenUtil
                .getDimensionPixelSize(R.dimen.dlg_standard_item_short_height)));
        if (!showDivider) {
            view.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
        } else {
            view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        }

        RadioButton radioButton = (RadioButton) view.findViewById(R.id.raido_button);
        radioButton.setChecked(checked);
        // The radio button ignores touches, so a tap anywhere on the row reaches the row's
        // listener instead.
        radioButton.setClickable(false);

        view.setOnClickListener(this.itemClickListener);
        // The tag carries the option value and the id carries the setting's row id. These two are
        // all the shared itemClickListener gets from a tapped row.
        view.setTag(value);
        view.setId(id);

        return view;

    }

    /**
     * Writes the edited fields into the custom profile, persists it and finishes. With no custom
     * profile nothing is saved, but the screen still closes.
     */
    final void saveRule() {
        DialProfile profile = AppContext2.getInstance().getDialRuleManager().getCustomProfile();

        if (profile != null) {
            if (ruleId == -1) {
                // If id is default, we create new rule
                int id = profile.getMinFreeId();
                String ruleName = getString(R.string.dial_assistant_saver_voip_rule_default_name, id) + ": " + phoneNumber;
                DialMethod method = new DialMethod(phoneNumber, ruleFormat);
                DialRule rule = new DialRule(ruleName, "", roamingScenario, destScenario, method);
                // Type 7 is the type DialAssistantCreateRuleSetting filters on when it lists
                // rules.
                rule.setType(7);
                rule.setId(id);
                rule.setCustomSlot(customSlot);
                profile.getRules().add(rule);
            } else {
                // find the rule and update its properties
                String ruleName = getString(R.string.dial_assistant_saver_voip_rule_default_name, ruleId) + ": " + phoneNumber;
                DialMethod method = new DialMethod(phoneNumber, ruleFormat);
                // The existing rule object is changed in place and keeps its id and type. Its name
                // is rebuilt from ruleId, so the name follows a changed number.
                DialRule rule = profile.getRuleById(ruleId);
                rule.setDestinationType(destScenario);
                rule.setRoamingType(roamingScenario);
                rule.setName(ruleName);
                rule.setCustomSlot(customSlot);
                rule.setDialMethod(method);
            }

            // The in-memory profile changes are written out here. A FileNotFoundException is
            // caught with no handling, and the screen still finishes.
            try {
                AppContext2.getInstance().getDialRuleManager().saveCustomProfile();
            } catch (FileNotFoundException e) {
            }
        }

        finish();
    }
}
