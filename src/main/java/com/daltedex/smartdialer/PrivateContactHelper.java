package com.daltedex.smartdialer;

import com.daltedex.smartdialer.utils.PrefUtil;

/**
 * Whether the private contacts' entrance is hidden ("private_contact_hide_entrance").
 */
public class PrivateContactHelper {
    public static boolean isEntranceHidden() {
        return PrefUtil.getKeyBoolean("private_contact_hide_entrance", false);
    }
}
