package com.daltedex.smartdialer.touchlife.view;

import android.content.Intent;
import android.os.Bundle;

import com.daltedex.smartdialer.touchlife.TouchLifePageActivity;

/**
 * The VIP centre: the account page of VIP days, coins, free minutes, traffic or cards, as
 * VipConst.INIT_PAGE picks; an explicit EXTRA_URL_STRING wins.
 */
public class VipCenterMainActivity extends TouchLifePageActivity {
    static final String ACCOUNT_PAGE = "http://dialer-voip.example/voip/user_account_details_view";
    private static final String[] PAGE_TYPES = {"vip", "coin", "minutes", "traffic", "card"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent.getStringExtra("EXTRA_URL_STRING") == null) {
            int page = intent.getIntExtra(VipConst.INIT_PAGE, VipConst.VipCenterConst.WEB_PAGE_INDEX);
            String type = page >= 0 && page < PAGE_TYPES.length ? PAGE_TYPES[page] : PAGE_TYPES[0];
            intent.putExtra("EXTRA_URL_STRING", ACCOUNT_PAGE + "?type=" + type);
            intent.putExtra("EXTRA_SHOW_BACK_ON_MAIN_PAGE", true);
            intent.putExtra("EXTRA_SHOW_TAB_BAR", false);
        }
        super.onCreate(savedInstanceState);
    }
}
