package com.daltedex.smartdialer.oncall;

import com.daltedex.smartdialer.yellowpage.callerid2.AbsCallerIdResult;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;

/**
 * What the on-call toast showed for the last call, kept so the caller-id guide after the call can
 * show the same: the texts, the tag colour and photo, and the caller id it came from.
 */
class ToastData {
    String mainText;
    String altText;
    CharSequence extraInfo;
    int color;
    String photoId;
    YellowPageCallerIdResult result;
    AbsCallerIdResult.Classify classify;
}
