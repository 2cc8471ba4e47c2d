/*
 * Wraps the engine's result for the alert opened by showAlert17Number and handles its confirm
 * button: it starts the outgoing call through CallManager with the captured arguments and then
 * closes the alert.
 */
package com.daltedex.smartdialer.voip;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelEvents;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.tools.SwipeActionHelper;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.voip.engine.CallResultListener;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.yellowpage.CallerIdLookup;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;
import com.daltedex.common.R;

public class C2CCallDialogs implements CallResultListener {
    /**
     * Keeps the context every dialog is built on and the listener that later receives result 0;
     * is_in_call is stored as c2cOnly.
     */
    public C2CCallDialogs(Context context, boolean is_on_start_button, boolean is_in_call, CallResultListener listener) {
        this.context = context;
        this.engineListener = listener;

        swipeHelper = new SwipeActionHelper();
        this.c2cOnly = is_in_call;
    }

    /**
     * Routes engine results. A result of 1 opens the bottom confirm-to-call sheet with is_on_start
     * true, 2 asks for an area code, and 0 posts a command event and hands the call back. Any
     * other result is only logged to StatsLogger.
     */
    @Override
    public void onCallResult(int callType, int result, String number, String name, ContactItem contactItem) {
        StatsLogger.record("voip_oncall_state", result);
        if (result == 1) {
            showConfirmToCall(callType, number, name, contactItem, true);
        } else if (result == 2) {
            // Call type 3 gets the C2C area-code dialog, which also shows the dialled number;
            // every other call type gets the VoIP variant.
            if (callType == 3)
                showC2cAreaCodeDialog(callType, number, name, contactItem);
            else
                showVoipAreaCodeDialog(callType, number, name, contactItem);
        } else if (result == 0) {
            // The event is posted before engineListener is called, and a null engineListener
            // simply skips the hand-back.
            AppContext2.getInstance().notifyObservers(new ModelEvents.CommandResult(1525));
            if (engineListener != null)
                engineListener.onCallResult(callType, 0, number, name, contactItem);
        }
    }

    // used to refresh the network alert when the network changes
    Handler handler = new Handler();

    // updates the alert message and the continue button for the current network
    final void refreshNetworkAlert(ConfirmDialog dialog) {
        if (dialog != null) {
            NetworkUtil.NetworkType networkType = NetworkUtil.getNetworkType();
            int msgId;
            // Low-speed cellular and no-connection have their own texts; any other network type
            // gets the low-speed text only on TD-SCDMA, otherwise msgId stays 0.
            switch (networkType) {
                case TYPE_CELLULAR_LOW_SPEED:
                    msgId = R.string.voip_c2c_low_cellular_speed_alert;
                    break;
                case TYPE_NO_CONNECTION:
                    msgId = R.string.voip_c2c_no_connection_alert;
                    break;
                default:
                    if (NetworkUtil.isTD_SCDMA()) {
                        msgId = R.string.voip_c2c_low_cellular_speed_alert;
                    } else {
                        msgId = 0;
                    }
                    break;
            }
            // This is recomputed on every refresh, so the continue button turns back on as soon as
            // any connection is reported.
            dialog.setPositiveButtonEnabled(networkType != NetworkUtil.NetworkType.TYPE_NO_CONNECTION);
            // A msgId of 0 leaves the text already shown, so a network type outside both alert
            // cases re-enables the button but keeps the previous message.
            if (msgId != 0) {
                TextView tv = (TextView) dialog.getContainer().findViewById(R.id.msg);
                if (tv != null) {
                    tv.setText(msgId);
                }
            }
        }
    }

    /**
     * Shows the settings dialog only when there is no connection, passing the name on as its input
     * argument; any other network type does nothing.
     */
    public void checkNoDataNetwork(int callType, String number, String name, ContactItem contactItem) {
        if (NetworkUtil.getNetworkType() == NetworkUtil.NetworkType.TYPE_NO_CONNECTION) {
            showNetworkSettingsDialog(R.string.call_state_message_no_data_network, number, name);
        }
    }


