/*
 * Handles the two choices of the avatar picker dialog. One creates a new image file name on the
 * dialog, resolves it to a camera file path and starts an image-capture intent that writes there.
 * The other starts an image picker. Both report unavailable storage with a toast, and the dialog
 * is dismissed after either choice but not for other ids.
 */
package com.daltedex.smartdialer.tperson;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PhotoFileUtils;
import com.daltedex.common.R;

import java.io.File;

class AvatarPickListener implements android.view.View.OnClickListener
{

    final AvatarPickerDialog owner;

    AvatarPickListener(AvatarPickerDialog avatarpickerdialog)
    {
        owner = avatarpickerdialog;
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
        case R.id.set_avatar_item1:
            // The file name is kept on the dialog rather than in a local, so it outlives this
            // click.
            owner.photoPath = PhotoFileUtils.createImageFileName();
            String s = PhotoFileUtils.getCameraFilePath(owner.photoPath);
            // A null path means no camera file could be set up, so the capture intent is never
            // started and the storage-not-ready toast shows instead.
            if(s != null)
                IntentFactory.startActivityForResultSafely(owner.activity, IntentFactory.createImageCaptureIntent(Uri.fromFile(new File(s))), 7, 0);
            else
                ToastUtil.showToast(AppContext2.getContext(), R.string.sdcard_not_ready_message, 1);
            owner.dismiss();
            break;

        case R.id.set_avatar_item2:
            if(!Environment.getExternalStorageState().equals("mounted"))
            {
                ToastUtil.showToast(AppContext2.getContext(), R.string.sdcard_not_ready_message, 1);
            } else
            {
                Intent intent = IntentFactory.createImagePickerIntent();
                IntentFactory.startActivityForResultSafely(owner.activity, intent, 6, 0);
            }
            owner.dismiss();
            break;

        default:
            break;
        }
    }
}
