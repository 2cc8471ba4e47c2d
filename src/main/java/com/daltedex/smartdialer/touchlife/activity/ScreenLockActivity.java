/*
 * Runs a full-screen lock screen that shows over the keyguard, with the current time and date, a
 * background flipper driven by FlipperController, an animated unlock hint and a slide arrow.
 * updateTime formats the time strings and hands them to the views through handler, which receives
 * INIT_UI. onResume also sets them directly and starts a one-shot refresh timer that onPause
 * cancels. A swipe of more than 200 px anywhere closes the screen through dismiss. Sliding the
 * arrow past unlockThreshold instead turns the lock screen preference off, posts a notification
 * leading to ScreenLockSetting and finishes. The screen on/off receiver and the startup timer last
 * from onCreate to onDestroy.
 */
package com.daltedex.smartdialer.touchlife.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.plugin.ScreenLockSetting;
import com.daltedex.smartdialer.touchlife.FlipperController;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.websearch.WebSearchJavascriptInterface;
import com.daltedex.common.R;
import com.hanks.htextview.HTextView;
import com.hanks.htextview.HTextViewType;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 锁屏界面的Activity
 */
public class ScreenLockActivity extends TSkinActivity {

    /**
     * Message code that updateTime sends to handler when fresh time and date strings are ready.
     */
    private static final int INIT_UI = 1;

    /* 自动刷新日期和时间的Timer */
    private Timer autoRefreshTimer;
    /* 自动刷新日期和时间的Timer对应的Task */
    private TimerTask autoRefreshTask;

    /**
     * Last formatted time and date strings, written by updateTime and read when the views are
     * filled.
     */
    String timeText;
    String dateText;

    ImageView slideArrow;
    RelativeLayout closeContainer;

    private TextView timeView;
    private TextView dateView;

    private HTextView unlockText;

    String unlockReward;

    FlipperController flipperController;

    /**
     * One-shot timer created in onCreate to run StartupTimerTask after one second, and cancelled
     * in onDestroy.
     */
    private Timer startupTimer = null;
    private TimerTask startupTask = null;

    /* 监听滑动的坐标 */
    float touchDownX;
    private float touchDownY;

    float touchX;
    private float touchY;

    /**
     * While true, drags on the activity do not dismiss it; onTouchEvent only reads this flag.
     */
    boolean unlocking = false;
    /**
     * Position at or beyond which slideTo treats the slide as complete.
     */
    int unlockThreshold = 100;

    /**
     * Screen density factor, which stays 0 until onCreate reads it, so dp returns 0 for any value
     * before then.
     */
    private float density = 0;

    /*
     * 通知栏提示信息
     * */
    private String lockedMessage = "您禁止了星语锁屏,点击开启>>";
    private String lockedHint = "禁止后将无法获得每日奖励";

    /**
     * Receives the INIT_UI messages posted by updateTime and is constructed with this activity.
     */
    Handler handler = new PhoneNumber(this);

