// Stand-in for the Huawei push SDK (com.huawei.android.pushagent): a push service, not rebuilt. No push server is reached, so no token or message arrives.
package com.huawei.android.pushagent;

public class PushReceiver {
    public enum Event {
    }
}
