/*
 * Flips the no-show-again checkbox in the data-use alert. ConsumeDataConfirmClickListener reads
 * the tag on confirm, and setupNoShowAgain must set it before the first click.
 */
package com.daltedex.smartdialer.voip;

import android.view.View;
import android.widget.TextView;

class NoShowAgainClickListener implements View.OnClickListener {
    NoShowAgainClickListener(C2CCallDialogs owner, TextView no_show_again) {
        this.owner = owner;
        this.no_show_again = no_show_again;
    }

    // toggles the icon-font checkbox glyph; tag 0 is unchecked, 1 is checked
    @Override
    public void onClick(View v) {
        if((Integer)no_show_again.getTag() == 0 ){
            no_show_again.setText("d");
            no_show_again.setTag(1);
        }
        else{
            no_show_again.setText("e");
            no_show_again.setTag(0);
        }
    }

    final C2CCallDialogs owner;
    final TextView no_show_again;
}
