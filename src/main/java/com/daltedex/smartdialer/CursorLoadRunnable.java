/*
 * Runs the display step after a call log search, reading the finished task's cursor, input and
 * refresh flag and writing to many fields of the host screen. It picks one of three views: the
 * empty result panel with action items when nothing matched and contacts are ready, the result
 * list with optional yellow-page recommendations when rows exist, or a loading hint when the
 * cursor is empty but contacts are still loading. Recommendations are inserted into the cursor
 * before it is handed to the adapter. When a network lookup is needed, a YellowPageSearchTask is
 * started, and its RecommendationCallback and IconRefreshCallback post results back into the same
 * cursor through the host.
 */
package com.daltedex.smartdialer;

import android.view.View;
import android.widget.RelativeLayout;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.DisplayItem;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.SearchHintItem;
import com.daltedex.smartdialer.model.adapter.EmptyItemAdapter;
import com.daltedex.smartdialer.model.provider.NumberSearchItem;
import com.daltedex.smartdialer.model.provider.SearchResultItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.yellowpage.CallerIdLookup;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

class CursorLoadRunnable implements Runnable {
	/**
	 * The finished search task; its host, cursor, input and refresh flag drive every branch below.
	 */
	final DialerSlideScreen.CallLogSearchTask holder;

	CursorLoadRunnable(DialerSlideScreen.CallLogSearchTask task) {
		holder = task;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        // The load is marked done before any early return, so a null or stale cursor still counts
        // as a finished load.
        holder.host.markCalllogLoaded();
        // With no cursor there is nothing to show, and the current view stays as it is.
        if (holder.cursor == null) {
            return;
        }
        // A cursor for an older query is closed and dropped. Only a result matching the current
        // input is shown.
        if (!holder.input.equals(holder.host.currentInput)) {
            holder.cursor.close();
            return;
        }

        // The list is made ready and the adapter taken out of call log mode, because this cursor
        // holds search results rather than the plain call log.
        holder.host.initCalllogList();
        holder.host.mAdapter.setCallLogMode(false);

        // Stops the contact loading spinner started by LoadingSpinnerRunnable now that a result
        // has arrived.
        if (holder.host.contactLoadView != null) {
            holder.host.contactLoadView.setVisibility(View.INVISIBLE);
            holder.host.contactLoadIcon.clearAnimation();
        }
        // 是否从联系人数据库加载完毕
        boolean contactLoaded = ContactSnapshot.getInstance().isContactsReady();
        // 如果没有符合搜索条件的call log
        if (holder.cursor.getCount() == 0 && contactLoaded) {
            // 没有emptylistview则加载
            if (holder.host.searchEmptyView == null) {
                // First empty result: build the empty view and its action items, attach a new
                // recommendation adapter, and pin the view to the top of the root layout.
                holder.host.initSearchEmptyView();
                holder.host.initActionItems();

                // 加载AdapterToRecommendation
                holder.host.recommendationAdapter = new EmptyItemAdapter(holder.host.recommendationItems);
                holder.host.searchEmptyList.setAdapter(holder.host.recommendationAdapter);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                holder.host.rootLayout.addView(holder.host.searchEmptyView, params);
            } else if (holder.host.searchEmptyList != null && holder.host.actionListChanged == true) {
                holder.host.initActionItems();
                holder.host.recommendationAdapter = new EmptyItemAdapter(holder.host.recommendationItems);
                holder.host.searchEmptyList.setAdapter(holder.host.recommendationAdapter);
            }

            if (holder.host.lastRecommendationNumber != holder.host.currentInput) {
                holder.host.clearRecommendations();
            }
            holder.host.searchEmptyView.setVisibility(View.VISIBLE);

            // Keeps the keyboard panel drawn above the empty view that was just shown.
            if (holder.host.keyboardPanel != null) {
                holder.host.keyboardPanel.bringToFront();
            }

            if (holder.host.loadingHintView != null) {
                holder.host.loadingHintView.setVisibility(View.GONE);
            }

            if (holder.host.mAdapter != null) {
                // The empty cursor is still handed to the adapter, so the list drops rows from an
                // earlier query.
                holder.host.mAdapter.changeCursor(holder.cursor);
            }
        } else if (holder.cursor.getCount() > 0) {
            // Rows exist, so the empty view and its recommendations are hidden.
            if (holder.host.searchEmptyView != null) {
                holder.host.clearRecommendations();
                holder.host.searchEmptyView.setVisibility(View.GONE);
            }

            if (holder.host.loadingHintView != null) {
                holder.host.loadingHintView.setVisibility(View.GONE);
            }

            final List<NumberSearchItem> numberItems = new ArrayList<NumberSearchItem>();
            // Rows of types 0, 1 and 2 are counted, and only type 2 rows are kept as number items
            // for a yellow-page lookup; other types add nothing. For example, two type 0 rows and
            // one type 2 row give a count of 3 and one number item.
            int localPhoneCount = 0;
            for (boolean moveToFirst = holder.cursor.moveToFirst(); moveToFirst; moveToFirst = holder.cursor.moveToNext()) {
                SearchResultItem sei = holder.cursor.getCurrentItem();
                switch (sei.getType()) {
                    case 0:
                    case 1:
                        ++localPhoneCount;
                        break;
                    case 2:
                        numberItems.add((NumberSearchItem) sei);
                        ++localPhoneCount;
                        break;
                }
            }
            DebugLog.logInfo("-----orin-----", "localPhoneCount:" + localPhoneCount);

            // Recommendations are considered only when at most three such rows matched; a count of
            // 4 skips straight to the adapter update.
            if (localPhoneCount <= 3) {
	            // A refresh uses only the cached result for the typed number and never starts
	            // a network query.
	            if (holder.refresh) {

                    // The cache is looked up with the international form of the typed input.
                    YellowPageCallerIdResult yprs = CallerIdLookup.getCachedResult(new PhoneNumber(
                            holder.host.currentInput, true).getInternational());

                    // Recommendations are inserted only when the cached result is non-empty and
                    // has a non-null item list.
                    if (yprs != null && !yprs.isEmpty()
                            && yprs.getRecommendations() != null && yprs.getRecommendations().getItems() != null) {
                        DebugLog.logInfo("-----orin-----", "load recommendation from cache dude");
                        // Each display item becomes a search hint carrying its title, detail and
                        // icon with a null last field, and the list passes through
                        // addOnlineSearchItem before it is inserted into the cursor.
                        List<DisplayItem> dis = holder.host.buildServiceItems(yprs);
                        List<SearchHintItem> his = new ArrayList<SearchHintItem>();
                        for (DisplayItem di : dis) {
                            his.add(new SearchHintItem(di.getTitle(), di.getDetail(), di.getIcon(), null));
                        }
                        holder.cursor.insertItems(holder.host.addOnlineSearchItem(his));
                    }
                    DebugLog.logInfo("-----orin-----", "get no recommendation while no callog or contact");
                } else {
                    // Without refresh, the first number item that has a non-empty cached result
                    // decides what happens: cached recommendations are inserted if present,
                    // otherwise a network query starts, and the loop stops either way.
                    if (numberItems.size() > 0) {
                        boolean needSearch = false;
                        Iterator<NumberSearchItem> iterator = numberItems.iterator();
                        while (iterator.hasNext()) {
                            NumberSearchItem item = iterator.next();

                            final String number = item.getNormalizedNumber();
                            // 先查看缓存，缓存中有推荐则展示，无推荐则发起网络查询
                            YellowPageCallerIdResult yprs = CallerIdLookup.getCachedResult(number);
                            // A number with no cached result, or only an empty one, is skipped, so
                            // it never starts a network query.
                            if (yprs == null || yprs.isEmpty()) {
                                continue;
                            }
                            if (yprs.getRecommendations() != null
                                    && yprs.getRecommendations().getItems() != null) {
                                DebugLog.logInfo("-----orin-----", "load recommendation from cache dude");
                                List<DisplayItem> dis = holder.host.buildServiceItems(yprs);
                                List<SearchHintItem> his = new ArrayList<SearchHintItem>();
                                for (DisplayItem di : dis) {
                                    his.add(new SearchHintItem(di.getTitle(), di.getDetail(), di.getIcon(), null));
                                }
                                holder.cursor.insertItems(holder.host.addOnlineSearchItem(his));
                            } else {
                                // 添加推荐对应的图标和详情
                                ConcurrentHashMap extras = new ConcurrentHashMap();
                                // The extras record network availability and network type at the
                                // start of the query, the unnormalized number, and a call type of
                                // 0.
                                extras.put("network_available_start", NetworkUtil.isNetworkAvailable());
                                extras.put("network_type_start", NetworkUtil.getNetName());
                                extras.put("callerid_number", item.getNumber());
                                extras.put("call_type", 0);
                                // Recommendations come back through RecommendationCallback and
                                // icon updates through IconRefreshCallback, and both post into
                                // this task's cursor.
                                YellowPageSearchTask run = new YellowPageSearchTask(this, number, new RecommendationCallback(this), new IconRefreshCallback(this), extras);

                                // 启动异步查询任务
                                run.execute();
                            }
                            // Reached after either path, so at most one number item is handled per
                            // run.
                            needSearch = true;
                            break;
                        }
                        // If no number item had a non-empty cached result, the cache for the typed
                        // input itself is tried, as in the refresh case.
                        if (!needSearch) {
                            YellowPageCallerIdResult yprs = CallerIdLookup.getCachedResult(new PhoneNumber(
                                    holder.host.currentInput, true).getInternational());
                            if (yprs != null && !yprs.isEmpty()) {
                                if (yprs.getRecommendations() != null
                                        && yprs.getRecommendations().getItems() != null) {
                                    DebugLog.logInfo("-----orin-----", "load recommendation from cache dude");
                                    List<DisplayItem> dis = holder.host.buildServiceItems(yprs);
                                    List<SearchHintItem> his = new ArrayList<SearchHintItem>();
                                    for (DisplayItem di : dis) {
                                        his.add(new SearchHintItem(di.getTitle(), di.getDetail(), di.getIcon(), null));
                                    }
                                    holder.cursor.insertItems(holder.host.addOnlineSearchItem(his));
                                }
                            }

                        }
                    }
                }
            }

            // Loading ends and the cursor, now holding any inserted recommendations, goes to the
            // adapter; the scroll to the top is posted so it runs after the list has taken the new
            // data.
            if (holder.host.mAdapter != null) {
                holder.host.mAdapter.setLoading(false);
                holder.host.mAdapter.changeCursor(holder.cursor);
            }
            if (holder.host.callLogListView != null) {
                holder.host.callLogListView.post(new ListScrollToTopRunnable(this));
            }
        } else {
            // The cursor is empty but contacts are not ready yet: reset the list position, show
            // the empty cursor, hide recommendations, and show a loading hint instead of the empty
            // panel.
            if (holder.host.callLogListView != null) {
                holder.host.callLogListView.setSelection(0);
            }

            if (holder.host.mAdapter != null) {
                holder.host.mAdapter.setLoading(false);
                holder.host.mAdapter.changeCursor(holder.cursor);
            }

            if (holder.host.searchEmptyView != null) {
                holder.host.clearRecommendations();
                holder.host.searchEmptyView.setVisibility(View.GONE);
            }
            // The loading hint is inflated and pinned to the top of the root layout only on first
            // use, then reused.
            if (holder.host.loadingHintView == null) {
                holder.host.loadingHintView = SkinManager.getInstance().inflate(AppContext2.getContext(),
                        R.layout.listitem_loading_footer);
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                holder.host.rootLayout.addView(holder.host.loadingHintView, param);
            }
            holder.host.loadingHintView.setVisibility(View.VISIBLE);
        }
    }
}
