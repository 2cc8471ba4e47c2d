/*
 * Routes clicks on CashCenter's controls by view id: back, the two section actions, exchange and
 * history, while any other id is ignored. Both section actions open another page and then set
 * firstResume on the center. History clears its unread marker before it opens the account details
 * web page.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.touchlife.TouchLifePageActivity;
import com.daltedex.smartdialer.touchlife.element.WebLinkConfig;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

class CashCenterClickListener implements View.OnClickListener {
        final CashCenter center;

        CashCenterClickListener(CashCenter center) {
            this.center = center;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    center.onBackPressed();
                    break;

                case R.id.section_one_action:
                    PrivilegeCenter.open(center);
                    center.firstResume = true;
                    break;

                case R.id.section_two_action:
                    // Opens the center's redirectUrl, with empty strings for the config's other
                    // two values.
                    WebLinkConfig config = new WebLinkConfig(center.redirectUrl, "", "");
                    TouchLifeManager.getInstance().openPage(center, config);
                    center.firstResume = true;
                    break;

                case R.id.exchange:
                    VoipC2cUtils.showRewardDialog(center, null);
                    break;

                case R.id.history:
                    // The red point is hidden and the flag cleared only when the pref is set, so
                    // later clicks skip the pref write.
                    if (PrefUtil.getKeyBoolean("CASH_HISTORY_UPDATED_KEY", false)) {
                        center.findViewById(R.id.red_point).setVisibility(View.GONE);
                        PrefUtil.setKey("CASH_HISTORY_UPDATED_KEY", false);
                    }
                    Intent intent = new Intent(center, TouchLifePageActivity.class);
                    // The URL is the base host followed by the account details path, with
                    // type=coin as its query.
                    intent.putExtra("EXTRA_URL_STRING",
                            String.format("%s%s?type=coin",
                                    "http://dialer-voip.example",
                                    "/voip/user_account_details_view"));
                    intent.putExtra("EXTRA_SHOW_BACK_ON_MAIN_PAGE", true);
                    intent.putExtra("EXTRA_SHOW_TAB_BAR", false);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    center.startActivity(intent);
                    break;
            }
        }
    }
