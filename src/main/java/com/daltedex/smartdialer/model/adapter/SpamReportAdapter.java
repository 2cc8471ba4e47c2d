/*
 * Shows SMS items offered for spam reporting, keeping a checkedStates list that runs parallel to
 * the adapter's items. getView puts each row's checked flag on the body view's tag, where
 * TextTruncateListener reads it to decide whether to shorten the body to two lines. The report
 * button is visible only on checked rows. Clicking it goes through ReportClickListener, which
 * calls the callback and then removeItem.
 */
package com.daltedex.smartdialer.model.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.sms.ReportSpamActivity;
import com.daltedex.smartdialer.sms.SmsItem;
import com.daltedex.smartdialer.utils.DateTextFormatter;
import com.daltedex.smartdialer.widget.TextViewWithExtra;
import com.daltedex.common.R;

import java.util.ArrayList;

public class SpamReportAdapter extends ArrayAdapter<SmsItem> {
	
	ReportSpamActivity.ItemAddedCallback callback;
	
	/**
	 * Must stay the same size as the item list, since getView and removeItem index both lists by
	 * the same position.
	 */
	private ArrayList<Boolean> checkedStates = new ArrayList<Boolean>();
	
	private View.OnClickListener reportClickListener;
	
    public SpamReportAdapter(Context context) {
        super(context, 0);
        reportClickListener = new ReportClickListener(this);
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		
		if(convertView == null) {
			v = SkinManager.getInstance().inflate(getContext(), R.layout.listitem_sms);
			TextView bodyText = (TextView) v.findViewById(R.id.body);
			// The truncating listener is added only when a row is inflated, and it stays with that
			// body view when the row is recycled.
			bodyText.getViewTreeObserver().addOnPreDrawListener(new TextTruncateListener(SpamReportAdapter.this, bodyText));
		}else {
			v = convertView;
		}
		
		TextViewWithExtra titleText = (TextViewWithExtra) v.findViewById(R.id.title);
		TextView bodyText = (TextView) v.findViewById(R.id.body);
		bodyText.setTag(checkedStates.get(position));
		TextView timeText = (TextView) v.findViewById(R.id.time);
		SmsItem sms = getItem(position);
		bodyText.setText(sms.body);
		DateTextFormatter formatter = new DateTextFormatter(getContext(), sms.time, 1);
		// The date text is shown when it is not empty; otherwise the time text is shown.
		if(TextUtils.isEmpty(formatter.dateText)) {
			timeText.setText(formatter.timeText);
		}else {
			timeText.setText(formatter.dateText);
		}
		titleText.setColors(R.color.listitem_main_textcolor, R.color.listitem_main_textcolor);
		titleText.setTexts(sms.name, null);
		Button mark = (Button) v.findViewById(R.id.report);
		mark.setTag(position);
		mark.setOnClickListener(reportClickListener);
		if(checkedStates.get(position)) 
			mark.setVisibility(View.VISIBLE);
		else
			mark.setVisibility(View.GONE);
		
		return v;
	}
	
	/**
	 * Notifications are turned off while the items are rebuilt, so the list is refreshed once at
	 * the end instead of on each add.
	 */
	public void setItems(ArrayList<SmsItem> items) {
		checkedStates.clear();
		setNotifyOnChange(false);
		clear();
		for(SmsItem each : items) {
			add(each);
			checkedStates.add(false);
		}
		notifyDataSetChanged();
	}
	
	public void setChecked(boolean checked, int position) {
		// This does not notify the list; the row changes only when it is next bound.
		checkedStates.set(position, checked);
	}
	
	void removeItem(int pos) {
		// Notifications are turned back on so that remove refreshes the list at once.
		setNotifyOnChange(true);
		remove(getItem(pos));
		// The int argument selects List.remove(int), so this removes by index.
		checkedStates.remove(pos);
	}
	
	public void setListener(ReportSpamActivity.ItemAddedCallback callback) {
		this.callback = callback;
	}
}
