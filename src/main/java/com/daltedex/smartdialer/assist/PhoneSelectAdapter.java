/*
 * List adapter for a number-selection dialog built on three parallel lists indexed by row: names,
 * Boolean checked states and number strings. Each row shows a name, a formatted number and an
 * icon-font check mark whose glyph and color follow the checked state. Tapping a row hands its
 * position and check view to ToggleClickListener. The constructor stores the picker's list
 * references as given, so all three lists must stay the same length.
 */
package com.daltedex.smartdialer.assist;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;
import com.daltedex.common.R;

import java.util.ArrayList;

class PhoneSelectAdapter implements ListAdapter {

    final ArrayList names;
    final ArrayList checkedStates;
    final ArrayList numbers;
    final ContactPicker picker;

    PhoneSelectAdapter(ContactPicker picker, ArrayList pristineNames,
            ArrayList pristineCheckedStates, ArrayList pristineNumbers) {
        this.picker = picker;
        this.names = pristineNames;
        this.checkedStates = pristineCheckedStates;
        this.numbers = pristineNumbers;
    }

    @Override
    public int getCount() {
        // The row count comes from names while isEmpty reads numbers, so both lists need the same
        // size for the two answers to agree.
        return names.size();
    }

    @Override
    public Object getItem(int index) {
        // getItem always returns null, and a row's id is its position, so ids stay fixed as long
        // as the rows keep their order.
        return null;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public int getItemViewType(int index) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is never reused, so each call
        // builds new views and a new click listener.
        final View view = SkinManager.getInstance().inflate(parent.getContext(), R.layout.dlg_group_selectnumber_item, parent, false);
        final TextView checkBox = (TextView) view.findViewById(R.id.check);

        checkBox.setTypeface(IconFonts.iconTypeface);
        // The checked state picks one of two icon-font glyphs together with either the highlight
        // color or the hint color.
        checkBox.setText((Boolean) (checkedStates.get(position)) ? "d" : "e");
        checkBox.setTextColor((Boolean) (checkedStates.get(position)) ? SkinManager.getInstance().getColor(R.color.dialog_highlight_color) : SkinManager.getInstance().getColor(R.color.dialog_edit_hint_text_color));
        view.setOnClickListener(new ToggleClickListener(this, position, checkBox));
        // Only the last row hides its divider. With three rows, position 2 is the one without a
        // divider.
        if (position == getCount() - 1)
            ((ImageView) view.findViewById(R.id.divider)).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.alt)).setText(PhoneNumberFormatUtil.formatPhoneNumber((String) (numbers.get(position)), false));
        ((TextView) view.findViewById(R.id.main)).setText((CharSequence) (names.get(position)));
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        return (numbers == null) || (numbers.size() == 0);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int index) {
        return true;
    }

}
