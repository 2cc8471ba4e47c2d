package com.daltedex.smartdialer.touchlife.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The touch-life image cache: a cached image is served from memory without its file, a missing
 * file gives nothing; large images are shrunk to the size asked, small ones kept as they are.
 */
@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {

    @Test
    public void cachedImageIsServedFromMemoryMissingFileGivesNothing() {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "t910.png");
        Bitmap banner = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        BitmapCache.put(file.getPath(), banner);

        assertSame(banner, BitmapCache.getBitmap(file.getPath()));
        assertNull(BitmapCache.getBitmap(file.getPath() + ".missing"));
        assertNull(BitmapCache.getCached(file.getPath() + ".missing"));
    }

    @Test
    public void largeImagesShrinkSmallOnesStay() {
        Bitmap large = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Bitmap small = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);

        Bitmap shrunk = BitmapCache.resizeBitmap(large, 100);
        assertEquals(100, shrunk.getWidth());
        assertEquals(50, shrunk.getHeight());
        assertSame(small, BitmapCache.resizeBitmap(small, 100));
    }
}
