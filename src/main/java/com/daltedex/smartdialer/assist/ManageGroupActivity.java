package com.daltedex.smartdialer.assist;

import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.adapter.GroupManagerAdapter;

/**
 * The contact groups, each with rename (tap) and delete; the bar adds a group. The list follows
 * changes to the groups.
 */
public class ManageGroupActivity extends TPBaseActivity {

    private static final String[] PROJECTION = {ContactsContract.Groups._ID, ContactsContract.Groups.TITLE,
            ContactsContract.Groups.ACCOUNT_NAME};

    private View rootView;
    private ListView listView;
    private GroupManagerAdapter adapter;
    private final ContentObserver groupObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            reload();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FuncBarSecondaryView funcBar = new FuncBarSecondaryView(this);
        funcBar.setId(R.id.funcbar_secondary);
        funcBar.setTitleString(R.string.show_group_management_dialog);
        funcBar.setRightBtnString(getString(R.string.addgroupbtn_title));
        root.addView(funcBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.funcbar_height)));
        listView = new ListView(this);
        adapter = new GroupManagerAdapter(this, null, false);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        rootView = root;
        setContentView(root);

        new ManageGroupController(AppContext2.getInstance()).bindActivity(this);
        getContentResolver().registerContentObserver(ContactsContract.Groups.CONTENT_URI, true, groupObserver);
        reload();
    }

    @Override
    protected void onDestroy() {
        getContentResolver().unregisterContentObserver(groupObserver);
        adapter.changeCursor(null);
        super.onDestroy();
    }

    private void reload() {
        Cursor cursor = AppContext2.getInstance().getGroupModel().queryGroups(PROJECTION);
        adapter.changeCursor(cursor);
    }

    View getRootView() {
        return rootView;
    }

    ListView getListView() {
        return listView;
    }
}
