/*
 * Handles the PreviewPhoto screen's back and change-photo buttons by view id.
 */
package com.daltedex.smartdialer.assist;

import android.app.Activity;
import android.view.View;

import com.daltedex.common.R;

class PreviewPhotoClickListener implements View.OnClickListener
{

    PreviewPhoto photoPreview;


    PreviewPhotoClickListener(PreviewPhoto photoPreview)
    {
        this.photoPreview = photoPreview;
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.funcbar_back:
                // Back returns RESULT_CANCELED with no data.
                photoPreview.setResult(Activity.RESULT_CANCELED);
                photoPreview.finish();
                break;

            case R.id.change_photo:
                // Change photo opens the photo action dialog, whose buttons are handled by
                // PreviewPhotoOptionsListener.
                photoPreview.showPhotoActionDialog();
                break;
        }
    }
}
