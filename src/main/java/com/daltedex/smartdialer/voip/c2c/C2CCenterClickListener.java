/*
 * Dispatches clicks on the C2C center screen by view id. The actions are going back, opening the
 * settings activity, opening the minutes history web page, sharing, opening the privilege center,
 * showing the reward dialog and opening a guide web page. Every branch uses the center activity
 * both as the context and as the launcher. The share and privilege branches also set the center's
 * firstResume flag, and unknown ids are ignored.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.share.ShareHelper;
import com.daltedex.smartdialer.touchlife.TouchLifePageActivity;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

class C2CCenterClickListener implements View.OnClickListener {
    /**
     * The activity whose views send the clicks; every branch reads or drives it.
     */
    final C2CCenter center;
    C2CCenterClickListener(C2CCenter center) {
        this.center = center;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                center.onBackPressed();
                break;
            case R.id.setting:
                Intent intent = new Intent(center, C2CCenterSetting.class);
                center.startActivity(intent);
                break;
            case R.id.history:
                // The red dot and its preference flag are cleared together, so after this click
                // the dot is gone and the flag reads false until something sets it again.
                if (PrefUtil.getKeyBoolean("MINUTES_HISTORY_UPDATED_KEY", false)) {
                    center.findViewById(R.id.red_point).setVisibility(View.GONE);
                    PrefUtil.setKey("MINUTES_HISTORY_UPDATED_KEY", false);
                }

                // Reuses the intent variable declared in the setting case. The URL joins host and
                // path and adds the type query, selecting the account details view for minutes.
                intent = new Intent(center, TouchLifePageActivity.class);
                intent.putExtra("EXTRA_URL_STRING",
                        String.format("%s%s?type=minutes", "http://voip.dialer.example",
                                "/voip/user_account_details_view"));
                intent.putExtra("EXTRA_SHOW_BACK_ON_MAIN_PAGE", true);
                intent.putExtra("EXTRA_SHOW_TAB_BAR", false);
                // setFlags replaces any flags already on the intent with NEW_TASK alone.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                center.startActivity(intent);
                break;
            case R.id.section_one_action:
                // share
                ShareHelper.share(center, "FreePhoneDetail");
                // Set once sharing has been started, so the center treats its next resume as a
                // first resume.
                center.firstResume = true;
                break;
            case R.id.section_two_action:
                PrivilegeCenter.open(center);
                center.firstResume = true;
                break;
            case R.id.exchange:
                VoipC2cUtils.showRewardDialog(center, null);
                break;
            case R.id.wechat_public:
                // The factory builds a web page intent from the guide URL. The null and the three
                // booleans are passed by position, so their meaning follows IntentFactory's
                // parameter order.
                intent = IntentFactory.createTouchLifePageIntent(
                        "http://cdn.dialer.example/web/internal/activities/register_wechat_guide/index.html",
                        null,
                        false,
                        true,
                        false);
                center.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
