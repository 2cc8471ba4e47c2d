/*
 * Toggles the contact's favourite star. It flips the header's right state between starred and not
 * starred, updates the view's selected flag and icon glyph, and queues a SaveStarredTask on the
 * screen's refresher.
 */
package com.daltedex.smartdialer.tperson;

import android.view.View;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.attached.IconFonts;

class FavoriteToggleListener implements android.view.View.OnClickListener
{

    final TPersonNew owner;

    FavoriteToggleListener(TPersonNew tpersonnew)
    {
        owner = tpersonnew;
    }

    @Override
    public void onClick(View view)
    {
        // Any other right state makes the click a no-op, and only the starring path logs a stats
        // event.
        if(owner.headerInfo.rightState == HeaderDisplayInfo.RightState.SHOW_FAVOR_NOT_STARRED)
        {
            StatsLogger.record("path_contact", "contact_favourite", Integer.valueOf(1));
            owner.headerInfo.rightState = HeaderDisplayInfo.RightState.SHOW_FAVOR_STARRED;
            view.setSelected(true);
            owner.favorText.setTypeface(IconFonts.iconTypeface);
            owner.favorText.setText("n");
            owner.refresher.enqueue(owner.new SaveStarredTask());
        } else
        if(owner.headerInfo.rightState == HeaderDisplayInfo.RightState.SHOW_FAVOR_STARRED)
        {
            owner.headerInfo.rightState = HeaderDisplayInfo.RightState.SHOW_FAVOR_NOT_STARRED;
            view.setSelected(false);
            owner.favorText.setTypeface(IconFonts.iconTypeface);
            owner.favorText.setText("o");
            owner.refresher.enqueue(owner.new SaveStarredTask());
        }
    }
}
