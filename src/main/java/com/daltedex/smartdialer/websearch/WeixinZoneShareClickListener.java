/*
 * Weixin zone counterpart of the friend share handler: it logs its own event, takes the same
 * cached-or-bundled thumbnail, and calls WeixinShareHelper.shareWebPage with the flag set to true.
 */
package com.daltedex.smartdialer.websearch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.daltedex.smartdialer.touchlife.BannerCache;
import com.daltedex.smartdialer.touchlife.banner.BitmapCache;
import com.daltedex.smartdialer.wxapi.WeixinShareHelper;
import com.daltedex.common.R;

class WeixinZoneShareClickListener implements View.OnClickListener {
    final ShareMenuClickListener shareMenu;
    final String imageUrl;
    final String shareUrl;
    final String shareTitle;

    /**
     * Arguments run imageUrl, shareUrl, shareTitle. This matches the friend handler but not the QQ
     * handlers, which put the title before the URL.
     */
    WeixinZoneShareClickListener(ShareMenuClickListener shareMenu, String imageUrl, String shareUrl, String shareTitle) {
        this.shareMenu = shareMenu;
        this.imageUrl = imageUrl;
        this.shareUrl = shareUrl;
        this.shareTitle = shareTitle;
    }

    @Override
    public void onClick(View v) {
        WebSearchStats.reportCustomEvent("native click_news_share_wx_zone");
        // When the cached image for imageUrl is missing, the bundled icon_daltedex_news drawable is
        // used as the thumbnail.
        Bitmap obm = BitmapCache.getBitmap(BannerCache.getInstance().getCachePath(imageUrl));
        if (obm == null)
            obm = BitmapFactory.decodeResource(shareMenu.fragment.getActivity().getResources(), R.drawable.icon_daltedex_news);
        // Only this true flag and the event name separate it from the friend handler. The summary
        // text and the empty last argument are the same.
        WeixinShareHelper.getInstance().shareWebPage(shareUrl, shareTitle, "看星河快讯, 领流量、话费红包", obm, true, "");
    }
}
