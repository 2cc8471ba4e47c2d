package com.daltedex.smartdialer;

/**
 * Gets the in-app toasts ready right after a fresh install, so the first screens can show them.
 */
public class ToastPreloader {
    public static void load() {
        AppStartHelper.ensureInAppMessage();
    }
}
