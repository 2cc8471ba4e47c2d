/*
 * Builds a startup landing screen in code: a bare RelativeLayout root gets up to two full-screen
 * views from pipeline steps. The first step adds a market ads panel when the launch intent carries
 * extra_show_ads, and the second adds an animated app guide when it carries extra_show_app_guide.
 * onCreate creates the root and queues MarketAdsTask before StartupGuideTask in a
 * TPipelineExecutor, with LandingPageAdsRedirect as its listener, then starts it. The guide sizes
 * its banner, slogan, coin and footer by fractions of the screen and then runs timed view
 * animations. ViewAnimationListener callbacks reveal views, recolor the slogan, wire click
 * handlers and set guideReady, which gates back handling.
 */
package com.daltedex.smartdialer.startup;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.thread.PipelineTask;
import com.daltedex.smartdialer.thread.TPipelineExecutor;
import com.daltedex.smartdialer.utils.ConfigHolder;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.SecretFileStore;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.MarketContainer;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields pipelineCallback and clickListener are field initializers that take this, so both
 * exist from construction on, before onCreate has set rootLayout or any view.
 */
public class LandingPageActivity extends TPBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugLog.d("LandingPageActivity", "onCreate");

        super.onCreate(savedInstanceState);

        SkinManager.getInstance();
        startTimeMillis = System.currentTimeMillis();

        final RelativeLayout layout = new RelativeLayout(this);
        // rootLayout is stored before the tasks are built and started, because both tasks add
        // their views to it.
        rootLayout = layout;

        ArrayList<PipelineTask> tasks = new ArrayList<>();
        tasks.add(new MarketAdsTask());
        tasks.add(new StartupGuideTask());

        // Ads come first and the guide second. If both extras are set, the guide view is added
        // later and so draws above the ads panel in the RelativeLayout's child order.
        final TPipelineExecutor executor = new TPipelineExecutor(tasks, pipelineCallback);
        executor.start();

        setContentView(layout);

        // Posting to the root puts the start logger on the message queue, so it runs after this
        // method returns and the view is attached.
        layout.post(new LandingPageStartLogger(this));
    }

    /**
     * The fade direction reuses Animation constants: RELATIVE_TO_SELF (1) means fade in 0 to 1,
     * ABSOLUTE (0) means fade out 1 to 0, and any other type returns null. view is only
     * null-checked and, when addEventListener is true, becomes the listener's target. Nothing is
     * started here.
     */
    private Animation createAlphaAnimation(final View view, int type, int stayType, long duration, long startDelay, boolean addEventListener) {
        if (view == null)
            return null;

        float from, to;
        switch (type) {
            case Animation.RELATIVE_TO_SELF: //Fade in: 0->1
                from = 0.0f;
                to = 1.0f;
                break;
            case Animation.ABSOLUTE: // Fade out: 1->0
                from = 1.0f;
                to = 0.0f;
                break;
            default:
                return null;
        }
        Animation ret = new AlphaAnimation(from, to);

        // stayType 0 enables fill control but clears both flags. Every other value disables fill
        // control, after which Android ignores fillBefore but still honors fillAfter.
        switch (stayType) {
            case 0:
                ret.setFillEnabled(true);
                break;
            default:
                ret.setFillEnabled(false);
        }

        // Every caller in this file passes type 1 and stayType 2, so the result fades from 0 to 1
        // and keeps the view opaque after it ends.
        switch (stayType) {
            case 0:
                ret.setFillBefore(false);
                ret.setFillAfter(false);
                break;
            case 1:
                ret.setFillBefore(true);
                ret.setFillAfter(false);
                break;
            case 2:
                ret.setFillBefore(false);
                ret.setFillAfter(true);
                break;
            case 3:
                ret.setFillBefore(true);
                ret.setFillAfter(true);
                break;
            default:
                break;
        }
        // startDelay counts from the startAnimation call, so views started together share one
        // millisecond timeline.
        ret.setStartOffset(startDelay);
        ret.setDuration(duration);
        if (addEventListener) {
            ret.setAnimationListener(new ViewAnimationListener(view));
        }
        return ret;
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed in every case. Without the guide extra, or before the footer fade-in
        // has ended and set guideReady, nothing happens; once ready, the whole task is sent to the
        // background instead of finishing this activity.
        if (getIntent().getBooleanExtra("extra_show_app_guide", false)) {
            if (guideReady) {
                super.moveTaskToBack(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This runs on each destroy of the activity, so the preference and the usage record can be
        // written more than once.
        PrefUtil.setKey("guess_phone_account", true);
        StatsLogger.record("path_usage_sequence", "usage_id", "009");
    }

    /**
     * Field initializers run at construction, so this listener receives an activity whose
     * rootLayout and views are not yet set.
     */
    private TPipelineExecutor.PipelineListener pipelineCallback = new LandingPageAdsRedirect(this);
    RelativeLayout rootLayout;
    private View channelLogoContainer;
    private View guideView;
    private long startTimeMillis;
    /**
     * Becomes true only when the footer fade-in ends; onBackPressed checks it.
     */
    private boolean guideReady = false;
    private TextView sloganFree;

    private final int delayMillis = 2500;

    /**
     * The instance initializer reads the slogan text size and screen size once, when onCreate
     * constructs the task. initViews fills coinWidth and coinSize and createCoinAnimation reads
     * them, so initViews must run first.
     */
    class StartupGuideTask extends PipelineTask {
        private final int sloganTextSize;
        private final int screenHeight, screenWidth;

        private int coinWidth, coinSize;

        {
            sloganTextSize = DimenUtil.getDimen(R.dimen.landing_slogan_tsize);
            screenHeight = ConfigHolder.getScreenHeight();
            screenWidth = ConfigHolder.getScreenSize().width;
        }

        private StartupGuideTask() {
        }

        @Override
        protected boolean shouldRun() {
            DebugLog.d("LandingPageActivity", "showAppGuideTask, shouldExecute");
            return getIntent().getBooleanExtra("extra_show_app_guide", false);
        }

        /**
         * Sets the coin's left margin so its horizontal center lines up with the free slogan
         * part's center. getLeft and getWidth are only meaningful after layout. Example: container
         * left 40, free part left 100, coin left 0, free width 80 and coin width 40 give 140 + (80
         * - 40) / 2 = 160.
         */
        final void alignCoinToSlogan() {
            final View coinView = rootLayout.findViewById(R.id.coin);
            final View sloganFreeView = rootLayout.findViewById(R.id.slogan_part_free);
            final View sloganLeftView = rootLayout.findViewById(R.id.slogan_part_left);
            final View sloganRightView = rootLayout.findViewById(R.id.slogan_part_right);

            // 计算coin居中的margins
            final View sloganParent = rootLayout.findViewById(R.id.slogan_container);
            int coinLeft = sloganParent.getLeft() + sloganFreeView.getLeft() - coinView.getLeft();
            coinLeft += (sloganFreeView.getWidth() - coinView.getWidth()) / 2;
            RelativeLayout.LayoutParams coinParams = (RelativeLayout.LayoutParams) coinView.getLayoutParams();
            coinParams.leftMargin = coinLeft;
            // Changing the margin alone does not lay the view out again; requestLayout applies it.
            coinView.requestLayout();
        }

        private void applyTypeface(View rootView) {
            if (rootView == null) {
                return;
            }

            // Each view found under these ids is cast to TextView, so in the guide layout they
            // must be TextViews. Ids that are absent are skipped.
            int[] iconTypefaceComponents = new int[]{
                    R.id.slogan_part_left,
                    R.id.slogan_part_free,
                    R.id.slogan_part_right,
            };
            for (int id : iconTypefaceComponents) {
                View view = rootView.findViewById(id);
                if (view != null) {
                    ((TextView) view).setTypeface(IconFonts.sloganTypeface);
                }
            }
        }

        private void initViews(View viewGuide) {
            applyTypeface(viewGuide);

            sloganFree = viewGuide.findViewById(R.id.slogan_part_free);

            ImageView coinView = viewGuide.findViewById(R.id.coin);

            // The coin is set to two thirds of its drawable's intrinsic width, e.g. 90 px gives
            // 60. createCoinAnimation's 1.5 scale brings it back to 90. getDrawable must not
            // return null here.
            coinWidth = coinView.getDrawable().getIntrinsicWidth();
            coinSize = (int) (coinWidth / 1.5f);
            coinView.getLayoutParams().width = coinSize;
            coinView.getLayoutParams().height = coinSize;

            // 规定从上到下的三个区域
            View imgView = viewGuide.findViewById(R.id.banner);
            // Margins go on the params before the view is attached, so the first layout uses them.
            // On a 1920 px tall screen the int casts truncate these to banner top 345, slogan top
            // 729, and footer and privacy bottom 153 each.
            int bannerTopMargin = (int) (screenHeight * 0.18f);

            RelativeLayout.LayoutParams imgLp = (RelativeLayout.LayoutParams) imgView.getLayoutParams();
            imgLp.topMargin = bannerTopMargin;

            View centerContainer = viewGuide.findViewById(R.id.slogan_container);
            // The same 0.38 fraction is centerY in createCoinAnimation, so the coin's drop target
            // comes from the height this container's top margin uses.
            int centerTopMargin = (int) (screenHeight * 0.38f);
            RelativeLayout.LayoutParams centerLp = (RelativeLayout.LayoutParams) centerContainer.getLayoutParams();
            centerLp.topMargin = centerTopMargin;

            // 底部按钮
            RelativeLayout bottomContainer = viewGuide.findViewById(R.id.footer);
            final int bottomBottomMargin = (int) (screenHeight * .08f);
            RelativeLayout.LayoutParams bottomLp = (RelativeLayout.LayoutParams) bottomContainer.getLayoutParams();
            bottomLp.bottomMargin = bottomBottomMargin;

            View useDialerBtn = viewGuide.findViewById(R.id.start_use);
            // The start button is 66% of the screen width, e.g. 712 px on a 1080 px wide screen.
            int btnWidth = (int) (screenWidth * .66f);
            useDialerBtn.getLayoutParams().width = btnWidth;

            // 勾选框，免责声明
            View privacyContainer = viewGuide.findViewById(R.id.privacy_container);
            int privacyBottomMargin = (int) (screenHeight * .08f);
            RelativeLayout.LayoutParams privacyLp = (RelativeLayout.LayoutParams) privacyContainer.getLayoutParams();
            privacyLp.bottomMargin = privacyBottomMargin;

            // privacyConfirm must be assigned here, before execute posts its runnable on it.
            privacyConfirm = viewGuide.findViewById(R.id.privacy_confirm);
            privacyConfirm.setTypeface(IconFonts.checkboxTypeface);
            privacyConfirm.setOnClickListener(clickListener);
            DebugLog.d("LandingPageActivity", "bannerMarginTop = " + bannerTopMargin + " footerMarginBottom " + bottomBottomMargin + " privacyMarginBottom " + privacyBottomMargin);
        }

        /**
         * All views start together, and each start offset places its animation on one timeline.
         * The banner fades in at 150-650 ms and the slogan at 800-1300. The coin drops at
         * 1600-1900 and the free word bounces at 1900-2000. The footer fades in at 2100-3100 and
         * the slogan shrinks at 2200-2500.
         */
        final void startAnimations(View viewGuide) {
            if (viewGuide == null) {
                return;
            }
            View sloganLeftView = viewGuide.findViewById(R.id.slogan_part_left);
            viewGuide.findViewById(R.id.slogan_part_right);

            View bannerView = viewGuide.findViewById(R.id.banner);
            bannerView.startAnimation(createAlphaAnimation(bannerView, 1, 2, 500L, 150L, false));

            // 标语淡入后缩小上移
            Animation sloganFadeIn = createAlphaAnimation(sloganLeftView, 1, 2, 500L, 800L, false);
            View sloganContainer = viewGuide.findViewById(R.id.slogan_container);
            Animation sloganShrink = createSloganShrinkAnimation(sloganContainer);
            // The container gets the fade and the shrink in one set. sloganLeftView only passes
            // the fade's null check; the alpha lands on the whole container. The true argument
            // makes the set share one interpolator, and fillAfter keeps the container shrunk and
            // raised once done.
            AnimationSet sloganSet = new AnimationSet(true);
            sloganSet.addAnimation(sloganFadeIn);
            sloganSet.addAnimation(sloganShrink);
            sloganSet.setFillEnabled(false);
            sloganSet.setFillAfter(true);
            sloganContainer.startAnimation(sloganSet);

            View coinView = viewGuide.findViewById(R.id.coin);
            coinView.startAnimation(createCoinAnimation(coinView));
            // sloganFree is the field set in initViews. Its squash and stretch line up with the
            // coin's dip and rise at 1900-2000 ms.
            sloganFree.startAnimation(createBounceAnimation(sloganFree));

            View footerView = viewGuide.findViewById(R.id.footer);
            // This is the only fade here with a listener. Its start shows the footer and wires the
            // start button; its end, about 3100 ms in, wires the privacy links and sets
            // guideReady.
            footerView.startAnimation(createAlphaAnimation(footerView, 1, 2, 1000L, 2100L, true));
        }

        @Override
        protected void execute() {
            // The stat is recorded only when loadSecret returns a non-empty value; the guide is
            // shown either way.
            if (!TextUtils.isEmpty(SecretFileStore.loadSecret())) {
                StatsLogger.record("path_secret", "show_startup_guide_new", 1);
            }
            LayoutInflater layoutInflater = LayoutInflater.from(LandingPageActivity.this);
            // Inflating with a null parent ignores the layout root's own layout_ attributes, so
            // its size is given as match-parent when it is added to rootLayout.
            View viewGuide = layoutInflater.inflate(R.layout.landing_guide_startup, null);
            initViews(viewGuide);

            // The guide is attached before the post on privacyConfirm, so the posted runnable runs
            // once the view is in the window and laid out, which it needs.
            rootLayout.addView(viewGuide, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // 需要等layout之后
            privacyConfirm.post(new AnimatedViewRunnable(
                    this, viewGuide));

            guideView = viewGuide;
            // next() is called right away; the pipeline does not wait for the animations.
            next();
        }

        /**
         * Squashes and then stretches the view, pivoted on its bottom edge so the baseline stays
         * put and the width is untouched. Height scales 1.0 to 0.4 from 1900 to 1950 ms, then 1.0
         * to 3.0 from 1950 to 2000 ms. Only the second step has the listener, so the free word
         * turns green when the stretch ends.
         */
        private Animation createBounceAnimation(View view) {
            AnimationSet ret = new AnimationSet(true);

            ScaleAnimation s1 = new ScaleAnimation(1.0f, 1.0f,
                    1.0f, 0.4f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f);
            s1.setStartOffset(1900);
            s1.setDuration(50);

            ScaleAnimation s2 = new ScaleAnimation(1.0f, 1.0f,
                    1.0f, 3.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 1.0f);
            s2.setStartOffset(1950);
            s2.setDuration(50);
            s2.setAnimationListener(new ViewAnimationListener(view));

            ret.addAnimation(s1);
            ret.addAnimation(s2);
            return ret;
        }

        private Animation createSloganShrinkAnimation(View view) {
            AnimationSet ret = new AnimationSet(true);

            // scale is the small-to-normal slogan size ratio, e.g. 24 / 36 ≈ 0.67, applied about
            // the center. The lift is 8% of the screen height, 153.6 px on 1920. Both steps run
            // from 2200 to 2500 ms, and the scale step's listener recolors the slogan at its end.
            float scale = DimenUtil.getDimen(R.dimen.landing_slogan_tsize_small) * 1f / DimenUtil.getDimen(R.dimen.landing_slogan_tsize);
            float shrinkSize = screenHeight * 0.07999998f;
            TranslateAnimation t2 = new TranslateAnimation(
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, -shrinkSize);
            t2.setStartOffset(2200);
            t2.setDuration(300);

            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, scale, 1f, scale,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setStartOffset(2200);
            scaleAnimation.setDuration(300);
            scaleAnimation.setAnimationListener(new ViewAnimationListener(view));
            ret.addAnimation(scaleAnimation);
            ret.addAnimation(t2);
            ret.setFillEnabled(true);
            ret.setFillBefore(false);
            ret.setFillAfter(true);
            return ret;
        }

        /**
         * shareInterpolator is false, so each step keeps its own accelerate or decelerate curve.
         */
        private Animation createCoinAnimation(View view) {
            // 放大，消失动画，可以单独出现
            AnimationSet out = new AnimationSet(false);
            AccelerateInterpolator a = new AccelerateInterpolator();
            DecelerateInterpolator d = new DecelerateInterpolator();
            final int centerY = (int) (ConfigHolder.getScreenHeight() * .38f);
            // Example: coinWidth 90, coinSize 60 and a 1920 px screen give centerY 729 and
            // toYDelta 729 - 75 = 654. The drop starts one coin height above the laid-out position
            // (RELATIVE_TO_SELF -1) and accelerates down to 654 px.
            float toYDelta = centerY - (coinSize + coinWidth) / 2f;
            TranslateAnimation tranOut = new TranslateAnimation(
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0,
                    Animation.RELATIVE_TO_SELF, -1f,
                    Animation.ABSOLUTE, toYDelta);
            tranOut.setStartOffset(1600);
            tranOut.setDuration(300);
            tranOut.setInterpolator(a);
            // During the drop the coin grows by 1.5, from coinSize back to the drawable's
            // intrinsic width, e.g. 60 to 90.
            ScaleAnimation scaleOut = new ScaleAnimation(1.0f, 1.5f,
                    1.0f, 1.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleOut.setStartOffset(1600);
            scaleOut.setDuration(300);
            scaleOut.setInterpolator(a);

            // 碰撞动画scaleAnination, addListener
            int deltaY = (int) (sloganTextSize * .6f);
            // The impact moves the coin down 0.6 of the slogan text size over 1900-1950 ms, then
            // up 0.8 over 1950-2000, in step with the word's squash and stretch. With 50 px text
            // that is 30 down, then 40 up.
            TranslateAnimation tranUp1 = new TranslateAnimation(
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, deltaY);
            tranUp1.setStartOffset(1900);
            tranUp1.setDuration(50);

            int y2 = (int) (sloganTextSize * .8000001f);
            TranslateAnimation tranUp2 = new TranslateAnimation(
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, -y2);
            tranUp2.setStartOffset(1950);
            tranUp2.setDuration(50);

            // 碰撞之后，飞出，逐渐消失，变成信息
            float rightExtend = screenWidth / 2f;
            // From 2000 ms the coin flies right and up by half the screen width each, e.g. 540 px
            // on a 1080 px wide screen, decelerating over 600 ms. Over the first 300 ms of that it
            // shrinks to two thirds.
            TranslateAnimation tranRight = new TranslateAnimation(
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, rightExtend,
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, -rightExtend);
            tranRight.setStartOffset(2000);
            tranRight.setDuration(600);
            tranRight.setInterpolator(d);
            ScaleAnimation scaleIn = new ScaleAnimation(1.0f, 0.666666667f,
                    1.0f, 0.666666667f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scaleIn.setStartOffset(2000);
            scaleIn.setDuration(300);// end at 2300
            scaleIn.setInterpolator(d);

            out.addAnimation(scaleOut);
            out.addAnimation(tranOut);
            out.addAnimation(tranUp1);
            out.addAnimation(tranUp2);
            out.addAnimation(scaleIn);
            out.addAnimation(tranRight);
            out.setFillEnabled(false);

            DebugLog.d("LandingPageActivity", "moveLength = " + toYDelta + " deflateLength = " + deltaY + " inflateLength = " + y2);
            return out;
        }

    }

    /**
     * Adds the market ads panel over the root when the intent carries extra_show_ads. This task
     * runs before the guide task.
     */
    class MarketAdsTask extends PipelineTask {
        private MarketAdsTask() {
        }

        @Override
        protected boolean shouldRun() {
            DebugLog.d("LandingPageActivity", "showAdsTask, shouldExecute");

            return getIntent().getBooleanExtra("extra_show_ads", false);
        }

        @Override
        protected void execute() {
            LayoutInflater layoutInflater = LayoutInflater.from(LandingPageActivity.this);
            // The inflated layout root must be a MarketContainer, or this cast throws.
            final MarketContainer contentContainer = (MarketContainer) layoutInflater.inflate(R.layout.popup_market_ads, null);
            RelativeLayout landingPageTopContainer = contentContainer.findViewById(R.id.chanel_logo_container);
            ImageView landingPageBackgroundImage = contentContainer.findViewById(R.id.image_starticon);
            final float step1Ratio = 0.25f;
            // The background image's top margin is a quarter of the screen height, e.g. 480 px on
            // a 1920 px screen.
            final int logoCenterY = (int) (ConfigHolder.getScreenHeight() * step1Ratio);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) landingPageBackgroundImage.getLayoutParams();
            lp.topMargin = logoCenterY;
            ImageView landingPageChannelLogo = new ImageView(LandingPageActivity.this);
            landingPageChannelLogo.setImageResource(R.drawable.market_logo);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // bottomMargin is a raw 30 pixels, not converted from dp, so its visual size varies
            // with screen density.
            lp2.bottomMargin = 30;
            landingPageTopContainer.addView(landingPageChannelLogo, lp2);
            rootLayout.addView(contentContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // The post-draw listener gets this task, the logo container and the panel.
            // channelLogoContainer is stored on the activity only after the listener is set.
            contentContainer.setOnPostDrawListener(new MarketContainerPostDrawListener(
                    this, landingPageTopContainer, contentContainer));

            channelLogoContainer = landingPageTopContainer;
        }
    }

    /**
     * One instance serves the privacy checkbox, the start button and both privacy links.
     */
    private View.OnClickListener clickListener = new LandingPageClickListener(this);

    /**
     * Behavior depends on the target view's id, so one class serves the footer, the slogan
     * container and the free word. A target with another id is only made visible on start.
     */
    public class ViewAnimationListener implements Animation.AnimationListener {
        private View targetView;

        public ViewAnimationListener(View targetView) {
            this.targetView = targetView;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // The target is made visible as its animation begins, whatever visibility it had, so
            // the fade or scale shows from its first frame.
            targetView.setVisibility(View.VISIBLE);

            // 立即激活button
            switch (targetView.getId()) {
                case R.id.footer: {

                    // The start button becomes clickable when the footer starts fading in, before
                    // the privacy links are wired at its end.
                    targetView.findViewById(R.id.start_use).setOnClickListener(clickListener);
                    break;
                }
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            switch (targetView.getId()) {
                case R.id.slogan_container: {
                    // Each child of the container is cast to TextView and set grey; sloganFree is
                    // then set green, so the free word keeps its highlight after the shrink.
                    int cnt = ((LinearLayout) targetView).getChildCount();
                    int sloganNormal = getResources().getColor(R.color.grey_450);
                    for (int i = 0; i < cnt; i++) {
                        ((TextView) ((LinearLayout) targetView).getChildAt(i)).setTextColor(sloganNormal);
                    }
                    sloganFree.setTextColor(getResources().getColor(R.color.green_400));
                    break;
                }
                case R.id.slogan_part_free:
                    sloganFree.setTextColor(getResources().getColor(R.color.green_400));
                    break;
                case R.id.footer: {
                    // 按钮可以点击
                    targetView.findViewById(R.id.privacy_link).setOnClickListener(clickListener);
                    targetView.findViewById(R.id.privacy_read).setOnClickListener(clickListener);

                    // From here on onBackPressed sends the task to the background.
                    guideReady = true;
                    break;
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Checkbox for the privacy disclaimer. initViews assigns it with the checkbox icon typeface
     * and clickListener, and execute posts its deferred work on it.
     */
    CheckedTextView privacyConfirm;
}
