// Stand-in for the Alibaba TAE SDK (com.alibaba.sdk.android): a sign-in and trade service, not rebuilt. It cannot be reached, so start-up, sign-in and trade pages fail.
package com.alibaba.sdk.android.session.model;

public class User {
    public String nick;
}
