/*
 * Click handler for visual keyboard buttons. The tapped view's tag is a key that
 * HotlineRouteMapper maps to a destination name and extra data. Depending on that name, it opens a
 * web page, a local file link, the super search screen, an external link page or a touch-life
 * page, using the host owner's context. Every click is then reported as a statistic for the key,
 * including names that match no branch and open nothing.
 */
package com.daltedex.smartdialer.telephony;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.publicnumber.HotlineKeyboardData.HotlineRouteMapper;
import com.daltedex.smartdialer.supersearch.SuperSearchActivity;
import com.daltedex.smartdialer.touchlife.SearchLocalStorage;
import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.websearch.SearchManager;
import com.daltedex.smartdialer.websearch.WebSearchStats;

class VisualButtonClickListener implements View.OnClickListener {
		final HotlineRouteMapper helper;
		
		VisualButtonClickListener(DaoliuKeyboardTask host, HotlineRouteMapper helper) {
			this.host = host;
			this.helper = helper;
		}
		
		@Override
		public void onClick(View v) {
			String key = (String)v.getTag();
			String destClass = helper.getHint(key);
			if ("WebSearchPageActivity".equals(destClass)) {
				String url = helper.getExtra(key);
				// URLs under the local file provider go through SearchManager, which casts the
				// context to an Activity. Any other URL, including null, goes to a page intent.
				if (url != null && url.startsWith("content://local.file.provider/")) {
					SearchManager.openLocalFileLink((Activity) host.owner.context, url);
				} else {
					Intent intent = TouchLifeManager.getInstance().createPageIntent(host.owner.context, url, true, true);
					host.owner.context.startActivity(intent);
				}
			} else if ("SuperSearchActivity".equals(destClass)) {
				Intent searchIntent = new Intent(host.owner.context, SuperSearchActivity.class);
				host.owner.context.startActivity(searchIntent);
			} else if ("ExternalLinkWebViewActivity".equals(destClass)) {
				// Local storage is initialised first when not ready, before the page is opened.
				if (!SearchLocalStorage.isStorageReady())
					SearchLocalStorage.initStorage(host.owner.context);
				TouchLifeManager.getInstance().openPageWithFlag(host.owner.context, 
						helper.buildElement(key), null, false);
			} else if ("TouchLifePageActivity".equals(destClass)) {
				// The element built for the key is turned into a navigation URL, then opened the
				// same way as a web page.
				String url = TouchLifeManager.buildNavigateUrl(helper.buildElement(key));
				Intent intent = TouchLifeManager.getInstance().createPageIntent(host.owner.context, url, true, true);
				host.owner.context.startActivity(intent);
			}
			WebSearchStats.reportCustomEvent("native daoliu_visual_button_" + key + "_clicked_suc");
		}
		
		final DaoliuKeyboardTask host;
	}
