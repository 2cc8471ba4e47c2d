// Stand-in for the Baidu ad SDK (com.baidu.mobad*): an ad service, not rebuilt. No ad server is reached, so every request fails.
package com.baidu.mobad.feeds;

import android.view.View;

import java.util.List;

public interface NativeResponse {
    String getTitle();

    String getDesc();

    String getImageUrl();

    String getIconUrl();

    List<String> getMultiPicUrls();

    void recordImpression(View view);

    void handleClick(View view);
}
