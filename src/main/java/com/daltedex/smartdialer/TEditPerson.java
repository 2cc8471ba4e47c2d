/*
 * Activity that edits an existing contact or creates a new one, depending on the intent action.
 * For ACTION_EDIT it reads the contact id from the data URI. It then loads the editable raw
 * contacts, or a SIM record when the id is negative, and sorts them. One RawContactSectionEditor
 * per raw contact is added to the shared scroll layout and stored in contactEditors by id. For
 * ACTION_INSERT a single editor, keyed 0, builds a blank form. All editors share the photo picker
 * and the change listener, and activity results, the discard check and teardown loop over that
 * map.
 */
package com.daltedex.smartdialer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.editperson.AccountInfo;
import com.daltedex.smartdialer.editperson.RawContactSectionEditor;
import com.daltedex.smartdialer.editperson.Refreshable;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.model.sync.RawContactRecord;
import com.daltedex.smartdialer.tperson.AvatarPickerDialog;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TEditPerson extends TSkinActivity {

	FuncBarSecondaryView funcBar;

	/**
	 * Static so that getEditBackground can tint the underline without an instance. -1 means no
	 * header colour was passed.
	 */
	public static int headerColor = -1;
	/**
	 * Positive for a stored contact and negative for a SIM contact looked up in ContactSnapshot; 0
	 * is logged as an error.
	 */
	long contactId;

	@SuppressLint("UseSparseArrays")
	HashMap<Long, RawContactSectionEditor> contactEditors;
	private AvatarPickerDialog photoPicker;

	/**
	 * Both are reset to 0 at the end of onCreate and on every activity result.
	 */
	long lastActionTime = 0;
	long lastActionId = 0;

	public TEditPerson() {
		contactEditors = new HashMap<Long, RawContactSectionEditor>();
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		AppContext2.getInstance().prepare();

		Intent intent = getIntent();

		setContentView(SkinManager.getInstance().inflate3(this, R.layout.scr_edit_person));

		funcBar = (FuncBarSecondaryView) findViewById(R.id.funcbar_secondary);

		initPhotoPicker();

		// Reset first because the field is static, so a colour set by an earlier instance would
		// otherwise carry over into this one.
		headerColor = -1;
		if (intent != null && Intent.ACTION_EDIT.equals(intent.getAction())) {
			TextView titleView = (TextView) funcBar.findViewById(R.id.funcbar_title);
			titleView.setText(R.string.edit_contact_title);
			// Stays -1 when the caller omits the extra, which keeps the default skin colours
			// below.
			headerColor = intent.getIntExtra("header_color", -1);

			Uri contactUri = intent.getData();
			if (contactUri != null) {
				// parseId takes the last path segment of the URI as the id.
				contactId = ContentUris.parseId(contactUri);

				LinearLayout rootView = (LinearLayout) findViewById(R.id.scroll_root);
				TextView backButton = (TextView) funcBar.findViewById(R.id.funcbar_back);
				TextView rightButton = (TextView) funcBar.findViewById(R.id.funcbar_right);
				rightButton.setEnabled(true);
				if (headerColor != -1) {
					funcBar.setFuncBarBG(headerColor);
					backButton.setTextColor(SkinManager.getInstance().getColor(R.color.funcbar_back_Color2));
					titleView.setTextColor(SkinManager.getInstance().getColor(R.color.funcbar_textColor2));
					rightButton.setTextColor(SkinManager.getInstance().getColor(R.color.funcbar_sidetextbtn_textcolor2));
				}
				getEditBackground();

				if (contactId > 0) {
					Cursor cursor = null;
					List<RawContactEntry> intentRawPersons = new ArrayList<RawContactEntry>();
					try {

						// Fetches every raw contact merged into this contact, with its account
						// type and name so each editor knows which account it writes to.
						cursor = getContentResolver().query(RawContacts.CONTENT_URI,
								new String[] { RawContacts._ID, RawContacts.ACCOUNT_TYPE, RawContacts.ACCOUNT_NAME },
								RawContacts.CONTACT_ID + "=?", new String[] { String.valueOf(contactId) }, null);
						// The moveToFirst check guards the do-while, so an empty result adds
						// nothing and the list stays empty.
						if (cursor != null && cursor.moveToFirst())
							do {
								long id = cursor.getLong(0);
								String accountType = cursor.getString(1);
								String accountName = cursor.getString(2);
								// WeChat, QQ and this app's own raw contacts are not editable here
								if ("com.tencent.mm.account".equals(accountType)
										|| "com.tencent.mobileqq.account".equals(accountType)
										|| getPackageName().equals(accountType))
									;
								else
									intentRawPersons.add(new RawContactEntry(id, new AccountInfo(accountName,
											accountType)));
							} while (cursor.moveToNext());
					} catch (RuntimeException e) {
						// A failing query is only printed, so the list may be partial or empty.
						e.printStackTrace();
					} finally {
						try {
							// Closing in finally releases the cursor after both success and
							// failure; an error while closing is printed and ignored.
							if (cursor != null && !cursor.isClosed()) {
								cursor.close();
							}
						} catch (RuntimeException e) {
							e.printStackTrace();
						}
					}
					// When every raw contact is excluded or the query failed, no editor sections
					// are built.
					if (!intentRawPersons.isEmpty()) {
						// Sorted with contactOrder before any editor is built, so the sections are
						// added to rootView in that order.
						Collections.sort(intentRawPersons, contactOrder);
						JSONObject addInfo = null;
						try {
							// add_info is an optional JSON string. A malformed one is logged, and
							// the editors get null.
							if (intent.getStringExtra("add_info") != null)
								addInfo = new JSONObject(intent.getStringExtra("add_info"));
						} catch (JSONException e) {
							DebugLog.logInfo(getClass(), "get addition info failed");
						}
						// Each editor adds its section to the same rootView and is stored under
						// its raw contact id before its view is built.
						for (RawContactEntry entry : intentRawPersons) {
							RawContactSectionEditor editor = new RawContactSectionEditor(this, rootView, changeListener, photoPicker);
							contactEditors.put(entry.rawContactId, editor);
							editor.buildContactView(contactId, entry.rawContactId, entry.account.getAccountName(), entry.account.getAccountType(), addInfo);
						}

						// The hint only appears when more than one raw contact section is shown.
						if (contactEditors.size() > 1)
							findViewById(R.id.hint).setVisibility(View.VISIBLE);
						final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
						AppContext2.getInstance().getHandler().post(new ScrollToTopTask(this, scrollView));

					}
				} else if (contactId < 0) {
					// An unknown SIM id ends the activity with RESULT_CANCELED.
					RawContactRecord record = ContactSnapshot.getInstance().getSimContact(contactId);
					if (record == null) {
						this.setResult(RESULT_CANCELED);
						this.finish();
					} else {
						RawContactSectionEditor editor = new RawContactSectionEditor(this, rootView, changeListener, photoPicker);
						contactEditors.put(contactId, editor);
						// record.type 2 selects the second SIM account name, and any other value
						// the first. The SIM id is passed as both the contact id and the raw
						// contact id.
						String accountName = (record.type == 2) ? "dialer_sim_account_two" : "dialer_sim_account_one";
						editor.buildContactView(contactId, contactId, accountName, "dialer_sim_account_type", null);
					}
				} else {
					DebugLog.logException(new IllegalArgumentException("contact id should not be 0"));
				}
			}
		} else if (intent != null && Intent.ACTION_INSERT.equals(intent.getAction())) {
			// The layout is then inflated a second time and funcBar is looked up again, so the
			// views used below come from this second inflation.
			funcBar.findViewById(R.id.funcbar_right).setEnabled(true);
			setContentView(SkinManager.getInstance().inflate3(this, R.layout.scr_edit_person));
			funcBar = (FuncBarSecondaryView) findViewById(R.id.funcbar_secondary);
			final LinearLayout rootView = (LinearLayout) findViewById(R.id.scroll_root);
			RawContactSectionEditor editor = new RawContactSectionEditor(this, rootView, changeListener, photoPicker);
			// A new contact has no raw contact id yet, so it is stored under 0.
			contactEditors.put(0L, editor);

			JSONObject addInfo = null;
			try {
				if (intent.getStringExtra("add_info") != null)
					addInfo = new JSONObject(intent.getStringExtra("add_info"));
			} catch (JSONException e) {
				DebugLog.logInfo(getClass(), "get addition info failed");
			}
			editor.buildNewContactView(addInfo);

			TextView titleView = (TextView) funcBar.findViewById(R.id.funcbar_title);
			titleView.setText(R.string.create_contact_title);
			DebugLog.logDebug("Wenli", "insert new contact");
		} else {
			// The action is logged and the activity finishes, but the button wiring below still
			// runs on the views from the first inflation.
			DebugLog.logException(new IllegalStateException("nor edit neither insert"));
			finish();
		}
		TextView saveButton = (TextView) funcBar.findViewById(R.id.funcbar_right);

		Resources res = getResources();
		float size = res.getDimension(R.dimen.basic_text_size_2);
		funcBar.setIconFont(IconFonts.ICON_FONT, "d", size);

		// Null checks keep a layout that lacks these buttons from crashing; save and back share
		// one listener.
		if (saveButton != null)
			saveButton.setOnClickListener(clickListener);
		TextView backBtn = (TextView) funcBar.findViewById(R.id.funcbar_back);
		if (backBtn != null)
			backBtn.setOnClickListener(clickListener);
		lastActionTime = 0;
		lastActionId = 0;
	}

	private void initPhotoPicker() {
		photoPicker = new AvatarPickerDialog(this, -1, SkinManager.getInstance().getDrawable2(R.drawable.edit_person_photo_bg));
		photoPicker.setListener(new PhotoLoadCallback(this));
	}

	private View.OnClickListener clickListener = new FuncBarClickListener(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the photo picker first and then to the editors.
		super.onActivityResult(requestCode, resultCode, data);
		lastActionTime = 0;
		lastActionId = 0;
		if (photoPicker != null) {
			photoPicker.onActivityResult(requestCode, resultCode, data);
		}
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 11: // ringtone picked
				// Request code 11 hands the picked ringtone URI to onPhotoUri on every editor.
				Uri ringtone = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				for (Long editorId : contactEditors.keySet()) {
					RawContactSectionEditor editor = contactEditors.get(editorId);
					editor.onPhotoUri(ringtone);
				}
				break;
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			// On a cancel, every editor clears its pending photo state, whichever request was
			// cancelled.
			for (Long editorId : contactEditors.keySet()) {
				RawContactSectionEditor editor = contactEditors.get(editorId);
				editor.clearPhotoPending();
			}
		}
	}

	/**
	 * Finishes at once when no editor reports changes. Otherwise it shows a two-button dialog: the
	 * positive button runs CancelExitListener and the negative button runs DismissClickListener.
	 */
	final void confirmDiscard() {
		boolean hasChanged = false;
		for (Long contactId : contactEditors.keySet()) {
			if (contactEditors.get(contactId).hasChanges()) {
				hasChanged = true;
				break;
			}
		}
		if (!hasChanged) {
			finish();
		} else {
			ConfirmDialog dlg = new ConfirmDialog(this, 2);
			View view = SkinManager.getInstance().inflate3(this, R.layout.dlg_edit_person_confirm);
			TextView msg = (TextView) view.findViewById(R.id.msg);
			msg.setText(R.string.edit_person_confirm_cancel);
			dlg.setContentView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			dlg.setTitle(R.string.dlg_standard_title);

			dlg.setPositiveBtnListener(new CancelExitListener(this, dlg));
			dlg.setNegativeBtnListener(new DismissClickListener(this, dlg));
			dlg.show();
		}
	}

	@Override
	public void onBackPressed() {
		confirmDiscard();
	}

	/**
	 * Pairs a raw contact id with its account so that the list can be sorted before editors are
	 * built.
	 */
	class RawContactEntry {
		public RawContactEntry(long id, AccountInfo account) {
			this.account = account;
			rawContactId = id;
		}

		public AccountInfo account;
		public long rawContactId;
	}

	@Override
	protected void onStop() { super.onStop(); }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (RawContactSectionEditor editor : contactEditors.values()) {
			editor.detachListeners();
		}
	}

	/**
	 * Builds the edit-field background. The underline layer of editperson_click_backgroud gets a
	 * stroke of one density unit, in headerColor when one is set and in the skin highlight colour
	 * otherwise. That layer is added for the checked and focused states. The cast truncates, so a
	 * density of 1.5 gives a 1 px stroke and 2.0 gives 2 px.
	 */
	public static Drawable getEditBackground() {
		int strokeWidth = (int) AppContext2.getContext().getResources().getDisplayMetrics().density;
		StateListDrawable drawable = null;
		if (headerColor != -1) {
			LayerDrawable drawable2 = (LayerDrawable) SkinManager.getInstance().getDrawable2(R.drawable.editperson_click_backgroud);
			GradientDrawable editLayer = (GradientDrawable) drawable2.findDrawableByLayerId(R.id.bottom_line);
			editLayer.setStroke(strokeWidth, headerColor);

			drawable = (StateListDrawable) SkinManager.getInstance().getDrawable2(R.drawable.edit_person_edittext_bg);
			drawable.addState(new int[] { android.R.attr.state_checked }, drawable2);
			drawable.addState(new int[] { android.R.attr.state_focused }, drawable2);
		} else {
			LayerDrawable drawable3 = (LayerDrawable) SkinManager.getInstance().getDrawable2(R.drawable.editperson_click_backgroud);
			GradientDrawable editLayer = (GradientDrawable) drawable3.findDrawableByLayerId(R.id.bottom_line);
			editLayer.setStroke(strokeWidth, SkinManager.getInstance().getColor(R.color.highlight_color));
			drawable = (StateListDrawable) SkinManager.getInstance().getDrawable2(R.drawable.edit_person_edittext_bg);
			drawable.addState(new int[] { android.R.attr.state_checked }, drawable3);
			drawable.addState(new int[] { android.R.attr.state_focused }, drawable3);
		}
		return drawable;
	}

	/**
	 * Field initialisers run before the constructor body, so contactOrder and changeListener
	 * already exist when onCreate uses them.
	 */
	private Comparator<RawContactEntry> contactOrder = new ContactResultComparator(this);

	private Refreshable changeListener = new EnableRightButtonCallback(this);
}