    public void showNetworkAlert(boolean no_network, final String dial, final String input, final ContactItem contactItem,
                                 final Context context, final boolean is_vocieemail, final CallResultListener engineListener, final
                                 int callType, DialogDismissListener listener, boolean isTTPCall) {
        // NetworkChangeAlertDialog registers a connectivity receiver as it is built, and it stays
        // registered until dismiss. The dialog's onNetworkChanged re-runs refreshNetworkAlert on
        // this alert.
        ConfirmDialog alert = new NetworkChangeAlertDialog(this, this.context, 2, listener);
        alert.setContentView(R.layout.dlg_standard_container);
        int networkAlertMsgId = no_network ? R.string.voip_c2c_no_connection_alert : R.string.voip_c2c_low_cellular_speed_alert;

        TextView tv = (TextView) alert.getContainer().findViewById(R.id.msg);
        tv.setText(networkAlertMsgId);
        tv.setPadding( DimenUtil.getPixelSize(R.dimen.dlg_standard_layout_padding),
                DimenUtil.getPixelSize(R.dimen.dlg_standard_layout_padding),
                DimenUtil.getPixelSize(R.dimen.dlg_standard_layout_padding),
                DimenUtil.getPixelSize(R.dimen.dlg_standard_layout_padding));
        // Adds 20 pixels between lines, with a multiplier of 1.
        tv.setLineSpacing(20,1.0f);

        alert.setPositiveButtonText(R.string.voip_c2c_net_alert_continue_to_call);

        // Starts disabled when there is no network; refreshNetworkAlert can enable it later once a
        // connection is reported.
        alert.setPositiveButtonEnabled(no_network ? false : true);
        // Continue dispatches with an empty display name and then dismisses, and that dismiss
        // unregisters the connectivity receiver.
        alert.setPositiveButtonListener(new ContinueCallClickListener(this, dial, contactItem, context, is_vocieemail, engineListener, callType, alert));

        alert.setNegativeButtonText(R.string.voip_c2c_net_alert_connect_to_wifi);
        alert.setNegativeButtonListener(new OpenSettingsClickListener(this));

        alert.setOnCancelListener(new DismissOnCancelListener(this));

        alert.show();

    }


    public void showConsumeDataAlert(final String dial, final String input, final ContactItem contactItem,
                                     final Context context, final boolean is_vocieemail, final CallResultListener engineListener, final
                                     int callType, DialogDismissListener listener){

        ConfirmDialog alert = new CallbackDialog(this, this.context, 2, listener);
        // Sets voip_has_alert_17_number as soon as this data-use alert is built; showAlert17Number
        // sets the same key.
        PrefUtil.setKey("voip_has_alert_17_number", true);
        alert.setContentView(R.layout.voip_consume_data_alert);

        TextView tv = (TextView) alert.getContainer().findViewById(R.id.msg);
        if(null!=tv){
            tv.setText(R.string.voip_consume_data_alert_msg);
        }

        View checkboxView = alert.findViewById(R.id.checkbox_view);
        TextView noShowAgain= (TextView) alert.findViewById(R.id.no_show_again);
        // Wires up the no-show-again checkbox. ConsumeDataConfirmClickListener reads its tag on
        // confirm to turn this alert off for later calls.
        setupNoShowAgain(checkboxView, noShowAgain);

        alert.setNegativeButtonText(R.string.voip_c2c_net_alert_connect_to_wifi);
        alert.setNegativeButtonListener(new OpenSettingsListener(this, noShowAgain, alert));
        alert.setPositiveButtonText(R.string.voip_c2c_net_alert_continue_to_call);
        // Confirming dispatches the call with input as the display name and then dismisses the
        // alert.
        alert.setPositiveButtonListener(new ConsumeDataConfirmClickListener(this, noShowAgain, dial, input, contactItem, context, is_vocieemail, engineListener, callType, alert));

        alert.show();
    }


    public void showAlert17Number(final String dial, final String input, final ContactItem contactItem,
                                  final Context context, final boolean is_vocieemail, final CallResultListener engineListener, final
                                  int callType, DialogDismissListener listener){

        // ConsumeDataAlertDialog calls listener after every dismiss, including the one the confirm
        // button triggers.
        ConfirmDialog alert = new ConsumeDataAlertDialog(this, this.context, 1, listener);
        PrefUtil.setKey("voip_has_alert_17_number", true);
        alert.setContentView(R.layout.dlg_standard_container);
        TextView tv = (TextView) alert.getContainer().findViewById(R.id.msg);
        if(null!=tv){
            tv.setText(R.string.voip_alert_17_number);
        }
        alert.setPositiveButtonText(R.string.voip_dlg_confirm_continue);
        // Only a positive button is configured here. Confirming dispatches the call with input as
        // the display name, then dismisses.
        alert.setPositiveButtonListener(new Alert17ConfirmClickListener(this, dial, input, contactItem, context, is_vocieemail, engineListener, callType, alert));
        alert.show();
    }

