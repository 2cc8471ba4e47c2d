/*
 * Shows and edits either the block list or the allow list of phone numbers, chosen by the type of
 * the launching intent. The adapter is refreshed in onStart and again after numbers come back from
 * a picker in onActivityResult, with each save going through the shared black list manager. While
 * alive, the activity observes AppContext2 and keeps a BlackListController attached to itself;
 * onDestroy undoes both and drops the adapter's cursor. Incoming 1516 commands are saved per
 * contact when they carry a contact id, and per number otherwise.
 */
package com.daltedex.smartdialer.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.adapter.BlackListAdapter;
import com.daltedex.smartdialer.model.ModelEvents.BundleResult;
import com.daltedex.smartdialer.model.ModelEvents.CommandResult;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class BlackList extends TSkinActivity implements Observer {

    private ListView listView;
    private BlackListAdapter adapter;
    // 1: black list, 2: white list
    private int listMode;
    private BlackListController observerHelper;
	

    public View getScreenRoot() {
        return findViewById(R.id.screen_root);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 1: // numbers picked to add
                // haveResult becomes true if at least one save returns true; the toast appears
                // only when none do, for example when every picked number is already listed.
                boolean haveResult = false;
                ArrayList<String> numbers = data.getStringArrayListExtra("numbers");
                for (String number : numbers) {
                    haveResult |= AppContext2.getInstance().getBlackListManager().saveBlackOrWhite(number, 0L, listMode); 
                }

                if (!haveResult)
                    ToastUtil.show(BlackList.this, R.string.block_already_exists, 0);
                // The refresh is wrapped in setRefreshing true and then false, the same order used
                // in onStart.
                adapter.setRefreshing(true);
                adapter.refresh(this);
                adapter.setRefreshing(false);
                
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any type other than type_black, including none, opens the white list.
        listMode = "type_black".equals(getIntent().getType()) ? 1 : 2;
        setContentView(R.layout.scr_blacklist);
        
        // This registration is matched by unregisterObserver in onDestroy.
        AppContext2.getInstance().registerObserver((Observer) this);
        observerHelper = new BlackListController(AppContext2.getInstance());
        observerHelper.attach(this);

        listView = (ListView) findViewById(R.id.blacklist);
        adapter = new BlackListAdapter(this, null, false);
        adapter.setMode(listMode);

        listView.setAdapter(adapter);

        FuncBarSecondaryView secondaryFuncBar = (FuncBarSecondaryView)findViewById(R.id.funcbar_secondary);
        secondaryFuncBar.setTitleString(listMode == 1 ? R.string.pref_blacklist_title : R.string.pref_whitelist_title);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshing on every start shows changes made while the screen was hidden.
        adapter.setRefreshing(true);
        adapter.refresh(this);
        adapter.setRefreshing(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppContext2.getInstance().unregisterObserver((Observer) this);
        // The adapter gets a null cursor and is detached from the list before the controller is
        // detached.
        adapter.changeCursor(null);
        listView.setAdapter(null);
        if (observerHelper != null) {
            observerHelper.detach();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // data must be a CommandResult, and for this type a BundleResult; other types are ignored.
        if (((CommandResult) data).type == 1516) {
            Bundle bundle = ((BundleResult) data).extras;
            int blackState = bundle.getInt("blackstate");
            String number = bundle.getString("number");
            long contactId = bundle.getLong("contact_id");
            // A non-zero contact id takes precedence: the state is saved for the contact and the
            // number is skipped.
            if(contactId!=0){
            	AppContext2.getInstance().getBlackListManager().saveContactBlackOrWhite(contactId, blackState);
            	return;
            }
            // The state comes from the bundle, not from listMode, so this handler serves both
            // lists alike.
            AppContext2.getInstance().getBlackListManager().saveBlackOrWhite(number, 0L, blackState);
        }
    }
}
