/*
 * Keeps the page indicator in step with the grid switcher each time it moves to another page.
 */
package com.daltedex.smartdialer.pref;

import android.view.View;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.GridViewSwitcher;

class GridPageListener implements GridViewSwitcher.OnMovePageListener {

    final PGestureSetting owner;

    GridPageListener(PGestureSetting owner) {
        this.owner = owner;
    }

    @Override
    public void onMovePage(View page, int curPageIdx, int totalPageCount) {

        // When gesture dialing is off, the hint's visibility stays as applyGestureState set it;
        // otherwise the hint shows only for more than one page.
        if (PrefUtil.getKeyBoolean("gesture_dialing_status", false))
            this.owner.pageHint.setVisibility(totalPageCount > 1 ? View.VISIBLE : View.INVISIBLE);
        this.owner.pageHint.setTotalPage(totalPageCount);
        // Skips setting the current page when the index is out of range, for example index 0 with
        // 0 pages.
        if (curPageIdx < totalPageCount) {
            this.owner.pageHint.setCurrentPage(curPageIdx);
        }
    }

}
