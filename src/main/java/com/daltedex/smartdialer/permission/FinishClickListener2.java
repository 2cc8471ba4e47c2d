package com.daltedex.smartdialer.permission;

import android.view.View;

/**
 * Any click on the attached view closes MiuiPermissionGeneralGuide.
 */
class FinishClickListener2 implements View.OnClickListener {
    private final MiuiPermissionGeneralGuide owner;

    FinishClickListener2(MiuiPermissionGeneralGuide owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
