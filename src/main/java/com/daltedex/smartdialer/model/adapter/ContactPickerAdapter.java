/*
 * Binds contact and phone-number rows for a contact picker from a cursor with the columns named in
 * PROJECTION. Each bind highlights the app-wide search key in the name or, failing that, in the
 * number, shows or hides the section header and the check box, and sets up the row for the current
 * pickMode. In pick modes 2 and 9 a row's checked state comes from a shared set of keys held by
 * AppContext2. In modes 1, 2 and 9 the contact id and number are left in a Bundle on the name view
 * as its tag.
 */
package com.daltedex.smartdialer.model.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;
import com.daltedex.smartdialer.widget.ListCheckItem;
import com.daltedex.tttt.L;
import com.daltedex.common.R;

import java.util.Locale;

public class ContactPickerAdapter extends CursorAdapter {

	/**
	 * Picker behavior selector read by bindView: 1 swaps in a radio-style check drawable, while 2
	 * and 9 restore checked state from different shared lists.
	 */
	private int pickMode;
	
	private boolean hideHeader;

	private boolean hideEmpty = true;
	
	private boolean showCheckBox = true;
	
	/**
	 * Read once when the adapter is created, so a later skin change does not reach an existing
	 * adapter.
	 */
	private int highlightColor = SkinManager.getInstance().getColor(R.color.text_highlight_color);

	/**
	 * Columns bindView reads by name, plus _id, which CursorAdapter needs as the row id.
	 */
	public static final String [] PROJECTION = {
		"_id",
		"phone_number",
		"contact_id",
		"contact_name",
		"phone_header_type"};