    /**
     * Does nothing unless both views exist. Tag 0 is the unchecked start state that
     * NoShowAgainClickListener flips and ConsumeDataConfirmClickListener reads.
     */
    private void setupNoShowAgain(View checkboxView, TextView noShowAgain){
        if (null != checkboxView && null != noShowAgain) {
            noShowAgain.setTypeface(IconFonts.CHECKBOX_FONT);
            noShowAgain.setText("e");

            noShowAgain.setTag(0);
            checkboxView.setOnClickListener(new NoShowAgainClickListener(this, noShowAgain));
        }
    }

    /**
     * Offers network settings as the positive choice and a phone call as the negative one. dial
     * and input go to ChangeCommonClickListener, and cancelling goes to CancelLogListener.
     */
    private void showNetworkSettingsDialog(final int messageId, final String dial, final String input) {
        int yesId = R.string.voip_set_network;
        int noId = R.string.outgoing_button_phonecall;
        int title = R.string.voip_notification;

        ConfirmDialog dialog = ConfirmDialog.create(context, 2, title, messageId);
        dialog.setPositiveButtonText(yesId);
        dialog.setPositiveButtonListener(new NetworkSettingsClickListener(this, dialog));
        dialog.setNegativeButtonText(noId);
        dialog.setNegativeButtonListener(new ChangeCommonClickListener(this, dialog, dial, input));
        dialog.setOnCancelListener(new CancelLogListener(this));
        dialog.show();
    }

    /**
     * Asks for an area code before a C2C call. The dialled number is shown, and the call button
     * starts disabled. The same AreaCodeTextWatcher instance is attached to the edit field and
     * handed to the dial listener together with the dialog.
     */
    private void showC2cAreaCodeDialog(final int callType, final String dial, final String input, final ContactItem contactItem) {

        ConfirmDialog dialog = new ConfirmDialog(context, 2);
        dialog.setContentView(R.layout.dlg_c2c_set_area_code);

        TextView number = (TextView) dialog.getContainer().findViewById(R.id.number);
        number.setText(dial);

        dialog.setPositiveButtonText(R.string.voip_c2c_call_text);

        EditText text = (EditText) dialog.getContainer().findViewById(R.id.edit);

        AreaCodeTextWatcher nta = new AreaCodeTextWatcher(this, dialog, dial);
        text.addTextChangedListener(nta);

        dialog.setPositiveButtonEnabled(false);
        dialog.setPositiveButtonListener(new DialNumberClickListener(this, dialog, text, dial, callType, input, nta));
        dialog.setNegativeButtonListener(new ItemSelectClickListener(this, callType, dial, input, contactItem, dialog));

        // Forces the soft keyboard up for the edit field so the area code can be typed as soon as
        // the dialog opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        InputMethodManager mgr = (InputMethodManager) (context.getSystemService(context.INPUT_METHOD_SERVICE));
        mgr.showSoftInput(text, InputMethodManager.SHOW_IMPLICIT);
        dialog.show();

    }

    /**
     * VoIP variant: it has a title, does not show the number, starts with the same disabled button
     * and shares its NumberTextWatcher with the confirm listener.
     */
    private void showVoipAreaCodeDialog(final int callType, final String dial, final String input, final ContactItem contactItem) {
        ConfirmDialog dialog = new ConfirmDialog(context, 2);

        dialog.setContentView(R.layout.dlg_voip_set_area_code);

        dialog.setTitle(R.string.voip_notification);

        EditText text = (EditText) dialog.getContainer().findViewById(R.id.edit);
        NumberTextWatcher nta = new NumberTextWatcher(this, dialog);
        text.addTextChangedListener(nta);

        dialog.setPositiveButtonEnabled(false);
        dialog.setPositiveButtonListener(new AreaCodeConfirmListener(this, dialog, text, dial, input, contactItem, nta));
        dialog.setNegativeButtonListener(new DismissClickListener(this, dialog));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        InputMethodManager mgr = (InputMethodManager) (context.getSystemService(context.INPUT_METHOD_SERVICE));
        mgr.showSoftInput(text, InputMethodManager.SHOW_IMPLICIT);
        dialog.show();

    }

