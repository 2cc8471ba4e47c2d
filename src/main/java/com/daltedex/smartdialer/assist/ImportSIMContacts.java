package com.daltedex.smartdialer.assist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelContact;
import com.daltedex.smartdialer.model.ModelEvents;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;

/**
 * Lists the contacts stored on the SIM card with a check box each; the checked ones are copied
 * into the account the user picks. The SIM is probed off the main thread, then its list is
 * queried; "all" checks or clears every row.
 */
public class ImportSIMContacts extends TPBaseActivity implements Observer {

    final HashSet<Integer> selectedPositions = new HashSet<Integer>();
    final Handler handler = new Handler();
    final Runnable fetchRunnable = new SimListFetcher(this);
    final ModelContact simDatabase = AppContext2.getInstance().getContactModel();
    int simState;
    Cursor cursor;
    int nameColumn;
    int numberColumn;
    SimCursorAdapter dataAdapter;
    BaseAdapter listAdapter;
    ProgressDialog dialog;
    boolean dialogPending;
    private TextView rightButton;
    private View confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View.OnClickListener clickListener = new ImportSimClickListener(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FuncBarSecondaryView funcBar = new FuncBarSecondaryView(this);
        funcBar.setTitleString(R.string.pref_import_contacts_title);
        funcBar.findViewById(R.id.funcbar_back).setOnClickListener(clickListener);
        rightButton = (TextView) funcBar.findViewById(R.id.funcbar_right);
        rightButton.setOnClickListener(clickListener);
        root.addView(funcBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.funcbar_height)));

        ListView list = new ListView(this);
        dataAdapter = new SimCursorAdapter(this);
        list.setAdapter(dataAdapter);
        listAdapter = dataAdapter;
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        TextView confirm = new TextView(this);
        confirm.setId(R.id.confirm);
        confirm.setGravity(Gravity.CENTER);
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        confirm.setText(android.R.string.ok);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        confirm.setPadding(padding, padding, padding, padding);
        confirm.setOnClickListener(clickListener);
        confirmButton = confirm;
        root.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage(getString(R.string.pref_import_contacts_title));
        dialog.setOnDismissListener(new ImportSuccessDismissListener(this));

        AppContext2.getInstance().registerObserver(this);
        refreshSelection();
        new Thread(new SimStateLoader(this)).start();
    }

    @Override
    protected void onDestroy() {
        AppContext2.getInstance().unregisterObserver(this);
        handler.removeCallbacksAndMessages(null);
        dataAdapter.changeCursor(null);
        super.onDestroy();
    }

    /** The SIM list arrives as the cursor of the query this screen asked for. */
    @Override
    public void update(Observable observable, Object data) {
        if (!(data instanceof ModelEvents.CursorResult)) {
            return;
        }
        ModelEvents.CursorResult result = (ModelEvents.CursorResult) data;
        if (result.type != 1507 || result.payload != this) {
            return;
        }
        cursor = result.cursor;
        nameColumn = cursor.getColumnIndex("name");
        numberColumn = cursor.getColumnIndex("number");
        selectedPositions.clear();
        dataAdapter.changeCursor(cursor);
        refreshSelection();
    }

    /** "all" reads "none" once every row is checked; import needs a checked row. */
    final void refreshSelection() {
        boolean all = dataAdapter.getCount() > 0 && selectedPositions.size() == dataAdapter.getCount();
        rightButton.setText(all ? R.string.cancel : R.string.scr_contact_pick_select_all);
        confirmButton.setEnabled(!selectedPositions.isEmpty());
    }

    /** The account picked for the copies: the checked rows are imported in the background. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 0 || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<String[]> accounts = (ArrayList<String[]>) data.getSerializableExtra("selected_accounts");
        String accountName = null;
        String accountType = null;
        if (accounts != null && !accounts.isEmpty()) {
            accountName = accounts.get(0)[0];
            accountType = accounts.get(0)[1];
        }
        dialogPending = true;
        handler.post(new PendingDialogShower(this));
        final Runnable importer = new SimContactImporter(this, accountName, accountType);
        new Thread(new Runnable() {
            public void run() {
                importer.run();
                handler.post(new Runnable() {
                    public void run() {
                        dialogPending = false;
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        refreshSelection();
                        dataAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /** A SIM contact's row: name, number and its check box. */
    static class ImportSimAdapterHolder {
        final ImportSIMContacts contacts;
        TextView name;
        TextView number;
        CheckBox check;

        ImportSimAdapterHolder(ImportSIMContacts contacts) {
            this.contacts = contacts;
        }
    }

    static class SimCursorAdapter extends CursorAdapter {

        final ImportSIMContacts contacts;

        SimCursorAdapter(ImportSIMContacts contacts) {
            super(contacts, null, false);
            this.contacts = contacts;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            ImportSimAdapterHolder holder = new ImportSimAdapterHolder(contacts);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            holder.name = new TextView(context);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            holder.number = new TextView(context);
            texts.addView(holder.name);
            texts.addView(holder.number);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            holder.check = new CheckBox(context);
            holder.check.setOnCheckedChangeListener(new SimContactCheckListener(holder));
            row.addView(holder.check);
            row.setTag(holder);
            return row;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ImportSimAdapterHolder holder = (ImportSimAdapterHolder) view.getTag();
            holder.name.setText(cursor.getString(contacts.nameColumn));
            holder.number.setText(cursor.getString(contacts.numberColumn));
            int position = cursor.getPosition();
            // The tag is set first, so the listener that setChecked may call reads this row.
            holder.check.setTag(position);
            holder.check.setChecked(contacts.selectedPositions.contains(position));
        }
    }
}
