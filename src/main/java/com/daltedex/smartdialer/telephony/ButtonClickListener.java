/*
 * Handles taps on the post-call screen of NormalCallDisconnet by switching on the clicked view's
 * id. Depending on the id it toggles a banner panel, opens or declines the red packet, routes to
 * login or reward pages, sends an SMS, redials, or closes the page. It keeps no state of its own.
 * It reads and drives the activity's fields (rewardInfo, isRewardEnabled, phoneNumber, handler,
 * disconnectController) and stores a few PrefUtil flags that limit the close-time reward dialog to
 * one showing. Close paths finish the activity and, when the static shouldMoveToBack flag is set,
 * also send the task to the background.
 */
package com.daltedex.smartdialer.telephony;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.daltedex.smartdialer.AbTestManager;
import com.daltedex.smartdialer.assist.LoginDialogActivity;
import com.daltedex.smartdialer.commercial.CommercialDataManagerImpl;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.touchlife.TouchLifePageActivity;
import com.daltedex.smartdialer.touchlife.banner.BitmapCache;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.voip.c2c.C2CCenter;
import com.daltedex.smartdialer.voip.c2c.CashCenter;
import com.daltedex.smartdialer.voip.c2c.PrivilegeCenter;
import com.daltedex.smartdialer.voip.c2c.TrafficCenter;
import com.daltedex.common.R;

import java.util.HashMap;

/**
 * Bound to one activity for its lifetime; a click on a view whose id is not listed in the switch
 * does nothing.
 */
class ButtonClickListener implements View.OnClickListener {
    final NormalCallDisconnet activity;