    /**
     * Shows a full-width bottom sheet with a countdown. CallCountDownTimer receives the sheet and
     * the call arguments, and the cancel and call-now handlers both receive the timer and the
     * dialog.
     */
    public void showConfirmToCall(int callType_communikeyids, final String input, final String phone_name, final ContactItem contactItem, boolean is_on_start) {
        final Dialog dialog = new Dialog(context,R.style.call_confirm_dlg_standard_theme);

        dialog.setContentView(R.layout.scr_confirm_to_call_c2c_view);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);

        // The C2C-only section is hidden here regardless of c2cOnly.
        dialog.findViewById(R.id.onlyc2c).setVisibility(View.GONE);

        // force text to gravity center in single_sim
        TextView singleSim = (TextView) dialog.findViewById(R.id.single_sim);
        singleSim.setGravity(Gravity.CENTER);
        //修改弹出的单卡拨号选择对话框，在不同分辨率上能铺满屏幕的宽度。
        Display display = dialog.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // The width is set to the display's full width so the sheet spans the screen.
        p.width = display.getWidth();    //宽度设置为屏幕
        dialog.getWindow().setAttributes(p);

        final boolean is_on_start_button = is_on_start;

        // The first show reads the default of 6000, giving a 6200 ms timer that ticks every 1000
        // ms. After that, 4000 is stored, so later sheets run for 4200 ms.
        long googlePlayCountDown = PrefUtil.getKeyLong("dualsim_data_count_down", 6000L);
        CountDownTimer countDownTimer = new CallCountDownTimer(this, googlePlayCountDown + 200, 1000, singleSim, dialog, is_on_start_button,
                input, phone_name, contactItem);
        TextView call_number = (TextView) dialog.findViewById(R.id.callnumber);
        String number_display = "";
        // Name order is the given phone_name, then the contact's name, then a cached caller-id
        // name for the international form of the number, and finally the formatted number.
        if (!TextUtils.isEmpty(phone_name)) {
            number_display = phone_name;
        } else if (contactItem != null && !TextUtils.isEmpty(contactItem.mName)) {
            number_display = contactItem.mName;
        } else {
            // Only the cache is consulted, so an uncached number falls through to the formatted
            // number at once.
            YellowPageCallerIdResult yellowPageCallerIdResult = CallerIdLookup.getCachedResult(new PhoneNumber(input).getInternational());
            if (yellowPageCallerIdResult != null && !TextUtils.isEmpty(yellowPageCallerIdResult.name)) {
                number_display = yellowPageCallerIdResult.name;
            } else {
                number_display = PhoneNumberFormatUtil.formatPhoneNumber(input, false);
            }
        }
        call_number.setText(context.getString(R.string.c2c_call_number,number_display));
        dialog.findViewById(R.id.cancel).setOnClickListener(new DismissAndCancelClickListener(this, dialog, countDownTimer));

        dialog.findViewById(R.id.single_sim).setOnClickListener(new CallNowClickListener(this, dialog, countDownTimer,
                is_on_start, input, phone_name, contactItem));
        countDownTimer.start(); // the next time is 4s
        // This is written after start, so the running timer keeps its length and only later sheets
        // use the shorter one.
        PrefUtil.setKey("dualsim_data_count_down", 4000L);
        dialog.show();
    }

    /**
     * Context every dialog in this class is built on; NetworkChangeAlertDialog also registers its
     * receiver on it.
     */
    Context context;
    private SwipeActionHelper swipeHelper;

    /**
     * Receives result 0 from onCallResult; the same type is passed to the dispatch listeners as
     * their engineListener.
     */
    final CallResultListener engineListener;

    private boolean c2cOnly;

    /**
     * Called by NetworkChangeAlertDialog and ConsumeDataAlertDialog after they dismiss.
     */
    public interface DialogDismissListener {
        public void onDismiss();
    }
}