	public ContactPickerAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
	}

	public void setMode(int mode) {
		pickMode = mode;
	}

	public void setHideEmpty(boolean hideEmpty) {
		this.hideEmpty = hideEmpty;
	}

	public void setHideHeader(boolean hideHeader) {
		this.hideHeader = hideHeader;
	}

	@Override
	public boolean isEmpty() {
		if(hideEmpty) {
			return false;
		}
		return super.isEmpty();
	}

	private void initViewHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.name = (TextView) view.findViewById(R.id.main);
		holder.alt = (TextView) view.findViewById(R.id.alt);
		holder.name.setTextColor(SkinManager.getInstance().getColor(R.color.listitem_main_textcolor));
		holder.alt.setTextColor(SkinManager.getInstance().getColor(R.color.listitem_alt_textcolor));
		holder.header = (TextView) view.findViewById(R.id.listitem_header);
		holder.checkBox = (CheckBox) view.findViewById(R.id.check);
		view.findViewById(R.id.photobadge_framelayout).setVisibility(View.GONE);
		view.setTag(holder);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View v = L.getListitemContact(context);
		initViewHolder(v);
		// Also done inside initViewHolder; the photo badge is hidden either way.
		v.findViewById(R.id.photobadge_framelayout).setVisibility(View.GONE);
		return v;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		ViewHolder views = (ViewHolder) view.getTag();
		final Bundle bundle = new Bundle();

		int contactIdColumn = cursor.getColumnIndex("contact_id");
		int nameColumn = cursor.getColumnIndex("contact_name");
		int numberColumn = cursor.getColumnIndex("phone_number");
		int headerTypeColumn = cursor.getColumnIndex("phone_header_type");
		long contactId = cursor.getLong(contactIdColumn);
		String name = cursor.getString(nameColumn);
		String number = cursor.getString(numberColumn);

		if(hideHeader) {
			views.header.setVisibility(View.GONE);
		}else {
			views.header.setVisibility(View.VISIBLE);
			int headerType = cursor.getInt(headerTypeColumn);
			// Header type 0 hides the header, 1 and 2 pick the two header captions, and any other
			// value keeps the header visible with its last text.
			switch(headerType) {
			case 0:
				views.header.setVisibility(View.GONE);
				break;
			case 1:
				views.header.setText(R.string.picker_header_all_contact);
				break;
			case 2:
				views.header.setText(R.string.picker_header_frequent_contact);
				break;
			}
		}
		views.name.setText(name);
		String formattedNumber = PhoneNumberFormatUtil.formatPhoneNumber(number, false);

		String searchKey = null;
		if(null == searchKey) {
			// The search key is read fresh on every bind and lowercased with Locale.US, so it
			// matches the name, which is lowercased the same way.
			searchKey =  AppContext2.getInstance().getSearchHelper().getSearchKey().toLowerCase(Locale.US);
		}
		if(!searchKey.equals("")) {
		    int nameIndex = -1;
		    if(name != null){
		        nameIndex = name.toLowerCase(Locale.US).indexOf(searchKey);
		    }
		    int numberIndex = -1;
		    if(formattedNumber != null) {
		        // The match is searched in the raw number, not the formatted one, so the offsets
		        // must be mapped onto the formatted text below.
		        numberIndex = number.indexOf(searchKey);
		    }

		    // A name match wins over a number match. For example, the key "nn" in "Anna" colors
		    // characters 1 to 3 of the name.
		    if(nameIndex >= 0){
		    	SpannableString ss = new SpannableString(name);
		    	ForegroundColorSpan span = new ForegroundColorSpan(highlightColor);
		    	ss.setSpan(span, nameIndex, nameIndex + searchKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    	views.name.setText(ss);
		    	views.alt.setText(formattedNumber);
		    } else if(numberIndex >= 0) {
		    	// adjustHighlightSpans turns the raw-number start and length into a start
		    	// (span[0]) and length (span[1]) in the formatted number. Both values are cast to
		    	// byte, so they must stay below 128.
		    	byte[] span = PhoneNumberFormatUtil.adjustHighlightSpans(number, formattedNumber, (byte)numberIndex, (byte)searchKey.length());
		    	SpannableString ss = new SpannableString(formattedNumber);
		    	ForegroundColorSpan numSpan = new ForegroundColorSpan(highlightColor);
		    	ss.setSpan(numSpan, span[0], span[0] + span[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    	views.alt.setText(ss);
		    	views.name.setText(name);
	        } else {
		    	views.name.setText(name);
		    	views.alt.setText(formattedNumber);
		    }
		} else {
			views.name.setText(name);
	    	views.alt.setText(formattedNumber); 
		}

		if(showCheckBox) {
			views.checkBox.setVisibility(View.VISIBLE);
		}else {
			views.checkBox.setVisibility(View.GONE);
		}

		// Mode 2 checks the row when "contactId_number" appears in the search helper's name list.
		if(pickMode == 2) {
			views.name.setTag(bundle);

			((ListCheckItem)view).setManualSetCheckedFlag(true);
			
			String itemKey = String.format("%s_%s", String.valueOf(contactId), number);
			if(AppContext2.getInstance().getSearchHelper().getNameList().contains(itemKey)) {
				views.checkBox.setChecked(true);
			}else {
				views.checkBox.setChecked(false);
			}

			bundle.putLong("contactid",contactId);
			bundle.putString("number",number);
		} else if (pickMode == 1) {
			bundle.putLong("contactid",contactId);
			bundle.putString("number",number);
			views.name.setTag(bundle);
			views.checkBox.setButtonDrawable(SkinManager.getInstance().getDrawable2(R.drawable.dlg_radiobox_foreground));
		} else if(pickMode == 9) {
			ContactItem contact = ContactSnapshot.getInstance().getContactById(contactId);
			// Mode 9 builds its key from the id, the contact's name and the trimmed number joined
			// by "_-_". This needs ContactSnapshot to know the contact, or contact.mName throws.
			StringBuffer sb = new StringBuffer(String.valueOf(contactId)).append("_-_").append(contact.mName).append("_-_").append(number.trim());
			((ListCheckItem)view).setManualSetCheckedFlag(true);
			if(AppContext2.getInstance().getCheckedItems().contains(sb.toString())) {
				views.checkBox.setChecked(true);
			}else {
				views.checkBox.setChecked(false);
			}
			bundle.putLong("contactid",contactId);
			bundle.putString("number",number);
			views.name.setTag(bundle);
		} 
	}

	public void setShowCheckBox(boolean showCheckBox) {
		this.showCheckBox = showCheckBox;
	}

	public static final class ViewHolder {
		public TextView name;
		public TextView alt;
		public TextView header;
		public TextView badge;
		public CheckBox checkBox;
	}
}
