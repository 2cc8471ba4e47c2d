/*
 * Runs on the main looper and applies a finished PhotoRequest to its ImageView, falling back to
 * the manager's default photo when no bitmap was loaded.
 */
package com.daltedex.smartdialer.utils.photo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

class PhotoHandler extends Handler {
    final PhotoManager manager;

    PhotoHandler(PhotoManager manager, Looper mainLooper) {
        super(mainLooper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.obj != null) {
            PhotoManager.PhotoRequest request = (PhotoManager.PhotoRequest) msg.obj;
            ImageView imageView = request.imageView;

            Object tag = imageView.getTag();
            // load sets the view's tag to the key each time it is called, so a view since bound to
            // another key ignores this late result.
            if (tag != null && tag instanceof PhotoKey && ((PhotoKey) tag).equals(request.key)) {
                if (request.bitmap != null) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageBitmap(request.bitmap);
                } else {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageBitmap(manager.getDefaultPhoto());
                }
                // Once a photo is shown, any text in the paired TextView is cleared.
                if (request.textView != null) {
                    request.textView.setText(null);
                }
            }
        }
    }
}
