/*
 * Downloads one image URL, decodes it to a bitmap and saves it into the BannerCache cache
 * directory, skipping URLs whose cache file already exists.
 */
package com.daltedex.smartdialer.touchlife;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.daltedex.smartdialer.utils.ImageUtil;

import java.io.File;

class ImageDownloadTask implements Runnable {

    final String imageUrl;
    final BannerCache owner;

     ImageDownloadTask(BannerCache owner, String imageUrl) {
        this.owner = owner;
         this.imageUrl = imageUrl;
    }

    @Override
    public void run() {
        String imgUrl = imageUrl;
        String imgPath = owner.getCacheDir();
        File dir = new File(imgPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // owner.getCachePath maps the URL to its file, so an image already saved under that path
        // is not fetched again.
        File imgFile = new File(owner.getCachePath(imgUrl));
        if (!imgFile.exists()) {
            try {
                byte[] bytes = ImageUtil.downloadBytes(imgUrl);
                Bitmap bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                ImageUtil.saveBitmapToFile(bm, imgFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
