/*
 * Shows the per-SIM "my phone" settings screen: the country with its dialing prefix, the area
 * code, the roaming status and the operator, for the SIM slot given in the intent or else the
 * default slot. onCreate resolves the slot and binds the rows to one shared click listener.
 * onStart refreshes the summaries from DualSimManager and the dial rule manager each time the
 * screen becomes visible. The roaming and operator rows use one reusable radio-option dialog, and
 * the area code row opens a text-input dialog. When optionChanged is true at destruction, TEngine
 * and the app's observers are told once.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.content.Context;
import android.content.res.Resources;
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
import com.daltedex.smartdialer.model.ModelEvents;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

import java.util.Locale;

public class DialAssistantMyPhone extends TPBaseActivity
{
    private TextView countrySummary;
    private TextView areaCodeSummary;
    TextView roamingSummary;
    private TextView getFakeOperatorSummary;
    /**
     * Created on the first showOptionDialog call and reused afterwards; only its title and items
     * are replaced on each call.
     */
    ConfirmDialog optionDialog;
    private String roamingStatus;
    /**
     * Read from DualSimManager once in initViews. Both updateAreaCode and the area code dialog
     * read this cached copy, not the manager.
     */
    String areaCode;
    /**
     * SIM slot number, 1 or 2. Every DualSimManager lookup on this screen uses it, and
     * getSlotPrefKey uses it to pick preference keys.
     */
    int simTab;
    /**
     * Starts false and has package visibility. onDestroy reads it to decide whether to push an
     * option change.
     */
    boolean optionChanged = false;
    private View.OnClickListener mainClickListener = new MyPhoneClickListener(this);
    private View.OnClickListener radioClickListener = new MyPhoneOptionClickListener(this);

    @Override    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.scr_dial_assistant_my_phone);
        // Uses the "dual_sim_tab" extra when present. Otherwise the slot is 2 only if the default
        // slot is 2, so any other default value, such as 0, maps to slot 1.
        simTab = getIntent().getIntExtra("dual_sim_tab",
                DualSimManager.getInstance().getDefaultSlot() == 2 ?
                        2 : 1);
        initViews();
    }

    @Override    protected void onStart()
    {
        super.onStart();
        // Runs on every return to the screen, so values changed in dialogs or other screens show
        // up without recreating the activity.
        updateCountry();
        updateAreaCode();
        updateRoamingStatus();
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

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The engine update and the observer event run together and at most once per activity
        // instance, after all edits are done.
        if (optionChanged)
        {
            TEngine.getInst().onOptionChange();
            AppContext2.getInstance().notifyObservers(new ModelEvents.CommandResult
                    (1524));
        }
    }

    private void initViews()
    {
        FuncBarSecondaryView barSecondary = (FuncBarSecondaryView) findViewById(R.id.funcbar_secondary);
        View closeAction = barSecondary.findViewById(R.id.funcbar_back);
        closeAction.setOnClickListener(
                mainClickListener);

        View optionView = findViewById(R.id.main_countries);
        countrySummary = (
                TextView) optionView.findViewById(R.id.main_countries_summary);
        // This operator text is a placeholder only: onStart runs after onCreate, and updateCountry
        // replaces it with the ISO code and prefix, or with an empty string.
        countrySummary.setText(DualSimManager.getInstance().getSimOperator(simTab));

        optionView = findViewById(R.id.main_areacode);
        areaCodeSummary = (
                TextView) optionView.findViewById(R.id.main_areacode_summary);
        areaCode = DualSimManager.getInstance().getSimAreaCode(simTab);
        areaCodeSummary.setText(areaCode);
        // Each tappable row shares mainClickListener, which must tell the rows apart by view id.
        optionView.setOnClickListener(mainClickListener);

        optionView = findViewById(R.id.roaming_status);
        roamingSummary = (TextView) optionView.findViewById(R.id.roaming_status_summary);
        roamingSummary.setText(roamingStatus);
        optionView.setOnClickListener(mainClickListener);

        optionView = findViewById(R.id.auto_fake_operator);
        getFakeOperatorSummary = (TextView) optionView.findViewById
                (R.id.auto_fake_operator_summary);
        optionView.setOnClickListener(mainClickListener);

        optionView = findViewById(R.id.information);
        optionView.setOnClickListener(mainClickListener);
    }

    final void updateCountry()
    {
        // Guards against being called before initViews has found the view.
        if (countrySummary != null)
        {
            String countryIso = DualSimManager.getInstance().getSimCountryIso(simTab);
            String countryPrefix = AppContext2.getInstance().getDialRuleManager().getCountryCode(countryIso);
            // Both parts are needed. For example, ISO "us" with prefix "1" shows "US (+1)", while
            // a missing ISO or prefix clears the text instead of showing a partial value.
            if (!TextUtils.isEmpty(countryPrefix) && !TextUtils.isEmpty(countryIso))
            {
                countrySummary.setText(
                        String.format(Locale.US, "%s (+%s)", countryIso.toUpperCase
                                (Locale.US), countryPrefix));
            }
            else
            {
                countrySummary.setText("");
            }
        }
    }

    final void updateAreaCode()
    {
        Resources res = getResources();
        if (areaCodeSummary != null)
        {
            // This local copy shadows the field, so stripping the prefix below never changes the
            // cached areaCode.
            String areaCode = this.areaCode;
            String fakeOperator = AppContext2.getInstance().getDialRuleManager()
                    .getFakeOperator(DualSimManager.getInstance().getSimOperator(simTab));
            // Operators with no area code, and an empty code, both fall back to the plain summary
            // string without a value.
            if (AppContext2.getInstance().getDialRuleManager().hasNoAreaCode(fakeOperator))
            {
                areaCodeSummary.setText(res.getString(R.string.pref_area_code_summary));
            }
            else if (TextUtils.isEmpty(areaCode))
            {
                areaCodeSummary.setText(res.getString(R.string.pref_area_code_summary));
            }
            else
            {
                // Builds the area code summary text. When PhoneNumber reports a type attribute for
                // the number, that attribute is added to this text in parentheses.
                String summary = res.getString(R.string.pref_area_code_summary_value, areaCode);

                String countryPrefix = AppContext2.getInstance().getDialRuleManager().getCountryCode(fakeOperator);
                String areaCodePrefix = AppContext2.getInstance().getDialRuleManager().getAreaCodePrefix(fakeOperator);
                // Example: with area-code prefix "0", area code "010" and country code "86", the
                // prefix is removed to give "10", and the number checked is "+8610".
                if (areaCode.startsWith(areaCodePrefix))
                {
                    areaCode = areaCode.substring(areaCodePrefix.length());
                }
                PhoneNumber number = new PhoneNumber(String.format("+%s%s", countryPrefix, areaCode), false);
                if (!TextUtils.isEmpty(number.getTypeAttr()))
                {
                    areaCodeSummary.setText(String.format("%s (%s)", summary, number.getTypeAttr()));
                }
                else
                {
                    areaCodeSummary.setText(summary);
                }
            }
        }
    }

    final void updateRoamingStatus()
    {
        if (roamingSummary != null)
        {
            // The view's tag overrides detection. A null or empty tag means the network is queried
            // and the result is shown inside the summary format.
            String tag = (String) roamingSummary.getTag();
            Resources res = getResources();
            if (TextUtils.isEmpty(tag))
            {
                tag = DualSimManager.getInstance().isNetworkRoaming(1)
                        ? res.getString(R.string.pref_roaming_status_roaming)
                        : res.getString(R.string.pref_roaming_status_not_roaming);
                roamingSummary.setText(res.getString(R.string.pref_roaming_status_summary, tag));
            }
            else if (tag.equalsIgnoreCase("true"))
            {
                roamingSummary.setText(R.string.pref_roaming_status_roaming);
            }
            else
            {
                roamingSummary.setText(R.string.pref_roaming_status_not_roaming);
            }
        }
    }

    final void showAreaCodeDialog()
    {
        ConfirmDialog dialog = new ConfirmDialog(this, 2, false);
        dialog.setContentView(R.layout.dlg_dial_assist_init);
        dialog.setTitle(R.string.dial_assistant_input_sim_areacode_title);
        View content = dialog.getContainer();
        // The shared layout also holds SIM operator and country fields. Hiding them leaves only
        // the area code field.
        content.findViewById(R.id.sim_mnc).setVisibility(View.GONE);
        content.findViewById(R.id.country).setVisibility(View.GONE);
        EditText areaCodeText = (EditText) dialog.getContainer().findViewById(R.id.areacode_content);
        areaCodeText.setText(areaCode);
        // The window mode and the showSoftInput call together bring up the keyboard for the
        // prefilled field.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(areaCodeText, InputMethodManager.SHOW_IMPLICIT);
        // A single listener serves both buttons, so it receives the EditText and the dialog to
        // read the input and dismiss the dialog.
        MyPhoneAreaCodeConfirmListener confirmListener = new MyPhoneAreaCodeConfirmListener(this, areaCodeText, dialog);
        dialog.setPositiveBtnListener(confirmListener);
        dialog.setNegativeBtnListener(confirmListener);
        dialog.show();
    }

    final void showOptionDialog(int id, String title)
    {
        // Stays -1 when nothing matches, which leaves every radio item unchecked.
        int selectedTab = -1;
        if (optionDialog == null)
        {
            optionDialog = new ConfirmDialog(this, 0, false);

            ScrollView scrollView = new ScrollView(this);
            LinearLayout layout = new LinearLayout(this);
            layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The fixed id lets later calls find this layout again through the dialog container
            // after the dialog is reused.
            layout.setId(R.id.container);
            layout.setOrientation(LinearLayout.VERTICAL);
            scrollView.addView(layout);
            scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            optionDialog.setContentView(scrollView);

        }
        optionDialog.setTitle(title);
        ViewGroup container = (ViewGroup) optionDialog.getContainer().findViewById(R.id.container);
        // Clears the previous row's items so that reopening the dialog for another setting does
        // not stack old and new options.
        container.removeAllViews();

        getResources().getStringArray(R.array.country_roaming_values);
        getResources().getStringArray(R.array.country_roaming_titles);
        switch (id)
        {
            case R.id.roaming_status:
                final String[] valueList =
                        getResources().getStringArray(R.array.country_roaming_values);
                final String[] titleList =
                        getResources().getStringArray(R.array.country_roaming_titles);

                // When the flag is true (its default), index 0 is checked. Otherwise index 1 is
                // checked if slot 1 is roaming, and index 2 if not. This key has no slot suffix,
                // unlike the operator key.
                selectedTab = PrefUtil.getKeyBoolean
                        ("my_phone_roaming_status", true) ? 0
                        : DualSimManager.getInstance().isNetworkRoaming(1) ? 1 : 2;
                for (int i = 0; i < valueList.length; i++)
                {
                    View optionItem = createOptionItem(id,
                            titleList[i],
                            valueList[i],
                            i != valueList.length - 1,
                            selectedTab == i);
                    container.addView(optionItem);
                }
                break;
            case R.id.auto_fake_operator:
                final String[] values =
                        getResources().getStringArray(R.array.pref_smartdial_set_operator_values);
                final String[] titles =
                        getResources().getStringArray(R.array.pref_smartdial_set_operator_names);
                final String[] originValues = AppContext2.getContext().getResources().getStringArray
                        (R.array.pref_smartdial_set_operator_values);
                // Uses the per-slot key, for example "my_phone_auto_operator_2" for slot 2. When
                // the flag is true (its default), index 0 is checked.
                if (PrefUtil.getKeyBoolean(getSlotPrefKey("my_phone_auto_operator"), true))
                {
                    selectedTab = 0;
                }
                else
                {
                    String mnc = DualSimManager.getInstance().getSimOperator(simTab);
                    // The SIM operator code is matched against the value array from the
                    // application context. If several entries match, the last one wins.
                    for (int i = 0; i < originValues.length; i++)
                    {
                        if (originValues[i].equals(mnc))
                        {
                            selectedTab = i;
                        }
                    }
                }
                // Every item but the last shows a divider.
                for (int i = 0; i < values.length; i++)
                {
                    View optionItem = createOptionItem(id,
                            titles[i],
                            values[i],
                            i != values.length - 1,
                            selectedTab == i);
                    container.addView(optionItem);
                }
                break;
        }
        optionDialog.show();
    }

    /**
     * Builds one radio row. The row's id is the setting's view id and its tag is the option value,
     * which is how radioClickListener knows which setting was picked and which value to apply.
     */
    private View createOptionItem(int id, String title, String tag,
            boolean useDivider, boolean selected)
    {
        LayoutInflater inflater = LayoutInflater.from(this);
        View container = inflater.inflate(R.layout.dlg_text_radio_item, null);
        TextView textView = (TextView) container.findViewById(R.id.text);
        textView.setText(title);
        container.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelOffset(
                                R.dimen.dlg_standard_item_short_height)));
        if (!useDivider)
        {
            container.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
        }
        else
        {
            container.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        }
        RadioButton button = (RadioButton) container.findViewById(R.id.raido_button);
        button.setChecked(selected);
        // The radio button itself ignores taps, so the whole row receives the click and its
        // listener sets the state.
        button.setClickable(false);
        container.setOnClickListener(radioClickListener);
        container.setId(id);
        container.setTag(tag);
        return container;
    }

    // Keys of the second SIM carry a "_2" suffix.
    final String getSlotPrefKey(String originKey)
    {
        // Any simTab other than 1 gets the suffix. For example, "my_phone_auto_operator" stays
        // unchanged for slot 1 and becomes "my_phone_auto_operator_2" otherwise.
        return String.format("%s%s", originKey, simTab == 1 ? "" : "_2");
    }
}
