/*
 * A click handler that does nothing; setting it makes the root view consume taps.
 */
package com.daltedex.smartdialer.touchlife.redpacket;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
    }
}
