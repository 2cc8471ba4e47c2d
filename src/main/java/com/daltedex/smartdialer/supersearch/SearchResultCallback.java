/*
 * Merges local and remote search outcomes into the activity's list and footer message. Each side
 * sets its own done flag and checks the other's, so whichever finishes second decides between a
 * no-results message and removing the footer. While remote is pending, local picks a message from
 * its hits and the connectivity. Remote branches on status: 200 shows results or logs an error,
 * 403 fetches a captcha, 407 and 408 report a poor network, and any other code reports an unknown
 * error.
 */
package com.daltedex.smartdialer.supersearch;

import android.text.TextUtils;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.provider.SearchResultItem;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.websearch.WebSearchLocalStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class SearchResultCallback implements SearchCallback {
    final SuperSearchActivity activity;

    SearchResultCallback(SuperSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocalResults(ArrayList<ArrayList<SearchResultItem>> results, List<String> sectionTitles, boolean isFinal) {
        activity.localDone = true;
        // Local results count as present when at least one section title came back.
        activity.hasLocalResults = sectionTitles.size() > 0;
        activity.showLocalResults(results, sectionTitles, (isFinal || activity.remoteDone));
        if (isFinal || activity.remoteDone) {
            // Both sides are done and the adapter has no groups, for example when remote had
            // already returned two empty lists and local found nothing.
            if (activity.resultAdapter.getGroupCount() <= 0 && activity.remoteDone) {
                activity.showInfo(SuperSearchInfoView.Action.GOOD_NETWORK_WITHOUT_RESULTS);
            } else if (activity.resultAdapter.getGroupCount() > 0 && activity.remoteDone) {
                activity.resultList.removeFooterView(activity.infoView);
            }
        } else {
            // Remote is still pending, so the message depends on local hits and connectivity;
            // local hits while offline show NO_NETWORK_WITH_LOCAL_RESULTS.
            if (activity.hasLocalResults && NetworkUtil.isNetworkAvailable()) {
                activity.showInfo(SuperSearchInfoView.Action.GOOD_NETWORK_SEARCHING_YELLOWPAGE);
            } else if (activity.hasLocalResults && !NetworkUtil.isNetworkAvailable()) {
                activity.showInfo(SuperSearchInfoView.Action.NO_NETWORK_WITH_LOCAL_RESULTS);
            } else if (!activity.hasLocalResults && !NetworkUtil.isNetworkAvailable()) {
                activity.showInfo(SuperSearchInfoView.Action.NO_NETWORK_WITHOUT_LOCAL_RESULTS);
            } else {
                activity.showInfo(SuperSearchInfoView.Action.SEARCHING);
            }
        }
    }

    @Override
    public void onRemoteResult(String keyword, int statusCode, int errorCode, String searchRef, ArrayList<SearchResultItem> shopResults, ArrayList<SearchResultItem> serviceResults) {
        DebugLog.logInfo("tester","statusCode： " + statusCode + "|errorCode:" + errorCode);
        activity.remoteDone = true;
        if(statusCode == 200){
            if(errorCode == 0) {
                // A non-empty ref sets hasMore, which lets ResultScrollListener request the next
                // page.
                activity.searchRef = searchRef;
                if (!TextUtils.isEmpty(activity.searchRef)) {
                    activity.hasMore = true;
                } else {
                    activity.hasMore = false;
                }
                activity.showRemoteResults(shopResults, serviceResults, searchRef);
                // When this page is empty, the footer changes only if local search has also
                // finished; otherwise onLocalResults decides later.
                if(shopResults.size() <= 0 && serviceResults.size() <= 0){
                    if (activity.resultAdapter.getGroupCount() <= 0 && activity.localDone) {
                        activity.showInfo(SuperSearchInfoView.Action.GOOD_NETWORK_WITHOUT_RESULTS);
                    }else if(activity.localDone){
                        activity.resultList.removeFooterView(activity.infoView);
                    }
                }else {
                    activity.resultList.removeFooterView(activity.infoView);
                }
            } else {
                // A non-zero error code with status 200 changes nothing on screen; it only logs
                // the keyword, the stored city and the code.
                WebSearchLocalStorage localStorage = new WebSearchLocalStorage(AppContext2.getContext());
                String city = localStorage.get("city");
                HashMap<String, Object> params = new HashMap<>();
                params.put("supersearch_key", keyword);
                params.put("search_city", city);
                params.put("search_error_code", errorCode);
                StatsLogger.logEvent("path_supersearch", "supersearch_error", (Object) params);
            }
        } else if (statusCode == 403) {
            // Status 403 fetches a captcha on the remote executor, and the result goes to the
            // activity's stateListener.
            SuperSearchActivity.remoteExecutor.post(new CaptchaTask(3, true, activity.stateListener));
        } else if ((statusCode == 408 || statusCode == 407)) {
            // Poor-network messages wait for local search; if local hasn't finished, nothing is
            // shown here.
            if (activity.resultAdapter.getGroupCount() <= 0 && activity.localDone) {
                activity.showInfo(SuperSearchInfoView.Action.POOR_NETWORK_WITHOUT_LOCAL_RESULTS);
            } else if(activity.localDone) {
                activity.showInfo(SuperSearchInfoView.Action.POOR_NETWORK_WITH_LOCAL_RESULTS);
            }
        }else {
            if (activity.resultAdapter.getGroupCount() <= 0 && activity.localDone) {
                activity.showInfo(SuperSearchInfoView.Action.UNKNOWN_ERROR_WITHOUT_LOCAL_RESULTS);
            } else if(activity.localDone) {
                activity.showInfo(SuperSearchInfoView.Action.UNKNOWN_ERROR_WITH_LOCAL_RESULTS);
            }
        }
    }
}
