/*
 * Dispatches clicks in the commercial dialog by view id. Most branches report a display code and
 * dismiss the dialog. They then continue the call with next, end it with abort, or open another
 * screen.
 */
package com.daltedex.smartdialer.telephony;

import android.content.Intent;
import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.plugin.DialerAndDualsimActivity;
import com.daltedex.smartdialer.tools.SwipeActionHelper;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.C2CCallDialogs.DialogDismissListener;
import com.daltedex.smartdialer.voip.VoipOverseaUtil;

import org.json.JSONException;
import org.json.JSONObject;

class CommercialClickListener implements View.OnClickListener {
    final CommercialCallFlow flow;

    CommercialClickListener(CommercialCallFlow flow) {
        this.flow = flow;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel reports code 12 and ends the flow without dialing.
            case R.id.cancel:
                flow.commercialView.reportDisplay("12");
                flow.commercialView.dismiss();
                flow.abort();
                break;
            case R.id.checkbox_view:
                // Toggles the don't-show-again state: 1 becomes 0, and any other value, including
                // 0, becomes 1.
                int state = (flow.commercialView.getNoShowAgainState() != 1) ? 1 : 0;
                flow.commercialView.reportDisplay("11");
                flow.commercialView.setNoShowAgainOption(state);
                break;
            case R.id.single_sim:
                flow.commercialView.dismiss();
                // Storing direct_call replaces the saved click action, so a later execute no
                // longer sees confirm_to_call and leaves flag bit 0x40000 unset.
                if (flow.commercialView.getNoShowAgainState() == 1) {
                    new SwipeActionHelper().setClickAction("direct_call");
                }
                // With no pending call, exactly one suggestion and saver assist on, the single
                // suggested number replaces the target before dialing.
                if (!flow.callMaker.isCallPending && flow.callMaker.suggestions != null
                        && flow.callMaker.suggestions.size() == 1
                        && AppContext2.getInstance().getDialRuleManager().isSaverAssistEnabled()) {
                    flow.callMaker.phoneNumber = flow.callMaker.suggestions.get(0).mSuggestNumber;
                }

                // A pending number is rewritten in national form before the flow moves to its next
                // step.
                if (flow.callMaker.isPending) {
                    DebugLog.logDebug("CallMaker", "mIsChineseNumberConfirmed, before, mTargetNumber: " + flow.callMaker.phoneNumber);
                    flow.callMaker.phoneNumber = new PhoneNumber(flow.callMaker.phoneNumber).getNational();
                    DebugLog.logDebug("CallMaker", "mIsChineseNumberConfirmed, after, mTargetNumber: " + flow.callMaker.phoneNumber);
                }
                flow.commercialView.reportDisplay("11");
                flow.next();
                break;
            default:
                if (v.getId() == R.id.text_commercial) {
                    flow.commercialView.dismiss();

                    JSONObject clickLog = new JSONObject();
                    // A JSONException only prints a trace; the log string is still sent with
                    // whatever fields were added before it.
                    try {
                        clickLog.put("source", flow.commercialData.source);
                        clickLog.put("tu", "2");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    flow.commercialView.reportDisplay("1");
                    // The ad's page is opened with its id, its curl and the click log. The click
                    // and a stats event are then reported before the flow ends.
                    flow.callMaker.openPhoneActivity(flow.commercialData.adid, flow.commercialData.curl, clickLog.toString());
                    flow.commercialHelper.reportClick(flow.commercialData);

                    StatsLogger.logEvent("path_text_commercial", "click_commercial", 1);
                    flow.abort();
                } else if (v.getId() == R.id.onlyc2c) {
                    flow.commercialView.dismiss();
                    // The dialer is set to no pending call, dialog disabled and dialing before the
                    // VoIP dial starts.
                    flow.callMaker.isCallPending = false;

                    if (flow.commercialView.getNoShowAgainState() == 1) {
                        new SwipeActionHelper().setClickAction("direct_call");
                    }
                    boolean shouldShowDeskTopAlertEnd = (flow.callMaker.callFlags & 0x40) != 0;

                    flow.callMaker.isDialogEnabled = false;
                    flow.callMaker.isDialing = true;
                    flow.commercialView.reportDisplay("10");
                    // Without callFlags bit 0x40 the flow aborts at once; with it, C2cCallCallback
                    // aborts when the dial dialog is dismissed.
                    if (!shouldShowDeskTopAlertEnd) {
                        flow.callMaker.startVoipDial(null);
                        flow.abort();
                    } else {
                        DialogDismissListener dialCallback = new C2cCallCallback(this);
                        flow.callMaker.startVoipDial(dialCallback);
                    }
                } else if (v.getId() == R.id.oversea_call_hint) {
                    flow.commercialView.dismiss();
                    VoipOverseaUtil.launchOverseaPage(flow.callMaker.context, false);
                    flow.abort();
                } else if (v.getId() == R.id.commercial_setting) {
                    // Opens the dial and dual-SIM settings page, which is chosen by an extra
                    // naming the settings class.
                    flow.commercialView.dismiss();
                    Intent intent = new Intent(flow.callMaker.context, DialerAndDualsimActivity.class);
                    intent.putExtra("settings_custom_config_page", "com.daltedex.smartdialer.settingspage.SettingsDialAndDualSimConfig");
                    flow.callMaker.context.startActivity(intent);
                }
                break;
        }
    }
}
