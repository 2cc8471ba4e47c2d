package com.daltedex.smartdialer.assist.slideframework;

import com.daltedex.smartdialer.permission.MiuiPermissionGeneralGuide;

/**
 * The hint put over MIUI's permission editor when the app sends the user there; it is the
 * general MIUI permission hint.
 */
public class XiaomiGuide extends MiuiPermissionGeneralGuide {
}
