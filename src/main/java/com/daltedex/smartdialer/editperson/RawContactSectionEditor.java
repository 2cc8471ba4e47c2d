/*
 * Builds the edit UI for one raw contact's section of the edit-person screen and writes the edits
 * back to the contacts provider. For an existing contact, buildContactView inflates the section,
 * picks the account to show and stores JSON prefill values. A SectionLoadTask then loads each of
 * the ten child sections, applies the prefills and attaches the view. For a new contact,
 * buildNewContactView chooses a target account from the listed accounts and the last-used
 * preference and fills the fields from the JSON at once. loadNameData reads the name and
 * organization rows from the Data table, and saveContact turns the name, child sections,
 * organization and photo state into one ContentProviderOperation batch, inserting a raw contact
 * first when contactId is zero.
 */
package com.daltedex.smartdialer.editperson;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltedex.smartdialer.TEditPerson;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.editperson.binding.ChildRegistry;
import com.daltedex.smartdialer.editperson.binding.WatcherGroup;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ContactGroupManager;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.tperson.AvatarPickerDialog;
import com.daltedex.smartdialer.utils.BitmapUtil;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.utils.photo.PhotoManager;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sections are registered with explicit integer keys and fetched with getChild(i). Index i means
 * the section given that key in addSectionViews, not the order in which it was registered.
 */
public class RawContactSectionEditor extends ChildRegistry {

	/**
	 * Host activity, used to inflate views, query and write through its ContentResolver, and
	 * resolve strings.
	 */
	Activity activity;

	private LinearLayout sectionView;

	/**
	 * Zero means saveContact must insert a new raw contact, and a negative value makes saveContact
	 * return 8 without writing anything. Only a positive value makes buildContactView enable the
	 * photo click, show add-more and start the async load.
	 */
	private long contactId;
	/**
	 * Set by buildContactView, or on a first save from the URI of the inserted row. It keys the
	 * name and organization queries and every write in saveContact.
	 */
	long rawContactId;
	/**
	 * _ID of the StructuredName row found by loadNameData; the update in saveContact selects on
	 * it.
	 */
	private long nameDataId;
	/**
	 * Positive only when loadNameData found an Organization row. saveContact then updates or
	 * deletes that row instead of inserting one.
	 */
	private long organizationDataId;

	/**
	 * URI of the last picked photo; cleared when a bitmap comes without a URI or when the photo is
	 * cleared.
	 */
	private Uri photoUri;
	/**
	 * Bitmap picked but not yet stored. saveContact writes it through saveRawContactPhoto; null
	 * means no new photo.
	 */
	private Bitmap pendingPhoto;

	/**
	 * Gate for onPhotoPicked and onPhotoCleared: both ignore the call unless setPhotoPending(true)
	 * came first, and both reset it.
	 */
	boolean awaitingPhoto;
	int fieldCount;
	/**
	 * Read by hasChanges as one of the signals that the user edited something.
	 */
	boolean organizationChanged;
	/**
	 * Reset to false by loadNameData. collectNameValues uses it to choose between the main name
	 * row and the structured rows 1–5.
	 */
	boolean nameFieldsOverridden;
	/**
	 * Chooses the photo scale type: CENTER for the default drawable, CENTER_CROP for a real photo.
	 */
	boolean usingDefaultPhoto;
	/**
	 * Position in accounts of the account a new contact is saved to; saveContact reads it when
	 * contactId is 0.
	 */
	int selectedAccountIndex;
	/**
	 * Only filled by buildNewContactView, so on the existing-contact path it stays null and
	 * showAccountPicker returns at once.
	 */
	ArrayList<AccountInfo> accounts;

	private boolean photoChanged;
	boolean titleChanged;
	/**
	 * Type of the account last passed to showAccount. updateSectionVisibility limits a SIM-type
	 * account to the index 0 section.
	 */
	private String selectedAccountType;
	private ViewGroup parentContainer;
	/**
	 * JSON prefill text keyed by child index: 0 phone, 4 email, 5 postal, 9 website, 7 period.
	 * onPostExecute applies only keys 0, 4 and 5.
	 */
	private SparseArray<String> prefilledValues = new SparseArray<String>();
	/**
	 * Every name EditText that was given nameWatcher, kept so detachListeners can remove the
	 * watcher again.
	 */
	private ArrayList<EditText> nameEditTexts = new ArrayList<EditText>();
	/**
	 * nameWatcher goes on the six name rows, organizationWatcher on the company field and
	 * titleWatcher on the title field.
	 */
	private TextWatcher nameWatcher = new PhoneTextWatcher(this);
	private TextWatcher organizationWatcher = new NameTextWatcher(this);
	private TextWatcher titleWatcher = new NoteTextWatcher(this);
	/**
	 * Given to each child section in addSectionViews.
	 */
	private VisibilityListener sectionListener = new VisibilityCounter(this);
	/**
	 * One listener shared by the add-more button, the photo, the account container and the expand
	 * arrows of the name rows.
	 */
	private View.OnClickListener clickListener = new EditPersonClickListener(this);

	private TextView accountMainView;

	AvatarPickerDialog contactModel;

	/**
	 * The locale is captured once here. loadNameData and collectNameValues compare it with
	 * Locale.CHINA and Locale.CHINESE to decide which slot holds the family name and which the
	 * given name.
	 */
	public RawContactSectionEditor(Activity host,
			ViewGroup container, Refreshable listener, AvatarPickerDialog contactModel) {
		this.activity = host;
		locale = activity.getResources().getConfiguration().locale;
		parentContainer = container;
		this.listener = listener;
		this.contactModel = contactModel;
	}

	public void setUsingDefaultPhoto(boolean usingDefaultPhoto) {
		this.usingDefaultPhoto = usingDefaultPhoto;
	}

