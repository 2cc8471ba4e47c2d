/*
 * Counts down before an automatic outgoing call, rewriting a text view on each tick with a title
 * line and the remaining seconds in two text sizes. When the countdown ends and the dialog is
 * still showing, it dismisses the dialog and places the call, through either the telephony dialer
 * pipeline or the VoIP call manager, chosen by a flag. Listeners that dismiss the dialog and
 * cancel this timer before the end stop that final call.
 */
package com.daltedex.smartdialer.voip;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.telephony.CallDialer;
import com.daltedex.smartdialer.voip.engine.CallManager;

class CallCountDownTimer extends CountDownTimer {

    final C2CCallDialogs owner;
    final TextView textView;
    final Dialog dialog;
    final boolean isTelephonyCall;
    final String number;
    final String name;
    final ContactItem contact;

    /**
     * The arguments after the interval are kept only for the final call, and the name and contact
     * are used only on the call manager route.
     */
    CallCountDownTimer(C2CCallDialogs owner, long millisInFuture, long countDownInterval, TextView textView,
        Dialog dialog, boolean isTelephonyCall, String number, String name, ContactItem contact) {
        super(millisInFuture, countDownInterval);
        this.owner = owner;
        this.textView = textView;
        this.dialog = dialog;
        this.isTelephonyCall = isTelephonyCall;
        this.number = number;
        this.name = name;
        this.contact = contact;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        String title1 = owner.context.getString(R.string.voip_c2c_outgoing_normal_call_text);
        // Seconds come from integer division, so 4999 ms shows 4 and anything under 1000 ms shows
        // 0.
        String title2 = String.format("%s\n%s"
                , title1, owner.context.getString(R.string.single_sim_count_down, millisUntilFinished / 1000));
        SpannableString spannably = new SpannableString(title2);
        // set the text sizes
        spannably.setSpan(new AbsoluteSizeSpan(owner.context.getResources().getDimensionPixelSize(R.dimen.basic_text_size_2)),
                0, title1.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannably.setSpan(new AbsoluteSizeSpan(owner.context.getResources().getDimensionPixelSize(R.dimen.basic_text_size_4)),
                title1.length(), spannably.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spannably);
    }

    @Override
    public void onFinish() {
        String title1 = owner.context.getString(R.string.voip_c2c_outgoing_normal_call_text);
        String title2 = String.format("%s\n%s"
                , title1, owner.context.getString(R.string.single_sim_count_down, 0));
        SpannableString spannably = new SpannableString(title2);
        // set the text sizes
        spannably.setSpan(new AbsoluteSizeSpan(owner.context.getResources().getDimensionPixelSize(R.dimen.basic_text_size_2)),
                0, title1.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannably.setSpan(new AbsoluteSizeSpan(owner.context.getResources().getDimensionPixelSize(R.dimen.basic_text_size_4)),
                title1.length(), spannably.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spannably);
        // Nothing is dialed if the dialog was already closed, for example by the cancel or
        // call-now button.
        if(dialog.isShowing()){
            dialog.dismiss();
            if (isTelephonyCall) {
                // The telephony route builds a dialer from the number and 0 and starts its
                // pipeline, without setting an alias.
                new CallDialer.CallDialerBuilder(owner.context, number, 0)
                        .build()
                        .startPipeline();
            } else {
                CallManager.getInstance().dispatchOutgoingCallDefault(number, name,
                        contact, owner.context, false, owner, -1, false, false);
            }
        }
    }
}