    /**
     * Registered in onCreate for screen on and off broadcasts, and unregistered in onDestroy.
     */
    private BroadcastReceiver screenStateReceiver = new ScreenStateReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_screen_lock);

        // 全屏显示
        WindowManager mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Fullscreen, dismiss keyguard and show when locked together let this window appear over
        // the lock screen without the user unlocking first.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        density = getResources().getDisplayMetrics().density;

        // 展示时间、日期
        timeView = (TextView) findViewById(R.id.screen_lock_time);
        dateView = (TextView) findViewById(R.id.screen_lock_date);

        WebSearchJavascriptInterface clientJsAdaptor = new WebSearchJavascriptInterface(this);

        slideArrow = (ImageView) findViewById(R.id.screen_lock_set_arrow);
        closeContainer = (RelativeLayout) findViewById(R.id.screen_lock_close_container);

        ViewFlipper viewFlipper = (ViewFlipper) findViewById(R.id.screen_lock_view_flipper);
        ImageView imageViewBg1 = (ImageView) findViewById(R.id.screen_lock_img_bg_1);
        ImageView imageViewBg2 = (ImageView) findViewById(R.id.screen_lock_img_bg_2);
        ImageView imageViewNetwork = (ImageView) findViewById(R.id.screen_lock_network);
        ImageView imageViewNext = (ImageView) findViewById(R.id.screen_lock_next);
        flipperController = new FlipperController(this, viewFlipper, imageViewBg1, imageViewBg2, imageViewNetwork, imageViewNext);

        //注册锁屏广播的接收器
        registerScreenReceiver();

        updateTime();

        unlockText = (HTextView) findViewById(R.id.unlock_text);

        findViewById(R.id.screen_lock_setting).setOnClickListener(new SettingClickListener(this));
        findViewById(R.id.screen_lock_set_close_icon).setOnClickListener(new SetCloseIconClickListener(this));

        // The startup task runs once, one second after creation, on the Timer's own background
        // thread rather than the UI thread.
        startupTimer = new Timer();
        startupTask = new StartupTimerTask(this);
        startupTimer.schedule(startupTask, 1000);

        findViewById(R.id.screen_lock_next).setOnClickListener(new NextClickListener(this));
        findViewById(R.id.screen_lock_network).setOnClickListener(new NetworkClickListener(this));
        slideArrow.setOnTouchListener(new SlideTouchListener(this));

        // Data loading starts last, after all views and listeners are in place.
        startLoading();
    }

    /**
     * 刷新时间（小时分钟）和日期（月日星期）
     */
    final void updateTime() {
        Date time = new Date();
        // HH gives a two-digit 24-hour clock such as 09:05. The date pattern prints the month and
        // day numbers around the Chinese markers and, under Locale.US, the English weekday name.
        SimpleDateFormat hour = new SimpleDateFormat("HH:mm", Locale.US);
        String nowHour = hour.format(time);

        SimpleDateFormat day = new SimpleDateFormat("M月d日 EEEE", Locale.US);
        String nowDay = day.format(time);

        // When the comparison passes, both strings are stored and INIT_UI is posted, so the views
        // update later through the handler rather than here.
        if (nowHour != timeText) {
            timeText = nowHour;
            dateText = nowDay;
            handler.sendEmptyMessage(INIT_UI);
        }
    }

    public int dp(float dpValue) {
        // Converts dp to px, rounding by adding 0.5 before truncation. At density 2.75, dp(4) is
        // 11 + 0.5 = 11.5, giving 11, and dp(3.5) is 9.625 + 0.5, giving 10.
        return (int) (density * dpValue + 0.5f);
    }

    /**
     * LayoutParams 设置滑块移动位置，超过阈值时关闭锁屏
     * @param x  x
     */
    final void slideTo(int x) {
        // At or past unlockThreshold, the lock screen is switched off in preferences, a
        // notification is posted and the activity closes. Below it, the arrow moves to x plus a 4
        // dp left margin with a fixed 3.5 dp top margin.
        if (x >= unlockThreshold) {
            PrefUtil.setKey("open_screen_lock", false);
            showUnlockNotification();
            finish();
        } else {
            // New params are copied from the arrow's current ones so its width and height carry
            // over.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(slideArrow.getLayoutParams());
            params.leftMargin = x + dp(4);
            params.topMargin = dp(3.5f);
            slideArrow.setLayoutParams(params);
        }
    }

    /**
     * 拦截触摸事件，滑动距离较大时关闭锁屏
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are screen pixels, so the 200 limit is in px regardless of density. Down
        // records the start point, and move, up and cancel all compare against it, dismissing on a
        // drift over 200 px on either axis unless unlocking is set. For example, down at 100,500
        // and a move to 350,520 gives dx 250, which dismisses.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getRawX();
            touchDownY = event.getRawY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            touchX = event.getRawX();
            touchY = event.getRawY();
            if (!unlocking) {
                if (Math.abs(touchX - touchDownX) > 200 || Math.abs(touchY - touchDownY) > 200) {
                    dismiss();
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touchX = event.getRawX();
            touchY = event.getRawY();
            if (!unlocking) {
                if (Math.abs(touchX - touchDownX) > 200 || Math.abs(touchY - touchDownY) > 200) {
                    dismiss();
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            touchX = event.getRawX();
            touchY = event.getRawY();
            if (!unlocking) {
                if (Math.abs(touchX - touchDownX) > 200 || Math.abs(touchY - touchDownY) > 200) {
                    dismiss();
                }
            }
        }
        // Always returns true, so the activity consumes every touch it receives.
        return true;
    }

    private void startLoading() {
        new LoadDataTask(this).execute();
    }

    /**
     * 关闭锁屏界面
     */
    final void dismiss() {
        // The reward toast shows at most once, because unlockReward is cleared after showing and
        // later dismiss calls only finish.
        if (unlockReward != null && unlockReward.length() > 0) {
            Toast.makeText(this, "解锁获得" + unlockReward, Toast.LENGTH_LONG).show();
            unlockReward = null;
        }
        finish();
    }

    /**
     * 准备工作，初始化Timer and TimerTask
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Time is refreshed and written to the views directly here, so the screen is correct on
        // resume without waiting for the handler.
        updateTime();
        timeView.setText(timeText);
        dateView.setText(dateText);

        unlockText.setVisibility(View.VISIBLE);
        unlockText.setTextColor(Color.WHITE);
        // Alpha 0 makes the hint's background fully transparent.
        unlockText.setBackgroundColor(Color.argb(0,255, 255, 255));
        unlockText.setAnimateType(HTextViewType.RAINBOW);
        unlockText.animateText(unlockText.getText());
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.screen_lock_in_slow);
        unlockText.setAnimation(anim);
        // A new Timer is made on each resume because onPause cancels the previous one, and a
        // cancelled java.util.Timer cannot schedule again. The refresh task runs once, after one
        // second.
        autoRefreshTimer = new Timer();
        autoRefreshTask = new AutoRefreshTimerTask(this);
        autoRefreshTimer.schedule(autoRefreshTask, 1000);

        // 这个时间确定下一次切换时间
        flipperController.nextSwitchTime = System.currentTimeMillis() + 1000;
    }

    @Override
    protected void onPause() {
        super.onPause();
        autoRefreshTimer.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the startup task if it has not run yet and ends the timer's thread.
        startupTimer.cancel();
        // 退出时注销广播接收器
        try {
            // Wrapped because unregisterReceiver throws IllegalArgumentException for a receiver
            // that is not registered; any exception here is ignored.
            unregisterReceiver(screenStateReceiver);
        } catch (Exception e) {

        }
    }


    private void registerScreenReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenStateReceiver, intentFilter);
    }

    private void showUnlockNotification() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.icon_dialer, 1);
        int size = getResources().getDimensionPixelOffset(R.dimen.todo_noti_photo_size);
        builder.setLargeIcon(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
            R.drawable.icon_dialer), size, size, false));
        builder.setContentTitle(lockedMessage);
        builder.setContentText(lockedHint);
        // Auto-cancel removes the notification once it is tapped, and the tap opens
        // ScreenLockSetting.
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_SOUND);

        Intent intent = new Intent(this, ScreenLockSetting.class);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent, updating its extras
        // rather than creating another.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, //
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // Tag screenLock with id 701 names a single notification, so repeated unlock slides
            // replace it instead of stacking. A RuntimeException from the manager is logged, not
            // thrown.
            manager.notify("screenLock", 701, notification);
        } catch (RuntimeException e) {
            DebugLog.logException(e);
        }
    }

    /**
     * 计算字符串的MD5值
     */
    public static String md5(String value) {
        StringBuffer result = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(value.getBytes("UTF-8"));

            byte[] byteValue = md.digest();

            // Builds lowercase hex that is always 32 characters long: each byte is masked to
            // 0..255 and padded to two digits, so 0x0A gives a, which becomes 0a.
            for (int i = 0; i < byteValue.length; i++) {
                if (Integer.toHexString(0xFF & byteValue[i]).length() == 1)
                    result.append("0").append(
                        Integer.toHexString(0xFF & byteValue[i]));
                else
                    result.append(Integer.toHexString(0xFF & byteValue[i]));
            }
        } catch (Exception e) {
            // Any failure becomes a RuntimeException with no message or cause, including a missing
            // algorithm or encoding and a null value, whose getBytes call throws inside the try.
            throw new RuntimeException();
        }
        return result.toString();
    }
}
