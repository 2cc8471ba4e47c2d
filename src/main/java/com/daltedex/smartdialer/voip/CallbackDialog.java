/*
 * Confirm dialog that reports every dismissal to an optional listener.
 */
package com.daltedex.smartdialer.voip;

import android.content.Context;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class CallbackDialog extends ConfirmDialog {
    
    CallbackDialog(C2CCallDialogs parentHost2, Context context, int style, C2CCallDialogs.DialogDismissListener call) {
        super(context, style);
        this.parentHost = parentHost2;
        this.callback = call;
    }

    public void dismiss()
    {
        // The base dismiss runs first, so the listener is told after the dialog has closed; a null
        // listener is skipped.
        super.dismiss();
        if (callback != null)
        	callback.onDismiss();
    }

    final C2CCallDialogs.DialogDismissListener callback;
    final C2CCallDialogs parentHost;
}