    ButtonClickListener(NormalCallDisconnet disconnect) {
        activity = disconnect;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_more_btn:
                // Flips the extra banner panel between VISIBLE and GONE; GONE also releases its
                // layout space, so the page reflows on each toggle.
                View extend = activity.findViewById(R.id.top_banner_extend);
                if (extend.getVisibility() == View.VISIBLE) {
                    extend.setVisibility(View.GONE);
                } else {
                    extend.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.red_packet_open:
                activity.openRedPacket();
                break;
            case R.id.red_packet_close:
                // The close event is recorded before the ad is declined, so the record is made
                // even if the task is then moved to the back.
                AbTestManager.getInstance().record("path_normal_phone_ad_red_packet", activity.buildParams("close_red_packet"));
                activity.declineOutgoingAd();
                if (NormalCallDisconnet.shouldMoveToBack) {
                    activity.moveTaskToBack(true);
                }
                break;
            case R.id.check_reward_btn:
                // Maps the server reward type to the lowercase key used by the target pages, e.g.
                // "COIN" gives "coin"; a null rewardInfo, null type or unrecognized type leaves it
                // empty.
                String rewardType = "";
                if (null != activity.rewardInfo && null != activity.rewardInfo.type) {
                    if ("TRAFFIC".equals(activity.rewardInfo.type)) {
                        rewardType = "traffic";
                    } else if ("COIN".equals(activity.rewardInfo.type)) {
                        rewardType = "coin";
                    } else if ("VIP".equals(activity.rewardInfo.type)) {
                        rewardType = "vip";
                    } else if ("MINUTES".equals(activity.rewardInfo.type)) {
                        rewardType = "minutes";
                    }
                }

                // Users without rewards enabled go to the login dialog first, carrying the scene,
                // the reward amount (0.0 when rewardInfo is null) and a request to open the
                // rewardType history page after login; enabled users open the account-details web
                // page directly.
                if (!activity.isRewardEnabled) {
                    final Intent intent = new Intent(activity, LoginDialogActivity.class);
                    intent.putExtra("NEED_REWARD_TRAFFIC_SCENE", "NORMAL_OUTGOING_CALL");
                    intent.putExtra("should_open_voip", true);
                    if (null != activity.rewardInfo) {
                        intent.putExtra("NEED_REWARD_TRAFFIC_AMOUNT", activity.rewardInfo.value);
                    } else {
                        intent.putExtra("NEED_REWARD_TRAFFIC_AMOUNT", 0.0F);
                    }
                    intent.putExtra("TO_HISTORY_ACTICITY_AFTER_LOGIN", true);
                    intent.putExtra("HISTORY_ACTICITY_TYPE", rewardType);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, TouchLifePageActivity.class);
                    // The URL joins host and path and passes rewardType as the type query
                    // parameter, e.g. rewardType "vip" yields a URL ending in ?type=vip.
                    intent.putExtra("EXTRA_URL_STRING", String.format("%s%s?type=%s",
                            "http://dialer-voip.example", "/voip/user_account_details_view", rewardType));
                    intent.putExtra("EXTRA_SHOW_BACK_ON_MAIN_PAGE", true);
                    intent.putExtra("EXTRA_SHOW_TAB_BAR", false);
                    // Sets NEW_TASK, so the web page is launched as the root of a new task when no
                    // existing task matches it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                }
                break;
            case R.id.setting_btn:
                // Stored before branching; once set, the close button never shows the reward
                // dialog again, because both dialog variants check this key.
                PrefUtil.setKey("cnt_has_click_setting_normal_phone_ad", true);
                if (!activity.isRewardEnabled) {
                    final Intent intent = new Intent(activity, LoginDialogActivity.class);
                    intent.putExtra("NEED_REWARD_TRAFFIC_SCENE", "NORMAL_OUTGOING_CALL");
                    intent.putExtra("should_open_voip", true);
                    if (null != activity.rewardInfo) {
                        intent.putExtra("NEED_REWARD_TRAFFIC_AMOUNT", activity.rewardInfo.value);
                    } else {
                        intent.putExtra("NEED_REWARD_TRAFFIC_AMOUNT", 0.0F);
                    }

                    // At most one TO_*_AFTER_LOGIN extra selects the page shown after login. A
                    // missing rewardInfo or type defaults to the minutes page, while an
                    // unrecognized type adds none.
                    if (null != activity.rewardInfo && null != activity.rewardInfo.type) {
                        if ("TRAFFIC".equals(activity.rewardInfo.type)) {
                            intent.putExtra("TO_TRAFFIC_ACTICITY_AFTER_LOGIN", true);
                        } else if ("MINUTES".equals(activity.rewardInfo.type)) {
                            intent.putExtra("TO_MINUTES_ACTICITY_AFTER_LOGIN", true);
                        } else if ("COIN".equals(activity.rewardInfo.type)) {
                            intent.putExtra("TO_COIN_ACTICITY_AFTER_LOGIN", true);
                        } else if ("VIP".equals(activity.rewardInfo.type)) {
                            intent.putExtra("TO_VIP_ACTICITY_AFTER_LOGIN", true);
                        }
                    } else {
                        intent.putExtra("TO_MINUTES_ACTICITY_AFTER_LOGIN", true);
                    }
                    activity.startActivity(intent);
                } else {
                    // Enabled users go straight to the center matching the type. A null rewardInfo
                    // or type opens the minutes center, while an unrecognized type opens nothing.
                    if (null != activity.rewardInfo && null != activity.rewardInfo.type) {
                        if ("TRAFFIC".equals(activity.rewardInfo.type)) {
                            Intent intent = new Intent(activity, TrafficCenter.class);
                            intent.putExtra("update_traffic", true);
                            activity.startActivity(intent);
                        } else if ("MINUTES".equals(activity.rewardInfo.type)) {
                            Intent intent = new Intent(activity, C2CCenter.class);
                            activity.startActivity(intent);
                        } else if ("COIN".equals(activity.rewardInfo.type)) {
                            Intent intent = new Intent(activity, CashCenter.class);
                            activity.startActivity(intent);
                        } else if ("VIP".equals(activity.rewardInfo.type)) {
                            Intent intent = new Intent(activity, PrivilegeCenter.class);
                            activity.startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(activity, C2CCenter.class);
                        activity.startActivity(intent);
                    }
                }
                break;
            case R.id.sms:

                // The smsto: URI opens the SMS app addressed to the number that was just called,
                // with the message body left empty.
                Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + activity.phoneNumber));
                activity.startActivity(sms);
                BitmapCache.recordAction("native n_outgoing_hangup_sms");
                break;
            case R.id.recall:
                // Reports display code "2", then clears every pending callback and message on the
                // activity's handler before the SIM selector appears, so queued handler work
                // cannot run while the user redials.
                activity.reportCommercialDisplay("2");
                activity.handler.removeCallbacksAndMessages(null);
                activity.showSimSelector();
                BitmapCache.recordAction("native n_outgoing_hangup_recall");
                break;
            case R.id.close:
                boolean showDialog = false;
                // the close-dialog variant is fixed to "C" at build time
                if ("C".equals("A")) {
                    showDialog = false;
                } else if ("C".equals("B")) {
                    // Variant B shows the dialog under the same conditions as variant C, but also
                    // needs the stored close-entry count to be above 1; a count of 0 or 1
                    // suppresses it.
                    if (PrefUtil.getKeyBoolean("cnt_has_show_dialog_normal_phone_ad", false)
                            || !activity.isRewardEnabled || null == activity.rewardInfo || null == activity.rewardInfo.type
                            || PrefUtil.getKeyInt("cnt_enter_close_normal_phone_ad", 0) <= 1
                            || PrefUtil.getKeyBoolean("cnt_has_click_setting_normal_phone_ad", false)) {
                        showDialog = false;
                    } else {
                        showDialog = true;
                    }
                } else if ("C".equals("C")) {
                    // The reward dialog appears only if it was never shown, settings was never
                    // tapped, rewards are enabled, and rewardInfo has a non-null type.
                    if (PrefUtil.getKeyBoolean("cnt_has_show_dialog_normal_phone_ad", false)
                            || PrefUtil.getKeyBoolean("cnt_has_click_setting_normal_phone_ad", false)
                            || !activity.isRewardEnabled || null == activity.rewardInfo || null == activity.rewardInfo.type) {
                        showDialog = false;
                    } else {
                        showDialog = true;
                    }
                }

                // Sent whichever way the close goes, before either the dialog or the exit path
                // runs.
                activity.reportCommercialDisplay("3");

                if (showDialog) {
                    // The flag is stored before the layout is shown, which keeps the dialog to a
                    // single appearance even if this close is repeated.
                    PrefUtil.setKey("cnt_has_show_dialog_normal_phone_ad", true);
                    activity.showAdLayout();
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("show_normal_call_disconnect_dialog", 1);
                    StatsLogger.record("path_show_normal_call_disconnect_dialog", params);
                } else {
                    // A true result from canShowMore just closes the page. Otherwise the local ad
                    // file for slot 39 at the next position is shown, e.g. getPosition() 0 loads
                    // position 1, and the event is logged with commercial_position 2.
                    if (CommercialDataManagerImpl.getInstance().canShowMore()) {
                        activity.finish();
                        if (NormalCallDisconnet.shouldMoveToBack) {
                            activity.moveTaskToBack(true);
                        }
                    } else {
                        String htmlFile = CommercialDataManagerImpl.getInstance().getLocalAdsPath(39,
                                CommercialDataManagerImpl.getInstance().getPosition() + 1);
                        activity.disconnectController.showCommercial(htmlFile, null, "path_p2p_disconnect");
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("show_commercial", 1);
                        params.put("commercial_position", 2);
                        StatsLogger.record("path_p2p_disconnect", params);
                    }
                }

                BitmapCache.recordAction("native n_outgoing_hangup_close");
                break;
            case R.id.close_page:
                activity.finish();
                if (NormalCallDisconnet.shouldMoveToBack) {
                    activity.moveTaskToBack(true);
                }
                break;
            case R.id.go_to_assert:
                // Logs that the settings entry inside the close dialog was tapped, before the user
                // is routed away.
                HashMap<String, Object> params = new HashMap<>();
                params.put("click_setting_in_normal_call_disconnect_dialog", 1);
                StatsLogger.record("path_show_normal_call_disconnect_dialog", params);

                // Opens the center matching the reward type: traffic with a refresh request,
                // minutes, coin or VIP. An unrecognized type opens nothing but still closes the
                // page below.
                if (activity.rewardInfo.type.equals("TRAFFIC")) {
                    Intent intent = new Intent(activity, TrafficCenter.class);
                    intent.putExtra("update_traffic", true);
                    activity.startActivity(intent);
                } else if (activity.rewardInfo.type.equals("MINUTES")) {
                    Intent intent = new Intent(activity, C2CCenter.class);
                    activity.startActivity(intent);
                } else if (activity.rewardInfo.type.equals("COIN")) {
                    Intent intent = new Intent(activity, CashCenter.class);
                    activity.startActivity(intent);
                } else if (activity.rewardInfo.type.equals("VIP")) {
                    Intent intent = new Intent(activity, PrivilegeCenter.class);
                    activity.startActivity(intent);
                }
                // Finishes the disconnect screen after the center is started, so pressing back
                // from that center does not return here.
                activity.finish();
                break;
        }
    }
}
