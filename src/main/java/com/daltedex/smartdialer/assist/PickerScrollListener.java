package com.daltedex.smartdialer.assist;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

/**
 * Starting to drag a picker's list hides the keyboard and takes the focus off its search box.
 */
class PickerScrollListener implements AbsListView.OnScrollListener {

    final ContactInsertPicker picker;
    final PickerController controller;

    PickerScrollListener(ContactInsertPicker picker) {
        this.picker = picker;
        this.controller = null;
    }

    PickerScrollListener(PickerController controller) {
        this.picker = null;
        this.controller = controller;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            // The search box is read now: the owners find it only after this listener exists.
            View searchBox = picker != null ? picker.searchBox : controller.searchBox;
            if (searchBox != null) {
                searchBox.clearFocus();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
