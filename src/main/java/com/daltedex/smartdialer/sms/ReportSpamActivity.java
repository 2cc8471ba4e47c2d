/*
 * Screen that lists SMS items for spam reporting. onStart registers a query callback with the
 * filter manager and shows a progress dialog. ReportQueryListener fills the adapter and dismisses
 * that dialog, ItemAddedListener collects the items the adapter reports, and SpamItemClickListener
 * expands or collapses rows. onStop passes the collected items to deleteSmsRecords and drops the
 * list, so each start begins a fresh collection.
 */
package com.daltedex.smartdialer.sms;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.adapter.SpamReportAdapter;
import com.daltedex.common.R;

import java.util.ArrayList;

public class ReportSpamActivity extends TSkinActivity {

    ListView listView;

    View emptyView;

    ProgressDialog progressDialog;

    /**
     * Items reported through the adapter's added callback since the last onStart; null between
     * onStop and the next onStart.
     */
    ArrayList<SmsItem> items;

    /**
     * Size of the last non-empty query result; when items reaches this size, ItemAddedListener
     * switches to the empty view.
     */
    int expectedCount;

    SpamReportAdapter adapter;

    private ItemAddedCallback itemListener = new ItemAddedListener(this);

    private QueryCallback queryListener = new ReportQueryListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new SpamItemClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SkinManager.getInstance().inflate3(this, R.layout.scr_report_spam));

        listView = (ListView) findViewById(R.id.list);
        emptyView = findViewById(R.id.empty);
        // The empty view stays hidden until the query result decides which view to show.
        emptyView.setVisibility(View.GONE);

        adapter = new SpamReportAdapter(this);
        listView.setAdapter(adapter);
        adapter.setListener(itemListener);
        listView.setOnItemClickListener(itemClickListener);

        FuncBarSecondaryView bar = (FuncBarSecondaryView) findViewById(R.id.funcbar_secondary);
        View backView = bar.findViewById(R.id.funcbar_back);
        backView.setOnClickListener(new BackClickListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();

        items = new ArrayList<SmsItem>();
        // Registered on every start; the result arrives later through ReportQueryListener, which
        // also dismisses the dialog shown below.
        AppContext2.getInstance().getSmsFilterManager().addSmsCallback(queryListener);

        // The progress dialog is created once and shown again on each start.
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.report_sms_loading));
        }
        progressDialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The collected items are handed over before the field is nulled.
        AppContext2.getInstance().getSmsFilterManager().deleteSmsRecords(items);
        items = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public interface ItemAddedCallback {
        void onItemAdded(int index, SmsItem item);
    }
}
