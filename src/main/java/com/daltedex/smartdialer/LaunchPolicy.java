package com.daltedex.smartdialer;

/**
 * The local promotions that ship with the app are loaded on the first launch after a fresh
 * install (install type 1) or an upgrade (install type 2).
 */
public class LaunchPolicy {
    public static boolean shouldLoadLocalPromo(int installType, int launchTimes) {
        return (installType == 1 || installType == 2) && launchTimes <= 1;
    }
}
