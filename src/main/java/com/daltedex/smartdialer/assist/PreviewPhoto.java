/*
 * Shows a contact photo full screen and lets the user replace it by taking a picture or picking
 * one from the albums, then cropping it. onCreate looks for the image in this order: a bitmap in
 * the "data" extra, the intent's data URI, a raw contact id, then a contact id, falling back to a
 * default drawable. The change-photo button's listener opens the options dialog, and each chosen
 * action comes back through onActivityResult. Camera (1) and album (3) results are passed to
 * cropPhoto, and the crop result (2) returns the "temp_photo" file URI to the caller.
 * savedImagePath survives activity recreation through the saved instance state, so a camera result
 * can still find its file.
 */
package com.daltedex.smartdialer.assist;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PhotoFileUtils;
import com.daltedex.smartdialer.utils.photo.PhotoManager;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

import java.io.File;

public class PreviewPhoto extends TSkinActivity
{
	/**
	 * Decides whether the options dialog offers the clear-photo entry.
	 */
	private boolean hasPhoto;
	private Bitmap pickedBitmap;
	long contactId;
	long rawContactId;

	String savedImagePath;

	private View.OnClickListener clickListener = new PreviewPhotoClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Restores the camera file path after the activity is recreated; a missing value becomes
		// "".
		if (savedInstanceState != null)
		{
			CharSequence csPath = savedInstanceState.getCharSequence("saved_image_path");
			savedImagePath = csPath == null ? "" : csPath.toString();
		}

		View root = SkinManager.getInstance().inflate3(this, R.layout.scr_photo_preview);
		setContentView(root);

		ImageView preview = (ImageView) findViewById(R.id.preview);
		Intent intent = getIntent();
		Bitmap bmp = (Bitmap) intent.getParcelableExtra("data");
		if (bmp == null)
		{
			if (intent.getData() != null)
			{
				bmp = com.daltedex.smartdialer.utils.BitmapUtil.loadPhotoBitmap(intent.getData());
				// Kept only when the image came from the data URI; the other sources leave it
				// null.
				pickedBitmap = bmp;
			}
		}

		if (bmp == null)
		{
			long rawId = intent.getLongExtra("photo_preview_rawcontact_id", 0);
			// A raw contact id takes priority over a contact id; both default to 0, so with
			// neither extra set the default drawable is shown.
			if (rawId <= 0)
			{
				long contactId = intent.getLongExtra("photo_preview_contact_id", 0);
				if (contactId > 0)
				{
					bmp = PhotoManager.getInstance().getContactBitmap(contactId, true);
					// Stored only on this path and later returned with the crop result, so it
					// stays 0 when the activity was opened by raw contact id.
					this.contactId = contactId;
				}
			} else
			{
				this.rawContactId = rawId;
				bmp = AppContext2.getInst().getPhotoAccessor().getRawContactPhoto(rawId, true);
			}
		}

		if (bmp != null)
		{
			preview.setImageBitmap(bmp);
			hasPhoto = true;
		} else
		{
			preview.setImageDrawable(SkinManager.getInstance().getDrawable2(R.drawable.photo_default));
			hasPhoto = false;
		}

		Button changePhotoBtn = (Button) findViewById(R.id.change_photo);
		changePhotoBtn.setOnClickListener(clickListener);
		FuncBarSecondaryView funcBarView = (FuncBarSecondaryView) findViewById(R.id.funcbar_secondary);
		funcBarView.findViewById(R.id.funcbar_back).setOnClickListener(clickListener);
	}

	final void showPhotoActionDialog()
	{
		final ConfirmDialog dlg = new ConfirmDialog(this, 0);
		dlg.setContentView(R.layout.dlg_headpic_action);
		dlg.setTitle(R.string.dlg_detail_avatar_title);

		View option_1 = dlg.getContainer().findViewById(R.id.take_photo);
		View option_2 = dlg.getContainer().findViewById(R.id.pick_albums);
		View option_3 = dlg.getContainer().findViewById(R.id.clear_photo);

		View.OnClickListener listener = new PreviewPhotoOptionsListener(this, dlg);
		option_1.setOnClickListener(listener);
		option_2.setOnClickListener(listener);
		option_3.setOnClickListener(listener);

		// With no photo the clear entry is hidden, and the album entry gets the list-item
		// background and the same padding on all four sides.
		if (!hasPhoto)
		{
			option_3.setVisibility(View.GONE);
			option_2.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.dlg_listitem_background));
			int padding = getResources().getDimensionPixelSize(R.dimen.dlg_container_text_padding);
			option_2.setPadding(padding, padding, padding, padding);
		}

		dlg.show();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putCharSequence("saved_image_path", savedImagePath);
	}

	@Override
	protected void onActivityResult(int requestCode, final int resultCode, final Intent data)
	{
		// Any result other than OK, such as a cancelled camera or crop, finishes this activity and
		// passes that code back to the caller.
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
				// photo taken with the camera
				case 1:
				{
					String path = PhotoFileUtils.getCameraFilePath(savedImagePath);
					PhotoFileUtils.scanFile(this, path);
					cropPhoto(path);
				}
				break;

				// photo picked from the albums
				case 3:
				{
					String path = PhotoFileUtils.getTempPhotoPath("picked_photo");
					// Copies the picked content into a local temp file so the crop step always
					// gets a file URI; if the copy fails the activity just stays open.
					boolean success = PhotoFileUtils.copyUri(this, data.getData(), Uri.fromFile(new File(path)));
					if (success)
					{
						cropPhoto(path);
					}
				}
				break;

				// cropped photo
				case 2:
				{
					Intent intent = new Intent();
					// Same "temp_photo" path that cropPhoto gave the crop activity as its output.
					String path = PhotoFileUtils.getTempPhotoPath("temp_photo");
					Uri uri = Uri.fromFile(new File(path));
					intent.setData(uri);
					intent.putExtra("view_detail_extra_photo_change_id", contactId);
					setResult(resultCode, intent);
					this.finish();
				}
				break;

				default:
					break;
			}
		} else
		{
			setResult(resultCode);
			this.finish();
		}
	}

	private void cropPhoto(String path)
	{
		if (!TextUtils.isEmpty(path))
		{
			// The accessor's photo size is passed for all four size arguments of the crop intent.
			int size = AppContext2.getInst().getPhotoAccessor().getPhotoSize();
			String tempPhotoPath = PhotoFileUtils.getTempPhotoPath("temp_photo");
			Intent intent = IntentFactory.createCropIntent(Uri.fromFile(new File(path)), size, size, size, size, Uri.fromFile(new File(tempPhotoPath)));
			// Launches the crop only when some activity can handle it; otherwise nothing happens
			// and the preview stays open.
			if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0)
			{
				// Request code 2 routes the result to the crop branch of onActivityResult.
				IntentFactory.startActivityForResultSafely(this, intent, 2, 0);
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Deletes photo rows from the contacts Data table by raw contact id, by contact id, or both;
	 * an id that is 0 or negative skips its delete.
	 */
	public static void deleteContactPhoto(long rawContactId, long contactId, ContentResolver cr)
	{
		if (rawContactId > 0)
		{
			cr.delete(ContactsContract.Data.CONTENT_URI, "raw_contact_id=" + rawContactId + " AND mimetype='vnd"
					+ ".android.cursor.item/photo'", null);
		}

		if (contactId > 0)
		{
			cr.delete(ContactsContract.Data.CONTENT_URI, "contact_id=" + contactId + " AND mimetype='vnd.android"
					+ ".cursor.item/photo'", null);
		}
	}
}
