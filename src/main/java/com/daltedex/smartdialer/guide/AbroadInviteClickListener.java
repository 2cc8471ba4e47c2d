/*
 * Handles clicks on an invite screen owned by an AbroadInviteWizard. The close view finishes the
 * wizard. The main button swaps in a background layout and opens a ShareDialog with six share
 * targets. The dialog's listener, AbroadInviteShareListener, reaches back through this listener's
 * wizard field, so cancelling the share also finishes the wizard.
 */
package com.daltedex.smartdialer.guide;

import android.annotation.SuppressLint;
import android.view.View;

import com.daltedex.smartdialer.voip.ShareDialog;
import com.daltedex.common.R;

class AbroadInviteClickListener implements View.OnClickListener {

    /**
     * Package-visible so AbroadInviteShareListener can finish the same wizard through this
     * listener.
     */
    final AbroadInviteWizard wizard;

    AbroadInviteClickListener(AbroadInviteWizard wizard) {
        this.wizard = wizard;
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.close:
            wizard.finish();
            break;
        case R.id.button:
            wizard.setContentView(R.layout.dlg_abroad_invite_background);
            String[] pool = {"wechat", "timeline", "qq", "qzone", "sms", "clipboard"};
            String dlgTitle = wizard.getString(R.string.abroad_invite_dlg_title);
            // The wizard's minuteCount fills a format argument in both the share title and the
            // share URL, so the two stay in step.
            String shareTitle = wizard.getString(R.string.abroad_invite_url_title, wizard.minuteCount);
            String shareText = wizard.getString(R.string.abroad_invite_url_content);
            String shareUrl = wizard.getString(R.string.abroad_invite_url, wizard.minuteCount);
            ShareDialog.ShareDialogListener listener = new AbroadInviteShareListener(this);
            ShareDialog dlg = new ShareDialog(wizard, pool, dlgTitle, shareTitle, shareText, shareUrl, "AbroadInvite", "", "", listener);
            dlg.show();
            break;
        default:
            // do nothing
        }
    }
}
