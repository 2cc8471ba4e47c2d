/*
 * Clears the block history kinds selected in a shared flag array, refreshes the matching slides,
 * and shows a success toast if anything was cleared.
 */
package com.daltedex.smartdialer.tools.blockhistory;

import android.view.View;
import android.widget.Toast;

import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.common.R;

class ClearHistoryClickListener implements View.OnClickListener {

  /**
   * Flags owned by the caller and read only at click time: index 0 clears the SmsBlockDao records
   * and refreshes slide 1, index 1 clears the block list model records and refreshes slide 2.
   */
  private final boolean[] deleted;
  private final BlockHistoryClickListener clickListener;

  ClearHistoryClickListener(BlockHistoryClickListener listener, boolean[] blocks) {
    clickListener = listener;
    deleted = blocks;
  }

  @Override
  public void onClick(View v) {
    if (deleted[1]) {
      AppContext2.getInstance().getBlockListModel().clearBlockRecords(clickListener.history);
      clickListener.history.refreshSlide(2);
    }
    if (deleted[0]) {
      AppContext2.getInstance().getSmsBlockDao().clearBlockRecords();
      clickListener.history.refreshSlide(1);
    }
    // No toast appears when both flags are false, because nothing was cleared.
    if (deleted[0] || deleted[1]) {
      ToastUtil.show(clickListener.history, R.string.clear_blockhistory_success, Toast.LENGTH_LONG);
    }
  }
}
