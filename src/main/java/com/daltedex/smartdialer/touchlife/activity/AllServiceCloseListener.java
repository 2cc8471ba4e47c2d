/*
 * Click listener whose only action is to call finish on the AllServiceActivity passed to its
 * constructor, closing that screen.
 */
package com.daltedex.smartdialer.touchlife.activity;

import android.view.View;

class AllServiceCloseListener implements View.OnClickListener {

    final AllServiceActivity owner;

    AllServiceCloseListener(AllServiceActivity activity) {
        owner = activity;
    }

    @Override
    public void onClick(View view) {
        owner.finish();
    }
}
