/*
 * Shows a guide overlay that points at where the system dialer icon sits on the home screen.
 * onCreate reads that icon's pixel bounds from intent extras, works out its row and column in an
 * icon grid, and places the overlay views by setting RelativeLayout margins. It then posts a
 * delayed starter that receives this activity. The tip and fade methods each make a view visible,
 * run a short animation on it and attach an end listener built with this activity. onCreate fills
 * the icon and target fields, and later steps read them, so onCreate must run first.
 */
package com.daltedex.smartdialer.assist;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;

import com.daltedex.common.R;
import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.LauncherBadge;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.Iterator;
import java.util.List;

public class TakeOverGuideActivity extends TPBaseActivity {

    /**
     * Pixel bounds of the system dialer icon on screen, taken from the "icon_*" extras; each is 0
     * when its extra is absent.
     */
    private int iconLeft, iconRight, iconTop, iconBottom;
    /**
     * Top-left pixel position chosen for target_out in onCreate; it is also used to centre the
     * copied dialer icon on that target.
     */
    private int targetLeft, targetTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.take_over_guide);

        Intent intent = getIntent();

        if (intent != null) {
            iconLeft = intent.getIntExtra("icon_left", 0);
            iconTop = intent.getIntExtra("icon_top", 0);
            iconRight = intent.getIntExtra("icon_right", 0);
            iconBottom = intent.getIntExtra("icon_bottom", 0);

            int iconWidth = iconRight - iconLeft;
            int iconHeight = iconBottom - iconTop;

            // Treats the screen as a grid of icon-sized cells. For example, bounds 270,600 to
            // 405,780 on a 1080x1920 screen give a 135x180 cell, 10 rows, 8 columns, row 3 and
            // column 2.
            int totalRowCount = getResources().getDisplayMetrics().heightPixels / iconHeight;
            int totalColumnCount = getResources().getDisplayMetrics().widthPixels / iconWidth;
            int row = iconTop / iconHeight;
            int column = iconLeft / iconWidth;

            DebugLog.logInfo("guide_dbg", "totalRowCount:" + totalRowCount + "|row:" + row + "|totalColumnCount:" + totalColumnCount + "|column:" + column + "|left ratio:" + (float) iconLeft / (float) getResources().getDisplayMetrics().widthPixels);

            // Pixel offsets from dp values; at density 3 these are 45 and 60 pixels.
            int paddingLeft = (int) (15 * getResources().getDisplayMetrics().density);
            int paddingBottom = (int) (20 * getResources().getDisplayMetrics().density);

            View appIconContainer = findViewById(R.id.app_icon_container);
            LayoutParams appIconContainerLp = (LayoutParams) appIconContainer.getLayoutParams();
            appIconContainerLp.leftMargin = iconLeft + paddingLeft;
            appIconContainerLp.topMargin = iconTop - paddingBottom;

            ImageView targetOut = (ImageView) findViewById(R.id.target_out);
            LayoutParams targetOutLp = (LayoutParams) targetOut.getLayoutParams();

            boolean rightPosition = false;

            // Whether there is room for the target right of the system dialer icon
            if ("Meizu".equalsIgnoreCase(Build.MANUFACTURER)
                    && LauncherBadge.getLauncherPackageName().startsWith("com.android.launcher")) {
                // For this launcher the grid check is replaced by a width test: the target fits to
                // the right when the shifted icon plus two icon widths still ends left of the
                // screen edge.
                rightPosition = iconLeft + paddingLeft + iconWidth * 2 < getResources().getDisplayMetrics().widthPixels;
            } else {
                // The icon's cell is not in the last column, so there is a free cell to its right.
                // In the example, column 2 < 7 picks the right-hand spot.
                rightPosition = column < (totalColumnCount-1);
            }

            // Tries positions in order: right, then below (the row must be more than two rows
            // above the bottom), otherwise one cell to the left.
            if (rightPosition) {
                // right of the system dialer icon
                targetLeft = iconLeft + paddingLeft + iconWidth;
                targetTop = iconTop - paddingBottom;
            } else if (row < (totalRowCount - 2)) {
                // below the system dialer icon
                targetLeft = iconLeft + paddingLeft;
                targetTop = iconTop - paddingBottom + iconHeight;
            } else {
                // 其它所有情况
                targetLeft = iconLeft + paddingLeft - iconWidth;
                targetTop = iconTop - paddingBottom;
            }

            targetOutLp.leftMargin = targetLeft;

            targetOutLp.topMargin = targetTop;

            ImageView systemAppIconTop = (ImageView) findViewById(R.id.system_icon);
            ImageView systemAppIconTopOut = (ImageView) findViewById(R.id.system_icon_out);
            ImageView systemAppIconDock = (ImageView) findViewById(R.id.system_icon_dock);
            Drawable systemDialerIcon = loadSystemDialerIcon();

            if (systemDialerIcon != null) {
                systemAppIconTop.setImageDrawable(systemDialerIcon);
                systemAppIconTopOut.setImageDrawable(systemDialerIcon);
                systemAppIconDock.setImageDrawable(systemDialerIcon);
            }

            LayoutParams systemAppIconOutLp = (LayoutParams) systemAppIconTopOut.getLayoutParams();

            Drawable targetOutDrawable = targetOut.getDrawable();

            // Centres the dialer icon copy on target_out by adding half the size difference. For
            // example, a 150-pixel target and a 110-pixel icon give an offset of 20.
            systemAppIconOutLp.leftMargin = targetLeft + (targetOutDrawable.getIntrinsicWidth() - systemDialerIcon.getIntrinsicWidth()) / 2;
            systemAppIconOutLp.topMargin = targetTop + (targetOutDrawable.getIntrinsicHeight() - systemDialerIcon.getIntrinsicHeight()) / 2;

            Pair<Integer, Integer> margins = computeIconMargins();

            View targetIn = findViewById(R.id.target_in);
            LayoutParams targetInLp = (LayoutParams) targetIn.getLayoutParams();

            View appIconIn = findViewById(R.id.app_icon_in);
            LayoutParams appIconInLp = (LayoutParams) appIconIn.getLayoutParams();

            View systemIconContainer = findViewById(R.id.system_icon_container);
            LayoutParams sysIconContainerLp = (LayoutParams) systemIconContainer.getLayoutParams();

            LayoutParams sysIconDockLp = (LayoutParams) systemAppIconDock.getLayoutParams();

            // Chained assignment gives all four views the same left margin and the same bottom
            // margin, so they line up in one spot.
            sysIconDockLp.leftMargin = sysIconContainerLp.leftMargin = appIconInLp.leftMargin = targetInLp.leftMargin = margins.first;
            sysIconDockLp.bottomMargin = sysIconContainerLp.bottomMargin = appIconInLp.bottomMargin = targetInLp.bottomMargin = margins.second;

            // Waits 200 ms on the main handler before starting, after these margin changes have
            // been applied.
            AppContext2.getInstance().getMainHandler().postDelayed(new DelayedTipStarter(this), 200);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * These methods are package-private and final, so helper classes in the same package can call
     * them on this activity.
     */
    final void playTip1Animation() {
        final View mask = findViewById(R.id.mask_container);
        LayoutParams params = (LayoutParams) mask.getLayoutParams();
        // The mask covers 20% of the screen height, for example 384 pixels on a 1920-pixel screen.
        params.height = (int) (0.2f * getResources().getDisplayMetrics().heightPixels);
        mask.requestLayout();
        mask.setVisibility(View.VISIBLE);

        findViewById(R.id.system_icon_dock).setVisibility(View.VISIBLE);

        final View tip1Container = findViewById(R.id.tip1_container);
        tip1Container.setVisibility(View.VISIBLE);

        final View tip1Shine = tip1Container.findViewById(R.id.tip1_shine);

        AlphaAnimation a1 = new AlphaAnimation(0.9f, 0.0f);
        a1.setDuration(1500);
        a1.setRepeatMode(Animation.RESTART);
        a1.setRepeatCount(1);

        // Repeat count 1 plays the set twice (3000 ms in all). Each pass fades the shine from 0.9
        // to 0 while it grows 7.8% in width and 50% in height about its centre.
        ScaleAnimation a2 = new ScaleAnimation(1.0f, 1.078f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        a2.setDuration(1500);
        a2.setRepeatMode(Animation.RESTART);
        a2.setRepeatCount(1);

        // Passing true makes both animations share the set's interpolator.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(a1);
        animationSet.addAnimation(a2);

        animationSet.setAnimationListener(new Tip1AnimationEndListener(this, tip1Container));
        tip1Shine.startAnimation(animationSet);
    }

    final void playTip2Animation() {
        final View tip2Container = findViewById(R.id.tip2_container);
        tip2Container.setVisibility(View.VISIBLE);

        final View tip2Shine = tip2Container.findViewById(R.id.tip2_shine);

        AlphaAnimation a1 = new AlphaAnimation(0.9f, 0.0f);
        a1.setDuration(1000);
        a1.setRepeatMode(Animation.RESTART);
        a1.setRepeatCount(1);

        ScaleAnimation a2 = new ScaleAnimation(1.0f, 1.088f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        a2.setDuration(1000);
        a2.setRepeatMode(Animation.RESTART);
        a2.setRepeatCount(1);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(a1);
        animationSet.addAnimation(a2);

        animationSet.setAnimationListener(new Tip2AnimationEndListener(this, tip2Container));
        tip2Shine.startAnimation(animationSet);
    }

    final void playTip3Animation() {
        final View tip3Container = findViewById(R.id.tip3_container);
        LayoutParams containerLp = (LayoutParams) tip3Container.getLayoutParams();
        // Places the tip 60dp below the top of the dialer icon.
        containerLp.topMargin = (int) (iconTop + 60 * getResources().getDisplayMetrics().density);
        tip3Container.setVisibility(View.VISIBLE);

        final View tip3 = tip3Container.findViewById(R.id.tip3);
        int left = (int) (iconLeft + 15 * getResources().getDisplayMetrics().density);
        int displayWidth = getResources().getDisplayMetrics().widthPixels;
        int imgWidth = tip3.getMeasuredWidth();

        // Keeps the tip on screen. If the icon-aligned position would overflow, it is
        // right-aligned 15dp from the edge instead. For example, left 570 and width 600 on a
        // 1080-pixel screen overflow, which gives 1080 - 600 - 45 = 435 at density 3.
        if (left + imgWidth < displayWidth) {
            LayoutParams tip3Lp = (LayoutParams) tip3.getLayoutParams();
            tip3Lp.leftMargin = left;
        } else {
            LayoutParams tip3Lp = (LayoutParams) tip3.getLayoutParams();
            tip3Lp.leftMargin = (int) (displayWidth - imgWidth - 15 * getResources().getDisplayMetrics().density);
        }

        final View tip3Shine = tip3Container.findViewById(R.id.tip3_shine);

        LayoutParams tip3ShineLp = (LayoutParams) tip3Shine.getLayoutParams();
        // The shine takes the tip's final left margin so that it stays over the tip image.
        tip3ShineLp.leftMargin = ((LayoutParams) tip3.getLayoutParams()).leftMargin;

        AlphaAnimation a1 = new AlphaAnimation(0.9f, 0.0f);
        a1.setDuration(1000);
        a1.setRepeatMode(Animation.RESTART);
        a1.setRepeatCount(1);

        ScaleAnimation a2 = new ScaleAnimation(1.0f, 1.095f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        a2.setDuration(1000);
        a2.setRepeatMode(Animation.RESTART);
        a2.setRepeatCount(1);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(a1);
        animationSet.addAnimation(a2);

        animationSet.setAnimationListener(new Tip3AnimationEndListener(this, tip3Container));
        tip3Shine.startAnimation(animationSet);
    }

    final void playTip4Animation() {
        final View tip4Container = findViewById(R.id.tip4_container);
        tip4Container.setVisibility(View.VISIBLE);

        final View tip4Shine = tip4Container.findViewById(R.id.tip4_shine);

        AlphaAnimation a1 = new AlphaAnimation(0.9f, 0.0f);
        a1.setDuration(1500);
        a1.setRepeatMode(Animation.RESTART);
        a1.setRepeatCount(1);

        ScaleAnimation a2 = new ScaleAnimation(1.0f, 1.164f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        a2.setDuration(1500);
        a2.setRepeatMode(Animation.RESTART);
        a2.setRepeatCount(1);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(a1);
        animationSet.addAnimation(a2);

        animationSet.setAnimationListener(new Tip4AnimationEndListener(this));
        tip4Shine.startAnimation(animationSet);
    }

    final void fadeInTargetOut() {
        final ImageView targetOut = (ImageView) findViewById(R.id.target_out);
        // The view is made visible first, and the fade starting at alpha 0 keeps it from showing
        // before the animation runs.
        targetOut.setVisibility(View.VISIBLE);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setAnimationListener(new TargetOutAnimationEndListener(this));
        targetOut.startAnimation(alphaAnimation);
    }

    final void fadeInTargetIn() {
        final View targetIn = findViewById(R.id.target_in);
        targetIn.setVisibility(View.VISIBLE);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setAnimationListener(new TargetInAnimationEndListener(this, targetIn));
        targetIn.startAnimation(alphaAnimation);
    }

    /**
     * Returns a 55dp bundled dialer icon on Xiaomi devices or the MIUI launcher. Otherwise it
     * returns the icon of the first app that resolves a call intent, falling back to the bundled
     * icon when nothing resolves or no installed package matches.
     */
    private Drawable loadSystemDialerIcon() {
        // The cast requires this resource to be a bitmap drawable.
        BitmapDrawable shimDialerDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.icon_system_dialer);

        int size = (int) (55 * getResources().getDisplayMetrics().density);

        // Scales to a square of 55dp, for example 165x165 at density 3, without filtering.
        Bitmap scaled = Bitmap.createScaledBitmap(shimDialerDrawable.getBitmap(), size, size, false);

        ImageView systemIcon = new ImageView(this);
        systemIcon.setImageBitmap(scaled);
        // Setting the bitmap on a throwaway ImageView yields a BitmapDrawable built from it.
        Drawable dialerIcon = (BitmapDrawable) systemIcon.getDrawable();
        if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)
                || "com.miui.home".equals(LauncherBadge.getLauncherPackageName())) {
            return dialerIcon;
        }

        // Get the default dialer package name
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:123456789"));

        PackageManager manager = getPackageManager();
        // MATCH_DEFAULT_ONLY limits results to activities that accept the default category, and
        // the first match is taken as the dialer package.
        List<ResolveInfo> dialerList = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (dialerList != null && dialerList.size() != 0) {
            String defaultDialerPackage = dialerList.get(0).activityInfo.packageName;
            DebugLog.logInfo("guide_dbg", "defaultDialerPackage:" + defaultDialerPackage);
            // The first installed package whose name equals the resolved package supplies the
            // icon, and the loop stops there.
            for (PackageInfo pi : getPackageManager().getInstalledPackages(0)) {
                if (defaultDialerPackage.equals(pi.packageName)) {
                    dialerIcon = pi.applicationInfo.loadIcon(getPackageManager());
                    break;
                }
            }
        }
        return dialerIcon;
    }

    /**
     * Returns (left, bottom) margins of 30dp and 15dp; at density 2 that is (60, 30) pixels.
     */
    private Pair<Integer, Integer> computeIconMargins() {
        float dp = getResources().getDisplayMetrics().density;
        Integer left = (int) (30 * dp);
        Integer bottom = (int) (15 * dp);
        return new Pair<>(left, bottom);
    }
}
