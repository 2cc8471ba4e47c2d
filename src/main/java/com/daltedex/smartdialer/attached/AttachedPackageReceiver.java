/*
 * Reacts to storage eject and mount broadcasts by updating the shared storage flag, telling plugin
 * listeners and clearing the skin cache.
 */
package com.daltedex.smartdialer.attached;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.utils.StorageUtil;

public class AttachedPackageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Nothing is done unless the native library loads, and AppContext2 is set up with the
        // application context before any manager is touched.
        if (TEngine.LoadSoFile()) {
            AppContext2.init(context.getApplicationContext());

            if (action != null) {
                // Eject and mount take the same steps except for the value given to
                // storageEjected; any other action is ignored.
                if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
                    StorageUtil.storageEjected = true;

                    // Listeners are notified only when PluginManager already exists, so a storage
                    // broadcast never creates it.
                    if (PluginManager.isInitialized()) {
                        PluginManager.getInstance().notifyListeners(0);
                    }

                    // Clearing the cache makes later drawable lookups reload from the skin source
                    // that is reachable now.
                    SkinManager.getInstance().clearSkinCache();
                } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                    StorageUtil.storageEjected = false;

                    if (PluginManager.isInitialized()) {
                        PluginManager.getInstance().notifyListeners(0);
                    }

                    SkinManager.getInstance().clearSkinCache();
                }
            }
        }
    }
}
