package com.daltedex.smartdialer.supersearch;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Searches as the user types: each change of the trimmed text starts a new search; an empty box
 * shows the advice again. While searching is disabled (a captcha is due), the text waits.
 */
class SearchTextWatcher implements TextWatcher {
    final SuperSearchActivity activity;

    SearchTextWatcher(SuperSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String query = s.toString().trim();
        activity.cancelView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        if (query.equals(activity.keyword)) {
            return;
        }
        if (query.length() == 0) {
            activity.keyword = null;
            activity.resultList.setVisibility(View.GONE);
            activity.viewController.setVisible(true);
            return;
        }
        activity.hasInput = true;
        if (activity.searchDisabled) {
            activity.pendingQuery = query;
            return;
        }
        activity.keyword = query;
        activity.viewController.setVisible(false);
        activity.startSearch(query);
    }
}
