// Stand-in for the GDT ad SDK (com.qq.e.ads): an ad service, not rebuilt. No ad server is reached, so every request finds no ad.
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default
}
