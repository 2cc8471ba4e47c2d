/*
 * Settings screen for re-identifying dual-SIM slots. On creation it wires the back bar, the cloud
 * entry, the single-card and other-solution actions and two reverse-slot switches to one shared
 * click listener, and loads the switch states from preferences. It builds an ordered map of
 * alternative slot pairs from the stored slot info and the real slots. When the feedback screen
 * returns, the reported reason picks which follow-up dialog to show.
 */
package com.daltedex.smartdialer.telephony.plugin;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.telephony.DualSimInfo;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.TSwitch;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

import java.util.LinkedHashMap;

public class DualSimCardSetting extends TSkinActivity {
    FuncBarSecondaryView funcBar;
    String[] solutionItems;
    TSwitch reverseCallSlotSwitch;
    TSwitch reverseLogSlotSwitch;
    private DualSimManager dualSimManager = null;
    /**
     * The listener is built in the field initializer, so it exists before onCreate wires it to the
     * views.
     */
    View.OnClickListener clickListener = new SettingClickListener(this);
    /**
     * The slot pair parsed from the stored info when the screen opened; it equals the first entry
     * of slotOptions.
     */
    private Pair<Integer, Integer> currentSlots;
    /**
     * Maps each solution label to a slot pair. Iteration follows insertion order, so the current
     * pair always comes first and alternatives follow in item order.
     */
    LinkedHashMap<String, Pair<Integer, Integer>> slotOptions = new LinkedHashMap<String, Pair<Integer, Integer>>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for request code 1 with RESULT_OK are handled. The extras are the ones
        // DualSimCardFeedback puts in its result intent, and any other value shows no dialog.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String type = data.getStringExtra("feedback_type");
            if ("feedback_type_one".equals(type)) {
                showReverseDialog();
            } else if ("feedback_type_two".equals(type)) {
                showOtherSolutionDialog();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before initSlotOptions, which reads the real slot numbers from it.
        dualSimManager = DualSimManager.getInstance();

        setContentView(LayoutInflater.from(this).inflate(R.layout.scr_dualsimcardsetting, null));
        funcBar = (FuncBarSecondaryView) findViewById(R.id.funcbar_secondary);
        funcBar.findViewById(R.id.funcbar_back).setOnClickListener(clickListener);
        ((TextView) funcBar.findViewById(R.id.funcbar_title)).setText(R.string.dualsim_reidentify_main_title);
        funcBar.findViewById(R.id.funcbar_right).setVisibility(View.GONE);
        initSlotOptions();

        setArrowIndicator(R.id.tv_indicator_one);
        setArrowIndicator(R.id.tv_indicator_two);

        findViewById(R.id.cloud_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.cloud_background).setOnClickListener(clickListener);
        findViewById(R.id.dualsim_singlecard_action).setOnClickListener(clickListener);
        findViewById(R.id.dualsim_other_solution).setOnClickListener(clickListener);

        findViewById(R.id.reverse_call_slot).setOnClickListener(clickListener);
        reverseCallSlotSwitch = (TSwitch) findViewById(R.id.reverse_call_slot_btn);
        reverseCallSlotSwitch.setOnClickListener(clickListener);
        // Both switches default to off when their preference key has never been written.
        reverseCallSlotSwitch.setChecked(PrefUtil.getKeyBoolean("dualsim_reverse_callslot", false));
        findViewById(R.id.reverse_calllog_slot).setOnClickListener(clickListener);
        reverseLogSlotSwitch = (TSwitch) findViewById(R.id.reverse_log_slot_btn);
        reverseLogSlotSwitch.setOnClickListener(clickListener);
        reverseLogSlotSwitch.setChecked(PrefUtil.getKeyBoolean("dualsim_reverse_logslot", false));
    }

