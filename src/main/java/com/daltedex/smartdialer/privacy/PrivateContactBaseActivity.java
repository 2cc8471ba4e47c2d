package com.daltedex.smartdialer.privacy;

import android.content.ComponentCallbacks2;

import com.daltedex.smartdialer.TPBaseActivity;

/**
 * Base of the private contact screens. They close as soon as the app's UI is hidden, so private
 * contacts are never left open behind the home screen; a screen that hands over to the dialer,
 * the SMS app or the system contacts turns this off for that one trip, and it comes back on
 * when a private screen resumes.
 */
public class PrivateContactBaseActivity extends TPBaseActivity {

    private static boolean finishOnTrimMemory = true;
    private static boolean needUnlock = true;

    /** Whether the private screens close when the app's UI is hidden. */
    public static void setFinishOnTrimMemory(boolean finish) {
        finishOnTrimMemory = finish;
    }

    /** false while the user is sent to another app on purpose, so the screens stay open. */
    public static void setNeedUnlock(boolean unlock) {
        needUnlock = unlock;
    }

    @Override
    protected void onResume() {
        super.onResume();
        finishOnTrimMemory = true;
        needUnlock = true;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN && finishOnTrimMemory && needUnlock) {
            finish();
        }
    }
}
