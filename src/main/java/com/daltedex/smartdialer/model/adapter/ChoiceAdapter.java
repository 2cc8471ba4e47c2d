package com.daltedex.smartdialer.model.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.tttt.L;

import java.util.ArrayList;
import java.util.List;

/**
 * A list to choose several items from: one row an item, with a check box that a tap on the row
 * toggles (CheckClickListener). The listener hears the chosen items after every change.
 */
class ChoiceAdapter extends BaseAdapter {

    interface OnChoiceChangedListener {
        void onChanged(ArrayList<String> selectedItems);
    }

    final List<String> items;
    final boolean[] checkedStates;
    final OnChoiceChangedListener listener;
    private final Context context;

    ChoiceAdapter(Context context, List<String> items, OnChoiceChangedListener listener) {
        this.context = context;
        this.items = items;
        this.checkedStates = new boolean[items.size()];
        this.listener = listener;
    }

    ArrayList<String> getSelectedItems() {
        ArrayList<String> selected = new ArrayList<String>();
        for (int i = 0; i < checkedStates.length; i++) {
            if (checkedStates[i]) {
                selected.add(items.get(i));
            }
        }
        return selected;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = L.getListitemContact(context);
            view.findViewById(R.id.photobadge_framelayout).setVisibility(View.GONE);
            view.findViewById(R.id.alt).setVisibility(View.GONE);
            view.findViewById(R.id.listitem_header).setVisibility(View.GONE);
            view.setOnClickListener(new CheckClickListener(this));
        }
        view.setTag(position);
        ((TextView) view.findViewById(R.id.main)).setText(items.get(position));
        CheckBox check = (CheckBox) view.findViewById(R.id.check);
        check.setVisibility(View.VISIBLE);
        check.setChecked(checkedStates[position]);
        return view;
    }
}
