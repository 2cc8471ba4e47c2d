/*
 * Reads and writes the actions bound to left swipe, right swipe and click, checked against a key
 * array from resources with a matching label array. Each getter first calls syncDirectCallPrefs,
 * which rewrites the stored value to fit the current SIM setup, then reads it with a resource
 * default chosen by that setup. Setters accept only listed keys, and the swipe setters record the
 * choice in stats, split by dual- or single-SIM phone.
 */
package com.daltedex.smartdialer.tools;

import android.content.res.Resources;
import android.text.TextUtils;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;
import com.daltedex.common.R;

public class SwipeActionHelper {

    /**
     * Parallel arrays: the label for swipeActionKeys[i] is swipeActionTexts[i], which is why
     * lookups give up when the lengths differ.
     */
    public final String[] swipeActionKeys;

    public final String[] swipeActionTexts;

    public SwipeActionHelper() {
        Resources resources = AppContext2.getContext().getResources();
        swipeActionKeys = resources.getStringArray(R.array.pref_swipe_action_key);
        swipeActionTexts = resources.getStringArray(R.array.pref_swipe_action_text);
    }

    public String getSwipeLeft() {
        int defaultval = R.string.pref_sac_default_swap_left;
        // A dual-SIM phone whose getReadySim returns 3 gets the dual-SIM default instead.
        if (DualSimManager.getInstance().isDualSimPhone() && DualSimManager.getInstance().getReadySim() == 3) {
            defaultval = R.string.pref_sac_default_swap_left_dualsim;
        }

        // The stored value is adjusted before it is read, so the result already fits the SIM
        // setup; the default string is what the sync reads when nothing is stored.
        syncDirectCallPrefs("sac_pref_swap_left", AppContext2.getContext().getResources().getString(defaultval));
        return PrefUtil.getKeyStringRes("sac_pref_swap_left", defaultval);
    }

    public boolean setSwipeLeft(String newAction) {
        // Unknown keys are rejected before anything is saved, leaving the stored action unchanged.
        if (!isValidAction(newAction)) {
            return false;
        }
        PrefUtil.setKey("sac_pref_swap_left", newAction);

        if (DualSimManager.getInstance().isDualSimPhone()) {
            StatsLogger.record("path_dial_setting", "swipe_left_dualsim", newAction);
        } else {
            StatsLogger.record("path_dial_setting", "swipe_left_singlesim", newAction);
        }
        return true;
    }

    public String getSwipeRight() {
        int defaultval = R.string.pref_sac_default_swap_right;
        if (DualSimManager.getInstance().isDualSimPhone() && DualSimManager.getInstance().getReadySim() == 3) {
            defaultval = R.string.pref_sac_default_swap_right_dualsim;
        }

        syncDirectCallPrefs("sac_pref_swap_right", AppContext2.getContext().getResources().getString(defaultval));
        return PrefUtil.getKeyStringRes("sac_pref_swap_right", defaultval);
    }

    public boolean setSwipeRight(String newAction) {

        if (!isValidAction(newAction))
            return false;

        PrefUtil.setKey("sac_pref_swap_right", newAction);
        if (DualSimManager.getInstance().isDualSimPhone()) {
            StatsLogger.record("path_dial_setting", "swipe_right_dualsim", newAction);
        } else {
            StatsLogger.record("path_dial_setting", "swipe_right_singlesim", newAction);
        }

        return true;
    }

    public String getClickAction() {
        // For the click key the sync changes dial_style, not the click preference itself.
        syncDirectCallPrefs("sac_pref_click", AppContext2.getContext().getResources().getString(R.string.pref_sac_default_click));
        return PrefUtil.getKeyStringRes("sac_pref_click", R.string.pref_sac_default_click);
    }

    public boolean setClickAction(String newAction) {
        if (!isValidAction(newAction)) {
            return false;
        }

        PrefUtil.setKey("sac_pref_click", newAction);

        return true;
    }

    /**
     * Looks the key up in order and returns its text, or null if the arrays are missing or
     * mismatched or the key is absent. On a dual-SIM phone whose getReadySim returns 3, the texts
     * for the slot-one and slot-two direct-call keys go through String.format with the name of SIM
     * 1 or SIM 2.
     */
    public String getSwipeActionLabel(String actionKey) {
        if (swipeActionKeys == null || swipeActionTexts == null || swipeActionKeys.length != swipeActionTexts.length) {
            return null;
        }

        DualSimManager dualSimManager = DualSimManager.getInstance();
        boolean isDualSimPhone = dualSimManager.isDualSimPhone();

        for (int i = 0; i != swipeActionKeys.length; ++i) {
            if (swipeActionKeys[i].equals(actionKey)) {
                if (isDualSimPhone && dualSimManager.getReadySim() == 3) {
                    if ("direct_call_slot_one".equals(actionKey)) {
                        return String.format(swipeActionTexts[i], dualSimManager.getSimName(1));
                    } else if ("direct_call_slot_two".equals(actionKey)) {
                        return String.format(swipeActionTexts[i], dualSimManager.getSimName(2));
                    } else {
                        return swipeActionTexts[i];
                    }
                }

                return swipeActionTexts[i];
            }
        }

        return null;
    }

