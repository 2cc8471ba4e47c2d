/*
 * Opens a full-screen share overlay on top of the activity through WindowManager. The overlay is
 * kept in the static WebSearchController.windowLayout, which the cancel, root-tap and back-key
 * listeners remove and clear, so one field tracks the current overlay. Page 0 is shared with a
 * title and image taken from preferences. Any other page uses the current web view's title. Each
 * of the four share targets gets its own click listener, built with the values captured at tap
 * time.
 */
package com.daltedex.smartdialer.websearch;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.WindowManagerLayout;
import com.daltedex.common.R;

class ShareMenuClickListener implements View.OnClickListener {
    final WebSearchController fragment;

    ShareMenuClickListener(WebSearchController fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        WindowManager windowManager = (WindowManager) fragment.getActivity().getSystemService(Context.WINDOW_SERVICE);
        // An overlay left from an earlier tap is removed before a new one replaces the static
        // field. A failing removeView is ignored.
        if (WebSearchController.windowLayout != null) {
            try {
                windowManager.removeView(WebSearchController.windowLayout);
                WebSearchController.windowLayout = null;
            } catch (Exception e) {
            }
        }
        Boolean isNews = fragment.pager.getCurrentItem() == 0 ? true : false;
        // On page 0, both title and image come from preferences with built-in defaults. Elsewhere,
        // the title is the web view's and the image is fixed.
        String currentTitle = isNews ? PrefUtil.getKeyString("find_news_share_title", "星河快讯") : fragment.getCurrentWebView().getTitle();
        String weiXinImage;
        if (isNews) {
            weiXinImage = PrefUtil.getKeyString("find_nees_share_img_url",
                    "http://cdn.service.example/android/default/voipShare/icon_star_news.png");
        } else {
            weiXinImage = "http://cdn.service.example/android/default/voipShare/icon_star_news.png";
        }
        // The URL always comes from the current web view, so one must exist even on page 0.
        String currentUrl = fragment.getCurrentWebView().getUrl();

        WebSearchController.windowLayout = new WindowManagerLayout(fragment.getActivity());
        View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.news_share_layout, null);
        // The root view's own listener dismisses the overlay on a tap outside the buttons.
        view.setOnClickListener(new ShareDismissClickListener(this, windowManager));
        TextView textFontWeixinFreinds = (TextView) view.findViewById(R.id.share_weixin_freinds_icon);
        textFontWeixinFreinds.setTypeface(IconFonts.iconFont);
        TextView textFontWeixinZone = (TextView) view.findViewById(R.id.share_weixin_zone_icon);
        textFontWeixinZone.setTypeface(IconFonts.iconFont);
        TextView textFontQqFreinds = (TextView) view.findViewById(R.id.share_qq_friends_icon);
        textFontQqFreinds.setTypeface(IconFonts.iconFont);
        TextView textFontQqZone = (TextView) view.findViewById(R.id.share_qq_zone_icon);
        textFontQqZone.setTypeface(IconFonts.iconFont);
        LinearLayout weixinFriend = (LinearLayout) view.findViewById(R.id.share_weixin_freinds);
        // Weixin listeners take (image, URL, title), while QQ listeners take (image, title, URL).
        // The arguments here follow each constructor.
        weixinFriend.setOnClickListener(new WeixinFriendShareClickListener(this, weiXinImage, currentUrl, currentTitle));
        LinearLayout weixinZone = (LinearLayout) view.findViewById(R.id.share_weixin_zone);
        weixinZone.setOnClickListener(new WeixinZoneShareClickListener(this, weiXinImage, currentUrl, currentTitle));
        LinearLayout qqFriend = (LinearLayout) view.findViewById(R.id.share_qq_freinds);
        qqFriend.setOnClickListener(new QqFriendShareClickListener(this, weiXinImage, currentTitle, currentUrl));
        LinearLayout qqZone = (LinearLayout) view.findViewById(R.id.share_qq_zone);
        qqZone.setOnClickListener(new QqZoneShareClickListener(this, weiXinImage, currentTitle, currentUrl));
        TextView share_cancel = (TextView) view.findViewById(R.id.share_cancel);
        share_cancel.setOnClickListener(new ShareCancelClickListener(this, windowManager));
        // The TRANSLUCENT format lets non-opaque parts of the layout show what lies below, and
        // MATCH_PARENT in both axes covers the screen.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        WebSearchController.windowLayout.addView(view, new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT));
        // Back-key handling comes from ShareBackKeyListener, which removes the same static layout.
        WebSearchController.windowLayout.setOnKeyListener(new ShareBackKeyListener(this, windowManager));
        windowManager.addView(WebSearchController.windowLayout, params);
    }
}
