package com.daltedex.smartdialer.supersearch;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.websearch.SearchManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * What the search screen offers before anything is typed: the recent keywords (with a button that
 * clears them) and the suggested ones. A tap on a keyword hands it to the callback.
 */
public class SearchAdviseView {
    static final String HISTORY_KEY = "supersearch_history";
    static final int HISTORY_SIZE = 10;

    /** Hears the keyword that the user picked. */
    public interface KeywordSelectCallback {
        void startSearch(String keyword);
    }

    final Context context;
    final SuperSearchType searchType;
    final KeywordSelectCallback callback;
    private final ScrollView scrollView;
    private final LinearLayout content;

    public SearchAdviseView(Context context, SuperSearchType searchType, KeywordSelectCallback callback) {
        this.context = context;
        this.searchType = searchType;
        this.callback = callback;
        scrollView = new ScrollView(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(16);
        content.setPadding(pad, pad, pad, pad);
        scrollView.addView(content);
        refresh();
    }

    public ScrollView getScrollView() {
        return scrollView;
    }

    /** The recent keywords, newest first. */
    static List<String> getHistory() {
        List<String> history = new ArrayList<String>();
        try {
            JSONArray array = new JSONArray(PrefUtil.getKeyString(HISTORY_KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                history.add(array.getString(i));
            }
        } catch (JSONException e) {
            // a damaged list counts as empty
        }
        return history;
    }

    /** Puts keyword first in the recent keywords; null clears them. */
    public void addHistory(String keyword) {
        List<String> history = keyword == null ? new ArrayList<String>() : getHistory();
        if (keyword != null) {
            history.remove(keyword);
            history.add(0, keyword);
            while (history.size() > HISTORY_SIZE) {
                history.remove(history.size() - 1);
            }
        }
        PrefUtil.setKey(HISTORY_KEY, new JSONArray(history).toString());
        refresh();
    }

    final void refresh() {
        content.removeAllViews();
        List<String> history = getHistory();
        if (!history.isEmpty()) {
            TextView clear = label(context.getString(R.string.super_search_clear_history), 13, 0xff3399ff);
            clear.setOnClickListener(new ClearHistoryClickListener(this));
            content.addView(clear);
            addTags(history);
        }
        List<String> keys = SearchManager.getSearchKeys();
        if (!keys.isEmpty()) {
            addTags(keys);
        }
    }

    private void addTags(List<String> keywords) {
        for (String keyword : keywords) {
            TextView tag = label(keyword, 15, 0xff333333);
            tag.setPadding(0, dp(8), 0, dp(8));
            tag.setTag(keyword);
            tag.setOnClickListener(new TagClickListener(this));
            content.addView(tag);
        }
    }

    private TextView label(String text, int sp, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        return view;
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    void setVisible(boolean visible) {
        scrollView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
