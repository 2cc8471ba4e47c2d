/*
 * Shows the call logs matching a contact's list of numbers in a pinned-header list, and lets the
 * user call a number, delete one row or clear them all. Queries and deletes run in CallLogTask off
 * the UI thread. Query results come back through showCursor, while deletes make the slide refresh.
 * A new query runs on every resume, on onRefresh and whenever the call log model reports a change;
 * that observer is registered in onStart and removed in onStop. The listener classes reach back
 * into the package-private fields here, such as contentEnabled, adapter, listView and clearDialog.
 */
package com.daltedex.smartdialer.privacy;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.CallLog.Calls;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.assist.slideframework.SlidingPageBase;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelCalllog;
import com.daltedex.smartdialer.model.adapter.CallLogAdapter;
import com.daltedex.smartdialer.utils.LayoutParamsFactory;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.widget.PinnedHeaderListView;

import java.lang.ref.WeakReference;
import java.util.List;

public class CallLogSlide extends SlidingPageBase {
    /**
     * The numbers whose logs are shown; the same list builds both the query and the clear-all
     * delete.
     */
    List<String> numbers;
    /**
     * Passed along with a tapped row's number when calling.
     */
    String contactKey;
    PinnedHeaderListView listView;
    private View headerView;
    private TextView clearAllText;
    private View emptyView;
    private View rootView;
    CallLogAdapter adapter;
    ConfirmDialog clearDialog;
    /**
     * Read by the click and long-click listeners, which do nothing while it is false.
     */
    boolean contentEnabled = true;

    /**
     * Registered only between onStart and onStop; changes made while stopped are picked up by the
     * query in onResume, which follows onStart.
     */
    private ModelCalllog.CalllogChangeListener calllogObserver = new CallLogChangeListener(this);
    private AdapterView.OnItemLongClickListener longClickListener = new CallLogLongClickListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new CallLogItemClickListener(this);

    public CallLogSlide(List<String> numbers, String contactKey) {
        this.numbers = numbers;
        this.contactKey = contactKey;
    }

    @Override
    public String getTabText(Context context) {
        return context.getString(R.string.detail_tailrightbtn_title);
    }

    @Override
    public String getCurrentSlideName() {
        return null;
    }

    @Override
    public View getView(Context context) {
        rootView = SkinManager.getInstance().inflate3(context, R.layout.tperson_calllog_slide);
        listView = (PinnedHeaderListView) rootView.findViewById(R.id.history_list);
        headerView = SkinManager.getInstance().inflate3(context, R.layout.listitem_header);
        headerView.setLayoutParams(LayoutParamsFactory.createMatchWidthWrapHeight());
        clearAllText = (TextView) rootView.findViewById(R.id.clear_all);
        emptyView = rootView.findViewById(R.id.calllog_empty);
        // The adapter starts without a cursor; the first query fills it through showCursor.
        adapter = new CallLogAdapter(context, null, false);
        // Multi-number mode turns on only for six or more numbers: 4 numbers give 4 / 2 = 2, which
        // is not above 1, while 6 give 3.
        adapter.setMultiNumber(numbers.size() / 2 > 1);
        listView.setPinnedHeaderView(headerView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new CallLogScrollListener(this));
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(longClickListener);
        clearAllText.setOnClickListener(new ClearAllClickListener(this));
        return rootView;
    }

    @Override
    public boolean isScrolledToTop() {
        // Because && binds tighter than ||, any one of these counts as at top: no list yet, an
        // empty adapter, or the first row at position 0 with its top not above the list.
        return listView == null || adapter.getCount() <= 0 ||
                listView.getFirstVisiblePosition() == 0 &&
                        listView.getChildAt(0) != null && listView.getChildAt(0).getTop() >= 0;
    }

    @Override
    public void setContentEnable(boolean enabled) {
        // Before getView has built the list, the call is ignored and contentEnabled keeps its old
        // value.
        if (listView != null) {
            listView.setEnabled(enabled);
            contentEnabled = enabled;
        }
    }

