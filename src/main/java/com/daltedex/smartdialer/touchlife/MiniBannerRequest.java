/*
 * Background job that fetches mini banner data, using the common parameters plus a version, and
 * passes the raw response to NoticeManager.
 */
package com.daltedex.smartdialer.touchlife;

import com.daltedex.smartdialer.touchlife.banner.BitmapCache;
import com.daltedex.smartdialer.touchlife.http.HttpFetcher;
import com.daltedex.smartdialer.touchlife.http.HttpHelper;

import java.util.TreeMap;

class MiniBannerRequest implements Runnable
{
    final TouchLifeManager manager;

    MiniBannerRequest(final TouchLifeManager manager_) {
        this.manager = manager_;
    }

    @Override
    public void run() {
        TreeMap<String, String> params = BitmapCache.createCommonParams();
        params.put("version", "1");
        // This is the same signing call the activity request makes; only the path and the version
        // value differ.
        String url = HttpHelper.buildSignedUrl(3, "/native_index/index_mini_banner", params, false, true, false);
        String result = HttpFetcher.fetch(url);
        NoticeManager.getInstance().handleNoticeResponse(result);
    }
}
