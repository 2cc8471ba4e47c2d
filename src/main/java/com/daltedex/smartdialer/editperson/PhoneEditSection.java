/*
 * Loads, edits and saves a contact's phone numbers as a list of editable rows. loadData reads the
 * raw contact's phone data rows into entries and phoneEntryMap. reset turns each entry into an
 * inflated row and then adds one trailing blank row. buildOperations compares the rows with the
 * loaded ids to produce insert, update and delete operations. entries, the children of
 * itemContainer and the row-index tags must keep the same order and size; removeRow and
 * PhoneTextWatcher keep them aligned. usedTypes records the types held by rows, so that new rows
 * get a type not yet taken.
 */
package com.daltedex.smartdialer.editperson;

import android.annotation.SuppressLint;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.TEditPerson;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.PhoneNumberValidator;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class PhoneEditSection extends EditPersonItem {
	// Phone types offered in the type picker; -1 stands for VPMN.
	public static final int[] typeIds = { Phone.TYPE_MOBILE, Phone.TYPE_HOME, Phone.TYPE_WORK,
		Phone.TYPE_FAX_WORK, Phone.TYPE_FAX_HOME, Phone.TYPE_PAGER, Phone.TYPE_OTHER,
		Phone.TYPE_CAR, Phone.TYPE_COMPANY_MAIN, Phone.TYPE_RADIO, Phone.TYPE_ASSISTANT,
		Phone.TYPE_CUSTOM, -1 };

	/**
	 * Maps each loaded data row id to its entry. buildOperations uses the keys to tell saved rows
	 * from new ones and to find rows that were removed.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Long, ContactDataItem> phoneEntryMap = new HashMap<Long, ContactDataItem>();
	/**
	 * Holds one entry per row in itemContainer, in the same order, so index i here matches child i
	 * there.
	 */
	ArrayList<ContactDataItem> entries = new ArrayList<ContactDataItem>();

	/**
	 * These are parallel lists: the picker shows typeLabels, and a tapped position is read back
	 * from typeValues at the same index.
	 */
	ArrayList<String> typeLabels = new ArrayList<String>();
	ArrayList<Integer> typeValues = new ArrayList<Integer>();
	/**
	 * Each holder adds one element, so a type can appear more than once. Types are released with
	 * indexOf plus remove(int), so exactly one occurrence goes.
	 */
	ArrayList<Integer> usedTypes = new ArrayList<Integer>();
	/**
	 * This value is appended to typeValues for user-defined labels; a pick of it is stored as
	 * TYPE_CUSTOM.
	 */
	int customType = -1;
	/**
	 * The row whose type label was tapped last. PhoneClickListener sets it before the picker
	 * opens.
	 */
	int selectedPosition;
	private ListView typeListView;
	private View.OnClickListener clickListener = new PhoneClickListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new PhoneTypeItemClickListener(this);

	private int itemHeight = DimenUtil.getDimen(R.dimen.edit_person_item_height);
	private int typeItemHeight = DimenUtil.getDimen(R.dimen.edit_person_type_selector_item_height);

	@Override
	public void loadData(long contactId, long rawContactId) {
		// Nothing is read unless both ids are positive, so a new contact keeps whatever entries it
		// already holds.
		if (contactId > 0 && rawContactId > 0) {
			Cursor cursor = null;
			try {
				String rawIdStr = String.valueOf(rawContactId);

				final String[] dataSelectionArgs = new String[] { rawIdStr, Phone.CONTENT_ITEM_TYPE };
				// The columns are read by position below: 0 is the id, 1 the number, 2 the type
				// and 3 the label.
				cursor = AppContext2.getInst().getContentResolver().query(
						ContactsContract.Data.CONTENT_URI,
						new String[] { "_id", "data1", "data2", "data3", "mimetype" },
						ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?",
						dataSelectionArgs, null);
				// Both collections are cleared only after the query returns, so a reload replaces
				// the entries instead of appending to them.
				phoneEntryMap.clear();
				entries.clear();
				if (cursor != null && cursor.moveToFirst()) {

					do {
						long dataId;
						int type;
						String label;
						String data = cursor.getString(1);
						// Rows with an empty number never reach entries or phoneEntryMap, so
						// buildOperations neither updates nor deletes them.
						if (TextUtils.isEmpty(data)) {
							continue;
						}
						dataId = cursor.getLong(0);
						type = cursor.getInt(2);
						label = cursor.getString(3);

						ContactDataItem item = new ContactDataItem(dataId, data, type, label);
						// Each loaded type is recorded as taken, so nextFreeType skips it when it
						// makes a new row.
						usedTypes.add(type);
						phoneEntryMap.put(dataId, item);

						entries.add(item);
					} while (cursor.moveToNext());

				}
			} catch (RuntimeException e) {
				// Query failures are only printed; the section then shows whatever entries hold.
				e.printStackTrace();
			} finally {
				try {
					if (cursor != null && !cursor.isClosed()) {
						cursor.close();
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void reset() {
		// Builds one row per entry, then initViews appends one blank entry and its row, keeping
		// the view count equal to the size of entries.
		final ArrayList<ContactDataItem> phoneList = entries;
		int count = phoneList.size();

		DebugLog.logInfo("Alex", Integer.toString(count));
		for (int i = 0; i < count; ++i) {
			addPhoneRow(phoneList.get(i));
		}

		initViews();

	}

	/**
	 * Reads the numbers from the rows' text fields, not from entries, skipping empty rows and
	 * keeping on-screen order.
	 */
	public String[] getPhoneNumbers() {
		final LinearLayout phoneSection = itemContainer;
		final int childCount = phoneSection.getChildCount();
		ArrayList<String> phoneNumberList = new ArrayList<String>();
		for (int i = 0; i < childCount; ++i) {
			View row = phoneSection.getChildAt(i);
			TextView textView = (TextView) row.findViewById(R.id.content);
			String number = textView.getText().toString();
			if (!TextUtils.isEmpty(number)) {
				phoneNumberList.add(number);
			}
		}
		String[] array = new String[0];
		return phoneNumberList.toArray(array);
	}

	/**
	 * Builds one row view and appends it. Its index is the child count before adding, and that
	 * index is stored on the delete button, the type view and the row's watcher.
	 */
	private void addPhoneRow(ContactDataItem item) {
		final LinearLayout phoneSection = itemContainer;
		int childCount = phoneSection.getChildCount();
		LinearLayout ll = (LinearLayout) SkinManager.getInstance().inflate3(context, R.layout.edit_person_item);
		TextView edit_icon = (TextView) ll.findViewById(R.id.edit_icon);
		edit_icon.setTypeface(IconFonts.iconTypeface);
		edit_icon.setText("7");

		if (TEditPerson.headerColor != -1) {
			edit_icon.setTextColor(TEditPerson.headerColor);
		}

		// Only the first row shows the phone icon; later rows keep the space but hide the icon.
		if (childCount != 0) {
			RelativeLayout phone_icon_container = (RelativeLayout) ll.findViewById(R.id.edit_icon_container);
			phone_icon_container.setVisibility(View.INVISIBLE);
		}

		FrameLayout deleteLayout = (FrameLayout) ll.findViewById(R.id.delete_container);
		deleteLayout.setOnClickListener(clickListener);
		TextView deleteBtn = (TextView) deleteLayout.findViewById(R.id.delete_btn);
		deleteBtn.setTypeface(IconFonts.iconTypeface);
		deleteBtn.setText("f");
		// A blank new row hides its delete control until PhoneTextWatcher sees text in it.
		if (item.isNew() && TextUtils.isEmpty(item.value)) {
			deleteLayout.setVisibility(View.INVISIBLE);
		} else {
			deleteLayout.setVisibility(View.VISIBLE);
		}
		deleteBtn.setOnClickListener(clickListener);
		deleteBtn.setTag(childCount);

		EditText numberView = (EditText) ll.findViewById(R.id.content);
		numberView.setHint(R.string.account_type_phone);
		numberView.setText(item.value);

		// The watcher is kept as the number field's tag, so removeRow can find it and renumber it.
		PhoneTextWatcher watcher = new PhoneTextWatcher(childCount, deleteLayout);
		numberView.setTag(watcher);

		TextView typeView = (TextView) ll.findViewById(R.id.content_type);
		if (TEditPerson.getEditBackground() != null) {
			numberView.setBackgroundDrawable(TEditPerson.getEditBackground());
			typeView.setBackgroundDrawable(TEditPerson.getEditBackground());
		}
		typeView.setPadding(0, 0, DimenUtil.getDimen(R.dimen.edit_person_edittext_paddingright), 0);
		typeView.setTag(childCount);
		typeView.setOnClickListener(clickListener);
		numberView.setInputType(InputType.TYPE_CLASS_PHONE);
		// Custom entries show their stored label. Other entries show the label for their type, for
		// example the VPMN text for -1.
		String selection = item.type == Phone.TYPE_CUSTOM ? item.label : getTypeLabel(item.type);
		typeView.setText(selection);

		phoneSection.addView(ll, ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
		setContainerVisible(true);
		addEditTextWatcher(numberView, watcher);

	}

	/**
	 * Adds a number passed in from outside as a new entry. A short code gets type -1; any other
	 * number gets the next free type. If the last entry is blank, it is dropped and its type
	 * released. Then every row is rebuilt, so a blank row ends up last again.
	 */
	@Override
	public void setLabel(String label) {
		int type = PhoneNumberValidator.isShortCode(label) ? -1 : Phone.TYPE_CUSTOM;
		// Drop a trailing empty row before adding the new number.
		if (entries.size() > 0 && TextUtils.isEmpty(entries.get(entries.size() - 1).value)) {
			int idx = usedTypes.indexOf(entries.remove(entries.size() - 1).type);
			if (idx >= 0) {
				usedTypes.remove(idx);
			}
		}
		// dataId 0 marks the entry as unsaved, so buildOperations inserts it.
		ContactDataItem phone = new ContactDataItem(0, label, nextFreeType(type), null);
		entries.add(phone);
		// The views are cleared first because reset appends rows rather than replacing them.
		itemContainer.removeAllViews();
		reset();
		this.expanded = true;
		notifyRegistry();
	}

	@Override
	protected void initViews() {
		// A blank, unsaved entry whose starting type comes from nextFreeType, for example
		// TYPE_HOME when only TYPE_MOBILE is taken.
		ContactDataItem phone = new ContactDataItem(0, null, nextFreeType(Phone.TYPE_CUSTOM), null);
		entries.add(phone);
		addPhoneRow(phone);
	}

	/**
	 * Turns the rows into provider operations. It throws unless the raw contact id is positive and
	 * there is one entry per row. Each row's number is read from its text field, and the row's
	 * entry decides which operation to build.
	 */
	@Override
	public ArrayList<ContentProviderOperation> buildOperations(long contactId, long rawContactID) {
		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

		if (rawContactID <= 0) {
			throw new IllegalStateException("raw contact id should not be 0");
		}

		final LinearLayout phoneSection = itemContainer;
		final int childCount = phoneSection.getChildCount();

		if (childCount != entries.size()) {
			throw new IllegalStateException("save contact : phone count not consistent");
		}

		// Collects every entry's id, including 0 for unsaved ones, so the final pass can find
		// loaded ids whose rows were removed.
		ArrayList<Long> existingIds = new ArrayList<Long>();
		for (int i = 0; i < childCount; ++i) {
			LinearLayout ll = (LinearLayout) phoneSection.getChildAt(i);

			EditText numberView = (EditText) ll.findViewById(R.id.content);
			TextView typeView = (TextView) ll.findViewById(R.id.content_type);
			String number = numberView.getText().toString();

			ContactDataItem entry = entries.get(i);
			existingIds.add(entry.dataId);
			// An unsaved row is inserted only when it holds a number, so a blank new row produces
			// nothing.
			if (entry.dataId == 0 && !TextUtils.isEmpty(number)) {
				ContentValues values = new ContentValues();
				values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
				values.put(ContactsContract.CommonDataKinds.Phone.TYPE, entry.type);
				if (entry.type == Phone.TYPE_CUSTOM) {
					// A custom type takes its label from the row's type text, which the
					// custom-type dialog sets.
					values.put(ContactsContract.CommonDataKinds.Phone.LABEL, typeView.getText().toString());
				}
				values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
				values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactID);
				ContentProviderOperation op = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValues(values).build();

				operationList.add(op);
				DebugLog.logDebug("Sam", "Phone has insert");
			} else if (phoneEntryMap.containsKey(entry.dataId)) {
				// A loaded row that the user emptied is deleted rather than updated.
				if (TextUtils.isEmpty(number)) {
					ContentProviderOperation op = ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
							.withSelection(ContactsContract.Data._ID + "=?", new String[] { String.valueOf(entry.dataId) })
							.build();
					operationList.add(op);
					DebugLog.logDebug("Sam", "Phone has delete");
				} else {
					ContentValues values = new ContentValues();
					values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
					values.put(ContactsContract.CommonDataKinds.Phone.TYPE, entry.type);
					if (entry.type == Phone.TYPE_CUSTOM) {
						values.put(ContactsContract.CommonDataKinds.Phone.LABEL, typeView.getText().toString());
					}
					ContentProviderOperation op = ContentProviderOperation
							.newUpdate(ContactsContract.Data.CONTENT_URI)
							.withValues(values)
							.withSelection(ContactsContract.Data._ID + "=" + entry.dataId, null)
							.build();
					operationList.add(op);
					DebugLog.logDebug("Sam", "Phone has update");
				}
			}
		}

		// Loaded ids missing from every row were removed through removeRow. For example, with ids
		// 5 and 7 loaded, row 7 removed and row 5 cleared, the loop above deletes 5 and this pass
		// deletes 7.
		Set<Long> phoneIdSet = this.phoneEntryMap.keySet();
		for (Long phoneId : phoneIdSet) {
			if (!existingIds.contains(phoneId)) {
				ContentProviderOperation op = ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
						.withSelection(ContactsContract.Data._ID + "=?", new String[] { String.valueOf(phoneId) }).build();
				operationList.add(op);
				DebugLog.logDebug("Sam", "Phone has delete");
			}
		}
		return operationList;
	}

	/**
	 * Opens the type list next to the tapped label. The ListView is created once and reused. The
	 * adapter is rebuilt on every call so that labels added by the custom-type dialog appear. The
	 * height is the item height times the label count, for example 13 item heights for the 13
	 * starting labels.
	 */
	void showTypePicker(int childPosition, View anchor) {
		if (typeListView == null) {
			typeListView = new ListView(context);
			typeListView.setCacheColorHint(context.getResources().getColor(R.color.transparent));
			typeListView
					.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.edit_person_type_selector_bg));
			typeListView.setDivider(null);
			typeListView.setVerticalScrollBarEnabled(false);
		}
		StringArrayAdapter adapter = new StringArrayAdapter(context, R.layout.edit_person_type_selector_item,
				R.id.type, typeLabels);
		typeListView.setAdapter(adapter);
		typeListView.setOnItemClickListener(itemClickListener);
		int itemCount = typeLabels.size();
		showPopup(typeItemHeight * itemCount, DimenUtil.getDimen(R.dimen.edit_person_type_selector_item_width), typeListView,
				anchor, -DimenUtil.getDimen(R.dimen.edit_person_type_selector_xoff), 0);
	}

	/**
	 * Removes the row at childPosition and its entry, and releases the row's type. Every later row
	 * is shifted down one index in its tags and watcher. Focus moves to a neighbouring row, and
	 * the removed number is passed to dispatchEvent(1, ...).
	 */
	@SuppressLint("CutPasteId")
	void removeRow(int childPosition) {

		// The type is released before the entry is removed, because it is read from that entry.
		int idx = usedTypes.indexOf(entries.get(childPosition).type);
		if (idx >= 0) {
			usedTypes.remove(idx);
		}

		entries.remove(childPosition);
		final LinearLayout phoneSection = itemContainer;
		ViewGroup parent = phoneSection;

		// This is still the count before removal, since the view is taken out only further down.
		int childCount = parent.getChildCount();

		// Adjust row tag index.
		if (childPosition < childCount - 1) {
			for (int i = childPosition + 1; i < childCount; ++i) {
				View ll = parent.getChildAt(i);
				// Row 1 becomes the first row only when row 0 is removed, so it takes over the
				// phone icon.
				if (i == 1) {
					RelativeLayout phone_icon_container = (RelativeLayout) ll.findViewById(R.id.edit_icon_container);
					phone_icon_container.setVisibility(View.VISIBLE);
				}

				PhoneTextWatcher watcher = (PhoneTextWatcher) ll.findViewById(R.id.content).getTag();
				watcher.setRowIndex(i - 1);
				ll.findViewById(R.id.content_type).setTag(i - 1);
				ll.findViewById(R.id.delete_btn).setTag(i - 1);
			}
		}

		// The focus target is chosen using the old indexes: the next row if there is one,
		// otherwise the first row, or nothing when this was the only row.
		View nextFocusView = null;
		if (childPosition < itemContainer.getChildCount() - 1) {
			nextFocusView = itemContainer.getChildAt(childPosition + 1);
		} else if (itemContainer.getChildCount() > 1) {
			nextFocusView = itemContainer.getChildAt(0);
		}

		focusRow(nextFocusView);
		// The number text is read before the view is removed so that it can be dispatched.
		View layout = itemContainer.getChildAt(childPosition);
		TextView numberText = (TextView) layout.findViewById(R.id.content);
		itemContainer.removeViewAt(childPosition);
		// The section is hidden once no rows remain.
		if (itemContainer.getChildCount() == 0) {
			setContainerVisible(false);
		}
		dispatchEvent(1, numberText.getText().toString());
		this.expanded = true;
		notifyRegistry();
	}

	private void focusRow(View nextFocusView) {
		if (nextFocusView != null) {
			View content = nextFocusView.findViewById(R.id.content);
			content.requestFocus();
		}

	}

	/**
	 * Opens a dialog for a user-defined type label. Its confirm button stays disabled until the
	 * input holds text, and confirming applies the label to the row at selectedPosition.
	 */
	final void showCustomTypeDialog() {
		ConfirmDialog dlg = new ConfirmDialog(context, 2);
		View v = SkinManager.getInstance().inflate3(context, R.layout.dlg_edit_custom_type);
		EditText editText = (EditText) v.findViewById(R.id.input);

		dlg.setTitle(R.string.edit_person_custom_type_title);
		addEditTextWatcher(editText, new CustomTypeTextWatcher(this, dlg));
		dlg.setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		dlg.setPositiveBtnEnable(false);
		dlg.setOnPositiveBtnClickListener(new PhoneCustomTypeConfirmListener(this, editText, dlg));
		dlg.setOnNegativeBtnClickListener(new CustomTypeCancelListener(this, dlg));
		dlg.show();
	}

	@Override
	protected void onChildEvent(int childPosition, int event, Object attachment) {
		super.onChildEvent(childPosition, event, attachment);

	}

	@Override
	public String[] getLabels() {
		ArrayList<String> labels = new ArrayList<String>();
		LinearLayout phoneSection = itemContainer;
		int childCount = phoneSection.getChildCount();
		for (int i = 0; i < childCount; ++i) {
			View row = phoneSection.getChildAt(i);
			EditText content = (EditText) row.findViewById(R.id.content);
			String data = content.getText().toString();
			if (!TextUtils.isEmpty(data)) {
				labels.add(data);
			}
		}
		String[] array = new String[0];
		return labels.toArray(array);
	}

	/**
	 * Fills typeValues and typeLabels from typeIds in the same order, so picker position i maps to
	 * typeIds[i] until custom labels are appended.
	 */
	public PhoneEditSection(Context context, int type2) {
		super(context, type2, R.string.edit_person_section_phone);
		for (int i = 0; i < typeIds.length; ++i) {
			typeValues.add(typeIds[i]);
			typeLabels.add(getTypeLabel(typeIds[i]));
		}
		// Because the section is primary, PhoneTextWatcher appends a new blank row when a blank
		// row first gets text.
		this.setPrimary(true);
	}

	/**
	 * Non-negative types use the platform label, -1 gets the VPMN string, and any other negative
	 * value gets the custom label.
	 */
	private String getTypeLabel(int type) {
		String value = null;
		if (type >= 0) {
			value = context.getString(Phone.getTypeLabelResource(type));
		} else {
			switch (type) {
			case -1:
				value = context.getResources().getString(R.string.edit_person_content_type_vpmn);
				break;
			default:
				value = context.getString(Phone.getTypeLabelResource(Phone.TYPE_CUSTOM));
				break;
			}
		}
		return value;
	}

	// Picks the first type not yet in use, falling back to TYPE_OTHER.
	private int nextFreeType(int type) {
		// Types other than TYPE_CUSTOM are returned unchanged and not recorded. For TYPE_CUSTOM,
		// the first typeIds value missing from usedTypes is taken and recorded. The scan stops at
		// TYPE_OTHER whether or not it is used, so the types after it are never handed out. For
		// example, with MOBILE through OTHER all taken, TYPE_OTHER is returned and added once
		// more.
		if (type != Phone.TYPE_CUSTOM) {
			return type;
		}

		for (int i = 0; i < typeIds.length; ++i) {
			if (!usedTypes.contains(typeIds[i])) {

				int value = typeIds[i];
				usedTypes.add(typeIds[i]);
				return value;
			} else {
				if (typeIds[i] == Phone.TYPE_OTHER) {
					usedTypes.add(Phone.TYPE_OTHER);
					return Phone.TYPE_OTHER;
				}
			}
		}
		return Phone.TYPE_OTHER;
	}

	/**
	 * Writes a row's text back into its entry and shows the row's delete control once the row has
	 * text. rowIndex is set when the row is built and lowered by removeRow when an earlier row
	 * goes.
	 */
	private class PhoneTextWatcher implements TextWatcher {
		private int rowIndex;
		private View deleteContainer;
		private boolean restoring;

		public PhoneTextWatcher(int rowIndex, View deleteRow) {
			this.rowIndex = rowIndex;
			this.deleteContainer = deleteRow;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// When the index is past the end of entries, no entry is written and only the
			// delete-control step runs.
			if (rowIndex < entries.size()) {
				if (restoring) {
					String originalContent = entries.get(rowIndex).value;
					dispatchEvent(1, originalContent);
				}
				entries.get(rowIndex).value = s.toString();
				expanded = true;
				notifyRegistry();
			}
			if (!TextUtils.isEmpty(s.toString())) {
				// A hidden delete control marks a row that was built blank. Its first character
				// shows the control and, in a primary section, appends a new blank row through
				// initViews.
				if (deleteContainer.getVisibility() != View.VISIBLE) {
					deleteContainer.setVisibility(View.VISIBLE);
					if (primary) {
						initViews();
					}
				}
			}
		}

		/**
		 * removeRow calls this so the entry index follows the row's new position.
		 */
		public void setRowIndex(int rowIndex) {
			this.rowIndex = rowIndex;
		}

	}

}
