/*
 * Gesture slide-action settings page. On bind, it shows the "choice" category only while swiping
 * is enabled and adapts the left and right action lists to the dual-SIM state. A change to the
 * left or right action pref maps the stored index (0 to 5) to an action string for
 * SwipeActionHelper. Toggling the swipe pref re-evaluates the category visibility.
 */
package com.daltedex.smartdialer.settingspage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.tools.SwipeActionHelper;
import com.daltedex.smartdialer.utils.PrefRuntimeUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

public class SettingsGestureSlideActionConfig implements SettingsPageConfig {

    private SettingsCommonPage page;
    private Activity activity;
    /**
     * Created in bindPage, so onSettingsChange depends on bindPage having run first.
     */
    private SwipeActionHelper slideActions;


    @Override
    public int getXmlResId() {
        return R.xml.settings_gesture_slide_action_page;
    }

    @Override
    public void bindPage(SettingsCommonPage page, Activity activity) {
        DebugLog.logInfo("ycsss", "GestureSlideActionConfig runCustomConfig in");
        this.page = page;
        this.activity = activity;
        this.slideActions = new SwipeActionHelper();

        updateSwapVisibility();
        updateSlotEntries();

    }

    @Override
    public void onSettingsChange(String key) {
        DebugLog.logInfo("ycsss", "SettingsCallerIdToastConfig onSettingsChange prefKey: " + key);

        if (activity.getResources().getString(R.string.sac_pref_swap_enable).equals(key)) {
            updateSwapVisibility();

        } else if (activity.getResources().getString(R.string.pref_sac_title_swap_left_key).equals(key)) {
            // The left action defaults to 0 when unset, while the right defaults to 2. An index
            // outside 0 to 5 matches no case, and no action is set.
            int choose = PrefRuntimeUtil.getKeyInt(key, 0);
            DebugLog.logInfo("ycsss", "pref_sac_title_swap_left_key");
            // Index to action: 0 direct call, 1 slot one, 2 slot two, 3 free call, 4 send SMS, 5
            // clear call log; the right-swipe switch below uses the same mapping.
            switch (choose) {
                case 0: {
                    DebugLog.logInfo("ycsss", "choose: " + choose);
                    slideActions.setSwipeLeft("direct_call");
                    break;
                }
                case 1: {
                    DebugLog.logInfo("ycsss", "choose: " + choose);
                    slideActions.setSwipeLeft("direct_call_slot_one");
                    break;
                }
                case 2: {
                    DebugLog.logInfo("ycsss", "choose: " + choose);
                    slideActions.setSwipeLeft("direct_call_slot_two");
                    break;
                }
                case 3: {
                    DebugLog.logInfo("ycsss", "choose: " + choose);
                    slideActions.setSwipeLeft("free_call");
                    break;
                }
                case 4: {
                    DebugLog.logInfo("ycsss", "choose: " + choose);
                    slideActions.setSwipeLeft("send_sms");
                    break;
                }
                case 5: {
                    DebugLog.logInfo("ycsss", "choose: " + choose);
                    slideActions.setSwipeLeft("clear_calllog");
                    break;
                }
            }
        } else if (activity.getResources().getString(R.string.pref_sac_title_swap_right_key).equals(key)) {
            // Unset right action reads as 2, the slot-two direct call.
            int choose = PrefRuntimeUtil.getKeyInt(key, 2);
            DebugLog.logInfo("ycsss", "pref_sac_title_swap_right_key");
            switch (choose) {
                case 0: {
                    DebugLog.logInfo("ycsss", "choose: " + choose);
                    slideActions.setSwipeRight("direct_call");
                    break;
                }
                case 1: {
                    DebugLog.logInfo("ycsss", "choose: " + choose);
                    slideActions.setSwipeRight("direct_call_slot_one");
                    break;
                }
                case 2: {
                    DebugLog.logInfo("ycsss", "choose: " + choose);
                    slideActions.setSwipeRight("direct_call_slot_two");
                    break;
                }
                case 3: {
                    slideActions.setSwipeRight("free_call");
                    DebugLog.logInfo("ycsss", "choose: " + choose);
                    break;
                }
                case 4: {
                    DebugLog.logInfo("ycsss", "choose: " + choose);
                    slideActions.setSwipeRight("send_sms");
                    break;
                }
                case 5: {
                    DebugLog.logInfo("ycsss", "choose: " + choose);
                    slideActions.setSwipeRight("clear_calllog");
                    break;
                }
            }
        }
    }

