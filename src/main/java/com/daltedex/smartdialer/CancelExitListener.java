/*
 * Click handler for the discard confirmation: it dismisses the dialog, then sets the editor's
 * result to canceled and finishes it.
 */
package com.daltedex.smartdialer;

import android.app.Activity;
import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class CancelExitListener implements View.OnClickListener
{
    final TEditPerson editor;
    final ConfirmDialog dialog;

    CancelExitListener(TEditPerson editor, ConfirmDialog dialog)
    {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        // The dialog is dismissed before the activity that owns it finishes.
        dialog.dismiss();
        editor.setResult(Activity.RESULT_CANCELED);
        editor.finish();
    }
}
