package com.daltedex.smartdialer.permission;

import android.content.Context;

/**
 * The OPPO guide as shown from a web page, with the picture mask over the trust screen.
 */
public class OppoMaskPermissionGuideStrategy extends OppoPermissionGuideStrategy {

    public OppoMaskPermissionGuideStrategy(Context context) {
        super(context);
    }
}
