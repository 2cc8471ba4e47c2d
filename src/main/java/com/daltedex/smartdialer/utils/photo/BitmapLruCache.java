/*
 * Caches up to 30 photo bitmaps by PhotoKey and loads a missing one on demand in create, which
 * picks a PhotoLoader method by key type. A side set records the keys whose load gave a bitmap, so
 * hasKey can answer without starting a load. A key leaves that set when its entry is removed
 * without a replacement value.
 */
package com.daltedex.smartdialer.utils.photo;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.daltedex.smartdialer.utils.photo.PhotoKey.KeyType;

import java.util.HashSet;

class BitmapLruCache extends LruCache<PhotoKey, Bitmap> {
    private HashSet<PhotoKey> cachedKeys = new HashSet<PhotoKey>();

    @Override
    protected Bitmap create(PhotoKey key) {
        Bitmap bitmap = loadBitmap(key);
        if (bitmap != null) {
            cachedKeys.add(key);
        }
        return bitmap;
    }

    @Override
    protected void entryRemoved(boolean evicted, PhotoKey key, Bitmap oldValue, Bitmap newValue) {
        removeKey(evicted, key, oldValue, newValue);
    }

    BitmapLruCache() {
        // With the default size of 1 per entry, this limit counts 30 bitmaps, not bytes.
        super(30);
    }

    protected Bitmap loadBitmap(PhotoKey key) {
        if (key.type == KeyType.CONTACT) {
            // Contact ids are stored as decimal strings, so they are parsed back here.
            long contactId = Long.parseLong(key.id);
            return PhotoLoader.loadContactPhoto(contactId, false);
        } else if (key.type == KeyType.SHOP_VIP) {
            return PhotoLoader.loadLogoBitmap(key.id);
        } else if (key.type == KeyType.APP) {
            return PhotoLoader.loadAppIcon(key.id);
        }
        return null;
    }

    protected void removeKey(boolean evicted, PhotoKey key, Bitmap oldValue, Bitmap newValue) {
        // A put that replaces an entry passes a non-null newValue and keeps the key; an eviction
        // or remove passes null and drops it.
        if (newValue == null) {
            cachedKeys.remove(key);
        }
    }

    protected boolean hasKey(PhotoKey key) {
        return cachedKeys.contains(key);
    }
}
