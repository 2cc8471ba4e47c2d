package com.daltedex.smartdialer.supersearch;

/**
 * A keyword picked from the advice: it goes into the search box, which starts the search.
 */
class KeywordPickListener implements SearchAdviseView.KeywordSelectCallback {
    final SuperSearchActivity activity;

    KeywordPickListener(SuperSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void startSearch(String keyword) {
        activity.searchInput.setText(keyword);
        activity.searchInput.setSelection(keyword.length());
    }
}
