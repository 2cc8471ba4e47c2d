/*
 * Shows and edits the dial rule manager's exclude numbers, a map from number to SIM slot.
 * refreshContactList rebuilds the list from that map, showing a contact name when the number
 * matches a contact, the slot on dual-SIM phones, and a delete icon. Numbers are added from a
 * typed-number dialog or from another activity's result under request code 1. On dual-SIM phones,
 * tapping a row opens a slot picker. Rows and picker items carry string tags that encode the
 * number and slot, and the separate listener classes read these tags to act on the right entry.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.content.Context;
import android.content.Intent;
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
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DialAssistantExcludedContactsSettings extends TPBaseActivity {

    /**
     * Handles both the back button and the add button in the function bar, so it has to tell them
     * apart by the clicked view.
     */
    private View.OnClickListener backClickListener = new AddNumberClickListener(this);

    private View.OnClickListener rowClickListener = new RemoveExcludedClickListener(this);

    private View.OnClickListener deleteClickListener = new DeleteExcludedClickListener(this);

    /**
     * Shared by every row of the slot picker.
     */
    private View.OnClickListener slotItemClickListener = new ToggleExcludedClickListener(this);

    /**
     * Built on first use by showSlotDialog, then reused.
     */
    ConfirmDialog slotDialog;

    private String[] slotEntries;
    private String[] slotValues;

    // Entry points for the click listeners, which cannot reach the private dialog methods
    static void openAddNumberDialog(DialAssistantExcludedContactsSettings settings, Context context) {
        settings.showAddNumberDialog(context);
    }

    static void openSlotDialog(DialAssistantExcludedContactsSettings settings, String tag) {
        settings.showSlotDialog(tag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_dial_assistant_excluded_contacts);
        // The labels are ordered both, slot 1, slot 2, and are paired by index with the slot
        // values resource.
        slotEntries = new String[]{getResources().getString(R.string.pref_saver_voip_slot_both),
                getResources().getString(R.string.pref_saver_voip_slot_single, DualSimManager.getInstance().getSimName(1)),
                getResources().getString(R.string.pref_saver_voip_slot_single, DualSimManager.getInstance().getSimName(2))};
        slotValues = getResources().getStringArray(R.array.pref_saver_voip_slot_values);
        initViews();
        refreshContactList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with request code 1 is handled. Each returned number is added
        // with slot 3, the value this screen labels as both SIMs.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    ArrayList<String> numbers = data.getStringArrayListExtra("numbers");
                    for (String number : numbers) {
                        AppContext2.getInstance().getDialRuleManager().addExcludeNumber(number, 3);
                    }
                    // The rule cache is refreshed once after all adds, then the list is rebuilt
                    // from the updated map.
                    AppContext2.getInstance().getDialRuleCache().refresh();
                    refreshContactList();
                    break;
                default:
                    break;
            }

        }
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
        funcBar.findViewById(R.id.funcbar_back).setOnClickListener(this.backClickListener);
        TextView addNumberButton = (TextView) funcBar.findViewById(R.id.funcbar_right);
        addNumberButton.setOnClickListener(this.backClickListener);
    }

    private void showAddNumberDialog(Context context) {
        // With auto-dismiss off, the dialog stays open until one of its listeners dismisses it.
        ConfirmDialog dialog = new ConfirmDialog(context, 2, false);
        dialog.setContentView(R.layout.dlg_add_to_blacklist);
        dialog.setTitle(R.string.add_from_input);
        dialog.setAutoDismiss(false);

        ExcludedNumberTextWatcher inputListener = new ExcludedNumberTextWatcher(this, dialog);

        EditText input = (EditText) dialog
                .findViewById(R.id.add_to_blacklist_box);
        input.addTextChangedListener(inputListener);

        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);

        // The negative listener gets only the dialog. The positive listener also gets the input
        // box, so it can read the typed number.
        dialog.setNegativeButtonListener(new DismissDialogListener(this, dialog));
        dialog.setPositiveButtonListener(new AddBlockedNumberListener(this, input, dialog));

        dialog.show();
    }

    /**
     * Clears and rebuilds the list from the current map, so it can be called after every change.
     */
    final void refreshContactList() {

        LinearLayout container = (LinearLayout) findViewById(R.id.list);
        container.removeAllViews();
        HashMap<String, Integer> contacts = AppContext2.getInstance().getDialRuleManager().getExcludeNumbers();

        // The two hint views swap: one is shown when the map has entries, the other when it is
        // empty.
        if (contacts.size() > 0) {
            findViewById(R.id.sl_excluded_contacts_hint).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_excluded_contacts_hint).setVisibility(View.GONE);
            // Iterates HashMap keys, so rows appear in no defined order.
            for (String number : contacts.keySet()) {
                // Only the first contact id for the number is used. An id of 0 counts as no
                // contact and gives a null name, so the row then shows the formatted number.
                long contactId = ContactSnapshot.getInstance().getContactIdsByNumber(number)[0];
                String name = contactId != 0 ? ContactSnapshot.getInstance().getContactById(contactId).mName : null;
                View contactView = createContactView(name, number, contacts.get(number));
                container.addView(contactView);
                View divider = new View(this);
                divider.setId(R.id.divider);
                divider.setBackgroundColor(this.getResources().getColor(R.color.daltedex_listitem_divider_color));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) this.getResources().getDimension(R.dimen.listitem_divider_height));
                params.leftMargin = (int) this.getResources().getDimension(R.dimen.cell_content_padding_left);
                container.addView(divider, params);
            }
        } else {
            findViewById(R.id.ll_excluded_contacts_hint).setVisibility(View.VISIBLE);
            findViewById(R.id.sl_excluded_contacts_hint).setVisibility(View.GONE);
        }
    }

    /**
     * Builds one row, where slot is the map value stored for the number.
     */
    private View createContactView(String name, String number, int slot) {
        View view = LayoutInflater.from(this).inflate(R.layout.comp_text_remove_item, null);
        String format = "%s_%s";
        // The tag joins number and slot with an underscore; for example, number 5551234 with slot
        // 2 gives "5551234_2", which showSlotDialog splits back apart.
        String viewTag = String.format(format, number, slot);
        String displayNumber = PhoneNumberFormatUtil.formatPhoneNumber(number, true);

        if (TextUtils.isEmpty(name)) {
            ((TextView) view.findViewById(R.id.title)).setText(displayNumber);
        } else {
            ((TextView) view.findViewById(R.id.title)).setText(name);
        }
        ((TextView) view.findViewById(R.id.summary)).setVisibility(View.GONE);

        // The slot label is always filled in, but it is made visible only on dual-SIM phones.
        if (slot == 3) {
            ((TextView) view.findViewById(R.id.slot)).setText(getString(R.string.pref_saver_voip_slot_both));
        } else {
            ((TextView) view.findViewById(R.id.slot)).setText(getString(R.string.pref_saver_voip_slot_single,
                    DualSimManager.getInstance().getSimName(slot)));
        }
        if (DualSimManager.getInstance().isDualSimPhone()) {
            ((TextView) view.findViewById(R.id.slot)).setVisibility(View.VISIBLE);
        }
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.listitem_height)));

        View deleteIcon = view.findViewById(R.id.delete);
        // setClickable(false) holds only on single-SIM phones. On dual-SIM phones, setting the
        // click listener below makes the row clickable again.
        view.setClickable(false);
        // The delete icon always carries the tag, so an entry can be removed even where the row
        // itself is not tappable.
        deleteIcon.setTag(viewTag);
        deleteIcon.setOnClickListener(deleteClickListener);

        if (DualSimManager.getInstance().isDualSimPhone()) {
            view.setTag(viewTag);
            view.setOnClickListener(rowClickListener);
        }

        return view;
    }

    /**
     * Shows the slot choices for one excluded number and marks the slot encoded in its tag.
     */
    private void showSlotDialog(String tag) {
        if (slotDialog == null) {
            slotDialog = new ConfirmDialog(this, 0, false);

            ScrollView scrollView = new ScrollView(this);
            LinearLayout container = new LinearLayout(this);
            container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            container.setId(R.id.container);
            container.setOrientation(LinearLayout.VERTICAL);
            scrollView.addView(container);
            scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            slotDialog.setContentView(scrollView);
        }

        slotDialog.setTitle(R.string.dial_assistant_saver_voip_slot_dialog_title);
        ViewGroup container = (ViewGroup) slotDialog.getContainer().findViewById(R.id.container);
        container.removeAllViews();
        boolean showDivider = true;
        // Splits the "number_slot" tag on underscores and reads the first two parts, so the number
        // must contain no underscore. For example, "5551234_2" gives number 5551234 and current
        // slot 2.
        String number = tag.split("_")[0];
        int currentSlot = Integer.valueOf(tag.split("_")[1]);
        boolean checked = false;
        for (int i = 0; i < slotEntries.length; i++) {
            // Only the last option hides its divider.
            showDivider = i != slotEntries.length - 1;
            checked = currentSlot == Integer.valueOf(slotValues[i]);
            container.addView(createSlotItemView(slotEntries[i], slotValues[i], number, showDivider, checked));
        }

        slotDialog.show();
    }

    /**
     * Builds one radio row of the slot picker.
     */
    private View createSlotItemView(String text, String value, String number, boolean showDivider, boolean checked) {
        // Initialize view
        View view = LayoutInflater.from(this).inflate(R.layout.dlg_text_radio_item, null);
        // Set title
        TextView textView = (TextView) view.findViewById(R.id.text);
        textView.setText(text);
        // Set other layout properties
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, DimenUtil.getDimensionPixelSize(R.dimen.dlg_standard_item_short_height)));
        if (!showDivider) {
            view.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
        } else {
            view.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        }

        RadioButton radioButton = (RadioButton) view.findViewById(R.id.raido_button);
        radioButton.setChecked(checked);

        // The tag joins the number and the chosen slot value with "="; for example, number 5551234
        // and value 1 give "5551234=1".
        String tag = String.format("%s=%s", number, value);
        view.setTag(tag);
        view.setOnClickListener(this.slotItemClickListener);

        return view;

    }
}
