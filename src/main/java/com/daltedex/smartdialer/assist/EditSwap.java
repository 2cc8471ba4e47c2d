/*
 * Settings screen for the dialer's left and right swipe actions: an on/off switch, a vibrate
 * switch, and one row per direction whose summary shows the label of the action stored in
 * SwipeActionHelper. onCreate inflates the layout, wires every clickable view to one shared
 * SwapClickListener, and reads the enable preference to grey out the dependent rows before filling
 * the summaries. An in-page chooser panel lists the possible actions. chooseSide records which
 * direction the panel is editing, updateActionChooser fills the panel for that side, and the back
 * key closes the panel before it leaves the screen. Entering the screen also records a stats
 * event.
 */
package com.daltedex.smartdialer.assist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.tools.SwipeActionHelper;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.TSwitch;
import com.daltedex.common.R;

public class EditSwap extends TPBaseActivity
{
    private TSwitch enableSwitch;
    private View vibrateRow;
    private TSwitch vibrateSwitch;
    private View swapLeftRow;
    private View swapRightRow;
    View actionChooseDlg;
    SwipeActionHelper swapConfig;
    /**
     * -1 means the chooser panel is closed. updateActionChooser handles 1 for the left row and 2
     * for the right; any other value leaves the title unchanged and no item checked.
     */
    int chooseSide = -1;
    private View.OnClickListener clickListener;

    public EditSwap()
    {
        // A single listener instance, which holds this activity, serves every clickable view that
        // initViews sets up.
        this.clickListener = new SwapClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        setContentView(inflater.inflate(R.layout.scr_edit_sac, null));
        // initViews touches only views and preferences, so it can run before swapConfig is
        // created. updateSummaries reads swapConfig, so it must follow that creation.
        initViews();
        this.swapConfig = new SwipeActionHelper();
        this.updateSummaries();

        com.daltedex.smartdialer.analytics2.StatsLogger.record("path_dial_setting", "enter_right_left_setting", 1);
    }

    @Override
    public void onBackPressed()
    {
        // While the chooser panel is open, back only hides it and resets chooseSide. A second back
        // then finishes the activity as usual.
        if( this.chooseSide != -1 )
        {
            this.chooseSide = -1;
            this.actionChooseDlg.setVisibility(View.GONE);
        }
        else
            super.onBackPressed();
    }

