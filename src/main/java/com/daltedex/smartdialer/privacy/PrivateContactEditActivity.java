/*
 * Edits an existing private contact, or creates one from an optional prefilled number, using a
 * name field and a column of phone rows. The form always keeps one empty row at the bottom: typing
 * into the last row appends a new one. refreshPhoneItems then renumbers every row and sets which
 * icons and delete buttons show. saveContact turns the rows into dialable numbers. It then shows
 * an already-added dialog or a no-phone toast, or runs SaveTask, which persists the contact in the
 * background and finishes with RESULT_OK. Back presses go through confirmDiscard, which asks
 * before dropping changes.
 */
package com.daltedex.smartdialer.privacy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.utils.PhoneNumberValidator;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PrivateContactEditActivity extends PrivateContactBaseActivity
{
	private EditText nameEdit;
	/**
	 * Each child is one phone row; a row's position here equals the index held by its watcher and
	 * the tag on its delete container.
	 */
	LinearLayout phoneContainer;
	private ConfirmDialog alreadyAddedDialog;
	private PrivateEntry editingContact;
	private SaveTask saveTask;
	/**
	 * Set by any edit to a phone row; confirmDiscard reads it to decide whether to ask before
	 * closing.
	 */
	boolean contentChanged;
	ConfirmDialog cancelDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.private_contact_edit);

		TextView back = (TextView) findViewById(R.id.back);
		back.setTypeface(IconFonts.typeface);
		back.setOnClickListener(clickListener);

		TextView save = (TextView) findViewById(R.id.save);
		save.setTypeface(IconFonts.typeface);
		save.setText("d");
		save.setOnClickListener(clickListener);

		View nameSection = findViewById(R.id.edit_name_section);
		TextView nameIcon = (TextView) nameSection.findViewById(R.id.edit_icon);
		nameIcon.setText("0");
		nameIcon.setTypeface(IconFonts.typeface);
		nameIcon.setTextColor(getResources().getColor(R.color.private_contact_color));
		nameEdit = (EditText) nameSection.findViewById(R.id.content);
		nameEdit.setHint(R.string.edit_person_name);
		nameEdit.setHintTextColor(getResources().getColor(R.color.edit_person_item_content_hint_textcolor));
		phoneContainer = (LinearLayout) findViewById(R.id.edit_phone_section);
		Intent intent = getIntent();
		int contactId = intent.getIntExtra("extra_private_contact_id", 0);
		final String fromPhone = intent.getStringExtra("extra_private_number");
		// A null result, including the default id 0 when the extra is missing, puts the form in
		// add mode.
		editingContact = ContactSnapshot.getInstance().getPrivateGroup(contactId);

		if (editingContact != null)
		{
			// Modify contact;
			for (PhoneEntry phoneEntry : editingContact.items)
			{
				addPhoneField(phoneEntry.number);
			}
			// Existing numbers are followed by one empty trailing row, e.g. two saved numbers give
			// three rows.
			addPhoneField();
			nameEdit.setText(editingContact.name);
		}
		else if (!TextUtils.isEmpty(fromPhone))
		{
			addPhoneField(fromPhone);
			addPhoneField();
		}
		else
		{
			addPhoneField();
		}

		// Run once after the initial rows so the icon and delete visibility and the indexes match
		// the starting layout.
		refreshPhoneItems();

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(editingContact != null ? R.string.private_contact_edit_contact : R.string.private_contact_add_number);
		// Added after nameEdit.setText so prefilling the name does not fire the watcher.
		nameEdit.addTextChangedListener(new NameTextWatcher(this));
	}

	@Override
	public void onBackPressed()
	{
		confirmDiscard();
	}

	@Override
	public void finish()
	{
		if (saveTask != null)
		{
			saveTask.dismissProgress();
		}
		if (cancelDialog != null && cancelDialog.isShowing())
		{
			cancelDialog.dismiss();
		}
		if (alreadyAddedDialog != null && alreadyAddedDialog.isShowing())
		{
			alreadyAddedDialog.dismiss();
		}
		super.finish();
	}

	private class PhoneTextWatcher implements TextWatcher
	{

		/**
		 * The row's position in phoneContainer; refreshPhoneItems rewrites it whenever rows are
		 * added or removed.
		 */
		private int index;

		public PhoneTextWatcher(int index)
		{
			this.index = index;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// Typing into the last (empty) field appends a new empty one
			if (index == phoneContainer.getChildCount() - 1)
			{
				addPhoneField();
				refreshPhoneItems();
			}
			// Any change, including clearing a row, marks the form as changed.
			contentChanged = true;
		}

		public void setIndex(int index)
		{
			this.index = index;
		}
	}

	private void addPhoneField()
	{
		phoneContainer.addView(createPhoneItem(""));
	}

	private void addPhoneField(String phone)
	{
		phoneContainer.addView(createPhoneItem(phone));
	}

	private View createPhoneItem(String phone)
	{
		// The child count before addView equals the position the new row will take, since rows are
		// appended at the end.
		int index = phoneContainer.getChildCount();

		View phoneItem = LayoutInflater.from(this).inflate(R.layout.private_contact_edit_phone_item, phoneContainer, false);
		TextView icon = (TextView) phoneItem.findViewById(R.id.edit_icon);
		icon.setTypeface(IconFonts.typeface);
		icon.setText("7");
		icon.setTextColor(getResources().getColor(R.color.private_contact_color));
		EditText contentEdit = (EditText) phoneItem.findViewById(R.id.content);
		PhoneTextWatcher phoneTextWatcher = new PhoneTextWatcher(index);
		// The watcher is kept as the EditText's tag so refreshPhoneItems can find it and update
		// its index.
		contentEdit.setTag(phoneTextWatcher);
		if (!TextUtils.isEmpty(phone))
		{
			// The text is set before the watcher is attached, so a prefilled number neither
			// appends a row nor marks the form as changed.
			contentEdit.setText(phone);
		}
		contentEdit.addTextChangedListener(phoneTextWatcher);

		TextView deleteBtn = (TextView) phoneItem.findViewById(R.id.delete_btn);
		deleteBtn.setTypeface(IconFonts.typeface);
		deleteBtn.setText("f");
		View deleteContainer = phoneItem.findViewById(R.id.delete_container);
		// The row's position, read by the click listener to know which row to delete;
		// refreshPhoneItems keeps it current.
		deleteContainer.setTag(index);
		deleteContainer.setOnClickListener(clickListener);
		return phoneItem;
	}

	final void refreshPhoneItems()
	{
		// With three rows, the label icon shows only on row 0, the delete button shows on rows 0
		// and 1 and is hidden on the trailing row 2, and each delete container is enabled only
		// where its button is visible. INVISIBLE keeps the space so the rows stay aligned.
		for (int i = 0; i < phoneContainer.getChildCount(); i++)
		{
			View phoneItem = phoneContainer.getChildAt(i);
			View editIcon = phoneItem.findViewById(R.id.edit_icon);
			editIcon.setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
			View deleteBtn = phoneItem.findViewById(R.id.delete_btn);
			deleteBtn.setVisibility(i == phoneContainer.getChildCount() - 1 ? View.INVISIBLE : View.VISIBLE);
			View deleteContainer = phoneItem.findViewById(R.id.delete_container);
			deleteContainer.setTag(i);
			deleteContainer.setEnabled(deleteBtn.getVisibility() == View.VISIBLE);
			((PhoneTextWatcher) ((EditText) phoneItem.findViewById(R.id.content)).getTag()).setIndex(i);
		}
	}

	private void confirmDiscard()
	{
		if (contentChanged)
		{
			// Built once and reused; the negative button goes to EditCancelListener and the
			// positive one to EditDismissListener.
			if (cancelDialog == null)
			{
				cancelDialog = ConfirmDialog.create(this, 2, R.string.dlg_standard_title,
						R.string.edit_person_confirm_cancel);
				cancelDialog.setNegativeListener(new EditCancelListener(this));
				cancelDialog.setPositiveListener(new EditDismissListener(this));
			}
			cancelDialog.show();
		}
		else
		{
			finish();
		}
	}

	final void saveContact()
	{
		String name = nameEdit.getText().toString();
		int phoneCount = phoneContainer.getChildCount();
		List<PhoneEntry> nonEmptyPhones = new ArrayList<PhoneEntry>(phoneCount);
		Set<String> nonEmptyPrivate = new HashSet<String>();
		for (int i = 0; i < phoneCount; i++)
		{
			View phoneItem = phoneContainer.getChildAt(i);
			// Each row is trimmed and reduced to dialable characters, and rows left empty are
			// skipped.
			String phone = ((EditText) phoneItem.findViewById(R.id.content)).getText().toString().trim();
			phone = PhoneNumberValidator.extractDialableChars(phone);
			if (!TextUtils.isEmpty(phone))
			{
				// Only in add mode are numbers that are already private set aside, deduplicated in
				// a Set; in edit mode every number goes to the list with type 2.
				if (editingContact == null && ContactSnapshot.getInstance().isPrivateNumber(phone))
				{
					nonEmptyPrivate.add(phone);
				}
				else
				{
					nonEmptyPhones.add(new PhoneEntry(phone, 2));
				}
			}
		}

		// When every entered number is already private, a one-button dialog lists them, each
		// followed by a comma (e.g. "123,456,"). Its button goes to EditFinishListener.
		if (editingContact == null && nonEmptyPrivate.size() > 0 && nonEmptyPhones.size() == 0)
		{
			StringBuilder alreadyNumbers = new StringBuilder();
			for (String number : nonEmptyPrivate)
			{
				alreadyNumbers.append(number).append(",");
			}
			alreadyAddedDialog = new ConfirmDialog(this, 0);
			alreadyAddedDialog.setContentView(R.layout.dialog_with_one_blue_button);
			TextView text = (TextView) alreadyAddedDialog.getContentView().findViewById(R.id.msg);
			text.setText(getString(R.string.private_contact_already_add_numbers, alreadyNumbers.toString()));
			TextView button = (TextView) alreadyAddedDialog.getContentView().findViewById(R.id.button);
			button.setText(R.string.default_app_tips_know);
			button.setOnClickListener(new EditFinishListener(this));
			alreadyAddedDialog.show();
		}
		else if (nonEmptyPhones.size() == 0)
		{
			// Shown when no row holds a usable number.
			ToastUtil.show(this, getString(R.string.private_contact_edit_no_phone), 1);
		}
		else
		{
			if (TextUtils.isEmpty(name))
			{
				// An empty name falls back to the first saved number.
				name = nonEmptyPhones.get(0).number;
			}
			if (editingContact != null)
			{
				// In edit mode the in-memory snapshot is updated at once: the old entries are
				// removed and the new list is swapped in and added, before SaveTask persists the
				// change.
				editingContact.name = name;
				ContactSnapshot.getInstance().removePrivateEntries(editingContact.items);
				editingContact.items = nonEmptyPhones;
				ContactSnapshot.getInstance().addPrivateEntries(editingContact.items);

				saveTask = new SaveTask(editingContact);
				saveTask.execute();
			}
			else
			{
				saveTask = new SaveTask(nonEmptyPhones, name);
				saveTask.execute();
			}
		}
	}

	private class SaveTask extends AsyncTask<Void, Void, Boolean>
	{
		/**
		 * Exactly one of contact or numbers is set, depending on the constructor, and
		 * doInBackground picks its path by which one is non-null.
		 */
		private PrivateEntry contact;

		@Override
		protected Boolean doInBackground(Void... arg0)
		{
			if (contact != null)
			{
				PrivacyManager.updatePrivateContact(contact);
			}
			else if (numbers != null)
			{
				PrivacyManager.moveContactsToPrivate(null, numbers, contactName, false);
				// The add path asks the snapshot to reload private data; the edit path already
				// updated the snapshot before the task ran.
				ContactSnapshot.getInstance().schedulePrivateLoad();
			}
			// Always true, so onPostExecute always finishes the activity.
			return true;
		}

		private Set<String> numbers;
		private String contactName;
		private ProgressDialog progressDialog;

		public SaveTask(PrivateEntry contact)
		{
			this.contact = contact;
		}

		public SaveTask(List<PhoneEntry> numberEntries, String name)
		{
			// Converting to a Set drops duplicate numbers entered in several rows.
			numbers = new HashSet<String>(numberEntries.size());
			for (PhoneEntry entry : numberEntries)
			{
				numbers.add(entry.number);
			}
			contactName = name;
		}

		@Override
		protected void onPreExecute()
		{
			// No progress dialog is shown if the activity is already finishing.
			if (!isFinishing())
			{
				progressDialog = new ProgressDialog(PrivateContactEditActivity.this);
				progressDialog.setMessage(getString(R.string.private_contact_saving));
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			try
			{
				progressDialog.dismiss();
			}
			catch (Exception e)
			{
			}
			if (result)
			{
				// Cleared before finish so finish does not call dismissProgress again; RESULT_OK
				// is the result the detail screen's onActivityResult acts on.
				saveTask = null;
				setResult(RESULT_OK);
				finish();
			}
		}

		/**
		 * Called from finish to close the saving dialog if it is still showing.
		 */
		public void dismissProgress()
		{
			if (progressDialog != null && progressDialog.isShowing())
			{
				try
				{
					progressDialog.dismiss();
				}
				catch (Exception e)
				{
					// ignore
				}
			}
		}
	}

	private View.OnClickListener clickListener = new EditActivityClickListener(this);
}
