// Stand-in for the QQ open SDK (com.tencent.tauth, com.tencent.connect): a share and sign-in service, not rebuilt. QQ cannot be reached, so each share reports an error.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
