/*
 * Handles the buttons of the photo action dialog on the PreviewPhoto screen. Take photo starts a
 * camera capture into a new file and pick albums starts an image picker, using request codes 1 and
 * 3. Both first require mounted external storage and show a toast if it is missing. Clear photo
 * returns RESULT_OK with a clear flag and the contact ids it has.
 */
package com.daltedex.smartdialer.assist;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PhotoFileUtils;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

import java.io.File;

class PreviewPhotoOptionsListener implements View.OnClickListener
{

    PreviewPhoto photoPreview;

    ConfirmDialog dialog;


    PreviewPhotoOptionsListener(PreviewPhoto photoPreview, ConfirmDialog dialog)
    {
        this.photoPreview = photoPreview;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v)
    {
        // dismiss the dialog first
        dialog.dismiss();

        switch (v.getId())
        {
            case R.id.take_photo:
                // A toast is shown, and nothing is launched, unless the external storage state is
                // exactly MEDIA_MOUNTED.
                if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED))
                {
                    ToastUtil.show(AppContext2.getAppContext(),
                            R.string.sdcard_not_ready_message,
                            Toast.LENGTH_LONG);
                }
                else
                {
                    // create output file
                    photoPreview.savedImagePath = PhotoFileUtils
                            .createImageFileName();
                    DebugLog.logVerbose("PhotoLog",
                            "new photo name is %s", photoPreview.savedImagePath);
                    String dist = PhotoFileUtils.getCameraFilePath(
                            photoPreview.savedImagePath);

                    // If no camera file path comes back, no capture is started and the dialog is
                    // already closed.
                    if (!TextUtils.isEmpty(dist))
                    {
                        Intent it = IntentFactory
                                .createImageCaptureIntent(Uri.fromFile(new File(dist)));
                        // Request code 1 marks a camera capture.
                        IntentFactory.startActivityForResultSafely(photoPreview,
                                it, 1, 0);
                    }
                }
                break;

            case R.id.pick_albums:
                if (!Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED))
                {
                    ToastUtil.show(AppContext2.getAppContext(),
                            R.string.sdcard_not_ready_message,
                            Toast.LENGTH_LONG);
                }
                else
                {
                    Intent it = IntentFactory.createImagePickerIntent();

                    // Request code 3 marks an album pick.
                    IntentFactory.startActivityForResultSafely(photoPreview,
                            it, 3, 0);
                }
                break;

            case R.id.clear_photo: {
                Intent data = new Intent();
                // The flag is always sent; each id is added only when it is above zero, so an
                // unset id of 0 is left out.
                data.putExtra("clear_contact_photo", true);
                if (photoPreview.rawContactId > 0)
                {
                    data.putExtra("photo_preview_rawcontact_id", photoPreview.rawContactId);
                }
                if (photoPreview.contactId > 0)
                {
                    data.putExtra("photo_preview_contact_id", photoPreview.contactId);
                }
                photoPreview.setResult(Activity.RESULT_OK, data);
                photoPreview.finish();
            }
            default:
                break;
        }
    }
}
