// Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect): a share and sign-in service, not rebuilt. QQ cannot be reached, so each share reports an error.
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QzoneShare {
    public QzoneShare(Context context, QQToken token) {
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(QQShare.ERROR_UNAVAILABLE, "QQ unavailable", params.getString("targetUrl")));
    }
}
