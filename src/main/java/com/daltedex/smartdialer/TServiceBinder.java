/*
 * Binder stub whose methods answer from the contact snapshot and the dual SIM manager.
 * checkPackage looks its argument up as a phone number and returns true when the first matched
 * contact id is non-zero. getServiceName returns the line-1 number, and getNameAt returns it for
 * one slot.
 */
package com.daltedex.smartdialer;

import android.os.IBinder;
import android.os.RemoteException;

import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.telephony.DualSimManager;

class TServiceBinder extends ITService.Stub
{
    final TService service;

    TServiceBinder(TService service)
    {
        this.service = service;
    }

    @Override
    public IBinder asBinder()
    {
        return null;
    }

    @Override
    public boolean checkPackage(String packageName) throws RemoteException
    {
        // Index 0 is read without a length check, so the snapshot must return a non-empty array
        // here.
        if (ContactSnapshot.getInstance().getContactIdsByNumber(packageName)[0] != 0)
            return true;
        return false;
    }

    @Override
    public String getServiceName() throws RemoteException
    {
        return DualSimManager.getInstance().getLine1Number();
    }

    @Override
    public String getNameAt(int slot) throws RemoteException
    {
        // The slot is passed through unchanged; what an unknown slot returns is up to
        // DualSimManager.
        return DualSimManager.getInstance().getLine1Number(slot);
    }

}
