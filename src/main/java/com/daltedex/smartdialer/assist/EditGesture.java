package com.daltedex.smartdialer.assist;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.gesture.Gesture;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.GestureModel;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.model.sync.PhoneItem;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.ConfigHolder;
import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.smartdialer.utils.photo.PhotoKey;
import com.daltedex.smartdialer.utils.photo.PhotoManager;
import com.daltedex.smartdialer.widget.CustomGestureView;
import com.daltedex.smartdialer.widget.GestureWizardAnimal;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

public class EditGesture extends TSkinActivity {
	private Gesture gesture = null;
	String contactKey;

	CustomGestureView gestureView;
	Button saveButton;
	boolean firstShowing = false;
	boolean returnGesture;

	private CustomGestureView.OnGestureListener gestureListener = new CustomGestureView.OnGestureListener() {
		@Override
		public void onGesturePerformed(CustomGestureView overlay, Gesture gesture) {
			updateGestureState(gesture);
		}

		@Override
		public void onGestureStarted(CustomGestureView overlay) {
		}
	};

	private class LoadContactTask extends CustomAsyncTask<Void, Void, String> {

		// picks the contact called most often, falling back to the first known contact
		protected String queryContactKey(Void... args) {
			String key = null;
			ContactSnapshot snapshot = ContactSnapshot.getInstance();
			try {
				HashMap<String, Integer> histories = new HashMap<String, Integer>();
				Cursor logCursor = null;
				try {
					logCursor = getContentResolver().query(DualSimManager.getInstance().getCallLogUri(), new String[]{"number"}, null, null, null);
					if (logCursor.moveToFirst()) {
						do {
							String number = logCursor.getString(0);
							PhoneNumber phone = new PhoneNumber(number, true);
							String key_international = phone.getInternational();
							if (histories.containsKey(key_international)) {
								histories.put(key_international, histories.get(key_international) + 1);
							} else {
								histories.put(key_international, 1);
							}
						} while (logCursor.moveToNext());
					}
				} catch (RuntimeException ex) {
					ex.printStackTrace();
				} finally {
					if (logCursor != null && !logCursor.isClosed()) {
						try {
							logCursor.close();
						} catch (RuntimeException ex) {
							ex.printStackTrace();
						}
					}
				}

				long topContact = 0;
				int topHits = 0;
				String topNumber = null;
				for (String number : histories.keySet()) {
					long[] contacts = snapshot.getContactIdsByNumber(number);
					if (contacts == null || contacts.length == 0 || contacts[0] <= 0) {
						continue;
					}
					int hitTime = histories.get(number);
					if (hitTime <= topHits) {
						continue;
					}
					topContact = contacts[0];
					topHits = hitTime;
					topNumber = number;
				}

				if (topContact != 0) {
					ContactItem contact = snapshot.getContactById(topContact);
					String bestNumber = null;

					for (PhoneItem phone : contact.mNumbers) {
						if (topNumber.equals(phone.mNormalizedNumber)) {
							bestNumber = phone.mNumber;
							break;
						} else if (bestNumber == null) {
							bestNumber = phone.mNumber;
						}
					}

					key = String.format("%d_%d_%s", 1, topContact, bestNumber);
				} else {
					Set<Long> ids = snapshot.getContactIds();
					if (ids.size() > 0) {
						long id = ids.iterator().next();
						ContactItem contact = snapshot.getContactById(id);
						PhoneItem phone = contact.getDefaultPhone();
						key = String.format("%d_%d_%s", 1, id, phone.mNumber);
					}
				}
			} catch (Exception e) {
			}
			return key;
		}

		@SuppressLint("DefaultLocale")
		@Override
		protected String doInBackground(Void... args) {
			return queryContactKey(args);
		}