    @Override
    public boolean handleBack() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClickChange(String key, Object value) {

    }

    @Override
    public boolean isKeyHandled(String key) {
        return false;
    }

    @Override
    public void onPageResume() {

    }

    private void updateSwapVisibility() {
        // Reads the swipe-enable pref as false when unset, which hides the category.
        if (PrefRuntimeUtil.getKeyBoolean(activity.getResources().getString(R.string.sac_pref_swap_enable), false)) {
            page.getCategory("choice").setVisibility(View.VISIBLE);
        } else {
            page.getCategory("choice").setVisibility(View.GONE);
        }
    }

    /**
     * With both SIMs ready on a dual-SIM phone, entries 1 and 2 are renamed with each SIM's name,
     * and item 0 (plain direct call) is hidden. Otherwise items 1 and 2 are hidden. For example,
     * on a single-SIM phone a right action of 2 becomes 4.
     */
    private void updateSlotEntries() {
        boolean isDualSim = false;
        if (DualSimManager.getInstance().isDualSimPhone() && DualSimManager.getInstance().getReadySim() == 3) {
            isDualSim = true;
        }

        SettingsListIntegerCell left = (SettingsListIntegerCell) page.getCell("left_action");
        SettingsListIntegerCell right = (SettingsListIntegerCell) page.getCell("right_action");

        if (isDualSim) {

            String entries[] = left.getEntries();
            entries[1] = activity.getResources().getString(R.string.pref_sac_action_text_direct_call_slot, DualSimManager.getInstance().getSimName(1));
            entries[2] = activity.getResources().getString(R.string.pref_sac_action_text_direct_call_slot, DualSimManager.getInstance().getSimName(2));
            left.setEntries(entries);

            boolean[] items = left.getVisibiles();
            items[0] = false;
            left.setVisibiles(items);

            // user choose change to default direct call slot
            if (left.getCurrentUserChoose() == 0) {
                // Index 2 is the slot-two direct call under the mapping in onSettingsChange.
                left.logSelection(2);
            }
            // onReady must follow the entry, visibility and selection changes for the cell to
            // reflect them.
            left.onReady();

            String entries1[] = right.getEntries();
            entries1[1] = activity.getResources().getString(R.string.pref_sac_action_text_direct_call_slot, DualSimManager.getInstance().getSimName(1));
            entries1[2] = activity.getResources().getString(R.string.pref_sac_action_text_direct_call_slot, DualSimManager.getInstance().getSimName(2));
            right.setEntries(entries1);

            boolean[] items1 = right.getVisibiles();
            items1[0] = false;
            right.setVisibiles(items1);

            // user choose change to default direct call slot
            if (right.getCurrentUserChoose() == 0) {
                // Unlike the left side, the right side falls back to index 1, the slot-one direct
                // call.
                right.logSelection(1);
            }
            right.onReady();

        } else {
            boolean[] items = left.getVisibiles();
            items[1] = false;
            items[2] = false;
            left.setVisibiles(items);
            // user choose change to default direct call
            if ((left.getCurrentUserChoose() == 1) || (left.getCurrentUserChoose() == 2)) {
                left.logSelection(0);
            }
            left.onReady();

            boolean[] items1 = right.getVisibiles();
            items1[1] = false;
            items1[2] = false;
            right.setVisibiles(items1);
            if ((right.getCurrentUserChoose() == 1) || (right.getCurrentUserChoose() == 2)) {
                // The right side falls back to 4 (send SMS) rather than the plain direct call that
                // the left side uses.
                right.logSelection(4);
            }
            right.onReady();
        }
    }
}
