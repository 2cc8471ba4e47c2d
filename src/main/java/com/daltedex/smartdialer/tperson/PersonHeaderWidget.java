/*
 * A header that shows either a saved contact's photo or, for contact id 0, a stranger avatar, and
 * derives a background colour from the id. Only the constructor taking a HeaderDisplayInfo
 * inflates the layout and stores the context, and setDisplayInfo and loadPhoto depend on both.
 * setDisplayInfo chooses the visible avatar view and sets its alpha and the colour. loadPhoto
 * chooses, in order, a bitmap given through setPhotoBitmap, the contact's stored photo, or the
 * default drawable. getAvatar and setAvatarAlpha pick the view by the same id test.
 */
package com.daltedex.smartdialer.tperson;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.utils.photo.CircularPhotoView;
import com.daltedex.smartdialer.utils.photo.PhotoManager;
import com.daltedex.common.R;

/**
 * NewApi is suppressed because setAlpha and getAlpha need Honeycomb; each call to them here sits
 * behind an SDK_INT check.
 */
@SuppressLint("NewApi")
public class PersonHeaderWidget extends FrameLayout {
	private Context context;

	public PersonHeaderWidget(Context context) {
		super(context);
	}

	public PersonHeaderWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PersonHeaderWidget(Context context, HeaderDisplayInfo info) {
		super(context);

		this.context = context;
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		View headerWidget = SkinManager.getInstance().inflate3(getContext(), R.layout.person_header_widget);
		addView(headerWidget);

		setDisplayInfo(info);
	}
	
	public void refreshAvatarAlpha(){
		if (displayInfo.getContactId() != 0) {
			setAvatarAlpha(getAvatarInitAlpha());
		}
	}
	
	public void setAvatarEnable(boolean enable){
		contactAvatarView.setEnabled(enable);
	}

	public void setDisplayInfo(HeaderDisplayInfo info) {
		if (info == null) {
			return;
		}
		// A cached bitmap belongs to one contact, so it is dropped when the id changes and kept
		// when the same contact is shown again.
		if (displayInfo != null && displayInfo.getContactId() != info.getContactId()) {
			photoBitmap = null;
		}
		displayInfo = info;

		// The views are looked up on each call, so this works only after the layout has been
		// inflated.
		contactAvatarView = (ImageView)findViewById(R.id.person_avatar);
		strangerAvatarView = (CircularPhotoView)findViewById(R.id.stranger_avatar);
		strangerAvatarContainer = findViewById(R.id.stranger_avatar_container);

		DebugLog.logInfo("hercule", "contact id:" + displayInfo.getContactId());

		if (info.getContactId() != 0) {
			contactAvatarView.setVisibility(View.VISIBLE);
			strangerAvatarView.setVisibility(View.GONE);

			loadPhoto();
		} else {
			contactAvatarView.setVisibility(View.GONE);
			strangerAvatarView.setVisibility(View.VISIBLE);
			if (info.avatarDrawable != null) {
				strangerAvatarView.setImageDrawable(info.avatarDrawable);
			}
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			float alpha;
			if (info.getContactId() != 0) {
				alpha = getAvatarInitAlpha();
			}else{
				// A stranger keeps whatever alpha its container already has.
				alpha = strangerAvatarContainer.getAlpha();
			}
			setAvatarAlpha(alpha);
		}

		if (displayInfo.getContactId() != 0) {
			// The colour index is the absolute id mod 6. For example, id 13 gives index 1
			// (person_avatar_bg2) and id -8 gives index 2 (person_avatar_bg3).
			backgroundColor = SkinManager.getInstance().getColor(avatarColors[(int)(Math.abs(displayInfo.getContactId()) % avatarColors.length)]);
		} else {
			backgroundColor = SkinManager.getInstance().getColor(R.color.person_detail_stranger_bg);
		}
	}

	public boolean isStranger() {
		return displayInfo != null && displayInfo.getContactId() == 0;
	}

	public View getAvatar() {
		return (displayInfo.getContactId() != 0) ? contactAvatarView : strangerAvatarContainer;
	}

	public float getAvatarInitAlpha() {
		return 1;
	}

	public void setAvatarAlpha(float f) {
		View avatar = (displayInfo.getContactId() != 0) ? contactAvatarView : strangerAvatarContainer;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			avatar.setAlpha(f);
		}
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}
	
	public Bitmap getContactAvatar() {
		if (contactAvatarView.getDrawable() == null) {
			contactAvatarView.setImageDrawable(SkinManager.getInstance().getDrawable2(R.drawable.person_photo_default));
			defaultPhoto = true;
		}
		// The cast requires a BitmapDrawable, and that includes the default skin drawable set just
		// above.
		return ((BitmapDrawable) contactAvatarView.getDrawable()).getBitmap();
	}

	public void resetPhoto() {
		// Dropping the cached bitmap makes the next loadPhoto fall back to the snapshot photo or
		// the default image.
		photoBitmap = null;
		contactAvatarView.setImageResource(R.drawable.contact_photo_default);
		defaultPhoto = true;
	}

	public void setPhotoBitmap(Bitmap bitmap) {
		photoBitmap = bitmap;
		loadPhoto();
	}

	public boolean isDefaultPhoto() {
		return defaultPhoto;
	}

	public void loadPhoto() {
		ContactItem item = ContactSnapshot.getInstance().getContactById(displayInfo.getContactId());
		// Starts from the snapshot's photo flag; an explicit bitmap below overrides it to false.
		defaultPhoto = (item == null || !item.hasPhoto());

		if (photoBitmap != null) {
			contactAvatarView.setImageBitmap(photoBitmap);
			defaultPhoto = false;
		} else if (!defaultPhoto) {
			photoBitmap = PhotoManager.getInstance().getContactBitmap(displayInfo.getContactId(), true);
			contactAvatarView.setImageBitmap(photoBitmap);
		} else {
			contactAvatarView.setImageDrawable(SkinManager.getInstance().getDrawable2(R.drawable.person_photo_default));
		}
		// CENTER keeps the default drawable at its own size, while a real photo is cropped to fill
		// the view.
		contactAvatarView.setScaleType(defaultPhoto ? ImageView.ScaleType.CENTER : ImageView.ScaleType.CENTER_CROP);
		
		if (defaultPhoto) {
			float ratio = this.context.getResources().getDisplayMetrics().density;
			// 35 dp of top padding converted to pixels; for example, density 3.0 gives 105 px.
			int padding = ((int) (ratio * 35));
			contactAvatarView.setPadding(0, padding, 0, 0);
		} else {
			contactAvatarView.setPadding(0, 0, 0, 0);
		}
	}

	public void recyclePhoto() {
		if (photoBitmap != null) {
			// Recycling frees the pixel data, so the bitmap must not be drawn afterwards.
			photoBitmap.recycle();
		}
	}

	public static final int[] avatarColors = {
			R.color.person_avatar_bg1,
			R.color.person_avatar_bg2,
			R.color.person_avatar_bg3,
			R.color.person_avatar_bg4,
			R.color.person_avatar_bg5,
			R.color.person_avatar_bg6
	};

	private HeaderDisplayInfo displayInfo;
	private View strangerAvatarContainer;
	private ImageView contactAvatarView;
	private CircularPhotoView strangerAvatarView;
	private Bitmap photoBitmap;
	private AsyncTaskQueue avatarCache = new AsyncTaskQueue();
	private int backgroundColor;
	private boolean defaultPhoto = true;
}
