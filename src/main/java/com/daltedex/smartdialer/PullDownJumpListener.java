package com.daltedex.smartdialer;

import android.content.Intent;

import com.daltedex.common.R;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.supersearch.SuperSearchActivity;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.widget.WebSearchPullDownView;

/**
 * Pulling the index down far enough opens the search, as on the dialer and the contacts.
 */
class PullDownJumpListener implements WebSearchPullDownView.OnJumpListener {
    final DefaultSkinItem item;
    final WebSearchPullDownView pullDownView;

    PullDownJumpListener(DefaultSkinItem item, WebSearchPullDownView pullDownView) {
        this.item = item;
        this.pullDownView = pullDownView;
    }

    @Override
    public void onJump() {
        IntentFactory.startActivitySafely(new Intent(item.getActivity(), SuperSearchActivity.class), 0);
        StatsLogger.record("path_supersearch", "supersearch_enter_from", "index_pulldown");
        item.getActivity().overridePendingTransition(R.anim.super_search_enter, R.anim.super_search_exit);
        pullDownView.resetPull();
    }
}
