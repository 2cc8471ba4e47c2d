/*
 * Gives the search panel's side of the web search JavaScript host contract. Only two members act.
 * getActivity returns the panel's activity. getStorage returns the shared SearchLocalStorage,
 * setting it up with that activity first if it is not yet ready. The other callbacks take no
 * action; those that return values give 0, null or false.
 */
package com.daltedex.smartdialer.widget;

import android.app.Activity;

import com.daltedex.smartdialer.touchlife.SearchLocalStorage;
import com.daltedex.smartdialer.websearch.WebSearchJavascriptInterface;
import com.daltedex.smartdialer.websearch.WebSearchLocalStorage;

import org.json.JSONArray;

class SearchCallbackAdapter implements WebSearchJavascriptInterface.WebSearchHost {
    final WebSearchPanel owner;

    SearchCallbackAdapter(WebSearchPanel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void backHome() {
    }

    @Override
    public void saveFixedPage(String url) {
    }

    @Override
    public void finishPage() {
    }

    @Override
    public void setRightTopMenu(JSONArray menu) {
    }

    @Override
    public void loadUrl(String url) {
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public int getTabbarHeight() {
        return 0;
    }

    @Override
    public void setBackWithRefresh(boolean refresh) {
    }

    @Override
    public String getBackForwardList() {
        return null;
    }

    @Override
    public void removeAllAfterPage(String url) {
    }

    @Override
    public void goToPageWithRefresh(int index, boolean refresh) {
    }

    @Override
    public void goToPage(int index) {
    }

    @Override
    public boolean isMainTabYellowPage() {
        return false;
    }

    @Override
    public Activity getActivity() {
        return this.owner.activity;
    }

    @Override
    public WebSearchLocalStorage getStorage() {
        // Initialization happens on the first request, so later calls just return the same shared
        // storage.
        if(!SearchLocalStorage.isStorageReady()) {
            SearchLocalStorage.initStorage(this.owner.activity);
        }

        return SearchLocalStorage.getStorage();
    }
}
