/*
 * Shows one row with the contact's ringtone title and saves a changed ringtone. loadData resolves
 * the stored URI and title, reset shows the row, RingtoneClickListener opens the picker, and
 * onRingtonePicked updates the URI, title and row. Saving compares ringtoneUri with originalUri
 * and writes through the ringtone helper instead of returning provider operations.
 */
package com.daltedex.smartdialer.editperson;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.TEditPerson;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.EditPersonTextView;
import com.daltedex.common.R;

import java.util.ArrayList;

public class RingtoneEditSection extends EditPersonItem {
	/**
	 * The URI as loaded, used to spot a change at save time; picks never overwrite it.
	 */
	private Uri originalUri;
	Uri ringtoneUri;
	private String ringtoneTitle;
	/**
	 * True between launching the picker and its result or its cancellation.
	 */
	boolean pendingPick;

	private int itemHeight = DimenUtil.getDimen(R.dimen.edit_person_item_height);

	public RingtoneEditSection(Context context, int type) {
		super(context, type, R.string.edit_person_section_ringtone);
		setPrimary(false);
	}

	@Override
	public void loadData(long contactId, long rawContactId) {
		Uri ringtone = AppContext2.getInst().getRingtoneHelper().getRingtone(context, contactId);
		ringtoneUri = ringtone;
		// If RingtoneManager cannot open a stored URI, the default title and URI are used, but
		// originalUri keeps the stored one. The two then differ, so saving writes the default.
		if (ringtoneUri != null) {
			Ringtone ring = RingtoneManager.getRingtone(context, ringtoneUri);
			if (ring == null) {
				ringtoneTitle = context.getString(R.string.default_ringtone);
				ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			} else {
				try {
					ringtoneTitle = ring.getTitle(context);
				} catch (NullPointerException e) {
					ringtoneTitle = context.getString(R.string.default_ringtone);
				}
			}
			originalUri = ringtone;
		} else {
			// With no stored ringtone, current and original are both the default, so nothing is
			// saved unless the user picks another ringtone.
			ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
			originalUri = ringtoneUri;
			ringtoneTitle = context.getString(R.string.default_ringtone);
		}
	}

	@Override
	public void reset() {
		if (!TextUtils.isEmpty(ringtoneTitle)) {
			addRingtoneRow(ringtoneTitle);
		}

	}

	private void addRingtoneRow(String title) {
		DebugLog.logInfo("Alex", "ringtone");
		LinearLayout ll = (LinearLayout) SkinManager.getInstance().inflate3(context, R.layout.edit_person_item2);

		TextView icon = (TextView) ll.findViewById(R.id.edit_icon);
		icon.setTypeface(IconFonts.iconTypeface);
		icon.setText("3");
		if (TEditPerson.headerColor != -1) {
			icon.setTextColor(TEditPerson.headerColor);
		}
		EditPersonTextView gestureView = (EditPersonTextView) ll.findViewById(R.id.content);
		if (TEditPerson.getEditBackground() != null) {
			gestureView.setBackgroundDrawable(TEditPerson.getEditBackground());
		}
		gestureView.setHintTextColor(SkinManager.getInstance().getColor(R.color.hint_text_color));
		gestureView.setHint(R.string.edit_person_section_gesture);
		gestureView.setText(title);
		gestureView.setOnClickListener(new RingtoneClickListener(this));
		itemContainer.addView(ll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		setContainerVisible(true);

	}

	@Override
	protected void initViews() {
		// Sets the row to the default ringtone; originalUri is left as it was.
		ringtoneTitle = context.getString(R.string.default_ringtone);
		ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);

		addRingtoneRow(ringtoneTitle);
	}

	@Override
	public void setLabel(String label) {

	}

	@Override
	public ArrayList<ContentProviderOperation> buildOperations(long contactId, long rawContactID) {
		// Saves only for an existing contact whose two URIs are both known and different. It
		// returns null in every case, because the change is written directly.
		if (contactId > 0 && ringtoneUri != null && originalUri != null && !originalUri.equals(ringtoneUri)) {
			AppContext2.getInst().getRingtoneHelper().updateRingtone(ringtoneUri, contactId);
		}
		return null;
	}

	/**
	 * Ignored unless a pick is pending. The default URI gets the default title, and a URI that
	 * cannot be resolved falls back to the default. A null URI is stored as null with the old
	 * title kept, which makes buildOperations skip saving.
	 */
	public void onRingtonePicked(Uri uri) {
		if (!pendingPick)
			return;

		ringtoneUri = uri;
		if (ringtoneUri != null) {
			if (ringtoneUri.equals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE))) {
				ringtoneTitle = context.getString(R.string.default_ringtone);
			} else {
				Ringtone ring = RingtoneManager.getRingtone(context, ringtoneUri);

				if (ring == null) {
					ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
					ringtoneTitle = context.getString(R.string.default_ringtone);
				} else {
					ringtoneTitle = ring.getTitle(context);
				}
			}
		}
		// The section has a single row, so the title is written to child 0.
		LinearLayout row = (LinearLayout) itemContainer.getChildAt(0);
		EditPersonTextView view = (EditPersonTextView) row.findViewById(R.id.content);
		view.setText(ringtoneTitle);
		pendingPick = false;
		expanded = true;
		notifyRegistry();
	}

	/**
	 * Clears the pending flag so that a later result is ignored.
	 */
	public void cancelPick() {
		pendingPick = false;
	}

	/**
	 * Collects the non-empty text of each row, which here is the ringtone title.
	 */
	@Override
	public String[] getLabels() {
		ArrayList<String> labels = new ArrayList<String>();
		int childCount = itemContainer.getChildCount();
		for (int i = 0; i < childCount; ++i) {
			View row = itemContainer.getChildAt(i);
			EditText content = (EditText) row.findViewById(R.id.content);
			String data = content.getText().toString();
			if (!TextUtils.isEmpty(data)) {
				labels.add(data);
			}
		}
		String[] array = new String[0];
		return labels.toArray(array);
	}

}
