/*
 * Guide-dialog action for a wallet prompt. Its show condition reads saved flags and the manager's
 * idle state, and its main button opens PrivilegeCenter and queues a wallet bonus. Only the close
 * and main buttons do anything, and both require an Activity context.
 */
package com.daltedex.smartdialer.guide.guideDialog;

import android.app.Activity;
import android.content.Context;

import com.daltedex.smartdialer.bonus.BonusManager;
import com.daltedex.smartdialer.bonus.WalletBonus;
import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.voip.c2c.PrivilegeCenter;

public class WalletSecondAction implements IGuideDialogAction {
    @Override
    public void closeButton(Context context) {
        // Throws for a non-Activity context and otherwise does nothing.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("context must be Activity");
        }
    }

    @Override
    public void clickLeftButton(Context context) {

    }

    @Override
    public void clickRightButton(Context context) {

    }

    @Override
    public void clickMainButton(Context context) {
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("context must be Activity");
        }

        PrivilegeCenter.open(context);
        // The bonus is stamped with the click time in milliseconds.
        BonusManager.getInstance().addBonus(new WalletBonus("wallet_second_id", "wallet_bonus", System.currentTimeMillis()));
    }

    @Override
    public boolean isMatchShowCondition(Context context) {

        boolean isNewInstallAndRegister = PrefUtil.getKeyBoolean("new_install_and_new_register", false);
        // All four checks must hold. Both keys default to false, so a fresh install with neither
        // key set never matches.
        return PrefUtil.getKeyBoolean("hangup_free_phone_success_normal_not_in_wifi", false) && isNewInstallAndRegister
                && AccountLogoutUtil.isLoggedIn() && GuideDialogManager.getInstance().isIdle();
    }

    @Override
    public void clearShowCondition() {
        // Clearing the hangup flag alone makes isMatchShowCondition false until that flag is set
        // again; new_install_and_new_register is left as it is.
        PrefUtil.setKey("hangup_free_phone_success_normal_not_in_wifi", false);
        PrefUtil.setKey("hangup_free_phone_success_normal", false);
        PrefUtil.setKey("hangup_normal_call_success", false);
    }

    @Override
    public void onCancelClick(Context context) {

    }


}
