package com.daltedex.smartdialer.model.adapter;

import android.content.Context;
import android.view.View;

import com.daltedex.smartdialer.supersearch.MerchantSearchEntry;
import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.touchlife.element.WebLinkConfig;

/**
 * A tap on a merchant of a merchant search row opens the merchant's page, as a service page
 * under the merchant's id.
 */
class MerchantThreeClickListener implements View.OnClickListener {
    final DialerCallLogAdapter panel;
    final Context context;
    final WebLinkConfig webLinkConfig;
    final MerchantSearchEntry.HighlightedText merchant;

    MerchantThreeClickListener(DialerCallLogAdapter panel, Context context, WebLinkConfig webLinkConfig,
            MerchantSearchEntry.HighlightedText merchant) {
        this.panel = panel;
        this.context = context;
        this.webLinkConfig = webLinkConfig;
        this.merchant = merchant;
    }

    @Override
    public void onClick(View view) {
        if (webLinkConfig != null) {
            TouchLifeManager.getInstance().openPageFromService(context, webLinkConfig, merchant.merchantId);
        }
    }
}
