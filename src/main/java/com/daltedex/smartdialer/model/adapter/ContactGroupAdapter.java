package com.daltedex.smartdialer.model.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.daltedex.smartdialer.model.ContactGroupManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The contact groups as a list of check rows; a tap on a row checks or unchecks its group.
 */
public class ContactGroupAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private final Context context;
	private final List<ContactGroupManager.GroupSummary> groups;
	private final Set<Long> selected = new HashSet<Long>();

	public ContactGroupAdapter(Context context, List<ContactGroupManager.GroupSummary> groups, Set<Long> checkedIds) {
		this.context = context;
		this.groups = groups;
		selected.addAll(checkedIds);
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return groups.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView row = (CheckedTextView) convertView;
		if (row == null) {
			row = new CheckedTextView(context);
			row.setCheckMarkDrawable(android.R.drawable.checkbox_off_background);
			int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
			row.setPadding(padding, padding / 2, padding, padding / 2);
		}
		ContactGroupManager.GroupSummary group = groups.get(position);
		row.setText(group.title);
		boolean checked = selected.contains(group.id);
		row.setChecked(checked);
		row.setCheckMarkDrawable(checked ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
		return row;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		long groupId = groups.get(position).id;
		if (!selected.remove(groupId)) {
			selected.add(groupId);
		}
		notifyDataSetChanged();
	}

	public ArrayList<Long> getSelectedIds() {
		ArrayList<Long> ids = new ArrayList<Long>();
		for (ContactGroupManager.GroupSummary group : groups) {
			if (selected.contains(group.id)) {
				ids.add(group.id);
			}
		}
		return ids;
	}

	public ArrayList<Long> getUnselectedIds() {
		ArrayList<Long> ids = new ArrayList<Long>();
		for (ContactGroupManager.GroupSummary group : groups) {
			if (!selected.contains(group.id)) {
				ids.add(group.id);
			}
		}
		return ids;
	}
}
