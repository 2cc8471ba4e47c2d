/*
 * Single click dispatcher for the traffic center screen. It routes by view id to back navigation,
 * the privilege center, a mobile-data web page, the reward center or the traffic history page. Ids
 * not listed are ignored.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.touchlife.TouchLifePageActivity;
import com.daltedex.smartdialer.touchlife.element.WebLinkConfig;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

class TrafficCenterClickListener implements View.OnClickListener
{
    final TrafficCenter center;

    TrafficCenterClickListener (TrafficCenter center)
    {
        this.center = center;
    }

    public void onClick (View v)
    {
        switch (v.getId())
        {
        case R.id.back:
            center.onBackPressed();
            break;

        case R.id.section_one_action:
            PrivilegeCenter.open(center);
            // Marks on the center that traffic should be updated. Section two sets the same flag;
            // the other cases leave it alone.
            center.updateTraffic = true;
            break;

        case R.id.section_two_action:
            // The page URL is read from the center's mobileDataUrl field at click time and passed
            // with the extra query _v=3.
            TouchLifeManager.getInstance().openPage(center, new WebLinkConfig(center.mobileDataUrl, "", "_v=3"));
            center.updateTraffic = true;
            break;

        case R.id.exchange:
            VoipC2cUtils.openRewardCenterWithAction(center, null);
            break;

        case R.id.history_icon:
            // The red dot is hidden and the flag cleared only when history was marked updated, so
            // later taps skip the view lookup.
            if (PrefUtil.getKeyBoolean("TRAFFIC_HISTORY_UPDATED_KEY", false))
            {
                View redPoint = center.findViewById(R.id.red_point);
                redPoint.setVisibility(View.GONE);
                PrefUtil.setKey("TRAFFIC_HISTORY_UPDATED_KEY", false);
            }

            Intent intent = new Intent(center, TouchLifePageActivity.class);
            // Builds the history URL from a fixed host and path, with the query type=traffic.
            String url = String.format("%s%s?type=traffic", "http://dialer-voip.example", "/voip/user_account_details_view");
            intent.putExtra("EXTRA_URL_STRING", url);
            intent.putExtra("EXTRA_SHOW_BACK_ON_MAIN_PAGE", true);
            intent.putExtra("EXTRA_SHOW_TAB_BAR", false);
            // NEW_TASK is set even though the starter is an activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            center.startActivity(intent);
            break;

        default:
            return;
        }
    }
}