	/**
	 * Builds the section for an existing contact. When contactId is positive the view is attached
	 * to parentContainer only later, in SectionLoadTask.onPostExecute, so the caller gets the view
	 * before it is in the hierarchy.
	 */
	public View buildContactView(long contactId, long rawContactId,
			String accountName, String accountType,
			JSONObject object) {
		this.rawContactId = rawContactId;
		this.contactId = contactId;
		sectionView = (LinearLayout) SkinManager.getInstance().inflate3(activity, R.layout.comp_edit_person_rawcontact_section);
		addSectionViews();
		View addMoreView = SkinManager.getInstance().inflate3(activity, R.layout.edit_person_addmore);
		addMoreButton = (Button) addMoreView.findViewById(R.id.add_more);
		addMoreButton.setOnClickListener(clickListener);
		// A contact id of zero or less has no stored data to extend, so add-more is hidden.
		if (contactId <= 0) {
			addMoreButton.setVisibility(View.GONE);
		} else {
			addMoreButton.setVisibility(View.VISIBLE);
		}
		sectionView.addView(addMoreView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		nameContainer = (LinearLayout) sectionView.findViewById(R.id.name_container);
		photoView = (ImageView) sectionView.findViewById(R.id.photo);
		TextView accountIcon = (TextView) sectionView.findViewById(R.id.account_icon);
		accountIcon.setTypeface(IconFonts.ICON_TYPEFACE);
		accountIcon.setText("0");
		// The snapshot decides the photo. A missing item or one with no photo shows the default
		// drawable centred; otherwise the cached bitmap is cropped to fill.
		ContactItem itemById = ContactSnapshot.getInstance().getContactById(contactId);
		if (itemById == null || !itemById.hasPhoto()) {
			usingDefaultPhoto = true;
		} else {
			usingDefaultPhoto = false;
		}
		if (!usingDefaultPhoto) {
			Bitmap photo = PhotoManager.getInstance().getContactBitmap(contactId, true);
			photoView.setImageBitmap(photo);
		} else {
			photoView.setImageDrawable(SkinManager.getInstance().getDrawable2(R.drawable.person_photo_default));
		}
		photoView.setScaleType(usingDefaultPhoto ? ImageView.ScaleType.CENTER : ImageView.ScaleType.CENTER_CROP);

		// An empty account name or type is shown as the phone account. Otherwise the account is
		// kept if any listed account matches it on name or on type. For example, a type equal to
		// any listed account's type keeps it even when the names differ. With no match at all, the
		// phone account label is shown instead.
		AccountInfo info = null;
		if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(accountType)) {
			info = new AccountInfo("", "dialer_account_type_phone");
		} else {
			info = new AccountInfo(accountName, accountType);
			ArrayList<AccountInfo> accountInfos = AppContext2.getInstance().getContactGroupManager().listAccounts(false);
			boolean hasSim = false;
			for (AccountInfo account : accountInfos) {
				if (account.getAccountName().equals(info.getAccountName()) ||
						account.getAccountType().equals(info.getAccountType())) {
					hasSim = true;
				}
			}
			if (!hasSim) {
				info = new AccountInfo("", "dialer_account_type_phone");
			}
		}
		showAccount(info);

		// Only a stored contact gets the photo click, the JSON prefill and the background load.
		if (this.contactId > 0) {
			fieldCount = 10;
			photoView.setOnClickListener(clickListener);
			if (object != null) {
				// getString throws JSONException when a key is missing, so each key has its own
				// try: a missing email does not stop the postal or website values from being read.
				try {
					String phoneString = object.getString("phone");
					if (!TextUtils.isEmpty(phoneString)) {
						prefilledValues.put(0, phoneString);
					}
				} catch (JSONException e) {
					DebugLog.logException(e);
				}
				try {
					String emailString = object.getString("email");
					if (!TextUtils.isEmpty(emailString)) {
						prefilledValues.put(4, emailString);
					}
				} catch (JSONException e) {
					DebugLog.logException(e);
				}
				try {
					String addressString = object.getString("postal");
					if (!TextUtils.isEmpty(addressString)) {
						prefilledValues.put(5, addressString);
					}
				} catch (JSONException e) {
					DebugLog.logException(e);
				}
				try {
					String websiteString = object.getString("website");
					if (!TextUtils.isEmpty(websiteString)) {
						prefilledValues.put(9, websiteString);
					}
				} catch (JSONException e) {
					DebugLog.logInfo(getClass(), "website not found");
				}
				try {
					String periodString = object.getString("period");
					if (!TextUtils.isEmpty(periodString)) {
						prefilledValues.put(7, periodString);
					}
				} catch (JSONException e) {
					DebugLog.logInfo(getClass(), "period not found");
				}
			}
			startAsyncFill();
		}
		return sectionView;
	}

