/*
 * Downloads an image url with ImageUtil, decodes the bytes into a Bitmap and writes it to fileName
 * inside directory. Success or failure is reported to WebSearchStats.
 */
package com.daltedex.smartdialer.websearch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.daltedex.smartdialer.utils.ImageUtil;

import java.io.File;

class SaveImageRunnable implements Runnable {
    final WebSearchJavascriptInterface jsInterface;
    final String imageUrl;
    final String directory;
    final String fileName;

    SaveImageRunnable(WebSearchJavascriptInterface jsInterface, String imageUrl, String directory, String fileName) {
        this.jsInterface = jsInterface;
        this.imageUrl = imageUrl;
        this.directory = directory;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        try {
            byte[] bytes = ImageUtil.downloadBytes(imageUrl);
            // A null download writes nothing and reports no event.
            if (bytes != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                ImageUtil.saveBitmapToFile(bitmap, new File(directory, fileName));
                WebSearchStats.reportCustomEvent("native saveImageIfNotExist_suc");
            }
        } catch (Exception e) {
            // An exception from the download, the decode or the save lands here, and failure is
            // reported after cleanup.
            e.printStackTrace();
            // remove image
            File imageFile = new File(directory, fileName);
            // Only a regular file at the target path is deleted, so a directory with that name is
            // left alone; a partly written image is removed this way.
            if (imageFile.exists() && imageFile.isFile()) {
                imageFile.delete();
            }
            WebSearchStats.reportCustomEvent("native saveImageIfNotExist_failed");
        }
    }
}
