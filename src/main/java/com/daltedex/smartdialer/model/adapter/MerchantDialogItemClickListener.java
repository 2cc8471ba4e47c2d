package com.daltedex.smartdialer.model.adapter;

import android.content.Context;
import android.view.View;

import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.touchlife.element.WebLinkConfig;
import com.daltedex.smartdialer.widget.ConfirmDialog;

/**
 * A tap on a merchant in the "more merchants" dialog closes the dialog and opens the merchant's
 * page under its alias.
 */
class MerchantDialogItemClickListener implements View.OnClickListener {
    final DialerCallLogAdapter panel;
    final ConfirmDialog dialog;
    final Context context;
    final WebLinkConfig webLinkConfig;
    final String alias;

    MerchantDialogItemClickListener(DialerCallLogAdapter panel, ConfirmDialog dialog, Context context,
            WebLinkConfig webLinkConfig, String alias) {
        this.panel = panel;
        this.dialog = dialog;
        this.context = context;
        this.webLinkConfig = webLinkConfig;
        this.alias = alias;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (webLinkConfig != null) {
            TouchLifeManager.getInstance().openPageFromService(context, webLinkConfig, alias);
        }
    }
}
