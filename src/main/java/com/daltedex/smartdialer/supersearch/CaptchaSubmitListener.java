/*
 * Handles the captcha dialog's submit button. It reads the typed answer, closes the dialog and
 * clears the activity's shown flag. It then repeats the remote search with the stored keyword,
 * page reference and captcha id, plus the answer.
 */
package com.daltedex.smartdialer.supersearch;

import android.view.View;
import android.widget.EditText;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class CaptchaSubmitListener implements View.OnClickListener {
    final SuperSearchActivity owner;

    final EditText input;

    final ConfirmDialog dialog;

    CaptchaSubmitListener(final SuperSearchActivity owner, EditText input, ConfirmDialog dialog) {
        this.owner = owner;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        final String captchaInput = input.getEditableText().toString();
        dialog.dismiss();
        owner.captchaDialogShown = false;
        owner.searchRemote(owner.keyword, owner.searchRef, owner.captchaResult.captchaId, captchaInput);
    }
}
