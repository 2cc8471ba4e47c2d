package com.daltedex.eden;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The activation service's binder interface; EdenActivateStub and EdenActivateProxy marshal it.
 */
public interface IEdenActivate extends IInterface {
    boolean getActivateStatus() throws RemoteException;

    String getToken() throws RemoteException;

    String getRecommendChannel() throws RemoteException;
}
