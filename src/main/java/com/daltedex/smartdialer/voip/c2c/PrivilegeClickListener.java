package com.daltedex.smartdialer.voip.c2c;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.touchlife.TouchLifePageActivity;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

import java.util.HashMap;

/**
 * Routes clicks on the privilege center's buttons. Unknown view ids are ignored.
 */
class PrivilegeClickListener implements View.OnClickListener
{
    final PrivilegeCenter center;
    PrivilegeClickListener(PrivilegeCenter privilegeCenter)
    {
        this.center = privilegeCenter;
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back:
                center.onBackPressed();
                break;
            case R.id.exchange:
                VoipC2cUtils.showRewardDialog(center, null);
                break;
            case R.id.action:
                PrivilegeCenter.handleAction(center);
                // isVip is read after handleAction returns, and selects whether "renewal" or
                // "get_vip" is recorded.
                if (center.isVip)
                {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("action", "renewal");
                    StatsLogger.record("path_vip", map);
                } else
                {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("action", "get_vip");
                    StatsLogger.record("path_vip", map);
                }
                break;
            case R.id.history:
                // The red point is hidden and the flag cleared only when the history flag was set.
                // The history page opens either way.
                if (PrefUtil.getKeyBoolean("VIP_HISTORY_UPDATED_KEY", false))
                {
                    center.findViewById(R.id.red_point).setVisibility(View.GONE);
                    PrefUtil.setKey("VIP_HISTORY_UPDATED_KEY", false);
                }
                Intent intent = new Intent(center, TouchLifePageActivity.class);
                intent.putExtra("EXTRA_URL_STRING", 
                        String.format("%s%s?type=vip", "http://dialer-voip.example", "/voip/user_account_details_view"));
                // The page shows a back button on its main page and hides the tab bar.
                intent.putExtra("EXTRA_SHOW_BACK_ON_MAIN_PAGE",
                        true);
                intent.putExtra("EXTRA_SHOW_TAB_BAR", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                center.startActivity(intent);
                break;
            default:
                break;
        
        }
    }
}
