package com.daltedex.smartdialer.model.adapter;

import android.text.TextUtils;
import android.view.View;

import com.daltedex.smartdialer.supersearch.YellowPageSearchShopInfo;
import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.touchlife.element.WebLinkConfig;
import com.daltedex.smartdialer.utils.IntentFactory;

/**
 * A tap on a shop result of the super search opens the shop's page, or the detail screen of its
 * number when the shop has no page.
 */
class ShopItemClickListener implements View.OnClickListener {
    final SuperSearchAdapter adapter;
    final YellowPageSearchShopInfo shop;
    final int position;

    ShopItemClickListener(SuperSearchAdapter adapter, YellowPageSearchShopInfo shop, int position) {
        this.adapter = adapter;
        this.shop = shop;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (!TextUtils.isEmpty(shop.url)) {
            TouchLifeManager.getInstance().openPage(view.getContext(), new WebLinkConfig(shop.url));
        } else if (!TextUtils.isEmpty(shop.phone)) {
            IntentFactory.startActivitySafely(
                    IntentFactory.createViewDetailIntent(view.getContext(), Long.valueOf(0), shop.phone, null), 0);
        }
    }
}
