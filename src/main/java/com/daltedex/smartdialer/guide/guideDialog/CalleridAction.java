/*
 * Decides when to offer the caller-id blocking guide, and from its main button opens the common
 * settings screen with a flag asking it to show the block-type guide. Showing needs a recorded
 * successful call, hasFlags(62) false on the stored block setting, the new-user flag and an idle
 * GuideDialogManager. clearShowCondition resets the three call flags so that the same call cannot
 * trigger the guide again.
 */
package com.daltedex.smartdialer.guide.guideDialog;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.settingspage.SettingsCommonActivity;
import com.daltedex.smartdialer.utils.LongBitField;
import com.daltedex.smartdialer.utils.PrefUtil;

public class CalleridAction implements IGuideDialogAction{

    @Override
    public void closeButton(Context c) {

    }

    @Override
    public void clickLeftButton(Context c) {

    }

    @Override
    public void clickRightButton(Context c) {

    }

    @Override
    public boolean isMatchShowCondition(Context c) {
        boolean isFrequentCallUserNotInWifi = PrefUtil.getKeyBoolean("hangup_free_phone_success_normal_not_in_wifi", false);
        boolean isFrequentCallUserInWifi = PrefUtil.getKeyBoolean("hangup_free_phone_success_normal", false);
        boolean isNormalCallUser = PrefUtil.getKeyBoolean("hangup_normal_call_success", false);
        // Any one of the three hang-up success flags is enough.
        boolean isFrequentCallUser = isFrequentCallUserNotInWifi || isFrequentCallUserInWifi || isNormalCallUser;
        long smartBlockSetting = PrefUtil.getKeyLong("smart_block_settings", 0);
        LongBitField blockSetting = new LongBitField(smartBlockSetting);
        // The stored block setting is wrapped as a bit field, and the guide is offered only when
        // hasFlags reports false for mask 62.
        boolean callerNotBlock = !blockSetting.hasFlags(62L);
        boolean isNewUser = PrefUtil.getKeyBoolean("new_install_and_new_register", false);

        // The idle check on the manager runs only when every preference condition before it holds.
        return isFrequentCallUser && callerNotBlock && isNewUser && GuideDialogManager.getInstance().isIdle();
    }

    @Override
    public void clearShowCondition() {
        PrefUtil.setKey("hangup_free_phone_success_normal_not_in_wifi", false);
        PrefUtil.setKey("hangup_free_phone_success_normal", false);
        PrefUtil.setKey("hangup_normal_call_success", false);
    }

    @Override
    public void onCancelClick(Context c) {

    }

    @Override
    public void clickMainButton(Context c) {
        Intent intent = new Intent(c , SettingsCommonActivity.class);
        intent.putExtra("need_show_block_type_guide" , true);
        c.startActivity(intent);
    }
}
