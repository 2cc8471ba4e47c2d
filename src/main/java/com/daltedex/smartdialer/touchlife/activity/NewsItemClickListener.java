package com.daltedex.smartdialer.touchlife.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.daltedex.smartdialer.touchlife.FindNewsBrowserActivity;
import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.touchlife.element.FeedItem;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.websearch.WebSearchStats;

class NewsItemClickListener implements AdapterView.OnItemClickListener {

	final FindNewsListActivity activity;

	NewsItemClickListener(FindNewsListActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// the list has a header row, so adapter positions are shifted by one
		FeedItem item = (FeedItem) activity.adapter.getItem(position - 1);
		// Marked read and redrawn before dispatch, so the row already shows as read.
		activity.feedsTracker.markRead(item);
		activity.adapter.notifyDataSetChanged();
		activity.lastAction = 6;
		// Without an image the share keys are deleted, so a previous item's title and image are
		// never reused.
		if (item.getImageUrls() != null && item.getImageUrls().size() > 0) {
			PrefUtil.setKey("find_news_share_title", item.getTitle());
			PrefUtil.setKey("find_nees_share_img_url", (String) item.getImageUrls().get(0));
		} else {
			PrefUtil.deleteKey("find_news_share_title");
			PrefUtil.deleteKey("find_nees_share_img_url");
		}

		activity.feedsTracker.onItemClicked(item);

		// Types 0 and 1 open in the browser; 3 and 2 pass the click to their ad objects; other
		// types get only the marks below.
		if (item.getType() == 0 || item.getType() == 1) {
			Intent intent = new Intent(activity, FindNewsBrowserActivity.class);
			intent.putExtra("EXTRA_URL_STRING", TouchLifeManager.buildNavigateUrl(item.getUrl()));
			intent.putExtra("EXTRA_SHOW_BACK_ON_MAIN_PAGE", true);
			intent.putExtra("EXTAR_HAS_SHARE", true);
			intent.putExtra("from", activity.from);
			intent.putExtra("EXTRA_UNIQUE_ITEM_TYPE", "daltedex_news");
			intent.putExtra("from_find_news_list_activity", true);
			activity.startActivity(intent);
		} else if (item.getType() == 3) {
			item.getOpenFeedsAd().onClicked(view);
		} else if (item.getType() == 2) {
			item.getAdsItem().handleClick(view);
		}

		// Set for every type, including ones that open nothing.
		item.selected = true;
		WebSearchStats.reportCustomEvent(String.format("native click_news_item_tu_%s", activity.tuIndex));
	}
}
