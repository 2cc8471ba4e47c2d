/*
 * Another empty click handler; showDetailDialog sets it on its root view.
 */
package com.daltedex.smartdialer.touchlife.redpacket;

import android.view.View;

final class PassThroughClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}