    @Override
    protected void onRefresh() {
        new CallLogTask(this, CallLogTask.OPERATION_QUERY, numbers, 0).execute();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the removal in onStop.
        AppContext2.getInstance().getCalllogModel().addChangeListener(calllogObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the list, so changes made while another screen was shown appear
        // here.
        new CallLogTask(this, CallLogTask.OPERATION_QUERY, numbers, 0).execute();
    }

    @Override
    public void onStop() {
        super.onStop();
        AppContext2.getInstance().getCalllogModel().removeChangeListener(calllogObserver);
    }

    public void dismissClearDialog() {
        if (clearDialog != null && clearDialog.isShowing()) {
            clearDialog.dismiss();
        }
    }

    public void showCursor(Cursor cursor) {
        // A null cursor from a failed query and an empty cursor are both shown as the empty state,
        // with the clear-all button hidden.
        if (cursor == null || cursor.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            clearAllText.setVisibility(View.GONE);
        } else {
            clearAllText.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Non-empty results jump back to the first row, which is the newest call.
            listView.setSelection(0);
        }
        adapter.changeCursor(cursor);
    }

    final void showClearDialog() {
        // The dialog is created on the first click and reused on later ones.
        if (clearDialog == null) {
            clearDialog = ConfirmDialog.create(getActivity(), 2,
                    R.string.dlg_standard_title, R.string.om_clear_all_calllog);
            clearDialog.setNegativeListener(new ClearCancelListener(this));
            clearDialog.setPositiveListener(new ClearConfirmListener(this));
        }
        clearDialog.show();
    }

    /**
     * Runs one query or delete on a background thread and applies the outcome on the UI thread.
     * The mode picks which operation runs, and the id is only used by the delete modes.
     */
    static class CallLogTask extends AsyncTask<Void, Void, Cursor> {
        static final int OPERATION_QUERY = 2;
        static final int OPERATION_DELETE = 3;
        static final int OPERATION_REMOVE_AND_DELETE = 1;
        /**
         * Held weakly so a pending task does not keep the slide alive; applyResult checks for
         * null.
         */
        private WeakReference<CallLogSlide> ownerRef;
        private int mode;
        private List<String> numbers;
        private long id;

        public CallLogTask(CallLogSlide owner, int mode, List<String> numbers, long id) {
            this.mode = mode;
            ownerRef = new WeakReference<>(owner);
            this.numbers = numbers;
            this.id = id;
        }

        @Override
        protected Cursor doInBackground(final Void... params) {
            return queryOrDelete(params);
        }

        @Override
        protected void onPostExecute(Cursor result) {
            applyResult(result);
        }

        protected Cursor queryOrDelete(final Void... params) {
            final ContentResolver resolver = AppContext2.getContext().getContentResolver();
            switch (mode) {
                case OPERATION_QUERY:
                    Cursor cursor = null;
                    try {
                        // The same clause suffix is applied to the number column and to
                        // normalized_number, so a log matches if either column fits.
                        String where = PrivacyManager.buildInClause(numbers);
                        cursor = resolver.query(PrivateContactProvider.CALLLOG_URI,
                                null, Calls.NUMBER + where + " OR " + "normalized_number" + where,
                                null, Calls.DATE + " desc");
                        if (cursor != null) {
                            // The raw cursor is wrapped in CallLogCursor before it reaches the
                            // adapter.
                            cursor = new CallLogCursor(cursor);
                        }
                    } catch (Exception e) {
                        DebugLog.logException(e);
                        // On failure, any cursor already opened is closed and null is returned,
                        // which showCursor displays as empty.
                        if (cursor != null) {
                            try {
                                cursor.close();
                            } catch (Exception e2) {
                            }
                        }
                        return null;
                    }
                    return cursor;
                case OPERATION_REMOVE_AND_DELETE:
                case OPERATION_DELETE:
                    // clearing removes every log of the numbers, a single delete only the given row
                    if (mode == OPERATION_DELETE) {
                        try {
                            String where = PrivacyManager.buildInClause(numbers);
                            resolver.delete(PrivateContactProvider.CALLLOG_URI,
                                    Calls.NUMBER + where + " OR " + "normalized_number" + where, null);
                        } catch (Exception e) {
                            DebugLog.logException(e);
                        }
                    }
                    // Runs in both delete modes with the task's id. Failures of either delete are
                    // only logged.
                    try {
                        resolver.delete(PrivateContactProvider.CALLLOG_URI, Calls._ID + "=?",
                                new String[]{String.valueOf(id)});
                    } catch (Exception e) {
                        DebugLog.logException(e);
                    }
                    // Delete modes never return a cursor.
                    return null;
                default:
                    return null;
            }
        }

        protected void applyResult(Cursor result) {
            CallLogSlide slide = ownerRef.get();
            // If the slide is gone, the cursor is closed here because no adapter will take it.
            if (slide == null) {
                if (result != null) {
                    result.close();
                }
                return;
            }
            switch (mode) {
                case OPERATION_QUERY:
                    slide.showCursor(result);
                    break;
                case OPERATION_REMOVE_AND_DELETE:
                case OPERATION_DELETE:
                    // After any delete, the slide is asked to refresh instead of being handed a
                    // cursor.
                    slide.refresh();
                    break;
                default:
                    break;
            }
        }
    }
}