    /**
     * Turns a TextView into the right-arrow glyph of the icon font, coloured by the current skin.
     */
    private void setArrowIndicator(int viewId) {
        TextView indicator = (TextView) findViewById(viewId);
        indicator.setTypeface(IconFonts.ICON_TYPEFACE);
        indicator.setText("K");
        indicator.setTextColor(SkinManager.getInstance().getColor(R.color.new_setting_page_arrow_right_textcolor));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Asks the user to confirm reversing the slots: the positive button goes to
     * DialogConfirmListener and the negative one only dismisses.
     */
    final void showReverseDialog() {
        ConfirmDialog dialog = ConfirmDialog.create(this,
                2,
                R.string.dlg_standard_title, R.string.dualsim_reverse);
        dialog.setPositiveListener(new DialogConfirmListener(this, dialog));
        dialog.setNegativeListener(new SettingDialogDismissListener(this, dialog));
        dialog.show();
    }

    /**
     * One-button notice; its only button dismisses the dialog.
     */
    private void showOtherSolutionDialog() {
        ConfirmDialog appchoose_dialog = ConfirmDialog.create(this,
                1,
                R.string.dlg_standard_title,
                R.string.dualsim_other_solution);
        appchoose_dialog.setPositiveText(R.string.default_app_tips_know);
        appchoose_dialog.setPositiveListener(new SettingOtherSolutionDismissListener(this, appchoose_dialog));
        appchoose_dialog.show();
    }

    /**
     * Snapshots the original slot info into "dsi_origin_info" the first time, then builds
     * slotOptions. Item 0 is always the current pair. The other candidates, (0,1), (1,2) and up to
     * two device-specific pairs, fill items 1 to 3 in order, with the current pair skipped. A
     * device-specific pair is added only when both real slots are non-negative.
     */
    private void initSlotOptions() {
        // The copy happens only while the key is empty. Once it holds data or the "<dual-empty>"
        // marker it is never overwritten, so later runs keep the first snapshot.
        if (TextUtils.isEmpty(PrefUtil.getKeyString("dsi_origin_info", ""))) {
            PrefUtil.setKey("dsi_origin_info", PrefUtil.getKeyString("TelephonyManager-DSI-Local-Fields", "<dual-empty>"));
        }
        solutionItems = new String[]{getResources().getString(R.string.dualsim_other_solution_item_one), getResources().getString(R.string.dualsim_other_solution_item_two),
                getResources().getString(R.string.dualsim_other_solution_item_three), getResources().getString(R.string.dualsim_other_solution_item_four)};
        Pair<Integer, Integer> pair0To1 = new Pair<Integer, Integer>(0, 1);
        Pair<Integer, Integer> pair1To2 = new Pair<Integer, Integer>(1, 2);
        Pair<Integer, Integer> pair3or5To11or0 = null;
        Pair<Integer, Integer> pair11or12 = null;
        // For the manufacturer matched here the third candidate is fixed at (5,11) and the real
        // slots become the fourth. Every other device uses the real slots as the third candidate
        // and has no fourth.
        if (!TextUtils.isEmpty(Build.MANUFACTURER) && "HTC".equalsIgnoreCase(Build.MANUFACTURER.trim())) {
            pair3or5To11or0 = new Pair<Integer, Integer>(5, 11);
            if (dualSimManager.getRealSlot(1) >= 0 &&
                    dualSimManager.getRealSlot(2) >= 0) {
                pair11or12 = new Pair<Integer, Integer>(dualSimManager.getRealSlot(1),
                        dualSimManager.getRealSlot(2));
            }
        } else {
            if (dualSimManager.getRealSlot(1) >= 0 &&
                    dualSimManager.getRealSlot(2) >= 0) {
                pair3or5To11or0 = new Pair<Integer, Integer>(dualSimManager.getRealSlot(1),
                        dualSimManager.getRealSlot(2));
            }
        }
        String currentSlotsStr = PrefUtil.getKeyString("dsi_origin_info", "<dual-empty>");
        DualSimInfo currentInfo = new DualSimInfo();
        // With the "<dual-empty>" marker or a string that fails to parse, the default-constructed
        // DualSimInfo supplies the current slots.
        if (!"<dual-empty>".equals(currentSlotsStr)) {
            try {
                currentInfo = DualSimInfo.loadFromString(currentSlotsStr);
            } catch (DualSimInfo.DSIFormatException e) {
                e.printStackTrace();
            }
        }
        Pair<Integer, Integer> defaultSolution = new Pair<Integer, Integer>(currentInfo.slotOne, currentInfo.slotTwo);
        currentSlots = defaultSolution;

        slotOptions.put(solutionItems[0], defaultSolution);
        // Pair.equals compares both values, and equals(null) is false, so a missing candidate
        // never matches the current pair.
        if (defaultSolution.equals(pair0To1)) {
            slotOptions.put(solutionItems[1], pair1To2);
            if (pair3or5To11or0 != null) {
                slotOptions.put(solutionItems[2], pair3or5To11or0);
            }
            if (pair11or12 != null) {
                slotOptions.put(solutionItems[3], pair11or12);
            }
        } else if (defaultSolution.equals(pair1To2)) {
            slotOptions.put(solutionItems[1], pair0To1);
            if (pair3or5To11or0 != null) {
                slotOptions.put(solutionItems[2], pair3or5To11or0);
            }
            if (pair11or12 != null) {
                slotOptions.put(solutionItems[3], pair11or12);
            }
        } else if (defaultSolution.equals(pair3or5To11or0)) {
            slotOptions.put(solutionItems[1], pair0To1);
            slotOptions.put(solutionItems[2], pair1To2);
            if (pair11or12 != null) {
                slotOptions.put(solutionItems[3], pair11or12);
            }
        } else if (defaultSolution.equals(pair11or12)) {
            slotOptions.put(solutionItems[1], pair0To1);
            slotOptions.put(solutionItems[2], pair1To2);
            if (pair3or5To11or0 != null) {
                slotOptions.put(solutionItems[3], pair3or5To11or0);
            }
        } else {
            slotOptions.put(solutionItems[1], pair0To1);
            slotOptions.put(solutionItems[2], pair1To2);
            if (pair3or5To11or0 != null) {
                slotOptions.put(solutionItems[3], pair3or5To11or0);
            } else if (pair11or12 != null) {
                slotOptions.put(solutionItems[3], pair11or12);
            }
        }
    }
}
