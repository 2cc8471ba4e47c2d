/*
 * Back-button listener for the service list: it calls onBackPressed only when the clicked view's
 * id is funcbar_back and ignores clicks from any other view.
 */
package com.daltedex.smartdialer.publicnumber.controller;

import android.view.View;

import com.daltedex.common.R;

class FuWuHaoBackClickListener implements View.OnClickListener {
    final FuWuHaoActivity activity;

    FuWuHaoBackClickListener(FuWuHaoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.funcbar_back:
                activity.onBackPressed();
                break;
            default:
                break;
        }

    }
}