	/**
	 * Registers the ten sections with fixed keys, then adds their containers in key order 0–9:
	 * phone, ringtone, group, event, email, address, IM, note, nickname, website. The loop expects
	 * every key from 0 to 9 to be registered.
	 */
	private void addSectionViews() {
		registerChild(new PhoneEditSection(activity, 0));
		registerChild(new EmailSection(activity, 4));
		registerChild(new GroupSection(activity, 2));
		registerChild(new AddressEditor(activity, 5));
		registerChild(new WebsiteEditSection(activity, 9));
		registerChild(new EventSection(activity, 3));
		registerChild(new NoteSection(activity, 7));
		registerChild(new NicknameSection(activity, 8));
		registerChild(new ImSection(activity, 6));
		registerChild(new RingtoneEditSection(activity, 1));
		for (int i = 0; i <= 9; i++) {
			EditPersonItem item = (EditPersonItem) getChild(i);
			View container = item.getContainer();
			sectionView.addView(container,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Every section starts hidden; initViews in updateSectionVisibility, or a single
			// section's own loading, makes it show.
			container.setVisibility(View.GONE);
			item.setVisibilityListener(sectionListener);
		}
	}

	/**
	 * Builds the section for a contact that does not exist yet. contactId stays 0, so saveContact
	 * takes its insert path.
	 */
	public View buildNewContactView(JSONObject object) {
		usingDefaultPhoto = true;
		sectionView = (LinearLayout) SkinManager.getInstance().inflate3(activity, R.layout.comp_edit_person_rawcontact_section);
		addSectionViews();
		View addMoreView = SkinManager.getInstance().inflate3(activity, R.layout.edit_person_addmore);
		addMoreButton = (Button) addMoreView.findViewById(R.id.add_more);
		addMoreButton.setOnClickListener(clickListener);
		TextView accountIcon = (TextView) sectionView.findViewById(R.id.account_icon);
		accountIcon.setTypeface(IconFonts.ICON_TYPEFACE);
		accountIcon.setText("0");
		sectionView.addView(addMoreView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		nameContainer = (LinearLayout) sectionView.findViewById(R.id.name_container);
		photoView = (ImageView) sectionView.findViewById(R.id.photo);
		photoView.setOnClickListener(clickListener);
		photoView.setScaleType(ImageView.ScaleType.CENTER);

		// The account used by the last successful new-contact save is preselected. The default
		// type is the phone account.
		String lastAccountName = PrefUtil.getKeyString("last_contact_save_account_name", "");
		String lastAccountType = PrefUtil.getKeyString("last_contact_save_account_type", "dialer_account_type_phone");
		accounts = AppContext2.getInstance().getContactGroupManager().listAccounts(true);
		Log.d("TAG,ACCOUNT", accounts.size() + "");

		// SIM-type accounts are never offered for a new contact, and the plain phone account is
		// dropped when the group manager reports a named account.
		String accountName = AppContext2.getInstance().getContactGroupManager().getXiaomiAccountName();
		boolean hasNamedAccount = !TextUtils.isEmpty(accountName);
		for (int i = 0; i < accounts.size(); i++) {
			AccountInfo account = accounts.get(i);
			if (account.getAccountType().equals("dialer_sim_account_type")) {
				accounts.remove(i);
				i--;
			}
			if (hasNamedAccount && account.getAccountType().equals("dialer_account_type_phone")) {
				accounts.remove(i);
				i--;
			}
		}
		// The list is never left empty: it falls back to the named account under type com.xiaomi,
		// or else to the phone account.
		if (accounts.size() == 0) {
			if (hasNamedAccount) {
				accounts.add(new AccountInfo(accountName, "com.xiaomi"));
			} else {
				accounts.add(new AccountInfo("", "dialer_account_type_phone"));
			}
		}

		int accountCount = accounts.size();
		int dialerPosition = -1;
		View accountMainContainer = sectionView.findViewById(R.id.account_container);
		TextView indicator = (TextView) accountMainContainer.findViewById(R.id.indicator);
		indicator.setTypeface(IconFonts.ICON_TYPEFACE);
		indicator.setText("b");
		accountMainContainer.setOnClickListener(clickListener);
		// The dropdown arrow and the click are live only when there is more than one account to
		// choose from.
		if (accounts.size() > 1) {
			accountMainContainer.setEnabled(true);
			indicator.setVisibility(View.VISIBLE);
		} else {
			accountMainContainer.setEnabled(false);
			indicator.setVisibility(View.INVISIBLE);
		}
		// Picks the selected account. An exact name and type match with the saved preference wins;
		// otherwise the phone account is used, and failing both, index 0. For example, accounts
		// [A, phone] with no saved match select index 1. The loop does not break, so the last
		// match counts.
		boolean matched = false;
		for (int i = 0; i < accountCount; i++) {
			AccountInfo info = accounts.get(i);
			if (info.getAccountName().equals(lastAccountName) &&
					info.getAccountType().equals(lastAccountType)) {
				selectedAccountIndex = i;
				matched = true;
			}
			// find phone account
			if (info.getAccountType().equals("dialer_account_type_phone")) {
				dialerPosition = i;
			}
		}
		if (!matched) {
			if (dialerPosition < 0) {
				selectedAccountIndex = 0;
			} else {
				selectedAccountIndex = dialerPosition;
			}
		}
		if (accountCount > 0) {
			showAccount(accounts.get(selectedAccountIndex));
		}

		// Only this branch calls loadNameData, so the name rows and the company and title watchers
		// are set up here only when object is non-null.
		if (object != null) {
			String phoneString = null;
			String nameString = null;
			String addressString = null;
			try {
				phoneString = object.getString("phone");
			} catch (JSONException e) {
				DebugLog.logException(e);
			}
			try {
				nameString = object.getString("name");
			} catch (JSONException e) {
				DebugLog.logException(e);
			}
			// A null name from missing JSON still builds the rows, just with empty text.
			loadNameData(nameString);
			EditPersonItem phoneItem = (EditPersonItem) getChild(0);
			// An empty phone makes the phone section show its blank editor; a value is put
			// straight into it.
			if (TextUtils.isEmpty(phoneString)) {
				phoneItem.initViews();
			} else {
				phoneItem.setLabel(phoneString);
			}
			fieldCount = 10;
			// The ringtone section loads with contactId and rawContactId still at 0 and is then
			// reset so it shows.
			EditPersonItem ring = (EditPersonItem) getChild(1);
			ring.loadData(contactId, rawContactId);
			ring.reset();
			// Only the group section is opened up front on this path.
			int[] indices = new int[]{
					2,
			};
			for (int index : indices) {
				((EditPersonItem)getChild(index)).initViews();
			}
			WebsiteEditSection website = (WebsiteEditSection) getChild(9);
			NoteSection period = (NoteSection) getChild(7);
			try {
				String websiteString = object.getString("website");
				if (!TextUtils.isEmpty(websiteString)) {
					website.setLabel(websiteString);
				}
			} catch (JSONException e) {
				DebugLog.logInfo(getClass(), "website not found");
			}
			try {
				String periodString = object.getString("period");
				if (!TextUtils.isEmpty(periodString)) {
					period.setLabel(periodString);
				}
			} catch (JSONException e) {
				DebugLog.logInfo(getClass(), "period not found");
			}
			try {
				addressString = object.getString("postal");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A postal prefill opens every section the account allows and hides add-more, since
			// the address section is already showing.
			if (!TextUtils.isEmpty(addressString)) {
				((EditPersonItem) getChild(5)).setLabel(addressString);
				updateSectionVisibility();
				addMoreButton.setVisibility(View.GONE);
			}
		}
		// Unlike the existing-contact path, the view is attached at once because there is nothing
		// to load.
		parentContainer.addView(sectionView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// The account chooser dialog appears only the first time a new contact is created; the
		// preference is then cleared so it does not appear again.
		if (PrefUtil.getKeyBoolean("show_add_new_contact_account_dialog", true)) {
			showAccountDialog();
			PrefUtil.setKey("show_add_new_contact_account_dialog", false);
		}
		return sectionView;
	}

	/**
	 * Runs the SectionLoadTask lifecycle, whose callbacks read the fields of this editor.
	 */
	private void startAsyncFill() {
		final SectionLoadTask task = new SectionLoadTask();

		task.execute();
	}

	/**
	 * onPreExecute builds the name rows, doInBackground calls loadData on each section 0–9 and
	 * publishes its index, and onProgressUpdate resets that section on the UI thread.
	 * onPostExecute then applies the prefills and attaches the section.
	 */
	private class SectionLoadTask extends CustomAsyncTask<Void, Integer, Void> {

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Assign contents for common fields
			int[] indicesToFill = new int[]{
					0,
					4,
					5
			};
			// Prefills are set after every section has loaded, so the prefilled phone, email and
			// postal text is the last thing written into those sections.
			for (int index : indicesToFill) {
				EditPersonItem item = (EditPersonItem) getChild(index);
				String value = prefilledValues.get(index);
				if (!TextUtils.isEmpty(value)) {
					item.setLabel(value);
				}
			}

			// The section appears only now, after all sections have loaded, and
			// updateSectionVisibility then opens the sections the account allows.
			parentContainer.addView(sectionView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			updateSectionVisibility();
		}

		@Override
		protected Void doInBackground(Void... contentValues) {

			for (int i = 0; i <= 9; i++) {
				EditPersonItem child = (EditPersonItem) getChild(i);
				child.loadData(contactId, rawContactId);
				publishProgress(i);
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadNameData(null);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			int index = values[0];
			EditPersonItem child = (EditPersonItem) getChild(index);
			child.reset();
		}
	}

	/**
	 * Set to false by loadNameData; collectNameValues reads rows 1–5 first when it is true, and
	 * row 0 first otherwise.
	 */
	boolean structuredNameMode;

	Locale locale;

	ImageView photoView;

	private TextView altAccountView1;

	LinearLayout nameContainer;

	/**
	 * Returns [main label, secondary label]. The phone type, or an account equal to the guessed
	 * phone account preferences, gives the phone string. A type with no entry in accountTypeLabels
	 * whose name or type contains "sim" in any case gives the SIM string. Both of these leave the
	 * secondary label null. Any other account gets its label and its name. Locale.US lowercasing
	 * keeps the "sim" test free of locale-specific case rules.
	 */
	private String[] resolveAccountLabels(AccountInfo accountInfo) {
		String[] tokens = new String[2];
		String googleAccountName = PrefUtil.getKeyString("guessed_phone_account_name", "");
		String googleAccountType = PrefUtil.getKeyString("guessed_phone_account_tpye", "");
		String name = accountInfo.getAccountName();
		String type = accountInfo.getAccountType();
		if (type.equals("dialer_account_type_phone") ||
				(name.equals(googleAccountName) && type.equals(googleAccountType))) {
			tokens[0] = activity.getString(R.string.account_type_phone);
		} else if (ContactGroupManager.accountTypeLabels.get(type) == null &&
				(name.toLowerCase(Locale.US).contains("sim") ||
						type.toLowerCase(Locale.US).contains("sim"))) {
			tokens[0] = activity.getString(R.string.account_type_sim);
		} else {
			tokens[0] = accountInfo.getLabel();
			tokens[1] = accountInfo.getAccountName();
		}
		return tokens;
	}

	/**
	 * The two label views are looked up lazily from sectionView, so sectionView must already be
	 * inflated.
	 */
	final void showAccount(AccountInfo info) {
		selectedAccountType = info.getAccountType();
		if (accountMainView == null) {
			accountMainView = (TextView) sectionView.findViewById(R.id.account_main);
		}
		if (altAccountView1 == null) {
			altAccountView1 = (TextView) sectionView.findViewById(R.id.account_alt);
		}
		String[] tokens = resolveAccountLabels(info);
		accountMainView.setText(tokens[0]);
		// With no secondary label the alternate line is hidden and the main text drops to the
		// bottom; otherwise both lines show and the main text is centred.
		if (TextUtils.isEmpty(tokens[1])) {
			altAccountView1.setVisibility(View.GONE);
			accountMainView.setGravity(Gravity.BOTTOM);
		} else {
			altAccountView1.setText(tokens[1]);
			altAccountView1.setVisibility(View.VISIBLE);
			accountMainView.setGravity(Gravity.CENTER_VERTICAL);
		}
	}

	/**
	 * Opens a dropdown of every account except the selected one. Each row is tagged with its index
	 * in accounts, which TypeMenuClickListener can read.
	 */
	void showAccountPicker(View anchor) {
		if (accounts == null || accounts.size() == 0) {
			return;
		}
		anchor.setBackgroundResource(R.drawable.edit_person_item_bg_p);
		TextView indicator = (TextView) anchor.findViewById(R.id.indicator);
		indicator.setTypeface(IconFonts.ICON_TYPEFACE);
		indicator.setText("c");
		int rowHeight = DimenUtil.getPixelSize(R.dimen.edit_person_account_selector_item_height);
		int accountCount = accounts.size();
		if (accountCount > 1) {
			ScrollView scroller = new ScrollView(activity);
			scroller.setFadingEdgeLength(0);
			LinearLayout layout = new LinearLayout(activity);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundResource(R.drawable.edit_person_type_selector_bg);
			for (int i = 0; i < accountCount; i++) {
				if (i == selectedAccountIndex) {
					continue;
				}
				AccountInfo accountInfo = accounts.get(i);
				View view = LayoutInflater.from(activity).inflate(R.layout.listitem_account, null);
				view.setBackgroundResource(R.drawable.edit_person_selector_item_bg);
				String[] tokens = resolveAccountLabels(accountInfo);
				TextView tv0 = (TextView) view.findViewById(R.id.main);
				TextView tv1 = (TextView) view.findViewById(R.id.alt);
				tv0.setText(tokens[0]);
				view.setTag(i);
				if (TextUtils.isEmpty(tokens[1])) {
					tv1.setVisibility(View.GONE);
				} else {
					tv1.setText(tokens[1]);
					tv1.setVisibility(View.VISIBLE);
				}
				view.setOnClickListener(new TypeMenuClickListener(this));
				layout.addView(view,
						ViewGroup.LayoutParams.MATCH_PARENT,
						rowHeight);
			}
			scroller.addView(layout,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			// One row is left out, so the height covers accountCount − 1 rows plus 15 px. For
			// example, three accounts with 48 px rows give 48 × 2 + 15 = 111 px, which showPopup
			// then limits to the space available.
			int estimatedHeight = (rowHeight) * (accountCount - 1) + 15;
			showPopup(estimatedHeight, scroller, anchor);
		}
	}

	/**
	 * Fills six name slots and builds one row for each. Slot 0 is the display name, 1 the prefix,
	 * 3 the middle name and 5 the suffix. Slots 2 and 4 hold the family and given names in a
	 * Chinese locale, and the given and family names otherwise. The hints follow the same layout.
	 * It also loads the company and title fields.
	 */
	private void loadNameData(String defaultName) {
		Cursor c = null;
		int[] hints = new int[6];
		String[] tokens = new String[6];
		try {
			String rawContactId = String.valueOf(this.rawContactId);
			final String[] selectionArgs = new String[]{rawContactId, StructuredName.CONTENT_ITEM_TYPE};
			c = activity.getContentResolver().query(
					ContactsContract.Data.CONTENT_URI,
					new String[] {
							ContactsContract.Data._ID,
							StructuredName.DISPLAY_NAME,
							StructuredName.FAMILY_NAME,
							StructuredName.GIVEN_NAME,
							StructuredName.MIDDLE_NAME,
							StructuredName.PREFIX,
							StructuredName.SUFFIX
					},

					ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?",
					selectionArgs,
					null);
			// Only the first StructuredName row is read. Column 2 is FAMILY_NAME and column 3 is
			// GIVEN_NAME, so the Chinese branch puts family in slot 2 and the other branch puts
			// given in slot 2.
			if (c != null && c.moveToFirst()) {
				if (locale.equals(Locale.CHINA) ||
						locale.equals(Locale.CHINESE)) {
					nameDataId = c.getLong(0);
					tokens[0] = c.getString(1);
					tokens[2] = c.getString(2);
					tokens[4] = c.getString(3);
					tokens[3] = c.getString(4);
					tokens[1] = c.getString(5);
					tokens[5] = c.getString(6);
				} else {
					nameDataId = c.getLong(0);
					tokens[0] = c.getString(1);
					tokens[2] = c.getString(3);
					tokens[4] = c.getString(2);
					tokens[3] = c.getString(4);
					tokens[1] = c.getString(5);
					tokens[5] = c.getString(6);
				}
			} else {
				// With no stored row, defaultName fills the display slot and the given-name slot
				// for the locale: slot 4 in a Chinese locale, slot 2 otherwise.
				if (locale.equals(Locale.CHINA) ||
						locale.equals(Locale.CHINESE)) {
					tokens[0] = defaultName;
					tokens[4] = defaultName;
				} else {
					tokens[0] = defaultName;
					tokens[2] = defaultName;
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				if (c != null && !c.isClosed()) {
					c.close();
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		if (locale.equals(Locale.CHINA) ||
				locale.equals(Locale.CHINESE)) {
			hints[0] = R.string.edit_person_name;
			hints[2] = R.string.edit_person_familyname;
			hints[3] = R.string.edit_person_middlename;
			hints[4] = R.string.edit_person_givenname;
			hints[1] = R.string.edit_person_prefix;
			hints[5] = R.string.edit_person_suffix;
		} else {
			hints[0] = R.string.edit_person_name;
			hints[2] = R.string.edit_person_givenname;
			hints[3] = R.string.edit_person_middlename;
			hints[4] = R.string.edit_person_familyname;
			hints[1] = R.string.edit_person_prefix;
			hints[5] = R.string.edit_person_suffix;
		}

		structuredNameMode = false;

		// collectNameValues reads these rows back with nameContainer.getChildAt(0..5), so the slot
		// order here fixes what each position means there.
		for (int i = 0; i <= 5; i++) {
			LinearLayout nameItem = (LinearLayout) SkinManager.getInstance().inflate3(activity, R.layout.edit_person_name_item);
			TextView nameIcon = (TextView) nameItem.findViewById(R.id.givenname_icon);
			nameIcon.setTypeface(IconFonts.ICON_TYPEFACE);
			nameIcon.setText("k");
			if (TEditPerson.headerColor != -1) {
				nameIcon.setTextColor(TEditPerson.headerColor);
			}
			EditText content = (EditText) nameItem.findViewById(R.id.content);
			content.setHint(hints[i]);
			content.setHintTextColor(SkinManager.getInstance().getColor(R.color.hint_text_color));
			content.setSingleLine(true);
			TextView indicator = (TextView) nameItem.findViewById(R.id.expand_arrow);
			indicator.setTypeface(IconFonts.ICON_TYPEFACE);
			indicator.setText("h");
			View button = nameItem.findViewById(R.id.arrow_container);
			RelativeLayout iconContainer = (RelativeLayout) nameItem.findViewById(R.id.givenname_icon_container);
			// Row 0 is always visible with an expand arrow tagged 0. Row 1 starts hidden with an
			// arrow tagged 1. Rows 2–5 start hidden with no arrow and no right padding.
			switch (i) {
				case 0:
					nameItem.setVisibility(View.VISIBLE);
					iconContainer.setVisibility(View.VISIBLE);
					indicator.setTag(0);
					button.setOnClickListener(clickListener);
					indicator.setOnClickListener(clickListener);
					content.setPadding(0, 0, DimenUtil.getPixelSize(R.dimen
							.edit_person_edittext_paddingright), 0);
					break;
				case 1:
					nameItem.setVisibility(View.GONE);
					iconContainer.setVisibility(View.VISIBLE);
					indicator.setTag(1);
					indicator.setTypeface(IconFonts.ICON_TYPEFACE);
					indicator.setText("g");
					button.setOnClickListener(clickListener);
					indicator.setOnClickListener(clickListener);
					content.setPadding(0, 0, DimenUtil.getPixelSize(R.dimen
							.edit_person_edittext_paddingright), 0);
					break;
				default:
					nameItem.setVisibility(View.GONE);
					iconContainer.setVisibility(View.INVISIBLE);
					button.setVisibility(View.INVISIBLE);
					content.setPadding(0, 0, 0, 0);
					break;
			}
			// Text is set before the watcher is added, so loading stored values does not count as
			// an edit.
			content.setText(tokens[i]);
			content.addTextChangedListener(nameWatcher);
			// Guards against adding the same EditText twice to the list detachListeners walks.
			if (!nameEditTexts.contains(content)) {
				nameEditTexts.add(content);
			}
			nameContainer.addView(nameItem,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		nameFieldsOverridden = false;

		EditText company = (EditText)sectionView.findViewById(R.id.corp_section);
		company.setHintTextColor(SkinManager.getInstance().getColor(R.color.hint_text_color));
		EditText title = (EditText)sectionView.findViewById(R.id.title_section);
		title.setHintTextColor(SkinManager.getInstance().getColor(R.color.hint_text_color));
		c = null;
		try {
			String rawContactId = String.valueOf(this.rawContactId);
			final String[] selectionArgs = new String[]{rawContactId, Organization.CONTENT_ITEM_TYPE};
			c = activity.getContentResolver().query(
					ContactsContract.Data.CONTENT_URI,
					new String[] {
							ContactsContract.Data._ID,
							Organization.COMPANY,
							Organization.TITLE,
					},

					ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?",
					selectionArgs,
					null);
			// A found row records organizationDataId, which steers saveContact toward update or
			// delete.
			if (c != null && c.moveToFirst()) {
				organizationDataId = c.getLong(0);
				company.setText(c.getString(1));
				title.setText(c.getString(2));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				if (c != null && !c.isClosed()) {
					c.close();
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		// Watchers are attached after the stored text is in place, for the same reason as with the
		// name rows.
		company.addTextChangedListener(organizationWatcher);
		title.addTextChangedListener(titleWatcher);
	}

	/**
	 * A SIM-type account gets only the phone section; any other account gets all ten. initViews is
	 * called only on sections whose container is not yet visible, so open sections keep their
	 * state.
	 */
	final void updateSectionVisibility() {
		int[] visibleIndices;
		if ("dialer_sim_account_type".equals(selectedAccountType)) {
			visibleIndices = new int[] {
					0,
			};
		} else {
			visibleIndices = new int[] {
					0,
					4,
					2,
					1,
					5,
					9,
					3,
					7,
					8,
					6
			};
		}

		for (int i : visibleIndices) {
			EditPersonItem item = (EditPersonItem) getChild(i);
			if (item != null && item.getContainer().getVisibility() != View.VISIBLE) {
				item.initViews();
			}
		}
	}

	int pendingIndex = 0;

	/**
	 * Builds one batch for the name, the child sections, the organization and the photo removal,
	 * and applies it. Results: 8 for a negative contact id, 1 when collectNameValues finds no
	 * name, 6 when the raw contact cannot be inserted or the batch fails with a security or
	 * operation error or returns no results, 4 for any other batch exception, and 0 on success.
	 */
	public int saveContact() {
		if (contactId < 0) {
			return 8;
		}
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		ContentValues values = new ContentValues();
		if (contactId == 0) {
			final AccountInfo accountInfo = accounts.get(selectedAccountIndex);
			// The chosen account is saved as the default for the next new contact before the name
			// check, so an attempt that returns 1 still updates it.
			PrefUtil.setKey("last_contact_save_account_name", accountInfo.getAccountName());
			PrefUtil.setKey("last_contact_save_account_type", accountInfo.getAccountType());
			String[] nameValues = collectNameValues();
			if (nameValues == null) {
				return 1;
			}
			ContentValues rawContactInitialValues = new ContentValues();
			// An account with an empty name or type is replaced by the local phone account from
			// the group manager. Failing that, it uses the guessed phone account preferences when
			// either is non-empty. Otherwise no account columns are written.
			if (TextUtils.isEmpty(accountInfo.getAccountName()) || TextUtils.isEmpty(accountInfo.getAccountType())) {
                ContactGroupManager.LocalAccount account = AppContext2.getInstance().getContactGroupManager().getLocalPhoneAccount();
                if (account != null) {
                    DebugLog.logVerbose("Tobin", "built in phone account name %s, type %s", account.accountName, account.accountType);
                    rawContactInitialValues.put(RawContacts.ACCOUNT_NAME, account.accountName);
                    rawContactInitialValues.put(RawContacts.ACCOUNT_TYPE, account.accountType);
                } else if (!TextUtils.isEmpty(PrefUtil.getKeyString("guessed_phone_account_name", ""))
                        || !TextUtils.isEmpty(PrefUtil.getKeyString("guessed_phone_account_tpye", ""))) {
                    DebugLog.logVerbose("Tobin", "guessed phone account name %s, type %s",
                            PrefUtil.getKeyString("guessed_phone_account_name", ""),
                            PrefUtil.getKeyString("guessed_phone_account_tpye", ""));
                    rawContactInitialValues.put(RawContacts.ACCOUNT_NAME,
                            PrefUtil.getKeyString("guessed_phone_account_name", ""));
                    rawContactInitialValues.put(RawContacts.ACCOUNT_TYPE,
                            PrefUtil.getKeyString("guessed_phone_account_tpye", ""));
                }
			} else {
				rawContactInitialValues.put(RawContacts.ACCOUNT_NAME, accountInfo.getAccountName());
				rawContactInitialValues.put(RawContacts.ACCOUNT_TYPE, accountInfo.getAccountType());
			}
			rawContactInitialValues.put(ContactsContract.RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DEFAULT);
			Uri rawContactUri;
			Cursor result = null;
			try {
				rawContactUri = activity.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI,
						rawContactInitialValues);
				DebugLog.logDebug("RawContact", "rawContact = " + rawContactUri);
				// An id of zero or less from the first insert leads to a second insert without the
				// account columns; a second failure returns 6.
				rawContactId = ContentUris.parseId(rawContactUri);
				if (rawContactId <= 0) {
					rawContactInitialValues.remove(RawContacts.ACCOUNT_NAME);
					rawContactInitialValues.remove(RawContacts.ACCOUNT_TYPE);
					rawContactUri = activity.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI,
							rawContactInitialValues);
					rawContactId = ContentUris.parseId(rawContactUri);

					if (rawContactId <= 0) {
						return 6;
					}
				}
			} catch (Exception e) {
				DebugLog.logException(e);
				return 6;
			}
			try {
				// This local holds the column name RawContacts.CONTACT_ID, not an id; the query
				// reads that column for the new raw contact into the contactId field.
				String contactId = String.valueOf(RawContacts.CONTACT_ID);
				result = activity.getContentResolver().query(rawContactUri, new String[]{contactId},
						null, null, null);
				if (result != null && result.moveToFirst()) {
					this.contactId = result.getLong(0);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			} finally {
				try {
					if (result != null && !result.isClosed()) {
						result.close();
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
			// A new raw contact has no name row yet, so the name is inserted rather than updated.
			// Slot 2 goes to FAMILY_NAME and slot 4 to GIVEN_NAME.
			values.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
			values.put(StructuredName.DISPLAY_NAME, nameValues[0]);
			values.put(StructuredName.PREFIX, nameValues[1]);
			values.put(StructuredName.FAMILY_NAME, nameValues[2]);
			values.put(StructuredName.MIDDLE_NAME, nameValues[3]);
			values.put(StructuredName.GIVEN_NAME, nameValues[4]);
			values.put(StructuredName.SUFFIX, nameValues[5]);
			ContentProviderOperation nameOp = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValues(values)
					.build();
			ops.add(nameOp);
		} else {
			String[] nameValues = collectNameValues();
			if (nameValues == null) {
				return 1;
			}
			DebugLog.logDebug("Tobin", "update name data id is " + nameDataId);
			values.put(StructuredName.DISPLAY_NAME, nameValues[0]);
			values.put(StructuredName.PREFIX, nameValues[1]);
			values.put(StructuredName.FAMILY_NAME, nameValues[2]);
			values.put(StructuredName.MIDDLE_NAME, nameValues[3]);
			values.put(StructuredName.GIVEN_NAME, nameValues[4]);
			values.put(StructuredName.SUFFIX, nameValues[5]);
			// An existing contact's name row is updated in place, selected by the nameDataId that
			// loadNameData recorded.
			ContentProviderOperation nameOp = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
					.withValues(values)
					.withSelection(BaseColumns._ID + "=?", new String[]{String.valueOf(nameDataId)})
					.build();
			ops.add(nameOp);
		}
		// Each section adds its own operations; a null list means it has nothing to write. On the
		// insert path contactId has already been replaced by the id read back above.
		for (int i = 0; i <= 9; i++) {
			EditPersonItem child = (EditPersonItem) getChild(i);
			ArrayList<ContentProviderOperation> childOps = child.buildOperations(contactId, rawContactId);
			if (childOps != null) {
				ops.addAll(childOps);
			}
		}

		EditText company = (EditText)sectionView.findViewById(R.id.corp_section);
		EditText title = (EditText)sectionView.findViewById(R.id.title_section);

		ContentValues organizationValues = new ContentValues();
		final String orgStr = company.getText().toString();
		final String titleStr = title.getText().toString();
		organizationValues.put(Organization.DATA1, orgStr);
		organizationValues.put(Organization.TITLE, titleStr);
		// With an existing row, an empty company and title delete it and anything else updates it.
		// Without a row, a new one is inserted only if either field has text.
		if (organizationDataId > 0) {
			if (TextUtils.isEmpty(orgStr) && TextUtils.isEmpty(titleStr)) {
				ops.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
						.withSelection(BaseColumns._ID + "=" + organizationDataId, null)
						.build());
			} else {
				ops.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
						.withValues(organizationValues)
						.withSelection(BaseColumns._ID + "=" + organizationDataId, null)
						.build());
			}
		} else if (!TextUtils.isEmpty(orgStr) || !TextUtils.isEmpty(titleStr)) {
			organizationValues.put(Organization.RAW_CONTACT_ID, rawContactId);
			organizationValues.put(Organization.MIMETYPE, Organization.CONTENT_ITEM_TYPE);
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValues(organizationValues)
					.build());
		}

		// A picked bitmap is written directly, before and outside the batch. A change with no
		// bitmap means the photo was cleared, so all photo rows of the raw contact are deleted
		// inside the batch.
		if (pendingPhoto != null) {
			AppContext2.getInstance().getContactWriter().saveRawContactPhoto(rawContactId, pendingPhoto);
		} else if (photoChanged) {
			ops.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
					.withSelection(ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?",
							new String[]{String.valueOf(rawContactId), Photo.CONTENT_ITEM_TYPE})
					.build());
		}
		ContentProviderResult[] results = null;
		try {
			results = activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			// A non-empty batch that comes back with no results counts as a failure.
			if (ops.size() != 0 && results.length == 0) {
				return 6;
			}
		} catch (SecurityException e) {
			DebugLog.logException(e);
			return 6;
		} catch (OperationApplicationException e) {
			DebugLog.logException(e);
			return 6;
		} catch (Exception e) {
			DebugLog.logException(e);
			return 4;
		}
		// Work after saving runs on a plain thread, so saveContact returns without waiting for it.
		saveRawContactAsync(contactId, null);
		return 0;
	}

	private void saveRawContactAsync(long contactId, String destLookupKey) {
		Thread t = new Thread(new LoadContactDataTask(this, contactId,
				destLookupKey));
		t.start();
	}

	/**
	 * Returns six name values laid out as saveContact expects: slot 0 display, 1 prefix, 2 family,
	 * 3 middle, 4 given, 5 suffix. It returns null when no name can be found. Every slot starts as
	 * "" so an unfilled field is written as empty rather than null.
	 */
	private String[] collectNameValues() {
		String[] tokens = new String[6];
		for (int i = 0; i < tokens.length; i++) {
			tokens[i] = "";
		}
		boolean chineseName = false;
		if (locale.equals(Locale.CHINESE) ||
				locale.equals(Locale.CHINA)) {
			chineseName = true;
		}
		EditPersonItem nameItem = (EditPersonItem) getChild(0);
		String nameString = null;
		String[] nameArray = nameItem.getLabels();
		// keep the last non-empty label of the first item
		if (nameArray != null) {
			for (String cache : nameArray) {
				if (TextUtils.isEmpty(cache)) {
					cache = nameString;
				}
				nameString = cache;
			}
		}
		// nameString is the last non-empty label of the index 0 section, with characters removed
		// by removeUnsearchableChars; it is the fallback when the rows are empty.
		nameString = PhoneNumberFormatUtil.removeUnsearchableChars(nameString);
		// In structured mode rows 1–5 decide the result. If none has text, nameString becomes the
		// given name, or null is returned when it is also empty.
		if (structuredNameMode) {
			boolean overrided = false;
			for (int i = 1; i <= 5; i++) {
				View item = nameContainer.getChildAt(i);
				EditText content = (EditText) item.findViewById(R.id.content);
				if (!TextUtils.isEmpty(content.getText())) {
					tokens[i] = content.getText().toString();
					overrided = true;
				}
			}
			if (!overrided && TextUtils.isEmpty(nameString)) {
				return null;
			} else if (!overrided) {
				tokens[4] = nameString;
			} else {
				if (!nameFieldsOverridden) {
					View item = nameContainer.getChildAt(0);
					EditText content = (EditText) item.findViewById(R.id.content);
					tokens[0] = content.getText().toString();
				}
				// The rows use the locale's layout, so outside a Chinese locale slots 2 and 4 are
				// swapped to put the family name in slot 2. For example, given "Ann" in slot 2 and
				// family "Lee" in slot 4 become slot 2 "Lee" and slot 4 "Ann".
				if (!chineseName) {
					String cache = tokens[2];
					tokens[2] = tokens[4];
					tokens[4] = cache;
				}
			}
		} else {
			// Otherwise row 0 decides. If it is empty, nameString becomes the display name, or
			// null is returned when both are empty.
			View item = nameContainer.getChildAt(0);
			EditText ed = (EditText) item.findViewById(R.id.content);
			if (TextUtils.isEmpty(nameString) &&
					TextUtils.isEmpty(ed.getText())) {
				return null;
			} else if (TextUtils.isEmpty(ed.getText())) {
				tokens[0] = nameString;
			} else {
				tokens[0] = ed.getText().toString();
				// Without an override, rows 1–5 are copied and swapped as above. With one, the row
				// 0 text is also stored as the given name.
				if (!nameFieldsOverridden) {
					for (int i = 1; i <= 5; i++) {
						item = nameContainer.getChildAt(i);
						EditText content = (EditText) item.findViewById(R.id.content);
						if (!TextUtils.isEmpty(content.getText())) {
							tokens[i] = content.getText().toString();
						}
					}
					if (!chineseName) {
						String cache = tokens[2];
						tokens[2] = tokens[4];
						tokens[4] = cache;
					}
				} else {
					tokens[4] = ed.getText().toString();
				}
			}
		}

		return tokens;
	}

	public void setPhotoPending(Boolean pending) {
		awaitingPhoto = pending;
	}

	/**
	 * Drops the pending bitmap and removes every text watcher this editor added; a later
	 * saveContact therefore writes no new photo.
	 */
	public void detachListeners() {
		if (pendingPhoto != null) {
			pendingPhoto = null;
		}

		for (WatcherGroup child : children.values()) {
			if (child != null) {
				child.removeAllWatchers();
			}
		}
		EditText company = (EditText)sectionView.findViewById(R.id.corp_section);
		EditText title = (EditText)sectionView.findViewById(R.id.title_section);
		company.removeTextChangedListener(organizationWatcher);
		title.removeTextChangedListener(titleWatcher);
		for (EditText content : nameEditTexts) {
			if (content != null) {
				content.removeTextChangedListener(nameWatcher);
			}
		}
	}

	/**
	 * A URI wins over a bitmap: the bitmap is reloaded from the URI. When both are null nothing is
	 * shown, but the wait is still ended. A loaded bitmap becomes the pending photo, marks the
	 * photo changed and refreshes the listener.
	 */
	public void onPhotoPicked(Uri uri, Bitmap bitmap) {
		if (awaitingPhoto) {
			if (uri != null) {
				bitmap = BitmapUtil.loadPhotoBitmap(uri);
				photoUri = uri;
			} else if (bitmap != null) {
				photoUri = null;
			} else {
				bitmap = null;
			}

			if (bitmap != null) {
				ImageView photo = (ImageView) sectionView.findViewById(R.id.photo);
				photo.setImageBitmap(bitmap);
				pendingPhoto = bitmap;
				photoChanged = true;
				listener.refresh();
			}
			awaitingPhoto = false;
			// usingDefaultPhoto is not updated here, so the scale type still follows the photo
			// shown when the section was built.
			photoView.setScaleType(usingDefaultPhoto ? ImageView.ScaleType.CENTER : ImageView.ScaleType.CENTER_CROP);
		}
	}

	/**
	 * Shows the default drawable and marks the photo changed with no pending bitmap, so the next
	 * save deletes the stored photo rows.
	 */
	public void onPhotoCleared() {
		if (awaitingPhoto) {
			ImageView photo = (ImageView) sectionView.findViewById(R.id.photo);
			photo.setImageDrawable(SkinManager.getInstance().getDrawable2(R.drawable.person_photo_default));
			photo.setScaleType(ImageView.ScaleType.CENTER);
			if (pendingPhoto != null) {
				pendingPhoto = null;
			}
			photoUri = null;
			awaitingPhoto = false;
			photoChanged = true;
		}
	}

	/**
	 * Ends the photo wait and also cancels a pending pick in the ringtone section at index 1.
	 */
	public void clearPhotoPending() {
		RingtoneEditSection ringtone = (RingtoneEditSection) getChild(1);
		ringtone.cancelPick();
		awaitingPhoto = false;
	}

	PopupWindow accountPopup;
	Button addMoreButton;

	/**
	 * The popup is created once and its content replaced on later calls. The height is limited to
	 * the space below the anchor. It is 30 px wider than the anchor and shifted 15 px left, so it
	 * sticks out 15 px on each side.
	 */
	private void showPopup(int height, View view, final View anchor) {
		if (accountPopup == null) {
			accountPopup = new PopupWindow(view);
			accountPopup.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.edit_person_popup_window_bg));
			accountPopup.setFocusable(true);
			accountPopup.setOutsideTouchable(true);
			accountPopup.setWindowLayoutMode(0, 0);
			accountPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		} else {
			accountPopup.setContentView(view);
		}
		int maxHeight = accountPopup.getMaxAvailableHeight(anchor);

		if (height > maxHeight) {
			accountPopup.setHeight(maxHeight);
		} else {
			accountPopup.setHeight(height);
		}
		accountPopup.setWidth(anchor.getWidth() + 30);
		accountPopup.setOnDismissListener(new PopupDismissListener(this, anchor));
		accountPopup.showAsDropDown(anchor, -15, 0);
	}

	/**
	 * Passes the URI to the RingtoneEditSection at index 1.
	 */
	public void onPhotoUri(Uri uri) {
		RingtoneEditSection ringtone = (RingtoneEditSection) getChild(1);
		ringtone.onRingtonePicked(uri);
	}

	/**
	 * True as soon as any section reports isExpanded, or when a name, organization, title or photo
	 * flag is set.
	 */
	public boolean hasChanges() {
		boolean ret = false;
		for (int i = 0; i <= 9; i++) {
			EditPersonItem child = (EditPersonItem) getChild(i);
			ret |= child.isExpanded();
			if (ret) {
				break;
			}
		}
		return ret | nameFieldsOverridden | organizationChanged | titleChanged | photoChanged;
	}

	public long getContactId() {
		return contactId;
	}

	/**
	 * Shown only when there is more than one account. Each row's view id is its index in accounts,
	 * so TypeChooserListener can map a click to an account and close the dialog. A divider
	 * separates rows, with none after the last.
	 */
	private void showAccountDialog() {
		int accountCount = accounts.size();
		if (accountCount > 1) {
			ConfirmDialog dialog = new ConfirmDialog(activity, 0);
			ScrollView scroller = new ScrollView(activity);
			scroller.setFadingEdgeLength(0);
			LinearLayout layout = new LinearLayout(activity);
			layout.setOrientation(LinearLayout.VERTICAL);
			View.OnClickListener listener = new TypeChooserListener(this, dialog);
			int rowHeight = DimenUtil.getPixelSize(R.dimen.edit_person_account_selector_item_height);
			for (int i = 0; i < accountCount; i++) {
				AccountInfo accountInfo = accounts.get(i);
				View view = SkinManager.getInstance().inflate3(activity, R.layout.listitem_account);
				TextView tv0 = (TextView) view.findViewById(R.id.main);
				TextView tv1 = (TextView) view.findViewById(R.id.alt);
				String[] tokens = resolveAccountLabels(accountInfo);
				tv0.setText(tokens[0]);
				tv0.setTextColor(SkinManager.getInstance().getColor(R.color.dialog_main_color));
				if (TextUtils.isEmpty(tokens[1])) {
					tv1.setVisibility(View.GONE);
				} else {
					tv1.setText(tokens[1]);
					tv1.setVisibility(View.VISIBLE);
				}
				view.setId(i);
				view.setOnClickListener(listener);
				layout.addView(view,
						ViewGroup.LayoutParams.MATCH_PARENT,
						rowHeight);
				if (i < accountCount - 1) {
					View split = SkinManager.getInstance().inflate3(activity, R.layout.dlg_standard_container_divider);

					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
					params.setMargins(DimenUtil.getPixelSize(R.dimen.dlg_standard_layout_padding), 0,
							DimenUtil.getPixelSize(R.dimen.dlg_standard_layout_padding), 0);
					layout.addView(split, params);
				}
			}
			scroller.addView(layout,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.setTitle(R.string.save_contact_account_dialog_title);
			dialog.setContentView(scroller);
			dialog.show();
		}
	}
}
