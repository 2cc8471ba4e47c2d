// Stand-in for the Baidu ad SDK (com.baidu.mobad*): an ad service, not rebuilt. No ad server is reached, so every request fails.
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED
}
