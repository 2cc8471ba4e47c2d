package com.daltedex.smartdialer.publicnumber.manager;

import android.text.TextUtils;

import com.daltedex.smartdialer.model.provider.PublicNumberDao;
import com.daltedex.smartdialer.model.provider.PublicNumberMessageStore;
import com.daltedex.smartdialer.publicnumber.core.PublicNumberManager;
import com.daltedex.smartdialer.publicnumber.model.PublicNumberEntry;
import com.daltedex.smartdialer.publicnumber.util.NotificationHelper;
import com.daltedex.smartdialer.yellowpage.PublicNumberInfo;
import com.daltedex.smartdialer.yellowpage.YellowPageMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;

/**
 * The user's service accounts, each with its latest message, and their icons, cached on the
 * device. Observers hear "user_login" and "user_logout" when the account changes, since each
 * user has services of their own.
 */
public class ImageLoader extends Observable {

    /** Hears whether an icon could be had. */
    public interface ImageLoadCallback {
        void onLoadFinished(boolean result);
    }

    /** Resets what is shown for the user that logged out. */
    public interface Displayer {
        void reset();
    }

    /** Hears that a user logged in. */
    public interface ChangeListener {
        void onChanged();
    }

    private static final ImageLoader sInstance = new ImageLoader();

    public Displayer mDisplayer = new Displayer() {
        @Override
        public void reset() {
            userChanged("user_logout");
        }
    };

    public ChangeListener listener = new ChangeListener() {
        @Override
        public void onChanged() {
            userChanged("user_login");
        }
    };

    public static ImageLoader getInstance() {
        return sInstance;
    }

    final void userChanged(String event) {
        setChanged();
        notifyObservers(event);
        PublicNumberManager.getInstance().notifyUserChanged();
    }

    /** The services, newest message first, then by priority; positions count from 0. */
    public List<PublicNumberEntry> getEntries() {
        List<PublicNumberEntry> entries = new ArrayList<PublicNumberEntry>();
        for (PublicNumberInfo info : PublicNumberDao.getInstance().getAll()) {
            PublicNumberEntry entry = new PublicNumberEntry(info);
            YellowPageMessage latest = PublicNumberMessageStore.getInstance().getLatestMessageFrom(entry.getServiceId());
            if (latest != null) {
                entry.setItem(PublicMessageStore.toItem(latest));
            }
            entries.add(entry);
        }
        Collections.sort(entries, new Comparator<PublicNumberEntry>() {
            @Override
            public int compare(PublicNumberEntry a, PublicNumberEntry b) {
                if (a.getItemTime() != b.getItemTime()) {
                    return a.getItemTime() > b.getItemTime() ? -1 : 1;
                }
                return b.getPriority() - a.getPriority();
            }
        });
        for (int i = 0; i < entries.size(); i++) {
            entries.get(i).setPosition(i);
        }
        return entries;
    }

    /** The cached file of the icon at link, downloaded first when needed, off the caller's thread. */
    public void loadIcon(final String link, final ImageLoadCallback callback) {
        if (TextUtils.isEmpty(link)) {
            callback.onLoadFinished(false);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onLoadFinished(NotificationHelper.cacheImage(link) != null);
            }
        }).start();
    }
}
