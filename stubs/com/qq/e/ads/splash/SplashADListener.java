// Stand-in for the GDT ad SDK (com.qq.e.ads): an ad service, not rebuilt. No ad server is reached, so every request finds no ad.
package com.qq.e.ads.splash;

public interface SplashADListener {
    void onADPresent();

    void onADDismissed();

    void onNoAD(int errorCode);

    void onADClicked();
}
