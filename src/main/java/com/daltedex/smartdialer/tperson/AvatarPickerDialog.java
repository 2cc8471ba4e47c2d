/*
 * Shows a full-screen contact avatar overlay, added straight to the WindowManager, and runs the
 * pick-and-crop flow that ends in an AvatarListener callback. The constructor builds the view tree
 * once. show attaches it and records the contact id, and dismiss detaches it. The hosting activity
 * has to pass its onActivityResult calls on to this class. Gallery and camera results both feed
 * startCrop, which launches a crop activity under request code 8. That crop result is then loaded
 * and handed to the listener with the stored contact id.
 */
package com.daltedex.smartdialer.tperson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.BitmapUtil;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PhotoFileUtils;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.AspectRatioImageView;
import com.daltedex.smartdialer.widget.WindowManagerLayout;
import com.daltedex.common.R;

import java.io.File;
import java.util.List;

public class AvatarPickerDialog {
	Activity activity;
	
	/**
	 * Read only in the camera branch of onActivityResult, where getCameraFilePath turns it into
	 * the file to scan and crop.
	 */
	String photoPath;
	AvatarListener listener;
	/**
	 * Set by show and passed to both listener callbacks, so show must run before the pick flow for
	 * the result to reach the right contact.
	 */
	long contactId;

	private WindowManager windowManager = null;

	private WindowManagerLayout layout;

	private AspectRatioImageView avatarView;	
	public AvatarPickerDialog(Activity activity, int avatarColor, Drawable avatarDrawable) {
		super();
		
		this.activity = activity;
		this.windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		this.layout = new WindowManagerLayout(activity);
		
		dialogView = SkinManager.getInstance().inflate3(activity, R.layout.dlg_show_contact_avatar);
		DismissClickListener dismissListener = new DismissClickListener(this);
		dialogView.findViewById(R.id.cancel).setOnClickListener(dismissListener);
		avatarView = (AspectRatioImageView) dialogView.findViewById(R.id.avatar);
		avatarView.setIsSquare(true);
		avatarView.setOnClickListener(dismissListener);
		if (avatarDrawable != null) {
			avatarView.setBackgroundDrawable(avatarDrawable);
		}else{			
			avatarView.setBackgroundColor(avatarColor);
		}
		
		// itemClickListener is already set here even though it is declared further down, because
		// Java runs field initializers after super() and before the rest of the constructor body.
		dialogView.findViewById(R.id.set_avatar_item1).setOnClickListener(itemClickListener);
        dialogView.findViewById(R.id.set_avatar_item2).setOnClickListener(itemClickListener);
		
		// Back-key handling is attached to the root layout, which is the view that show adds to
		// the window.
		layout.setOnKeyListener(new BackKeyListener(this));
		layout.addView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setListener(AvatarListener listener) {
		this.listener = listener;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 6: // photo picked from the gallery
				// The picked item is first copied to a local temp file that the crop then reads.
				// If the copy fails, nothing else happens, not even onAvatarRemoved.
				String tempPhotoPath = PhotoFileUtils.getTempPhotoPath("picked_photo");
				Uri srcUri = data.getData();
				Uri destUri = Uri.fromFile(new File(tempPhotoPath));
				boolean success = PhotoFileUtils.copyUri(activity, srcUri, destUri);
				if (success) {
					startCrop(tempPhotoPath);
				}
				break;
			case 7: // photo taken with the camera
				String path = PhotoFileUtils.getCameraFilePath(photoPath);
				PhotoFileUtils.scanFile(activity, path);
				startCrop(path);
				break;
			case 8: // cropped photo
				tempPhotoPath = PhotoFileUtils.getTempPhotoPath("temp_photo");
				// The crop activity wrote to the temp_photo path given in startCrop, so the same
				// name is resolved here to read the result back.
				Bitmap bitmap = BitmapUtil.loadPhotoBitmap(Uri.fromFile(new File(tempPhotoPath)));
				if (listener != null) {
					listener.onAvatarSelected(bitmap, contactId);
				}
				break;
			default:
				break;
			}
		} else {
			// canceled without data
			if (listener != null && (requestCode == 6 ||
					requestCode == 8 || requestCode == 7)) {
				// Any non-OK result for the three request codes of this flow is reported as a
				// removal, including a cancelled crop.
				listener.onAvatarRemoved(contactId);
			}
		}
	}

	private void startCrop(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		int photoSize = AppContext2.getInstance().getDisplayConfig().getPhotoSize();
		DebugLog.logInfo("hercule", "" + photoSize);

		String outputPath = PhotoFileUtils.getTempPhotoPath("temp_photo");
		// Passes the configured photo size for all four size arguments and points the output at
		// temp_photo, which the request-code-8 branch reads back.
		Intent intent = IntentFactory.createCropIntent(Uri.fromFile(new File(path)), photoSize, photoSize, photoSize, photoSize,
				Uri.fromFile(new File(outputPath)));
		List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// Launches only when some activity resolves the crop intent; otherwise the flow stops with
		// no listener callback.
		if (resInfo.size() > 0) {
			IntentFactory.startActivityForResultSafely(activity, intent, 8, 0);
		}
	}

	private View.OnClickListener itemClickListener = new AvatarPickListener(this);

	private View dialogView;
	private boolean shown;
	public boolean isShown()
	{
		return shown;
	}

	public void show(Bitmap bitmap, boolean defaultPhoto, long contactId) {

		avatarView.setScaleType(defaultPhoto ? ImageView.ScaleType.CENTER : ImageView.ScaleType.CENTER_CROP);
		avatarView.setImageBitmap(bitmap);

		dialogView.findViewById(R.id.set_avatar_list);
		ScaleAnimation sa = new ScaleAnimation(1, 1, 0, 1, 0.5f, 0f);
		sa.setDuration(200);
		sa.setStartOffset(50);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.format = PixelFormat.TRANSLUCENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.CENTER;
		
		try {
			// Adding an already attached view throws IllegalStateException, which is swallowed, so
			// a repeated show only updates the image and the contact id.
			windowManager.addView(layout, lp);
		} catch (IllegalStateException e) {
			// do nothing
		}
		shown = true;
		this.contactId = contactId;
	}

	public void dismiss() {
		try {
			// removeView throws if the layout is not attached; the exception is printed and shown
			// is cleared either way.
			windowManager.removeView(layout);
		} catch (Exception e) {
			e.printStackTrace();
		}
		shown = false;
	}

	public interface AvatarListener {
		void onAvatarSelected(Bitmap bitmap, long contactId);

		void onAvatarRemoved(long contactId);
	}
	
}
