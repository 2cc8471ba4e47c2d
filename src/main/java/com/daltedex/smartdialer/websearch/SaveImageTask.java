/*
 * Downloads an image from a URL and saves it under the web_search_images directory. It asks the
 * media scanner to index the file, then hands the outcome to the UI thread. Success runs
 * SaveImageSuccessRunnable and any exception runs SaveImageFailureRunnable, and both read this
 * task's owner and callbackName.
 */
package com.daltedex.smartdialer.websearch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.daltedex.smartdialer.utils.ImageUtil;
import com.daltedex.smartdialer.utils.StorageUtil;

import java.io.File;
import java.io.IOException;

class SaveImageTask implements Runnable
{
	final String imageUrl;
	final WebSearchJavascriptInterface owner;
	final String callbackName;

	SaveImageTask(WebSearchJavascriptInterface owner, String imageUrl, String callbackName) {
		this.owner = owner;
		this.imageUrl = imageUrl;
		this.callbackName = callbackName;
	}

	@Override
	public void run()
	{
	try
		{
			byte[] data = ImageUtil.downloadBytes(imageUrl);
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// The file name is the last path segment, so a/b/photo.png yields photo.png.
			String fileName = imageUrl.split("/")[imageUrl.split("/").length - 1];
			File imageFile = new File(StorageUtil.getDirectory("web_search_images"), fileName);
			// A name such as .. resolves outside the image directory, so its canonical parent
			// differs and the save is refused.
			File imageDir = imageFile.getAbsoluteFile().getParentFile().getCanonicalFile();
			if (!imageDir.equals(imageFile.getCanonicalFile().getParentFile()))
				throw new IOException("Invalid image file name: " + fileName);
			ImageUtil.saveBitmapToFile(bitmap, imageFile);
			Uri uri = Uri.fromFile(imageFile);
			// The scan broadcast lets other apps find the saved picture.
			Intent intentBroadcast = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
			owner.host.getActivity().sendBroadcast(intentBroadcast);
			owner.host.getActivity().runOnUiThread(new SaveImageSuccessRunnable(this));
		}
		catch(Exception ex)
		{
			// A download, decode, path or write error all end here, with the same failure report.
			owner.host.getActivity().runOnUiThread(new SaveImageFailureRunnable(this));
		}
	} // /end method run
} // end class SaveImageTask
