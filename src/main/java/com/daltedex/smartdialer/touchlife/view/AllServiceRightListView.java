/*
 * A full-size list with a transparent selector, no dividers and no scrollbars, fed by a
 * ServiceListAdapter. Section lookups are forwarded to the adapter stored by setAdapterObject, so
 * that method must run before getPositionForSection or getSectionForPosition.
 */
package com.daltedex.smartdialer.touchlife.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.daltedex.smartdialer.touchlife.activity.AllServiceActivity;
import com.daltedex.smartdialer.touchlife.services.ServiceListAdapter;

public class AllServiceRightListView extends ListView {
	private ServiceListAdapter adapter;

	public AllServiceRightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}

	public AllServiceRightListView(Context context) {
		super(context);
		setup(context);
	}

	private void setup(Context context) {
		setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setDividerHeight(0);
		setLayoutParams(new AbsListView.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		setFastScrollEnabled(false);
		setVerticalScrollBarEnabled(false);	
				
		// The blank footer, as tall as AllServiceActivity.viewHeight, is added only when that
		// value is positive. The value is read once here, so a later change does not resize an
		// existing list.
		if (AllServiceActivity.viewHeight > 0) {
			LinearLayout view = new LinearLayout(context);
			view.setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.FILL_PARENT,
					AllServiceActivity.viewHeight));
			this.addFooterView(view);
		}
	}
	
	public void setAdapterObject(ServiceListAdapter adapter) {
		this.adapter = adapter;
		this.setAdapter(adapter);
	}
	
	public int getPositionForSection(int section) {
		return adapter.getPositionForSection(section);
	}
	
	public int getSectionForPosition(int pos) {
		return adapter.getSectionForPosition(pos);
	}
}
