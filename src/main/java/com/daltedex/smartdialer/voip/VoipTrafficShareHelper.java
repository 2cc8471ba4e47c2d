/*
 * Offers three ways to share a page. showShareDialog builds a dialog anchored to the bottom of the
 * screen, whose four icon buttons get click listeners carrying the same title, description, URL
 * and image path. sendShareWithBitmap shares at once through WeChatShare. shareWithFetchedIcon
 * waits for a short URL before anything is sent. The four share listeners each dismiss the dialog
 * and check the network before calling one of these two methods.
 */
package com.daltedex.smartdialer.voip;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.wechat.WeChatShare;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.common.R;

public class VoipTrafficShareHelper
{
    public static void sendShareWithBitmap(Context context, String title, String description, String url, String shareImagePath,
            boolean sendToSession)
    {
        WeChatShare share = new WeChatShare(context);
        // The icon from VoipShareHelper.loadShareIcon(null) may be null. It is recycled right
        // after shareWebpage returns, so shareWebpage must have finished using it by then.
        Bitmap bitmap = VoipShareHelper.loadShareIcon(null);
        // The session flag is inverted here: sendToSession true passes false to shareWebpage, and
        // false passes true.
        share.shareWebpage(url, title, description, bitmap, !sendToSession, shareImagePath);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Nothing is sent here. A short URL is requested, and ShareSendCallback sends once it is
     * ready, using the description handed back with it.
     */
    public static void shareWithFetchedIcon(Context context, String title, String description, String url, String shareImagePath,
            boolean primaryTarget)
    {
        VoipShareHelper.shortenUrl(url, description, new ShareSendCallback(context, title, primaryTarget));
    }

    public static void showShareDialog(Context context, String title, String description, String url, String shareImagePath)
    {

        // A new Dialog is built on every call. Each listener keeps a reference to it so that a tap
        // can dismiss it.
        final Dialog dialog = new Dialog(context, R.style.dlg_standard_theme);
        // Inflated with no parent, so the view can be measured on its own further down.
        View view = LayoutInflater.from(context).inflate(R.layout.voip_traffic_share_dlg, null, false);
        dialog.setContentView(view);

        TextView text1 = (TextView) dialog.findViewById(R.id.qq);
        // Each icon button is optional and is skipped if the layout lacks it. The cancel view is
        // not checked and must exist.
        if (text1 != null) {
            // The single letter is drawn in the icon typeface set just before it.
            text1.setTypeface(IconFonts.qqIconFont);
            text1.setText("G");
            text1.setOnClickListener(new QqShareClickListener(dialog, context, title, description, url, shareImagePath));
        }

        TextView text2 = (TextView) dialog.findViewById(R.id.qzone);
        if (text2 != null) {
            text2.setTypeface(IconFonts.qqIconFont);
            text2.setText("c");
            text2.setOnClickListener(new QZoneShareClickListener(dialog, context, title, description, url, shareImagePath));
        }

        TextView text3 = (TextView) dialog.findViewById(R.id.weixin);
        if (text3 != null) {
            text3.setTypeface(IconFonts.wechatIconFont);
            text3.setText("r");
            text3.setOnClickListener(new WeixinTrafficShareClickListener(dialog, context, title, description, url, shareImagePath));
        }

        TextView text4 = (TextView) dialog.findViewById(R.id.timeline);
        if (text4 != null) {
            text4.setTypeface(IconFonts.wechatIconFont);
            text4.setText("p");
            text4.setOnClickListener(new TimelineTrafficShareClickListener(dialog, context, title, description, url, shareImagePath));
        }

        dialog.findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(dialog));

        // A tap outside the dialog dismisses it, the same as the cancel button.
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setWindowAnimations(R.style.DialogMoveAnimation);

        // Measuring with UNSPECIFIED in both directions gives the content's natural height. The
        // window then takes the full screen width at that height, pinned to the bottom.
        int specSize = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(specSize, specSize);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = DimenUtil.getScreenWidth();
        params.height = view.getMeasuredHeight();
        params.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(params);
        dialog.show();
    }
}
