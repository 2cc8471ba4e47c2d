/*
 * Back-exit hook for the news browser. When the web controller reports an exit, it opens the news
 * list screen, passing "tu" as the string "107" and marking the source as the news detail page.
 */
package com.daltedex.smartdialer.touchlife;

import android.content.Intent;

import com.daltedex.smartdialer.touchlife.activity.FindNewsListActivity;
import com.daltedex.smartdialer.websearch.WebSearchController;

class FindNewsNavigationListener implements WebSearchController.BackExitListener {
    final FindNewsBrowserActivity activity;

    FindNewsNavigationListener(FindNewsBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExit() {
        Intent intent = new Intent(this.activity, FindNewsListActivity.class);
        intent.putExtra("tu", String.valueOf(107));
        intent.putExtra("from", "from_detail_news");
        this.activity.startActivity(intent);
    }
}
