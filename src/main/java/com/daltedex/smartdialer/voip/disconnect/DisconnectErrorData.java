package com.daltedex.smartdialer.voip.disconnect;

import com.daltedex.smartdialer.commercial.CommercialErrorInfo;

/**
 * What the disconnect screen shows for an error: the image and the texts and actions of the error
 * entry.
 */
public class DisconnectErrorData {
    public final int imageId;
    public final CommercialErrorInfo info;

    public DisconnectErrorData(int imageId, CommercialErrorInfo info) {
        this.imageId = imageId;
        this.info = info;
    }
}
