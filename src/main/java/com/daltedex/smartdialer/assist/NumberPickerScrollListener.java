package com.daltedex.smartdialer.assist;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

/**
 * Starting to drag the number list hides the keyboard and takes the focus off the search box.
 */
class NumberPickerScrollListener implements AbsListView.OnScrollListener {

    final NumberPicker picker;

    NumberPickerScrollListener(NumberPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            if (picker.searchBox != null) {
                picker.searchBox.clearFocus();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
