package com.daltedex.smartdialer.voip.disconnect;

import android.view.View;

/**
 * The presenter stores data with showErrorData and reads it back through getErrorData when
 * handling the error action.
 */
public interface DisconnectErrorView {

    void setErrorCode(int code);

    void setErrorContent(String content);

    void setErrorGuideVisibility(int visibility);

    View getErrorSolutionView();

    void setErrorSolutionVisibility(int visibility);

    void showErrorData(DisconnectErrorData data);

    DisconnectErrorData getErrorData();
}
