package com.daltedex.smartdialer;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.daltedex.presentation.service.toast.PresentToast;
import com.daltedex.presentation.service.toast.StartupToast;
import com.daltedex.presentation.service.toast.SwitchPageToast;
import com.daltedex.smartdialer.assist.slideframework.SlideActivity;
import com.daltedex.smartdialer.assist.slideframework.SlidingPageBase;
import com.daltedex.smartdialer.inappmessage.PresentationHelper;
import com.daltedex.smartdialer.model.StartupVerifier;
import com.daltedex.smartdialer.startup.StartupCommercialManager;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.NetworkUtil;

/**
 * The launcher: the main tab page with the contacts (0), dialer (1) and index (2) slides. The
 * intent's "slide" extra picks the first one (the dialer by default) and the slide gets the
 * intent. A fresh launch opens the start-up page (landing page or full-screen promotion) when one is
 * due, else asks for the start-up ad. The services start once no case of the startup gate is
 * pending.
 */
public class TStartup extends SlideActivity {

    public static TStartup instance;
    public static StartupGate startupManager;
    public static StartupGate startupListener;
    public static StartupGate notifier;

    private FrameLayout slideParent;

    /**
     * Holds back the start of the services while a case (a startup page, an ad, a call screen)
     * is pending; execute() runs them once, when no case is left.
     */
    public static class StartupGate {
        private final boolean[] pending = new boolean[8];
        private Runnable step;

        StartupGate(Runnable step) {
            this.step = step;
        }

        public void setCaseState(int which, boolean isPending) {
            pending[which] = isPending;
        }

        public void execute() {
            for (boolean p : pending) {
                if (p) return;
            }
            if (step != null) {
                Runnable run = step;
                step = null;
                run.run();
            }
        }

        public void onStateChanged(int which, boolean isPending) {
            setCaseState(which, isPending);
        }

        public void onComplete() {
            execute();
        }

        public void setNotifyState(int which, boolean isPending) {
            setCaseState(which, isPending);
            execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;
        StartupHelper.initialize(getApplicationContext());
        super.onCreate(savedInstanceState);
        slideParent = new FrameLayout(this);
        setContentView(slideParent);
        setIntent(slided(getIntent()));
        int slide = getIntent().getIntExtra("slide", 1);
        setStartSlide(slide);
        handleIntent(slide, getIntent());
        if (savedInstanceState == null && !StartupVerifier.onAppLaunch(this)) {
            StartupCommercialManager.getInstance().requestCommercial(this, true);
        }
        startupManager = startupListener = notifier = new StartupGate(new ServicesStart());
        startupManager.execute();
    }

    class ServicesStart implements Runnable {
        @Override
        public void run() {
            StartupHelper.startServices(getApplicationContext());
            StartupHelper.scheduleAnalyticsInit(getApplicationContext());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        intent = slided(intent);
        setIntent(intent);
        if (intent.hasExtra("slide")) {
            int slide = intent.getIntExtra("slide", 1);
            changeSlide(slide);
            handleIntent(slide, intent);
        }
    }

    /** An intent that came under an entry name (TDialer, TContact, TWebSearch) asks for its page. */
    private Intent slided(Intent intent) {
        ComponentName name = intent.getComponent();
        return name == null || name.getClassName().equals(getClass().getName()) ? intent
                : IntentFactory.createSlidedIntent(this, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
            startupManager = startupListener = notifier = null;
        }
    }

    @Override
    protected SlidingPageBase[] getSlides() {
        return new SlidingPageBase[]{new SlideContact(), new DialerSlideScreen(), new DefaultSkinItem(this)};
    }

    @Override
    protected ViewGroup getSlideParent() {
        return slideParent;
    }

    @Override
    protected int getTabType() {
        return TYPE_TAB_BOTTOM;
    }

    /** The feeds of the dialer's bar need the network. */
    public boolean isFeedsEnabled() {
        return NetworkUtil.isNetworkAvailable();
    }

    public void showSwitchPageToast(SwitchPageToast toast) {
        showToast(toast);
    }

    public void showStartupToast(StartupToast toast) {
        showToast(toast);
    }

    private void showToast(PresentToast toast) {
        Toast.makeText(this, toast.getDisplay(), Toast.LENGTH_LONG).show();
        PresentationHelper.getInstance().reportShown(toast.getId());
    }

    /** Ends the startup screen, as a pick started from the widget ends. */
    public static void closeStartup() {
        if (instance != null) {
            instance.finish();
        }
    }

    public static void finishWidgetPick() {
        closeStartup();
    }
}
