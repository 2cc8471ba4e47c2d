/*
 * Skin service stub that applies a downloaded skin, given its package name and path, through
 * SkinDownloadUtil.
 */
package com.daltedex.smartdialer;

import android.os.IBinder;

import com.daltedex.smartdialer.skin.ISkinService;
import com.daltedex.smartdialer.utils.SkinDownloadUtil;

class TServiceRemoteBinder extends ISkinService.Stub
{
    final TService service;

    TServiceRemoteBinder(TService service)
    {
        this.service = service;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void applySkin(String packageName, String path) {
        // apply the skin under this process's identity instead of the caller's
        final long identity_token = ISkinService.Stub.clearCallingIdentity();
        SkinDownloadUtil.applySkin(packageName, path);
        // The token from clearCallingIdentity goes back to restoreCallingIdentity on the same
        // thread, restoring the caller's identity.
        ISkinService.Stub.restoreCallingIdentity(identity_token);
    }
}
