package com.daltedex.smartdialer.model.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.provider.BlackListDatabase;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;

/**
 * The numbers of the black list (mode 1) or the white list (mode 2), newest first: the contact's
 * name when the number belongs to one, and the number. Each row is tagged with its number.
 */
public class BlackListAdapter extends CursorAdapter {
    private static final String[] COLUMNS = { "_id", "number", "cached_contact_id" };
    private int mode = 1;
    private boolean refreshing;
    private boolean changedWhileRefreshing;

    public BlackListAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    /** 1 shows the black list, 2 the white list. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /** While refreshing, the list is redrawn once, when the refresh ends. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (!refreshing && changedWhileRefreshing) {
            changedWhileRefreshing = false;
            notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        if (refreshing) {
            changedWhileRefreshing = true;
        } else {
            super.notifyDataSetChanged();
        }
    }

    /** Reads the list's numbers again. */
    public void refresh(Context context) {
        changeCursor(BlackListDatabase.getInstance().query(COLUMNS, "black_or_white=?",
                new String[] { String.valueOf(mode) }, "_id DESC"));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.listitem_blacklist, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String number = cursor.getString(1);
        Bundle tag = new Bundle();
        tag.putString("number", number);
        view.setTag(tag);
        ContactItem contact = ContactSnapshot.getInstance().getContactById(cursor.getLong(2));
        TextView main = (TextView) view.findViewById(R.id.main);
        TextView alt = (TextView) view.findViewById(R.id.alt);
        if (contact != null && !TextUtils.isEmpty(contact.mName)) {
            main.setText(contact.mName);
            alt.setText(number);
            alt.setVisibility(View.VISIBLE);
        } else {
            main.setText(number);
            alt.setVisibility(View.GONE);
        }
    }
}
