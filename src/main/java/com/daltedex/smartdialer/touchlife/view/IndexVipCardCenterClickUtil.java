package com.daltedex.smartdialer.touchlife.view;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.websearch.WebSearchStats;

/**
 * The index asset block's card entry opens the VIP centre's card page.
 */
public class IndexVipCardCenterClickUtil {

    public static void handleVipCardCenterClick(Context context) {
        Intent intent = new Intent(context, VipCenterMainActivity.class);
        intent.putExtra(VipConst.INIT_PAGE, VipConst.VipCenterConst.WEB_PAGE_CARD);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        WebSearchStats.reportCustomEvent("index_native card_open_cardcenter");
    }
}