    /**
     * Uses the same parallel-array check as getSwipeActionLabel, so a length mismatch makes every
     * action invalid.
     */
    private boolean isValidAction(String action) {
        if (swipeActionKeys == null || swipeActionTexts == null || swipeActionKeys.length != swipeActionTexts.length)
            return false;

        for (int i = 0; i != swipeActionKeys.length; ++i) {
            if (swipeActionKeys[i].equals(action)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否开启c2c模式
     * */
    public static boolean isC2cModeEnabled(){
        // c2c mode needs all three: enable_c2c_mode (true when unset), a non-empty stored
        // phone-number account, and VoipC2cUtils reporting the mode on.
        String token = PrefEssentialUtil.getKeyString("touchpal_phonenumber_account", "");
        if (PrefUtil.getKeyBoolean("enable_c2c_mode", true) && !TextUtils.isEmpty(token) && VoipC2cUtils.isC2cModeOn()) {
            return true;
        }

        return false;
    }

    /**
     * Brings a stored action in line with the SIM setup. oldValue is only the fallback read when
     * the key is unset, and only dual-SIM with getReadySim returning 3 is treated differently from
     * the other three modes.
     */
    private void syncDirectCallPrefs(String key, String oldValue) {


        String mode;

        // Single-SIM phones, ready state 0 and any ready state other than 3 all take the second
        // branch below.
        if (!DualSimManager.getInstance().isDualSimPhone()) {
            // 单卡
            mode = "single_sim";
        } else if (DualSimManager.getInstance().getReadySim() == 3) {
            // 双卡
            mode = "dualsim_slot_both";
        } else if (DualSimManager.getInstance().getReadySim() == 0) {
            // 没有可用的卡
            mode = "dualsim_slot_none";
        } else {
            // 只有一张卡
            mode = "dual_sim_slot_only_one";
        }

        // 双卡
        if ("dualsim_slot_both".equals(mode)) {
            if ("sac_pref_swap_left".equals(key)) {
                // For example, a left swipe stored as direct_call is saved as
                // direct_call_slot_one; the right swipe maps to slot two.
                if ("direct_call".equals(PrefUtil.getKeyString(key, oldValue))) {
                    PrefUtil.setKey("sac_pref_swap_left", "direct_call_slot_one");
                }
            } else if ("sac_pref_swap_right".equals(key)) {
                if ("direct_call".equals(PrefUtil.getKeyString(key, oldValue))) {
                    PrefUtil.setKey("sac_pref_swap_right", "direct_call_slot_two");
                }
            } else if ("sac_pref_click".equals(key)) {
                // In this setup dial_style 4 is reset to 0.
                if (PrefUtil.getKeyInt("dial_style", -1) == 4) {
                    PrefUtil.setKey("dial_style", 0);
                }
            }
        } else if (!"dualsim_slot_both".equals(mode)) {
            if ("sac_pref_swap_left".equals(key)) {
                // Either slot variant collapses to direct_call, so a right swipe saved as
                // direct_call_slot_two reads back as direct_call when only one SIM is ready.
                if ("direct_call_slot_one".equals(PrefUtil.getKeyString(key, oldValue))
                        || "direct_call_slot_two".equals(PrefUtil.getKeyString(key, oldValue))) {

                    PrefUtil.setKey("sac_pref_swap_left", "direct_call");
                }
            } else if ("sac_pref_swap_right".equals(key)) {
                if ("direct_call_slot_one".equals(PrefUtil.getKeyString(key, oldValue))
                        || "direct_call_slot_two".equals(PrefUtil.getKeyString(key, oldValue))) {

                    PrefUtil.setKey("sac_pref_swap_right", "direct_call");
                }
            } else if ("sac_pref_click".equals(key)) {
                // dial_style 0, 2 or 3 becomes 0 when c2c mode is on and 4 otherwise; an unset
                // dial_style reads as -1 and is left alone.
                if (PrefUtil.getKeyInt("dial_style", -1) == 2
                        || PrefUtil.getKeyInt("dial_style", -1) == 3
                        || PrefUtil.getKeyInt("dial_style", -1) == 0) {
                    if (VoipC2cUtils.isC2cModeOn()) {
                        PrefUtil.setKey("dial_style", 0);
                    } else {
                        PrefUtil.setKey("dial_style", 4);
                    }
                }
            }
        }
    }

}