    /**
     * Looks up the switches and rows and attaches the shared listener to each row and to its
     * switch, so a tap on either is handled. It then sizes the swipe rows by the text-size
     * preference, applies the enabled state, and wires the chooser panel and its six action items.
     */
    private void initViews()
    {
        FuncBarSecondaryView secScreen = (FuncBarSecondaryView)this.findViewById(R.id.funcbar_secondary);
        secScreen.findViewById(R.id.funcbar_back).setOnClickListener(clickListener);
        View enableRow = this.findViewById(R.id.swap_switch);
        this.enableSwitch = (TSwitch)this.findViewById(R.id.checkbox_enable);
        this.vibrateRow = this.findViewById(R.id.swap_vibrate);
        this.vibrateSwitch = (TSwitch)this.findViewById(R.id.checkbox_vibrate);
        enableRow.setOnClickListener(this.clickListener);
        this.enableSwitch.setOnClickListener(this.clickListener);
        this.vibrateRow.setOnClickListener(this.clickListener);
        this.vibrateSwitch.setOnClickListener(this.clickListener);

        this.swapLeftRow = this.findViewById(R.id.sac_swap_left);
        this.swapLeftRow.setOnClickListener(this.clickListener);
        this.swapRightRow = this.findViewById(R.id.sac_swap_right);
        this.swapRightRow.setOnClickListener(this.clickListener);

        // set swap configuration row heights
        if(PrefUtil.getKeyInt("character_size", 0) == 2) {
            // A character_size preference of 2 selects the taller settings_listitem_height2. Any
            // other value, including the default 0 when unset, uses settings_listitem_height. The
            // new LayoutParams replace the ones the layout gave these rows.
            this.swapLeftRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.getDimensionPixelSize(
                    R.dimen.settings_listitem_height2)));
            this.swapRightRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.getDimensionPixelSize(
                    R.dimen.settings_listitem_height2)));
        }
        else {
            this.swapLeftRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.getDimensionPixelSize(
                    R.dimen.settings_listitem_height)));
            this.swapRightRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.getDimensionPixelSize(R.dimen.settings_listitem_height)));
        }

        // Must come after the lookups above, because it enables or disables the vibrate row, the
        // swipe rows and their switches. It does not use actionChooseDlg, so it can run before
        // that is found.
        this.updateSwapEnabledState();
        this.actionChooseDlg = this.findViewById(R.id.sac_action_choose_dlg);
        this.actionChooseDlg.setOnClickListener(this.clickListener);
        this.actionChooseDlg.findViewById(R.id.sac_action_directcall).setOnClickListener(
                this.clickListener);
        this.actionChooseDlg.findViewById(R.id.sac_action_directcall_slot_one).setOnClickListener(
                this.clickListener);
        this.actionChooseDlg.findViewById(R.id.sac_action_directcall_slot_two).setOnClickListener(
                this.clickListener);
        this.actionChooseDlg.findViewById(R.id.sac_action_freecall).setOnClickListener(
                this.clickListener);
        this.actionChooseDlg.findViewById(R.id.sac_action_sendsms).setOnClickListener(
                this.clickListener);
        this.actionChooseDlg.findViewById(R.id.sac_action_clearcalllog).setOnClickListener(
                this.clickListener);
    }

    /**
     * Shows, under each swipe row, the label SwipeActionHelper gives for the action currently
     * stored for that direction. The text changes only when this method runs again.
     */
    final void updateSummaries()
    {
        ((TextView)this.findViewById(R.id.sac_swap_left_summary)).setText(this.swapConfig.getSwipeActionLabel(
                this.swapConfig.getSwipeLeft()));
        ((TextView)this.findViewById(R.id.sac_swap_right_summary)).setText(
                this.swapConfig.getSwipeActionLabel(this.swapConfig.getSwipeRight()));
    }

    /**
     * Fills the chooser panel for the side in chooseSide. It sets the title, shows or hides the
     * action items and their dividers depending on SIM state, and then checks only the item that
     * matches that side's stored action.
     */
    final void updateActionChooser()
    {
        TextView title = (TextView)this.actionChooseDlg.findViewById(R.id.sac_action_choose_title);
        // The index order is shared with dividers and with styleIndex below: 0 direct call, 1 and
        // 2 direct call by slot, 3 free call, 4 SMS, 5 clear call log.
        CheckedTextView[] actions = new CheckedTextView[] {(CheckedTextView)this.actionChooseDlg.findViewById(
                R.id.sac_action_directcall),(CheckedTextView)this.actionChooseDlg.findViewById(R.id.sac_action_directcall_slot_one),
                (CheckedTextView)this.actionChooseDlg.findViewById(R.id.sac_action_directcall_slot_two),
                (CheckedTextView)this.actionChooseDlg.findViewById(R.id.sac_action_freecall),
                (CheckedTextView)this.actionChooseDlg.findViewById(R.id.sac_action_sendsms),
                (CheckedTextView) this.actionChooseDlg.findViewById(R.id.sac_action_clearcalllog)};
        // There are five dividers for six actions: dividers[i] sits under actions[i], and the last
        // action has none.
        TextView[] dividers = new TextView[]
        {
            (TextView)this.actionChooseDlg.findViewById(R.id.divider_under_directcall),
            (TextView)this.actionChooseDlg.findViewById(R.id.divider_under_slot_one),
            (TextView)this.actionChooseDlg.findViewById(R.id.divider_under_slot_two),
            (TextView)this.actionChooseDlg.findViewById(R.id.divider_under_freecall),
            (TextView)this.actionChooseDlg.findViewById(R.id.divider_under_sendsms)
        };
        String current = null;
        switch( this.chooseSide )
        {
            case 1:
            {
                title.setText(R.string.pref_sac_title_swap_left);
                current = this.swapConfig.getSwipeLeft();
                // When the phone is dual-SIM and getReadySim reports 3, the generic direct-call
                // item is hidden and the two per-slot items are shown, each labelled with its
                // slot's SIM name. Otherwise the generic item is shown and the per-slot items are
                // hidden.
                if (DualSimManager.getInstance().isDualSimPhone() && DualSimManager.getInstance().getReadySim() == 3) {
                    actions[0].setVisibility(View.GONE);
                    dividers[0].setVisibility(View.GONE);
                    actions[1].setVisibility(View.VISIBLE);
                    actions[1].setText(this.getString(R.string.pref_sac_action_text_direct_call_slot, DualSimManager.getInstance().getSimName(1)));
                    actions[2].setVisibility(View.VISIBLE);
                    actions[2].setText(this.getString(R.string.pref_sac_action_text_direct_call_slot, DualSimManager.getInstance().getSimName(2)));
                    dividers[1].setVisibility(View.VISIBLE);
                    dividers[2].setVisibility(View.VISIBLE);

                    actions[3].setVisibility(View.VISIBLE);
                    dividers[3].setVisibility(View.VISIBLE);
                } else { // single sim
                    actions[0].setVisibility(View.VISIBLE);
                    dividers[0].setVisibility(View.VISIBLE);
                    actions[1].setVisibility(View.GONE);
                    actions[2].setVisibility(View.GONE);
                    dividers[1].setVisibility(View.GONE);
                    dividers[2].setVisibility(View.GONE);
                    actions[3].setVisibility(View.VISIBLE);
                    dividers[3].setVisibility(View.VISIBLE);
                }
                // SMS and clear-call-log stay visible in either SIM case.
                actions[4].setVisibility(View.VISIBLE);
                actions[5].setVisibility(View.VISIBLE);
                break;
            }

            // Uses the same visibility rules as the left side; only the title and the stored
            // action that is read differ.
            case 2:
            {
                title.setText(R.string.pref_sac_title_swap_right);
                current = this.swapConfig.getSwipeRight();
                if (DualSimManager.getInstance().isDualSimPhone() && DualSimManager.getInstance().getReadySim() == 3) {
                    actions[0].setVisibility(View.GONE);
                    dividers[0].setVisibility(View.GONE);
                    actions[1].setVisibility(View.VISIBLE);
                    actions[1].setText(this.getString(R.string.pref_sac_action_text_direct_call_slot, DualSimManager.getInstance().getSimName(1)));
                    actions[2].setVisibility(View.VISIBLE);
                    actions[2].setText(this.getString(R.string.pref_sac_action_text_direct_call_slot, DualSimManager.getInstance().getSimName(2)));
                    dividers[1].setVisibility(View.VISIBLE);
                    dividers[2].setVisibility(View.VISIBLE);

                    actions[3].setVisibility(View.VISIBLE);
                    dividers[3].setVisibility(View.VISIBLE);
                } else { // single sim
                    actions[0].setVisibility(View.VISIBLE);
                    dividers[0].setVisibility(View.VISIBLE);
                    actions[1].setVisibility(View.GONE);
                    actions[2].setVisibility(View.GONE);
                    dividers[1].setVisibility(View.GONE);
                    dividers[2].setVisibility(View.GONE);
                    actions[3].setVisibility(View.VISIBLE);
                    dividers[3].setVisibility(View.VISIBLE);
                }
                actions[4].setVisibility(View.VISIBLE);
                actions[5].setVisibility(View.VISIBLE);
                break;
            }
        }
        // Maps the stored action string to its actions index. For example, "free_call" gives 3, so
        // only actions[3] is checked. A null or unknown string leaves -1, so every item is
        // unchecked.
        int styleIndex = -1;
        if( "direct_call".equals(current) )
            styleIndex = 0;
        else if ( "direct_call_slot_one".equals(current)) {
            styleIndex = 1;
        }
        else if ( "direct_call_slot_two".equals(current)) {
            styleIndex = 2;
        }
        else if( "free_call".equals(current) )
            styleIndex = 3;
        else if( "send_sms".equals(current) )
            styleIndex = 4;
        else if( "clear_calllog".equals(current) )
            styleIndex = 5;
        for(int i = 0; i != actions.length; i++){
            actions[i].setChecked(i == styleIndex);
        }
    }

    /**
     * Reads the enable preference (off by default) and applies it to the main switch and to every
     * dependent row, label and switch. Vibrate shows as checked only when both its own preference
     * (default true) and swiping are on.
     */
    final void updateSwapEnabledState() {
        final boolean enabled = PrefUtil.getKeyBoolean("sac_pref_swap_enable", false);
        this.enableSwitch.setChecked(enabled);
        boolean vibrateEnabled = PrefUtil.getKeyBoolean("sac_pref_vibrate_enable", true);
        if(!enabled) {
            // While swiping is off, the vibrate preference is rewritten to true, so vibrate shows
            // as on when swiping is enabled again. The local vibrateEnabled was read before this
            // write, but the switch still stays unchecked because enabled is false.
            PrefUtil.setKey("sac_pref_vibrate_enable", true);
        }
        this.vibrateRow.setEnabled(enabled);
        this.vibrateRow.findViewById(R.id.swap_vibrate_main).setEnabled(enabled);
        // setClickable(false) stops the vibrate switch from toggling while swiping is off.
        this.vibrateSwitch.setClickable(enabled);
        this.vibrateSwitch.setChecked(vibrateEnabled && enabled);
        this.swapLeftRow.setEnabled(enabled);
        this.swapLeftRow.findViewById(R.id.sac_swap_left_main).setEnabled(enabled);
        this.swapLeftRow.findViewById(R.id.sac_swap_left_summary).setEnabled(enabled);
        this.swapRightRow.setEnabled(enabled);
        this.swapRightRow.findViewById(R.id.sac_swap_right_main).setEnabled(enabled);
        this.swapRightRow.findViewById(R.id.sac_swap_right_summary).setEnabled(enabled);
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
}
