/*
 * Handles a tap on a news feed row. It first records the item and redraws the list, then updates
 * the share preferences from the item's first image and reports the click. It then routes the tap
 * by source type, either to the in-app browser or to one of two ad click handlers. Last, it marks
 * the item selected and logs a stats event tagged with the activity's tu value.
 */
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
		// The list may carry header rows; the parent maps the position past them, and a header row
		// gives no item.
		Object clicked = parent.getItemAtPosition(position);
		if (!(clicked instanceof FeedItem)) {
			return;
		}
		FeedItem item = (FeedItem) clicked;
		// Remembered as the item a later ad transform report describes, and redrawn before
		// dispatch.
		activity.newsReporter.setCurrentItem(item);
		activity.adapter.notifyDataSetChanged();
		activity.lastKeyAction = 6;
		// Share data comes from the first image URL only. Items with no images clear both keys, so
		// an earlier item's title is not left behind for sharing.
		if (item.getImageUrls() != null && item.getImageUrls().size() > 0) {
			PrefUtil.setKey("find_news_share_title", item.getTitle());
			PrefUtil.setKey("find_nees_share_img_url", item.getImageUrls().get(0));
		} else {
			PrefUtil.deleteKey("find_news_share_title");
			PrefUtil.deleteKey("find_nees_share_img_url");
		}

		activity.newsReporter.reportClick(item);

		// Source types 0 and 1 open the in-app browser with a URL built from the item's web
		// config. Type 3 and type 2 hand the clicked view to their ad object. Any other type opens
		// nothing but is still marked and reported below.
		if (item.getSourceType() == 0 || item.getSourceType() == 1) {
			Intent intent = new Intent(activity, FindNewsBrowserActivity.class);
			intent.putExtra("EXTRA_URL_STRING", TouchLifeManager.buildNavigateUrl(item.getWebConfig()));
			intent.putExtra("EXTRA_SHOW_BACK_ON_MAIN_PAGE", true);
			intent.putExtra("EXTAR_HAS_SHARE", true);
			intent.putExtra("from", activity.fromSource);
			intent.putExtra("EXTRA_UNIQUE_ITEM_TYPE", "daltedex_news");
			intent.putExtra("from_find_news_list_activity", true);
			activity.startActivity(intent);
		} else if (item.getSourceType() == 3) {
			item.getTencentAd().onClicked(view);
		} else if (item.getSourceType() == 2) {
			item.getBaiduAd().handleClick(view);
		}

		item.selected = true;
		WebSearchStats.reportCustomEvent(String.format("native click_news_item_tu_%s", activity.tu));
	}
}
