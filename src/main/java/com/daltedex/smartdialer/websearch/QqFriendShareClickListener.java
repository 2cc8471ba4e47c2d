/*
 * Share-target handler that logs a click event, then sends the page title, URL, fixed summary text
 * and image URL through a fresh C2cShareSender with target code 0.
 */
package com.daltedex.smartdialer.websearch;

import android.view.View;

import com.daltedex.smartdialer.voip.c2c.C2cShareSender;

class QqFriendShareClickListener implements View.OnClickListener {
    final ShareMenuClickListener shareMenu;
    final String imageUrl;
    final String shareTitle;
    final String shareUrl;

    /**
     * Argument order is imageUrl, shareTitle, shareUrl, unlike the Weixin listeners, which take
     * the URL before the title.
     */
    QqFriendShareClickListener(ShareMenuClickListener shareMenu, String imageUrl, String shareTitle, String shareUrl) {
        this.shareMenu = shareMenu;
        this.imageUrl = imageUrl;
        this.shareTitle = shareTitle;
        this.shareUrl = shareUrl;
    }

    @Override
    public void onClick(View v) {
        WebSearchStats.reportCustomEvent("native click_news_share_qq_friend");
        C2cShareSender sender = new C2cShareSender();
        sender.setShareContent(shareMenu.fragment.getActivity(), shareTitle, shareUrl, "看星河快讯, 领流量、话费红包", imageUrl);
        // 0: QQ friends
        sender.share(shareMenu.fragment.getActivity(), 0, false);
    }
}
