package com.daltedex.smartdialer;

import android.content.Intent;

import com.daltedex.common.R;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.supersearch.SuperSearchActivity;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.widget.PullDownView;

/**
 * Pulling the contact list down far enough opens the search, as on the dialer.
 */
class ContactPullJumpListener implements PullDownView.JumpListener {
    final SlideContact contact;

    ContactPullJumpListener(SlideContact contact) {
        this.contact = contact;
    }

    @Override
    public void onJump() {
        IntentFactory.startActivitySafely(new Intent(contact.getActivity(), SuperSearchActivity.class), 0);
        StatsLogger.record("path_supersearch", "supersearch_enter_from", "contact_pulldown");
        contact.getActivity().overridePendingTransition(R.anim.super_search_enter, R.anim.super_search_exit);
        contact.pullDownView.resetPull();
    }
}
