/*
 * Sliding page that lists blocked call records from the phone block DAO through a cursor adapter.
 * onStart queries the records and subscribes to the block list model, and onStop unsubscribes and
 * drops the cursor. onRefresh runs the same query, and each result reaches
 * PhoneBlockCursorCallback. The "not_review_blocking_record_count" preference feeds the tab badge
 * and is reset to 0 when the page resumes as current or slides in.
 */
package com.daltedex.smartdialer.tools.blockhistory;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.smartdialer.assist.slideframework.SlidingPageBase;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.adapter.BlockRecordCursorAdapter;
import com.daltedex.smartdialer.sms.CursorCallback;
import com.daltedex.smartdialer.sms.IdItemCallback;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

public class PhoneBlockSlide extends SlidingPageBase {

  /**
   * PhoneBlockItemClickListener reads "number" by name, so that column must stay in this list.
   */
  private static final String[] QUERY_COLUMNS = {
      "_id",
      "cached_contact_id",
      "number",
      "black_or_white",
      "block_type",
      "dual_sim",
      "normalized"
  };
  BlockRecordCursorAdapter cursorAdapter;
  ListView listView;
  View emptyHintView;
  /**
   * Receives the cursor from both the onStart query and the onRefresh query.
   */
  CursorCallback smsCursorListener = new PhoneBlockCursorCallback(this);
  /**
   * Set in getTabText; PhoneBlockItemClickListener uses it for the dialog and its strings.
   */
  Context context;
  private TextView statusText;
  private AdapterView.OnItemClickListener itemClickListener = new PhoneBlockItemClickListener(this);
  private IdItemCallback smsBlockListener = new SmsBlockReceiver(this);

  @Override
  public String getTabText(Context context) {
    this.context = context;
    return this.context.getString(R.string.block_history_subtitle_phone);
  }

  @Override
  public String highlightTabString() {
    int unreviewedCount = PrefUtil.getKeyInt("not_review_blocking_record_count", 0);
    // A count of 3 gives "3"; zero or less gives null, so no badge shows.
    return unreviewedCount > 0 ? ("" + unreviewedCount) : null;
  }

  @Override
  public View getView(Context context) {
    View contentView = View.inflate(context, R.layout.blockhistory_phone_slide, null);

    emptyHintView = contentView.findViewById(R.id.ll_hint);
    statusText = contentView.findViewById(R.id.empty);
    listView = contentView.findViewById(R.id.list);
    listView.setOnItemClickListener(itemClickListener);
    // Built with a null cursor and not attached to the list here; the first cursor load attaches
    // it.
    cursorAdapter = new BlockRecordCursorAdapter(context, null, false);
    // Starts empty until a query result arrives; it needs the three views bound above.
    showEmptyState();
    return contentView;
  }

  @Override
  public String getCurrentSlideName() {
    return null;
  }

  @Override
  protected void onRefresh() {
    AppContext2.getInstance().getPhoneBlockDao().queryBlockRecords(QUERY_COLUMNS, smsCursorListener);
  }

  @Override
  public void onResume() {
    super.onResume();
    if (isCurrentSlide()) {
      DebugLog.logInfo("BlockingSetting", "slide on resume");
      // Writes only when the count is nonzero.
      if (PrefUtil.getKeyInt("not_review_blocking_record_count", 0) > 0) {
        PrefUtil.setKey("not_review_blocking_record_count", 0);
      }
    }
  }

  @Override
  public void onSlideIn() {
    super.onSlideIn();
    if (PrefUtil.getKeyInt("not_review_blocking_record_count", 0) > 0) {
      PrefUtil.setKey("not_review_blocking_record_count", 0);
    }
  }

  @Override
  public void onStart() {
    AppContext2.getInstance().getPhoneBlockDao().queryBlockRecords(QUERY_COLUMNS, smsCursorListener);
    AppContext2.getInstance().getBlockListModel().addListener(smsBlockListener);
  }

  @Override
  public void onStop() {
    AppContext2.getInstance().getBlockListModel().removeListener(smsBlockListener);
    // cursorAdapter is null if getView never ran; passing null releases the cursor it holds.
    if (cursorAdapter != null) {
      cursorAdapter.changeCursor(null);
    }
  }

  final void showEmptyState() {
    statusText.setText(R.string.no_phone_block_hint);
    listView.setVisibility(View.GONE);
    emptyHintView.setVisibility(View.VISIBLE);
  }

}
