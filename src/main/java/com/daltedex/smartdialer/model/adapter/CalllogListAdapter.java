package com.daltedex.smartdialer.model.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.daltedex.common.R;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.cursor.CachedEntityCursor;
import com.daltedex.smartdialer.model.entity.SimpleContactResult;
import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;
import com.daltedex.smartdialer.widget.ListCheckItem;
import com.daltedex.tttt.L;

/**
 * The call log as a list to pick numbers from: one row a call log entry, the caller's name (or
 * the number) and the formatted number. Rows carry their number and contact id the same way as
 * ContactPickerAdapter rows, a Bundle on the name view, so the picker reads them alike. In the
 * multiple pick mode (6) rows show a check box, checked for "contactId_number" keys already picked.
 */
public class CalllogListAdapter extends CursorAdapter {
    private int pickMode;
    private boolean hideEmpty;

    public CalllogListAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
    }

    public void setMode(int mode) {
        pickMode = mode;
    }

    /** While a query is pending the list does not report empty, so no empty view flashes. */
    public void setHideEmpty(boolean hideEmpty) {
        this.hideEmpty = hideEmpty;
    }

    @Override
    public boolean isEmpty() {
        return !hideEmpty && super.isEmpty();
    }

    @Override
    public void changeCursor(Cursor cursor) {
        if (cursor != null) {
            hideEmpty = false;
        }
        super.changeCursor(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = L.getListitemContact(context);
        ContactPickerAdapter.ViewHolder holder = new ContactPickerAdapter.ViewHolder();
        holder.name = (android.widget.TextView) view.findViewById(R.id.main);
        holder.alt = (android.widget.TextView) view.findViewById(R.id.alt);
        holder.name.setTextColor(SkinManager.getInstance().getColor(R.color.listitem_main_textcolor));
        holder.alt.setTextColor(SkinManager.getInstance().getColor(R.color.listitem_alt_textcolor));
        holder.header = (android.widget.TextView) view.findViewById(R.id.listitem_header);
        holder.checkBox = (android.widget.CheckBox) view.findViewById(R.id.check);
        holder.header.setVisibility(View.GONE);
        view.findViewById(R.id.photobadge_framelayout).setVisibility(View.GONE);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ContactPickerAdapter.ViewHolder holder = (ContactPickerAdapter.ViewHolder) view.getTag();
        SimpleContactResult entry = ((CachedEntityCursor) cursor).getEntry();
        String number = entry.rawNumber;
        holder.name.setText(entry.getDisplayName());
        holder.alt.setText(PhoneNumberFormatUtil.formatPhoneNumber(number, false));

        Bundle bundle = new Bundle();
        bundle.putLong("contactid", entry.contactId);
        bundle.putString("number", number);
        holder.name.setTag(bundle);

        boolean multiple = pickMode == 6;
        holder.checkBox.setVisibility(multiple ? View.VISIBLE : View.GONE);
        if (multiple) {
            ((ListCheckItem) view).setManualSetCheckedFlag(true);
            String key = entry.contactId + "_" + number;
            holder.checkBox.setChecked(AppContext2.getInstance().getPickerModel().getNameList().contains(key));
        }
    }
}
