/*
 * Handles the contact editor's function bar: the right button saves through SaveContactTask behind
 * a modal progress dialog, and the back button asks the editor to confirm discarding.
 */
package com.daltedex.smartdialer;

import android.app.ProgressDialog;
import android.view.View;

import com.daltedex.common.R;

class FuncBarClickListener implements View.OnClickListener
{
    final TEditPerson editor;

    FuncBarClickListener(TEditPerson editor)
    {
        this.editor = editor;
    }

    @Override
    public void onClick(View view)
    {
        // Clicks on any other view id fall through and do nothing.
        switch (view.getId())
        {
            case R.id.funcbar_right:
            {
                final ProgressDialog progressDialog = new ProgressDialog(editor);
                progressDialog.setMessage(view.getContext().getString(
                        R.string.saving_contact_message));
                // Not cancelable, so the dialog stays up for the whole save; SaveContactTask
                // dismisses it when the result arrives.
                progressDialog.setCancelable(false);
                progressDialog.show();
                // The task gets this listener to reach the editor, and the dialog so it can close
                // it later.
                final SaveContactTask saveContactListener = new SaveContactTask(this, progressDialog);
                saveContactListener.execute();
                break;
            }
            case R.id.funcbar_back:
            {
                editor.confirmDiscard();
                break;
            }
        }
    }
}
