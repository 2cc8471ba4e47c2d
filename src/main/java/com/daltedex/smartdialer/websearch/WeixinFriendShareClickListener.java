/*
 * Share-target handler for Weixin friends: it logs a click event, picks a thumbnail bitmap, and
 * passes the URL, title, fixed summary text and thumbnail to WeixinShareHelper.shareWebPage.
 */
package com.daltedex.smartdialer.websearch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.daltedex.smartdialer.touchlife.BannerCache;
import com.daltedex.smartdialer.touchlife.banner.BitmapCache;
import com.daltedex.smartdialer.wxapi.WeixinShareHelper;
import com.daltedex.common.R;

class WeixinFriendShareClickListener implements View.OnClickListener {
    final ShareMenuClickListener shareMenu;
    final String imageUrl;
    final String shareUrl;
    final String shareTitle;

    /**
     * Parameter order is imageUrl, shareUrl, shareTitle, which differs from the QQ listeners.
     * ShareMenuClickListener passes the values in this order.
     */
    WeixinFriendShareClickListener(ShareMenuClickListener shareMenu, String imageUrl, String shareUrl, String shareTitle) {
        this.shareMenu = shareMenu;
        this.imageUrl = imageUrl;
        this.shareUrl = shareUrl;
        this.shareTitle = shareTitle;
    }

    @Override
    public void onClick(View v) {
        WebSearchStats.reportCustomEvent("native click_news_share_wx_friend");
        // The thumbnail is taken from the banner cache for imageUrl. When that yields no bitmap,
        // the bundled icon_daltedex_news drawable is decoded instead.
        Bitmap obm = BitmapCache.getBitmap(BannerCache.getInstance().getCachePath(imageUrl));
        if (obm == null)
            obm = BitmapFactory.decodeResource(shareMenu.fragment.getActivity().getResources(), R.drawable.icon_daltedex_news);
        // The false flag is where this class differs from WeixinZoneShareClickListener, which
        // passes true. The summary text and the empty last argument are the same in both.
        WeixinShareHelper.getInstance().shareWebPage(shareUrl, shareTitle, "看星河快讯, 领流量、话费红包", obm, false, "");
    }
}
