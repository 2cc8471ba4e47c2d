/*
 * Closes the dialog, then shares the content together with the invite code using share type 4.
 * Unlike the numbered share-type listeners, it does not check network availability first.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.daltedex.smartdialer.voip.VoipShareHelper;

final class ShareInviteClickListener implements View.OnClickListener {
        final Dialog dialog;
        final Context context;
        final String content;
        final String inviteCode;
        ShareInviteClickListener(Dialog dialog, Context context, String content, String inviteCode) {
            this.dialog = dialog;
            this.context = context;
            this.content = content;
            this.inviteCode = inviteCode;
        }

        @Override
        public void onClick(View v) {
            // Dismissed before sharing starts, so the dialog is gone whatever the share does.
            dialog.dismiss();
            VoipShareHelper.shareWithInviteCode(context, content, 4, inviteCode);
        }
    }
