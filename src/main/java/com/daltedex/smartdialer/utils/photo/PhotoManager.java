/*
 * Coordinates photo loading for list views as a lazily created singleton. load serves cache hits
 * at once and shows SIM or default images for contacts that need no lookup. Other requests go on a
 * concurrent queue, and a background HandlerThread is woken to drain it. That thread loads each
 * request through the LRU cache, or straight from the provider for high-resolution contact
 * requests, and posts it to PhotoHandler on the main looper, which applies it only if the view's
 * tag still matches. On a skin change the placeholder bitmaps are dropped so they reload from the
 * new skin.
 */
package com.daltedex.smartdialer.utils.photo;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.photo.PhotoKey.KeyType;
import com.daltedex.common.R;

import java.util.HashSet;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PhotoManager implements SkinManager.OnSkinChangedListener {
    private Handler uiHandler;
    private PhotoLoaderThread loaderThread;
    private BitmapLruCache memoryCache;
    private ConcurrentLinkedQueue<PhotoRequest> pendingRequests;

    private Bitmap defaultPhoto;
    private Bitmap simPhoto;

    private static PhotoManager instance;

    public static PhotoManager getInstance() {
        if (instance == null) {
            synchronized (PhotoManager.class) {
                if (instance == null) {
                    instance = new PhotoManager();
                }
            }
        }
        return instance;
    }

    private PhotoManager() {
        uiHandler = new PhotoHandler(this, Looper.getMainLooper());
        loaderThread = new PhotoLoaderThread();
        // The thread starts before any requestLoad, whose Handler needs this thread's looper;
        // getLooper waits until the looper is ready.
        loaderThread.start();
        memoryCache = new BitmapLruCache();
        pendingRequests = new ConcurrentLinkedQueue<PhotoRequest>();
        SkinManager.getInstance().addSkinChangedListener(this);
    }

    public Bitmap getContactBitmap(long contactId, boolean isBig) {
        Bitmap bitmap = null;

        if (!isBig) {
            synchronized (memoryCache) {
                // get runs create on a miss, so the caller's thread may do the provider load. Big
                // photos skip the cache and are loaded at full resolution on every call.
                bitmap = memoryCache.get(PhotoKey.ofContact(contactId));
            }
        } else {
            bitmap = PhotoLoader.loadContactPhoto(contactId, true);
        }

        return bitmap;
    }

    public Bitmap getShopVipBitmap(String shopId) {
        // A miss also loads on the caller's thread.
        return memoryCache.get(PhotoKey.ofShopVip(shopId));
    }

    public void load(ImageView view, TextView textView, PhotoKey key, boolean forceStream) {

        // hasKey is true only for keys whose earlier load gave a bitmap. Missing photos are never
        // cached as hits, so they are queued again.
        if (memoryCache.hasKey(key)) {
            view.setTag(key);
            Bitmap bitmap = memoryCache.get(key);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setImageBitmap(bitmap);
            if (textView != null) {
                textView.setText(null);
            }
        } else {
            PhotoRequest request = new PhotoRequest();

            // The tag is set before queuing so PhotoHandler can drop the result if the view is
            // reused first.
            view.setTag(key);
            request.imageView = view;
            request.textView = textView;
            request.key = key;
            request.preferContactStream = forceStream;

            if (key.type == KeyType.CONTACT) {
                long contactId = Long.parseLong(key.id);
                ContactItem contactItem = (ContactSnapshot.getInstance()).getContactById(contactId);

                if (contactId < 0) {
                    view.setImageBitmap(getSimPhoto());//sim卡
                    if (textView != null) {
                        textView.setText(null);
                    }//sim卡
                } else if ((ContactSnapshot.getInstance()).isContactsReady() && (contactItem == null || !contactItem.hasPhoto())) {//通讯录读取完毕 && 通讯录没头像
                    view.setImageBitmap(getDefaultPhoto());//马甲
                    if (textView != null) {
                        textView.setText(null);
                    }//马甲
                } else {//通讯录读取完毕 && 通讯录有头像 || 通讯录没读取完毕

                    pendingRequests.add(request);
                    // requestLoad sends a message only when the queue is non-empty.
                    loaderThread.requestLoad();
                }
            } else {
                pendingRequests.add(request);
                loaderThread.requestLoad();
            }

        }
    }

    final Bitmap getDefaultPhoto() {
        if (defaultPhoto == null) {
            try {
                // On an out-of-memory error the field stays null, so the next call tries again.
                BitmapDrawable drawable = (BitmapDrawable) SkinManager.getInstance().getDrawable2(R.drawable.contact_photo_default);
                defaultPhoto = drawable.getBitmap();
            } catch (OutOfMemoryError e) {
                defaultPhoto = null;
            }
        }
        return defaultPhoto;
    }

    private Bitmap getSimPhoto() {
        if (simPhoto == null) {
            if (DualSimManager.getInstance().isDualSimPhone()) {
                simPhoto = ((BitmapDrawable) SkinManager.getInstance().getDrawable2(R.drawable.contact_photo_sim)).getBitmap();
            } else {
                simPhoto = ((BitmapDrawable) SkinManager.getInstance().getDrawable2(R.drawable.contact_photo_sim)).getBitmap();
            }
        }
        return simPhoto;
    }

    private void release() {
        memoryCache.evictAll();
        // Stops the loader's looper after emptying the cache.
        loaderThread.quit();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        release();
    }

    public void removeContacts(HashSet<Long> ids) {
        for (Long id : ids) {
            removeFromCache(id);
        }
    }

    public void removeContactIds(Long... ids) {
        for (Long id : ids) {
            removeFromCache(id);
        }
    }

    private void removeFromCache(long id) {
        // Removal reaches entryRemoved with a null new value, so the key also leaves the hasKey
        // set and the next load queues a fresh one.
        memoryCache.remove(PhotoKey.ofContact(id));
    }

    /**
     * Drops the cached photo of the contact, whose photo has changed.
     */
    public void invalidate(Long id) {
        removeContactIds(id);
    }

    public void clearCache() {
        memoryCache.evictAll();
    }

    /**
     * Filled in on the main thread by load. The loader thread sets the bitmap, and the request is
     * then passed back in a main-looper message.
     */
    static class PhotoRequest {
        ImageView imageView;
        TextView textView;
        PhotoKey key;
        Bitmap bitmap;
        boolean preferContactStream;

        private PhotoRequest() {
        }
    }

    private class PhotoLoaderThread extends HandlerThread implements Handler.Callback {
        private Handler handler;

        public PhotoLoaderThread() {
            super("PhotoLoaderThread");
        }

        public void requestLoad() {
            if (handler == null) {
                // The Handler is created on the first request and bound to this thread's looper.
                handler = new Handler(getLooper(), this);
            }
            if (!pendingRequests.isEmpty()) {
                // Several messages may pile up; the first to run drains the whole queue, and later
                // ones find it empty.
                handler.sendEmptyMessage(0);
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            loadPending();
            return true;
        }

        private void loadPending() {
            PhotoRequest request;
            while (true) {
                request = pendingRequests.poll();
                if (request == null) {
                    break;
                }

                Bitmap bitmap;
                // High-resolution contact requests skip the cache and are not stored. Other
                // requests use get, which loads a miss on this thread through create.
                if (request.preferContactStream && request.key.type == KeyType.CONTACT) {
                    bitmap = PhotoLoader.loadContactPhoto(Long.parseLong(request.key.id), true);
                } else {
                    bitmap = memoryCache.get(request.key);
                }
                // A failed load leaves the bitmap null, and PhotoHandler shows the default photo
                // instead.
                if (bitmap != null) {
                    request.bitmap = bitmap;
                }

                if (uiHandler != null) {
                    uiHandler.sendMessage(Message.obtain(uiHandler, 0, request));
                }
            }
        }

    }

    @Override
    public void onSkinChanged(String packageName) {
        // The next getDefaultPhoto or getSimPhoto call reloads from the current skin.
        defaultPhoto = null;
        simPhoto = null;
    }
}
