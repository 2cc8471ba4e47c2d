/*
 * Routes clicks inside the SIM-choice card shown by DualSimStateTask by view id, and ignores
 * unknown ids. Most branches first dismiss owner.cardAd. They then advance the pipeline with
 * next(), abort it, or hand off to another screen. Several also report a code through
 * reportDisplay and change callFlags or other state on owner.parentState.
 */
package com.daltedex.smartdialer.telephony;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.plugin.DialerAndDualsimActivity;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.tools.SwipeActionHelper;
import com.daltedex.smartdialer.voip.VoipOverseaUtil;
import com.daltedex.smartdialer.voip.C2CCallDialogs.DialogDismissListener;
import com.daltedex.common.R;

import org.json.JSONException;
import org.json.JSONObject;

class DialOptionClickListener implements View.OnClickListener {
    final DualSimStateTask owner;

    DialOptionClickListener(DualSimStateTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                return;
            case R.id.sim1:
                this.owner.cardAd.dismiss();
                // The SIM buttons pick slot 1 or 2. "&= 5" keeps only bits 1 and 4 of callFlags
                // and clears the rest, so 0x47 becomes 5.
                this.owner.parentState.callSlot = 1;
                this.owner.parentState.callFlags &= 5;
                this.owner.cardAd.reportDisplay("11");
                this.owner.next();
                return;
            case R.id.sim2:
                this.owner.cardAd.dismiss();
                this.owner.parentState.callSlot = 2;
                this.owner.parentState.callFlags &= 5;
                this.owner.cardAd.reportDisplay("11");
                this.owner.next();
                return;
            case R.id.checkbox_view: {
                // toggle the checkbox state
                int checkedState = 0;
                // Any current state other than 1 becomes 1, and 1 becomes 0. The card stays open
                // and the pipeline neither advances nor aborts.
                if (this.owner.cardAd.getNoShowAgainState() != 1) {
                    checkedState = 1;
                }
                this.owner.cardAd.reportDisplay("11");
                this.owner.cardAd.setNoShowAgainOption(checkedState);
                return;
            }
            // Opens the dial and dual-SIM settings page without calling next() or abort() on the
            // owner.
            case R.id.commercial_setting:
                this.owner.cardAd.dismiss();
                Intent           settingsIntent = new Intent(this.owner.parentState.context, DialerAndDualsimActivity.class);
                settingsIntent.putExtra("settings_custom_config_page", "com.daltedex.smartdialer.settingspage.SettingsDialAndDualSimConfig");
                this.owner.parentState.context.startActivity(settingsIntent);
                return;
            case R.id.cancel:
                this.owner.cardAd.dismiss();
                this.owner.cardAd.reportDisplay("12");
                this.owner.abort();
                return;
            case R.id.text_commercial: {
                this.owner.cardAd.dismiss();
                // A JSONException from put is only printed, so the payload may be partial. It is
                // passed as a string to openPhoneActivity together with the card's adid and curl.
                JSONObject payload = new JSONObject();
                try {
                    payload.put("source", this.owner.card.source);
                    payload.put("tu", "2");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                this.owner.cardAd.reportDisplay("1");
                this.owner.parentState.openPhoneActivity(this.owner.card.adid, this.owner.card.curl, payload.toString());
                this.owner.cardProvider.reportClick(this.owner.card);
                StatsLogger.record("path_text_commercial", "click_commercial", Integer.valueOf(1));
                // After the page opens and the click is reported to cardProvider and StatsLogger,
                // the call itself is aborted.
                this.owner.abort();
                return;
            }
            case R.id.oversea_call_hint:
                this.owner.cardAd.dismiss();
                VoipOverseaUtil.launchOverseaPage(this.owner.parentState.context, false);
                this.owner.abort();
                return;
            case R.id.onlyc2c: {
                this.owner.cardAd.dismiss();
                // When "no show again" is ticked (state 1), the direct-call choice is saved as the
                // click action through SwipeActionHelper.
                if (this.owner.cardAd.getNoShowAgainState() == 1) {
                    new SwipeActionHelper().setClickAction("direct_call");
                }
                // Bit 0x40 is read before callFlags is masked with 5, because the mask would clear
                // it.
                boolean shouldShowDeskTopAlertEnd = (0x40 & this.owner.parentState.callFlags) != 0;
                this.owner.parentState.callFlags &= 5;
                this.owner.parentState.isDialogEnabled = false;
                this.owner.parentState.isDialing = true;
                this.owner.cardAd.reportDisplay("10");
                // Without bit 0x40, the receiver is registered with no dismiss callback and the
                // pipeline aborts at once. With the bit, DialOptionCallback aborts the pipeline
                // only when the C2C dialog is dismissed.
                if (!shouldShowDeskTopAlertEnd) {
                    DialogDismissListener localDialOptionCallback2 = null;
                    this.owner.parentState.registerVoipReceiver(localDialOptionCallback2);
                    this.owner.abort();
                    return;
                }
                DialOptionCallback dismissCallback = new DialOptionCallback(this);
                this.owner.parentState.registerVoipReceiver(dismissCallback);
                return;
            }
        }
    }
}
