// Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect): a share and sign-in service, not rebuilt. QQ cannot be reached, so each share reports an error.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQShare {
    /** The error code of a share that cannot reach QQ. */
    public static final int ERROR_UNAVAILABLE = -6;

    public QQShare(Context context, QQToken token) {
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(ERROR_UNAVAILABLE, "QQ unavailable", params.getString("targetUrl")));
    }
}
