/*
 * Preference helpers: a background WechatPublicJoinTask starts only when a non-empty account is
 * stored, and the join counts as done only when the stored state is 0, with -1 read when none is
 * stored.
 */
package com.daltedex.smartdialer.bonus;

import android.text.TextUtils;

import com.daltedex.smartdialer.utils.BackgroundExecutor;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;

public class PromoUtil {

    public static void uploadAccount() {
        String account = PrefEssentialUtil.getKeyString("touchpal_phonenumber_account", "");
        if (!TextUtils.isEmpty(account)) {
            BackgroundExecutor.execute(new WechatPublicJoinTask(account));
        }
    }

    public static boolean isWechatPublicJoined() {
        int state = PrefUtil.getKeyInt("wechat_public_join_state", -1);
        return state == 0;
    }
}
