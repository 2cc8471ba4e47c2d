/*
 * Routes to another screen and then closes itself. It reads the login state and the invitation
 * preferences in onCreate, starts either the common settings activity or C2CCenter, and finishes
 * at once.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.content.Intent;
import android.os.Bundle;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.settingspage.SettingsCommonActivity;
import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.smartdialer.utils.PrefUtil;

public class C2CPlugin extends TPBaseActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        boolean isLoggedIn = AccountLogoutUtil.isLoggedIn();
        boolean isInvitationValidated = PrefUtil.getKeyBoolean("invitation_code_validated", false);
        boolean isInvitationApplyCommit = PrefUtil.getKeyBoolean("invitation_code_apply_commit", false);

        routeAfterCheck(isLoggedIn, isInvitationValidated, isInvitationApplyCommit);
    }

    /**
     * There are three outcomes: logged in and validated opens C2CCenter; logged in but not
     * validated opens settings with bind_and_start_voip; logged out opens settings with
     * should_start_voip and the login dialog flag set.
     */
    private void routeAfterCheck(boolean isLoggedIn, boolean isInvitationValidated, boolean isInvitationApplyCommit)
    {
        Intent intent;
        if (isLoggedIn)
        {
            if (isInvitationValidated == false)
            {
                // getStringExtra returns null when "login_from" is absent, so the settings
                // activity may receive a null value for that extra.
                String loginFrom = getIntent().getStringExtra("login_from");
                intent = new Intent(C2CPlugin.this, SettingsCommonActivity.class);
                intent.putExtra("bind_and_start_voip", true);
                intent.putExtra("login_from", loginFrom);
                startActivity(intent);
            }
            else
            {
                intent = new Intent(C2CPlugin.this, C2CCenter.class);
                startActivity(intent);
            }
        }
        else
        {
            String loginFrom = getIntent().getStringExtra("login_from");
            intent = new Intent(C2CPlugin.this, SettingsCommonActivity.class);
            intent.putExtra("should_start_voip", true);
            intent.putExtra("auto_show_login_dialog", true);
            intent.putExtra("login_from", loginFrom);
            startActivity(intent);
        }

        // Finishing right after starting the target keeps this activity off the back stack on
        // every path.
        finish();
    }
}
