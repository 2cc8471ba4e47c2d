package com.daltedex.smartdialer.touchlife.services;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.daltedex.smartdialer.touchlife.view.CityListView;
import com.daltedex.smartdialer.touchlife.view.QuickAlphabeticBar;

import java.util.ArrayList;

/**
 * The city list's rows below its header: each group's title followed by its cities. sections
 * holds the list position (header included) of each group's title, which is how titles are told
 * from cities; titles cannot be tapped. Section k is the index bar's label k (0 the star, the
 * header at the top; then A to Z), found at sections[k].
 */
public class CityListAdapter extends BaseAdapter implements SectionIndexer {
    private final Context context;
    private final ArrayList<String> rows;
    private final int[] sections;

    public CityListAdapter(Context context, ArrayList<String> rows, int[] sections) {
        this.context = context;
        this.rows = rows;
        this.sections = sections;
    }

    private boolean isTitle(int position) {
        for (int section : sections) {
            if (section != 0 && section == position + 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isTitle(position) ? 0 : 1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isTitle(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String text = rows.get(position);
        if (isTitle(position)) {
            return CityListView.createCityHeaderView(context, text, true);
        }
        return CityListView.createCityItemView(context, text, true);
    }

    @Override
    public Object[] getSections() {
        return QuickAlphabeticBar.sectionLabels;
    }

    @Override
    public int getPositionForSection(int section) {
        return sections[section];
    }

    @Override
    public int getSectionForPosition(int position) {
        int section = 0;
        for (int i = 1; i < sections.length && i < QuickAlphabeticBar.sectionLabels.length; i++) {
            if (sections[i] != 0 && sections[i] <= position) {
                section = i;
            }
        }
        return section;
    }
}
