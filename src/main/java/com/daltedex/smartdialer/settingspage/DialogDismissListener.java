/*
 * Closes the given ConfirmDialog when the view it is attached to is clicked, with no other effect.
 * The takeover config is only held as a field.
 */
package com.daltedex.smartdialer.settingspage;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;

class DialogDismissListener
    implements View.OnClickListener
{
    
    final SettingsTakeOverSystemConfig config;
    final ConfirmDialog dialog;
    
    DialogDismissListener(SettingsTakeOverSystemConfig config, ConfirmDialog dialog)
    {
        this.config = config;
        this.dialog = dialog;
    }
    
    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
