/*
 * Shows a menu button that floats over other apps as a window added through WindowManager, kept
 * running while any activity that registered it remains. onCreate builds a root layout holding a
 * FloatView, starts it hidden, and publishes the instance for the static show, hide and
 * setMenuItems helpers. Touch and click listeners drag the window and toggle the menu. A release
 * or show snaps the window to the nearer side and starts a 3-second timer, whose task chain
 * collapses the menu and tucks a half-width icon against the edge. The first menu item backs the
 * exit button and the second backs the shortcut button.
 */
package com.daltedex.smartdialer.touchlife.service;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.common.R;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ServiceFloating extends Service
{
    /**
     * The callback a menu item runs when its button is clicked.
     */
    public static interface MenuAction
    {
        public abstract void perform();
    }

    /**
     * Carries only an action; its position in the list decides which button uses it.
     */
    public static class MenuItem2
    {

        public MenuAction action;

        public MenuItem2()
        {
            super();
        }
    }

    /**
     * Holds the icon and the menu layout, and reaches the outer service through getService so its
     * runnables can call snapToEdge.
     */
    class FloatView extends FrameLayout
    {
        View icon;
        private Context context;
        private LinearLayout menuLayout;
        List<MenuItem2> menuItems;

        public FloatView(Context context)
        {
            super(context);
            this.context = context;
            initViews();
        }

        private void initViews()
        {
            addView(SkinManager.getInstance().inflate3(context, R.layout.float_menu_layout));
            icon = findViewById(R.id.flowMainIcon);
            menuLayout = (LinearLayout) findViewById(R.id.float_menu_layout);
        }

        ServiceFloating getService()
        {
            return ServiceFloating.this;
        }

        final void toggleMenu()
        {
            // Full icon size is restored first, because an edge snap may have halved its width.
            icon.getLayoutParams().width = (int)context.getResources().getDimension(R.dimen.float_icon_width);
            icon.getLayoutParams().height = (int)context.getResources().getDimension(R.dimen.float_icon_height);
            if (menuLayout.getVisibility() == View.VISIBLE)
            {
                icon.setBackgroundResource(R.drawable.show_menus);
                menuLayout.setVisibility(View.GONE);
                // The snap is posted 10 ms later, so snapToEdge runs after this visibility change
                // instead of during it.
                postDelayed(new SnapToEdgeRunnable(this), 10L);
            } else
            {
                menuLayout.getLayoutParams().width = (int)context.getResources().getDimension(R.dimen.float_layout_width);
                menuLayout.getLayoutParams().height = (int)context.getResources().getDimension(R.dimen.float_layout_height);
                menuLayout.invalidate();
                icon.setBackgroundResource(R.drawable.hide_menus);
                menuLayout.setVisibility(View.VISIBLE);
            }
        }

        final void collapseMenu()
        {
            // Restores the icon the same way toggleMenu does, but always leaves the menu hidden
            // and does not snap.
            icon.getLayoutParams().width = (int)context.getResources().getDimension(R.dimen.float_icon_width);
            icon.getLayoutParams().height = (int)context.getResources().getDimension(R.dimen.float_icon_height);
            icon.setBackgroundResource(R.drawable.show_menus);
            menuLayout.setVisibility(View.GONE);
        }

        final void setMenuItems(List<MenuItem2> items)
        {
            // The listeners capture this list, so new items need another call. One item leaves
            // only the exit button visible, and two or more also show the shortcut button.
            menuItems = items;
            findViewById(R.id.exitBtn).setOnClickListener(new ExitClickListener(this, items));
            View view = findViewById(R.id.shortcutBtn);
            if (items != null && items.size() > 1)
            {
                view.setVisibility(View.VISIBLE);
            } else
            {
                view.setVisibility(View.GONE);
            }
            view.setOnClickListener(new ShortcutClickListener(this, items));
        }

    }

    /**
     * Set in onCreate and cleared in onDestroy; the static helpers do nothing while it is null.
     */
    static ServiceFloating sInstance;
    /**
     * Activities that asked for the float; the set ignores repeated adds, and the service stops
     * only when it becomes empty.
     */
    private static LinkedHashSet<Activity> activities = new LinkedHashSet<>();
    /**
     * True after an edge-snap collapse; the next touch restores full size and clears it.
     */
    boolean collapsePending;
    Timer collapseTimer;
    /**
     * Set by DragTouchListener once a move passes 10 px, and cleared on each down.
     */
    boolean dragged;
    FloatView floatView;
    WindowManager.LayoutParams layoutParams;
    LinearLayout rootLayout;
    int screenWidth;
    WindowManager windowManager;
    public static int versionCode = 2018;

    private TimerTask collapseTask;
    /**
     * Milliseconds the timer waits before collapsing the menu.
     */
    private final long collapseDelay;
    /**
     * Time of the last down, used for the 300 ms double-tap test.
     */
    long lastTouchTime;
    boolean doubleTap;

    public ServiceFloating()
    {
        collapseDelay = 3000L;
        doubleTap = false;
    }

    public IBinder onBind(Intent intent)
    {
        return null;
    }

    public void onCreate()
    {
        super.onCreate();
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        rootLayout = new LinearLayout(this);
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        int windowType;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            windowType = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // With gravity TOP|LEFT, x and y count from the top-left corner.
        WindowManager.LayoutParams windowLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, windowType, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        windowLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        windowLayoutParams.x = 0;
        windowLayoutParams.y = 100;
        // The window is added while the root layout is still empty; the float view is attached to
        // it just below.
        windowManager.addView(rootLayout, windowLayoutParams);
        floatView = new FloatView(this);
        LinearLayout.LayoutParams floatParams = new LinearLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.float_layout_width),
                (int) getResources().getDimension(R.dimen.float_layout_height));
        rootLayout.addView(floatView, floatParams);
        // This is the same object passed to addView, so later edits to x followed by
        // updateViewLayout move the window.
        layoutParams = windowLayoutParams;
        sInstance = this;
        floatView.setOnTouchListener(new DragTouchListener(this));
        floatView.setOnClickListener(new IconClickListener(this));
        // sInstance is already set, so hide finds this instance; show or setMenuItems makes it
        // visible later.
        hide();
    }

    // Docks the view at the nearer screen edge and schedules the auto-collapse.
    final void snapToEdge()
    {
        collapsePending = false;
        if (collapseTimer != null)
        {
            collapseTimer.cancel();
            collapseTimer = null;
        }
        // Each release or show starts a fresh 3-second delay before the collapse chain runs.
        collapseTimer = new Timer();
        collapseTask = new CollapseTask(this);
        collapseTimer.schedule(collapseTask, collapseDelay);
        // For example, with a screen width of 1080, a view width of 200 and x at 700: 1080 - 700 -
        // 100 = 280, which is at most 540, so x becomes 880. At x 100 the result is 880, which is
        // more than 540, so x becomes 0.
        layoutParams.x = ((screenWidth - layoutParams.x) - floatView.getWidth() / 2 <= screenWidth / 2)
                ? (screenWidth - floatView.getWidth()) : 0;
        windowManager.updateViewLayout(rootLayout, layoutParams);
    }

    public void onDestroy()
    {
        if (collapseTimer != null)
        {
            collapseTimer.cancel();
            collapseTimer = null;
        }
        if (rootLayout != null)
        {
            windowManager.removeView(rootLayout);
        }
        sInstance = null;
        super.onDestroy();
    }

    /**
     * Calling startService on a service that is already running does not create a second instance,
     * so onCreate runs only once.
     */
    public static void startFloating(Activity activity)
    {
        activities.add(activity);
        Intent intent = new Intent(activity, ServiceFloating.class);
        activity.startService(intent);
    }

    /**
     * Stops the service only when no registered activity remains.
     */
    public static void stopFloating(Activity activity)
    {
        activities.remove(activity);
        if (activities.isEmpty()) {
            Intent intent = new Intent(activity, ServiceFloating.class);
            activity.stopService(intent);
        }
    }

    public static void hide()
    {
        if (sInstance != null && sInstance.rootLayout != null)
        {
            sInstance.rootLayout.setVisibility(View.GONE);
        }
    }

    public static void show()
    {
        // After collapsing, the snap also starts the auto-collapse timer.
        if (sInstance != null && sInstance.rootLayout != null && sInstance.floatView != null)
        {
            sInstance.rootLayout.setVisibility(View.VISIBLE);
            sInstance.floatView.collapseMenu();
            sInstance.snapToEdge();
        }
    }

    /**
     * Applies the items at once when the instance exists, otherwise retries once after 100 ms.
     */
    public static void setMenuItems(List<MenuItem2> items)
    {
        if (sInstance != null && sInstance.floatView != null)
        {
            sInstance.floatView.setMenuItems(items);
            sInstance.floatView.collapseMenu();
            show();
        } else
        {
            // The service may not be created yet; retry shortly on the main thread.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new SetMenuItemsRunnable(items), 100L);
        }
    }

}
