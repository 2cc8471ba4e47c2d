/*
 * Shows, for one SIM slot, pairs of values as "manager/engine": SIM and network country, area
 * code, carrier name and operator code, read from DualSimManager and from TEngine. onCreate
 * resolves the slot from the intent and binds every summary once, and bindSimInfo then calls
 * bindOperatorInfo to fill the operator-code rows. showAreaCodeDialog is a separate helper that
 * builds an area code input dialog on any given activity and passes the result on through an
 * AreaCodeCallback.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

public class DialAssistantMyPhoneInformation extends TPBaseActivity
{
    /**
     * SIM slot number, 1 or 2, passed to every lookup on this screen.
     */
    int simSlot;
    private View.OnClickListener backClickListener = new MyPhoneInfoClickListener(this);

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.scr_dial_assistant_my_phone_information);
        // Same rule as the other screens: the "dual_sim_tab" extra if present, otherwise slot 2
        // only when the default slot is 2, else slot 1.
        simSlot = getIntent().getIntExtra("dual_sim_tab",
                DualSimManager.getInstance().getDefaultSlot() == 2 ?
                        2 : 1);
        bindSimInfo();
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
    }

    final void bindSimInfo()
    {
        FuncBarSecondaryView funcbarSecondary = (FuncBarSecondaryView) findViewById(R.id.funcbar_secondary);
        View closeButton = funcbarSecondary.findViewById(R.id.funcbar_back);
        closeButton.setOnClickListener(new MyPhoneInfoCloseListener(this));

        TextView summaryView = (TextView) findViewById(R.id.sim_country_summary);
        // The left value comes from DualSimManager and the right from TEngine. For example, "us"
        // and "US" display as "us/US", so the two sources can be compared side by side.
        summaryView.setText(String.format("%s/%s", DualSimManager.getInstance().getSimCountryIso(simSlot),
                TEngine.getInst().getSIMCountry(simSlot)));
        summaryView = (TextView) findViewById(R.id.sim_area_code_summary);
        summaryView.setText(String.format("%s/%s", DualSimManager.getInstance().getSimAreaCode(simSlot),
                TEngine.getInst().getSIMAreaCode(simSlot)));
        summaryView = (TextView) findViewById(R.id.sim_carrier_summary);
        summaryView.setText(String.format("%s/%s", DualSimManager.getInstance().getSimOperatorName(simSlot),
                TEngine.getInst().getSIMOperatorName(simSlot)));
        summaryView = (TextView) findViewById(R.id.network_country_summary);
        summaryView.setText(String.format("%s/%s", DualSimManager.getInstance().getNetworkCountryIso(simSlot), TEngine.getInst().getNetworkCountry(simSlot)));
        summaryView = (TextView) findViewById(R.id.network_area_code_summary);
        summaryView.setText(String.format("%s/%s", DualSimManager.getInstance().getNetworkAreaCode(simSlot), TEngine.getInst().getNetworkAreaCode(simSlot)));
        summaryView = (TextView) findViewById(R.id.network_carrier_summary);
        summaryView.setText(String.format("%s/%s", DualSimManager.getInstance().getNetworkOperatorName(simSlot), TEngine.getInst().getNetworkOperatorName(simSlot)));
        // Must run after the layout is set, because it looks up the item views by id.
        bindOperatorInfo();
    }

    final void bindOperatorInfo()
    {
        // These rows are reached through their parent item views first, and then the summary
        // inside each item.
        View itemView = findViewById(R.id.sim_mnc);
        TextView summaryView = (TextView) itemView.findViewById(R.id.sim_mnc_summary);
        summaryView.setText(String.format("%s/%s", DualSimManager.getInstance().getSimOperator(simSlot), TEngine.getInst().getSIMOperator(simSlot)));
        itemView = findViewById(R.id.network_mnc);
        summaryView = (TextView) itemView.findViewById(R.id.network_mnc_summary);
        summaryView.setText(String.format("%s/%s", DualSimManager.getInstance().getNetworkOperator(simSlot), TEngine.getInst().getNetworkOperator(simSlot)));

        itemView = findViewById(R.id.sim_area_code);
        summaryView = (TextView) itemView.findViewById(R.id.sim_area_code_summary);
        // Both the manager side and the engine side here stay per slot.
        summaryView.setText(String.format("%s/%s", DualSimManager.getInstance().getSimAreaCode(simSlot), TEngine.getInst().getSIMAreaCode(simSlot)));
        itemView = findViewById(R.id.network_area_code);
        summaryView = (TextView) itemView.findViewById(R.id.network_area_code_summary);
        summaryView.setText(String.format("%s/%s", DualSimManager.getInstance().getNetworkAreaCode(simSlot), TEngine.getInst().getNetworkAreaCode(simSlot)));
    }

    /**
     * Unlike the settings screen's version, this dialog keeps the SIM operator field visible and
     * hides only the country field. It also uses the given activity for the dialog and the input
     * service instead of this one.
     */
    final void showAreaCodeDialog(Activity activity, int titleId,
            String areaCode, AreaCodeCallback callback)
    {
        ConfirmDialog dialog = new ConfirmDialog(activity, 2, false);
        dialog.setContentView(R.layout.dlg_dial_assist_init);
        dialog.setTitle(titleId);
        View content = dialog.getContainer();
        EditText areaCodeText = (EditText) content.findViewById(R.id.areacode_content);
        areaCodeText.setText(areaCode);
        content.findViewById(R.id.country).setVisibility(View.GONE);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(areaCodeText, InputMethodManager.SHOW_IMPLICIT);
        // The listener receives this activity, the callback, the field and the dialog, so it can
        // read the input, report it and close the dialog for either button.
        MyPhoneInputConfirmListener listener = new MyPhoneInputConfirmListener(this, callback, areaCodeText, dialog);
        dialog.setPositiveBtnListener(listener);
        dialog.setNegativeBtnListener(listener);
        dialog.show();
    }

    /**
     * Receives the area code text accepted in showAreaCodeDialog.
     */
    public static interface AreaCodeCallback
    {
        void onAreaCodeInput(String areaCode);
    }
}
