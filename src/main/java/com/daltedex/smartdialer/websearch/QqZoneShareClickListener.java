/*
 * Same flow as the QQ friends handler, but it logs its own event and passes target code 1. Title,
 * URL, summary text and image URL are set on a fresh sender on each click.
 */
package com.daltedex.smartdialer.websearch;

import android.view.View;

import com.daltedex.smartdialer.voip.c2c.C2cShareSender;

class QqZoneShareClickListener implements View.OnClickListener {
    final ShareMenuClickListener shareMenu;
    final String imageUrl;
    final String shareTitle;
    final String shareUrl;

    /**
     * Parameters run imageUrl, shareTitle, shareUrl, and ShareMenuClickListener passes them in
     * that order.
     */
    QqZoneShareClickListener(ShareMenuClickListener shareMenu, String imageUrl, String shareTitle, String shareUrl) {
        this.shareMenu = shareMenu;
        this.imageUrl = imageUrl;
        this.shareTitle = shareTitle;
        this.shareUrl = shareUrl;
    }

    @Override
    public void onClick(View v) {
        WebSearchStats.reportCustomEvent("native click_news_share_qq_zone");
        C2cShareSender sender = new C2cShareSender();
        sender.setShareContent(shareMenu.fragment.getActivity(), shareTitle, shareUrl, "看星河快讯, 领流量、话费红包", imageUrl);
        // 1: QQ zone
        sender.share(shareMenu.fragment.getActivity(), 1, false);
    }
}
