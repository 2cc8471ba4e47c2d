package com.daltedex.smartdialer.voip.disconnect;

import android.view.View;

/**
 * The presenter stores data with setErrorData2 and reads it back through getErrorData when
 * handling the error action.
 */
public interface DisconnectErrorView {

    void setErrorCode(int code);

    void setErrorContent(String content);

    void setErrorGuideVisibility(int visibility);

    View getErrorSolutionView();

    void setErrorSolutionVisibility(int visibility);

    void setErrorData2(DisconnectErrorData data);

    DisconnectErrorData getErrorData();
}
