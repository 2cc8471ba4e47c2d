// Stand-in for the GDT ad SDK (com.qq.e.ads): an ad service, not rebuilt. No ad server is reached, so every request finds no ad.
package com.qq.e.ads.nativ;

import android.view.View;

public interface NativeADDataRef {
    String getTitle();

    String getDesc();

    String getImgUrl();

    int getProgress();

    void onExposured(View view);

    void onClicked(View view);
}