		protected void applyContactKey(String key) {
			if (firstShowing && key != null) {
				contactKey = key;
				loadContact();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			applyContactKey(result);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(SkinManager.getInstance().inflate3(this, R.layout.scr_edit_gesture));

		contactKey = getIntent().getStringExtra("com.daltedex.smartdialer.EditGesture");
		returnGesture = getIntent().getBooleanExtra("need_return_gesture", false);
		FuncBarSecondaryView funcBar = (FuncBarSecondaryView) findViewById(R.id.funcbar_secondary);
		funcBar.findViewById(R.id.funcbar_back).setOnClickListener(clickListener);
		saveButton = (Button) findViewById(R.id.save);
		saveButton.setOnClickListener(clickListener);
		saveButton.setEnabled(false);

		{
			// disabled state uses the skin text color at 20% alpha
			int textColor = SkinManager.getInstance().getColor(R.color.gesture_textColor);
			int[] colors = {(0x33 << 24) | (textColor << 8) >>> 8, textColor};
			int[][] states = {{-android.R.attr.state_enabled}, {android.R.attr.state_enabled}};
			ColorStateList ret = new ColorStateList(states, colors);
			saveButton.setTextColor(ret);
		}

		gestureView = (CustomGestureView) this.findViewById(R.id.gestures_overlay);
		gestureView.setOnGestureListener(gestureListener);
		ViewGroup.LayoutParams lp = gestureView.getLayoutParams();
		lp.height = computeOverlayHeight();

		TextView title = (TextView) funcBar.findViewById(R.id.funcbar_title);

		firstShowing = PrefUtil.getKeyBoolean("gesture_first_showing", true);
		firstShowing &= !getIntent().getBooleanExtra("use_gesture_on_phonepad", false);
		PrefUtil.setKey("gesture_first_showing", false);
		if (firstShowing) {
			showWizard();
		}

		if (TextUtils.isEmpty(contactKey)) {
			title.setText(getString(R.string.gesture_edit_new_title));
			findViewById(R.id.photo_frame).setOnClickListener(clickListener);
			ImageView photo = (ImageView) findViewById(R.id.photo);
			photo.setImageResource(R.drawable.speed_dial_add);
			if (getIntent().getBooleanExtra("use_gesture_on_phonepad", false)) {
				AppContext2.getInstance().getMainHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						gestureView.performLongClick();
					}
				}, 500);
			}
		} else {
			title.setText(getString(R.string.gesture_edit_exist_title));
			findViewById(R.id.photo_frame).setClickable(false);
			findViewById(R.id.photo_label).setVisibility(View.INVISIBLE);
			loadContact();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void showWizard() {
		if (TextUtils.isEmpty(contactKey)) {
			new LoadContactTask().execute();
		}

		final GestureWizardAnimal animal = new GestureWizardAnimal(this);
		animal.setClickable(true);
		animal.setParentView(gestureView);
		gestureView.setEnabled(false);

		ViewGroup parent = (ViewGroup) findViewById(R.id.gestures_overlay);
		parent.addView(animal);
		findViewById(R.id.hint).setVisibility(View.VISIBLE);
		findViewById(R.id.hint_arrow).setVisibility(View.VISIBLE);
		findViewById(R.id.mask).setVisibility(View.VISIBLE);

		AppContext2.getInstance().getMainHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.hint).setVisibility(View.GONE);
				findViewById(R.id.hint_arrow).setVisibility(View.GONE);
				findViewById(R.id.mask).setVisibility(View.GONE);
				animal.show();
			}
		}, 2500);
	}

	private int computeOverlayHeight() {
		int stage = Integer.valueOf(PrefUtil.getKeyString("phonepad_height", "1"));
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		screenHeight -= getResources().getDimensionPixelSize(R.dimen.funcbar_height);
		screenHeight -= getResources().getDimensionPixelSize(R.dimen.tabbar_height);
		int ratio = 58;
		if (ConfigHolder.getInstance().screenHeight >= 1920) {
			ratio = 53;
		}
		ratio -= stage * 7;
		int height = screenHeight * ratio / 100;
		return height;
	}

	private void loadContact() {
		String[] phoneInfo = GestureModel.parseContactParts(contactKey);
		long contactId = Integer.parseInt(contactKey.split("_")[1]);
		TextView nameView = (TextView) this.findViewById(R.id.name);
		nameView.setVisibility(View.VISIBLE);
		nameView.setText(phoneInfo[0]);

		TextView numberView = (TextView) this.findViewById(R.id.number);
		numberView.setVisibility(View.VISIBLE);
		numberView.setText(PhoneNumberFormatUtil.formatPhoneNumber(phoneInfo[1], false));

		ImageView photo = (ImageView) this.findViewById(R.id.photo);
		ContactItem item = ContactSnapshot.getInstance().getContactById(contactId);
		if (!ContactSnapshot.getInstance().isContactsReady() || (item != null && item.hasPhoto())) {
			PhotoManager.getInstance().load(photo, null, PhotoKey.ofContact(contactId), false);
		} else {
			Bitmap defaultPhoto = ((BitmapDrawable) SkinManager.getInstance().getDrawable2(R.drawable.photo_default)).getBitmap();
			photo.setImageBitmap(defaultPhoto);
		}

		updateGestureState(gesture);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_up_out, R.anim.gesture_select_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				long contactId = data.getLongExtra("com.daltedex.smartdialer.assist.NumberPicker.contactid", 0);
				ArrayList<String> numbers = data.getStringArrayListExtra("com.daltedex.smartdialer.assist.NumberPicker.pickedNumbers");
				if (contactId != 0 && numbers.size() == 1) {
					contactKey = String.format(Locale.US, "%d_%d_%s", 1, contactId, numbers.get(0));
					loadContact();
				}
			}
		}
	}

	final void updateGestureState(Gesture gesture) {
		this.gesture = gesture;
		TextView alertView = (TextView) this.findViewById(R.id.alert);
		View alert_arrow = findViewById(R.id.alert_arrow);

		alert_arrow.setVisibility(View.GONE);

		String registeredGesture = null;
		boolean validGesture = false;
		if (gesture != null) {
			registeredGesture = AppContext2.getInstance().getGestureManager().describeGesture(gesture);
			if (!TextUtils.isEmpty(registeredGesture) && !registeredGesture.equals(contactKey)) {
				try {
					if (!AppContext2.getInstance().getGestureManager().isContactGestureValid(registeredGesture)) {
						AppContext2.getInstance().getGestureManager().deleteGesture(registeredGesture);
						alertView.setVisibility(View.INVISIBLE);
					} else {
						alertView.setText(R.string.gesture_already_defined);
						alertView.setVisibility(View.VISIBLE);
					}
				} catch (NumberFormatException e) {
					alertView.setText(registeredGesture);
					alertView.setVisibility(View.VISIBLE);
				}
			} else {
				alertView.setVisibility(View.INVISIBLE);
			}
			if (alertView.getVisibility() != View.VISIBLE && TextUtils.isEmpty(contactKey)) {
				alertView.setText(R.string.gesture_contact_undefined);
				alertView.setVisibility(View.VISIBLE);
				alert_arrow.setVisibility(View.VISIBLE);
			}
			validGesture = true;
		} else {
			alertView.setVisibility(View.INVISIBLE);
		}

		validGesture &= (alertView.getVisibility() != View.VISIBLE);

		saveButton.setEnabled(validGesture);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.save:
					if (gesture == null) {
						break;
					}
					boolean result = false;
					try {
						if (AppContext2.getInstance().getGestureManager().registerGesture(contactKey, gesture)) {
							Toast.makeText(EditGesture.this, R.string.gesture_saved, Toast.LENGTH_SHORT).show();
							result = true;
						}
					} catch (NumberFormatException e) {
					}
					if (result) {
						Intent ret = new Intent();
						if (!TextUtils.isEmpty(contactKey)) {
							ret.putExtra("com.daltedex.smartdialer.EditGesture", contactKey);
							if (returnGesture && gesture != null) {
								ret.putExtra("gesture_selected", gesture);
							}
							setResult(RESULT_OK, ret);
						}
						if (firstShowing) {
							setResult(RESULT_OK, ret);
						}
						finish();
					} else {
						Toast.makeText(EditGesture.this, "Unknown error!", Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.photo_frame:
					Intent intent = new Intent(EditGesture.this, NumberPicker.class);
					startActivityForResult(intent, 0);
					break;
				case R.id.funcbar_back:
					setResult(RESULT_CANCELED, null);
					finish();
					break;
			}
		}
	};
}
