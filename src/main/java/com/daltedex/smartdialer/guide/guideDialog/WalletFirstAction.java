/*
 * Offers a first wallet prompt to a new, logged-in user after a free-call success. The main button
 * opens PrivilegeCenter and then, through BonusManager, adds a WalletBonus with id wallet_first_id
 * stamped with the current time. clearShowCondition resets the three hang-up flags.
 */
package com.daltedex.smartdialer.guide.guideDialog;

import android.app.Activity;
import android.content.Context;

import com.daltedex.smartdialer.bonus.BonusManager;
import com.daltedex.smartdialer.bonus.WalletBonus;
import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.voip.c2c.PrivilegeCenter;

public class WalletFirstAction implements IGuideDialogAction {

    @Override
    public void closeButton(Context c) {
        // Close only checks the Context type; a non-Activity throws, and nothing else is done
        // either way.
        if(!(c instanceof Activity)){
            throw new IllegalArgumentException("context must be Activity");
        }
    }

    @Override
    public void clickLeftButton(Context c) {

    }

    @Override
    public void clickRightButton(Context c) {

    }

    @Override
    public void clickMainButton(Context c) {
        if(!(c instanceof Activity)){
            throw new IllegalArgumentException("context must be Activity");
        }
        PrivilegeCenter.open(c);
        // The bonus is added only after PrivilegeCenter.open returns; if that call throws, no
        // bonus is added.
        BonusManager.getInstance().addBonus(new WalletBonus("wallet_first_id",
                "wallet_bonus", System.currentTimeMillis()));
    }

    @Override
    public boolean isMatchShowCondition(Context c) {
        boolean isNewUser = PrefUtil.getKeyBoolean("new_install_and_new_register", false);
        // The normal-call flag does not count here, unlike CalleridAction and SkinAction.
        boolean isFrequentCallUser = PrefUtil.getKeyBoolean("hangup_free_phone_success_normal", false)
                || PrefUtil.getKeyBoolean("hangup_free_phone_success_normal_not_in_wifi", false);

        return isFrequentCallUser && isNewUser && AccountLogoutUtil.isLoggedIn()
                && GuideDialogManager.getInstance().isIdle();
    }

    @Override
    public void clearShowCondition() {
        PrefUtil.setKey("hangup_free_phone_success_normal_not_in_wifi", false);
        PrefUtil.setKey("hangup_free_phone_success_normal", false);
        PrefUtil.setKey("hangup_normal_call_success", false);
    }

    @Override
    public void onCancelClick(Context c){

    }
}
