/*
 * Tab page listing the call history for one contact id or phone number. getView builds a
 * pinned-header list backed by a CallLogAdapter and wires the scroll, click, long-click and
 * clear-all listeners. onStart and onStop register and remove a call-log change listener, and
 * onResume, onRefresh and that listener each start an asynchronous query whose results go to one
 * shared CallLogQueryListener. Fields are package-visible so those helper listeners can read and
 * update them.
 */
package com.daltedex.smartdialer.tperson;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.slideframework.SlidingPageBase;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelCalllog;
import com.daltedex.smartdialer.model.adapter.CallLogAdapter;
import com.daltedex.smartdialer.utils.LayoutParamsFactory;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.widget.PinnedHeaderListView;

public class CallLogSlide extends SlidingPageBase {

    private View contentView;
    PinnedHeaderListView historyList;
    View emptyView;
    TextView clearAllButton;

    /**
     * A contactId of 0 makes onResume query, and clear-all delete, by phoneNumber rather than by
     * contact id.
     */
    public CallLogSlide(String phoneNumber, long contactId) {
        super();
        mPhoneNumber = phoneNumber;
        mContactId = contactId;
    }

    @Override
    public String getTabText(Context context) {
        return context.getString(R.string.detail_tailrightbtn_title);
    }

    private View headView;

    /**
     * The views and adapter are created here; before getView runs they are null, while the query
     * and scroll listeners dereference them.
     */
    @Override
    public View getView(Context context) {
        contentView = SkinManager.getInstance().inflate3(context, R.layout.tperson_calllog_slide);

        historyList = (PinnedHeaderListView) contentView.findViewById(R.id.history_list);
        headView = SkinManager.getInstance().inflate3(context, R.layout.listitem_header);
        headView.setLayoutParams(LayoutParamsFactory.createMatchWidthWrapHeight());

        clearAllButton = (TextView) contentView.findViewById(R.id.clear_all);
        emptyView = contentView.findViewById(R.id.calllog_empty);

        // The adapter starts with no cursor; the first query result supplies one through
        // changeCursor.
        mCallLogAdapter = new CallLogAdapter(context, null, false);
        mCallLogAdapter.setContactId(mContactId);

        historyList.setPinnedHeaderView(headView);
        historyList.setAdapter(mCallLogAdapter);
        historyList.setSelector(R.color.transparent);
        historyList.setOnScrollListener(new CallLogScrollListener(this));
        historyList.setOnItemClickListener(mOnItemClickListener);
        historyList.setOnItemLongClickListener(mOnItemLongClickListener);

        clearAllButton.setOnClickListener(new ClearAllClickListener(this));

        return contentView;
    }

    @Override
    public boolean isScrolledToTop() {
        // True when there is no list or the adapter is empty; otherwise row 0 must be first
        // visible with its top at or below the list's top edge. && binds tighter than ||, so the
        // whole position check is the right-hand operand.
        return !(historyList != null && mCallLogAdapter.getCount() > 0) || historyList.getFirstVisiblePosition() == 0
                && historyList.getChildAt(0) != null && historyList.getChildAt(0).getTop() >= 0;
    }

    @Override
    public void setContentEnable(boolean enable) {
        // Before getView the call is ignored, so contentEnabled keeps its value; the long-click
        // listener reads it to suppress the delete dialog.
        if (historyList != null) {
            historyList.setEnabled(enable);
            this.contentEnabled = enable;
        }
    }

    @Override
    public String getCurrentSlideName() {
        return null;
    }

    boolean contentEnabled = true;
    String mPhoneNumber;
    long mContactId;
    CallLogAdapter mCallLogAdapter;

    ModelCalllog.CalllogOperationListener mQueryListener = new CallLogQueryListener(this);

    @Override
    protected void onRefresh() {
        AppContext2.getInstance().getCalllogModel().queryCalllogByNumberAsync(mContactId, mPhoneNumber, mQueryListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with removal in onStop so the model stops calling into a stopped page.
        AppContext2.getInstance().getCalllogModel().addChangeListener(mChangeListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Here the number is passed only when there is no contact id, whereas onRefresh and the
        // change listener always pass both.
        AppContext2
                .getInstance()
                .getCalllogModel()
                .queryCalllogByNumberAsync(mContactId, mContactId == 0L ? mPhoneNumber : null,
                        mQueryListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        AppContext2.getInstance().getCalllogModel().removeChangeListener(mChangeListener);
    }

    private ModelCalllog.CalllogChangeListener mChangeListener = new CallLogChangeListener(this);

    private AdapterView.OnItemLongClickListener mOnItemLongClickListener = new CallLogItemLongClickListener(this);

    private AdapterView.OnItemClickListener mOnItemClickListener = new CallItemClickListener(this);

    final void showClearConfirmDialog() {
        final ConfirmDialog clearConfirmDialog = ConfirmDialog.create(getActivity(), 2,
                R.string.dlg_standard_title, R.string.om_clear_all_calllog);
        clearConfirmDialog.setCancelListener(new ClearCancelClickListener(this, clearConfirmDialog));

        clearConfirmDialog.setConfirmListener(new ClearConfirmClickListener(this, clearConfirmDialog));

        clearConfirmDialog.show();
    }

}
