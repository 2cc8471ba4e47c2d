/*
 * Click handler for the photo dialog's two choices; it dismisses the dialog first whatever was
 * tapped. Both choices need external storage to be mounted and otherwise only show a toast. Taking
 * a photo records a new file name in ChatActivity.photoPath, points the camera's output at the
 * full path built from it, and starts the camera with request code 1. Picking from the album
 * starts the image picker with request code 3. ChatActivity.onActivityResult uses these codes to
 * crop the camera photo or to send the picked one.
 */
package com.daltedex.smartdialer.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PhotoFileUtils;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

import java.io.File;

class PhotoPickerClickListener implements View.OnClickListener {
	final ChatActivity activity;
	final ConfirmDialog dialog;
	
	PhotoPickerClickListener(ChatActivity activity, ConfirmDialog dialog) {
		super();
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		int id = v.getId();
		switch (id) {
		case R.id.take_photo:
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Toast.makeText(AppContext2.getContext(), R.string.sdcard_not_ready_message, Toast.LENGTH_LONG).show();
				} else {
					// Only the name goes into photoPath, because onActivityResult rebuilds the
					// same full path from it with getCameraFilePath.
					activity.photoPath = PhotoFileUtils.createImageFileName();
					String path = PhotoFileUtils.getCameraFilePath(activity.photoPath);
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
					// request code 1: camera
					activity.startActivityForResult(intent, 1);
				}
				break;

			case R.id.pick_albums:
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Toast.makeText(AppContext2.getContext(), R.string.sdcard_not_ready_message, Toast.LENGTH_LONG).show();
				} else {
					Intent intent = IntentFactory.createImagePickerIntent();
					// request code 3: album
					IntentFactory.startActivityForResultSafely(activity, intent, 3, 0);
				}
				break;
			default:
				break;
			}
	}
}
