/*
 * Finishes the guide activity when any view it is attached to is clicked.
 */
package com.daltedex.smartdialer.assist;

import android.view.View;

class MiuiGuideClickListener implements View.OnClickListener{

    final MiuiGuide guide;

    MiuiGuideClickListener(MiuiGuide guide) {
        this.guide = guide;
    }

    @Override
    public void onClick(View view) {
        guide.finish();
    }
}
