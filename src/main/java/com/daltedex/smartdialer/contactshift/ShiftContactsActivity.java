/*
 * Entry screen offering a send button and a receive button. onCreate inflates the skinned layout,
 * builds one no-network hint dialog, and hands that same dialog to both button listeners. Each
 * listener shows the dialog when the network is down, and otherwise starts the send or receive
 * activity.
 */
package com.daltedex.smartdialer.contactshift;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

public class ShiftContactsActivity extends TPBaseActivity {

    private View rootView;
    private FuncBarSecondaryView funcBar;
    private TextView sendText;
    private TextView receiveText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = SkinManager.getInstance().inflate3(this, R.layout.scr_contacts_shift_setting);
        setContentView(rootView);

        funcBar = (FuncBarSecondaryView) rootView.findViewById(R.id.funcbar_secondary);
        sendText = (TextView) rootView.findViewById(R.id.send_text);
        receiveText = (TextView) rootView.findViewById(R.id.receive_text);

        // A single dialog is built here and shared by both buttons; its positive button only
        // dismisses it, leaving this screen open.
        final ConfirmDialog hintDialog = new ConfirmDialog(this, 1);
        View hintView = LayoutInflater.from(this).inflate(R.layout.dlg_contacts_shift_hint, null);
        TextView messageView = (TextView) hintView.findViewById(R.id.msg);
        messageView.setText(R.string.contacts_shift_dialog_no_network);
        hintDialog.setContentView(hintView);
        hintDialog.setTitle(R.string.dlg_standard_title);
        hintDialog.setPositiveBtnText(R.string.contacts_shift_dialog_btn_text);
        hintDialog.setOnPositiveBtnClickListener(new ShiftDialogDismissListener(this, hintDialog));

        funcBar.setTitleString(R.string.contacts_shift_entrance_title);
        funcBar.findViewById(R.id.funcbar_back).setOnClickListener(new ShiftBackListener(this));

        // The digits are drawn as icons by the SHIFT_ICONS typeface set on the next line, not
        // shown as numbers.
        sendText.setText("8");
        sendText.setTypeface(IconFonts.SHIFT_ICONS);
        sendText.setOnClickListener(new ShiftSendClickListener(this, hintDialog));

        receiveText.setText("9");
        receiveText.setTypeface(IconFonts.SHIFT_ICONS);
        receiveText.setOnClickListener(new ShiftReceiveClickListener(this, hintDialog));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
