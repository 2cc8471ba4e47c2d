/*
 * Shows a full-screen WeChat guide overlay directly through the WindowManager, at once or after a
 * delay posted to the app's shared Handler. The overlay is dismissed by a touch, the back key or
 * the home button through three listener classes. All three share the static homeReceiver:
 * showWechatGuide registers it, and each dismissal path unregisters it and sets it to null.
 */
package com.daltedex.smartdialer.guide;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.listener.HomeButtonReceiver;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.widget.WindowManagerLayout;
import com.daltedex.common.R;

@SuppressWarnings("deprecation")
public class WechatPublicGuide {

    /**
     * 延迟显示微信公众号引导的悬浮层
     *
     * @param delay 延迟毫秒数
     */
    public static void showWechatGuideDelayed(long delay, String from) {
        // The task is posted with postDelayed, so this method returns at once and nothing is shown
        // from it before delay milliseconds pass.
        Handler handler = AppContext2.getInstance().getHandler();
        WechatGuideTask task = new WechatGuideTask(from);

        handler.postDelayed(task, delay);
    }

    static void showWechatGuide() {
        final WindowManager manager = (WindowManager)AppContext2.getContext().getSystemService(Context.WINDOW_SERVICE);
        final WindowManagerLayout layout = new WindowManagerLayout(AppContext2.getContext());
        final View view = SkinManager.getInstance().inflate3(AppContext2.getContext(), R.layout.scr_wechat_public_guide);
        TextView hint = (TextView)view.findViewById(R.id.hint);
        hint.setText(Html.fromHtml(AppContext2.getContext().getString(R.string.wechat_public_guide)));
        // The touch listener goes on the inflated content view, while the key listener below goes
        // on the wrapping layout.
        view.setOnTouchListener(new WechatGuideTouchListener(manager, layout));

        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.format = PixelFormat.TRANSLUCENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        // System alert window before KitKat, toast window from KitKat on.
        lp.type = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? WindowManager.LayoutParams.TYPE_SYSTEM_ALERT : WindowManager.LayoutParams.TYPE_TOAST;

        // The view fills the layout, which fills the screen through lp, so a touch anywhere on the
        // overlay reaches WechatGuideTouchListener.
        layout.addView(view, new ViewGroup.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
        layout.setOnKeyListener(new WechatGuideKeyListener(manager, layout));

        HomeButtonReceiver.HomeButtonListener listener = new WechatGuideHomeListener(manager, layout);
        homeReceiver = new HomeButtonReceiver(listener);
        // The receiver is registered before the window is added, so the catch below must undo the
        // registration if addView fails.
        AppContext2.getContext().registerReceiver(homeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        try {
            manager.addView(layout, lp);
        } catch (RuntimeException e) {
            AppContext2.getContext().unregisterReceiver(homeReceiver);
            homeReceiver = null;
        }
    }

    /**
     * Written by showWechatGuide and read and cleared by the dismissal listeners; a second call
     * before dismissal replaces the reference to the first receiver.
     */
    static HomeButtonReceiver homeReceiver;
}
