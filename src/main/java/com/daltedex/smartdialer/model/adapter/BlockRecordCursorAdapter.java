package com.daltedex.smartdialer.model.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.BlockingSetting;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;

/**
 * The blocked calls: who called (the contact's name, else the number), why the call was blocked,
 * and when. The cursor has the block history columns, by name: "cached_contact_id", "number",
 * "black_or_white" (the block time) and "block_type".
 */
public class BlockRecordCursorAdapter extends CursorAdapter {

    public BlockRecordCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.listitem_blockhistory, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        String number = cursor.getString(cursor.getColumnIndexOrThrow("number"));
        long contactId = cursor.getLong(cursor.getColumnIndexOrThrow("cached_contact_id"));
        long time = cursor.getLong(cursor.getColumnIndexOrThrow("black_or_white"));
        int blockType = cursor.getInt(cursor.getColumnIndexOrThrow("block_type"));
        ContactItem contact = contactId != 0 ? ContactSnapshot.getInstance().getContactById(contactId) : null;
        ((TextView) view.findViewById(R.id.main)).setText(
                contact != null && !TextUtils.isEmpty(contact.mName) ? contact.mName : number);
        ((TextView) view.findViewById(R.id.alt)).setText(BlockingSetting.blockTypeLabel(blockType));
        ((TextView) view.findViewById(R.id.date)).setText(DateUtils.formatDateTime(context, time,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL));
    }
}
