/*
 * Confirm button of a dialog in the hangup guide. It closes the dialog and then checks for a
 * logged-in account. Without one, it opens the login dialog activity for result with request code
 * 1, marking the source as private_contact. With one, it turns the vpn preference on, logs it and
 * finishes the guide.
 */
package com.daltedex.smartdialer.privacy;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.assist.LoginDialogActivity;
import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class VpnLoginClickListener implements View.OnClickListener {

    final ConfirmDialog dialog;
    final PrivateContactCallHangupGuide guide;

    VpnLoginClickListener(PrivateContactCallHangupGuide guide, ConfirmDialog dialog) {
        this.guide = guide;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (!AccountLogoutUtil.isLoggedIn()) {
            Intent intent = new Intent(guide, LoginDialogActivity.class);
            intent.putExtra("login_from", "private_contact");
            // The guide stays open here; the login result comes back to its onActivityResult with
            // request code 1.
            guide.startActivityForResult(intent, 1);
        } else {
            StatsLogger.record("path_private_contact", "private_contact_vpn_state", true);
            PrefUtil.setKey("private_contact_vpn", true);
            this.guide.finish();
        }
    }
}
