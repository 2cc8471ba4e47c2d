/*
 * Click handler that only dismisses the confirmation dialog, leaving the editor open and its
 * result unchanged.
 */
package com.daltedex.smartdialer;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class DismissClickListener implements View.OnClickListener
{
    final TEditPerson editor;
    final ConfirmDialog dialog;

    DismissClickListener(TEditPerson editor, ConfirmDialog dialog)
    {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
