/*
 * Binds a list of DisplayItem entries to rows showing an icon and a title, using a view holder
 * stored in each row's tag so recycled rows skip view lookups. The adapter keeps the caller's list
 * by reference, so changes to it show up after the list view refreshes.
 */
package com.daltedex.smartdialer.model.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.DisplayItem;

import java.util.ArrayList;

public class EmptyItemAdapter extends BaseAdapter {

    private ArrayList<DisplayItem> items;

    public EmptyItemAdapter (ArrayList<DisplayItem> displayItems) {
        items = displayItems;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are just positions, so they are not stable across list changes.
        return i;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View view = null;
        EmptyViewHolder holder = null;
        // Only freshly inflated rows need a holder built; recycled rows already carry theirs in
        // the tag.
        if (convertView == null) {
            view = SkinManager.getInstance().inflate2(AppContext2.getContext(), R.layout.comp_dialer_empty_item, parent, false);
            holder = new EmptyViewHolder();

            holder.icon = (ImageView) view.findViewById(R.id.dialer_empty_icon);
            holder.label = (TextView) view.findViewById(R.id.dialer_empty_id);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (EmptyViewHolder) convertView.getTag();
        }

        DisplayItem item = (DisplayItem)getItem(pos);
        String label = item.getTitle();
        // Reference comparison: setText is skipped only when the view already holds that exact
        // object, and the same check guards the icon below.
        if (holder.label.getText() != label)
            holder.label.setText(label);

        Drawable icon = item.getIcon();
        if (holder.icon.getDrawable() != icon)
            holder.icon.setImageDrawable(icon);

        return view;
    }

    class EmptyViewHolder {
        public ImageView icon;
        public TextView label;
    }
}
