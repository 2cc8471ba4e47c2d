/*
 * Binder contract for a one-method result callback. asInterface gives callers a WeixinPayCallback
 * for any binder: the local object when the descriptor lookup finds one in the same process,
 * otherwise a proxy. The proxy sends the string as transaction 1, which the stub's onTransact
 * unpacks and passes to onPayResult.
 */
package com.daltedex.smartdialer.oem;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface WeixinPayCallback extends IInterface {
    void onPayResult(String result) throws RemoteException;

    public static abstract class WeixinPayCallbackStub extends Binder implements WeixinPayCallback {
        public static WeixinPayCallback asInterface(IBinder obj) {
            // A null binder yields null, so callers must allow for a missing callback.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("com.daltedex.smartdialer.oem.IWeixinPayCallback");
            // The instanceof test guards against a local object registered under this descriptor
            // that is not a WeixinPayCallback.
            if (iin == null || !(iin instanceof WeixinPayCallback)) {
                return new WeixinPayCallbackProxy(obj);
            }
            return (WeixinPayCallback) iin;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("com.daltedex.smartdialer.oem.IWeixinPayCallback");
                    onPayResult(data.readString());
                    reply.writeNoException();
                    break;
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.daltedex.smartdialer.oem.IWeixinPayCallback");
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }

        private static class WeixinPayCallbackProxy implements WeixinPayCallback {
            private IBinder remote;

            WeixinPayCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onPayResult(String errorMsg) throws RemoteException {
                // The token is written before the string, in the order onTransact reads them. Flag
                // 0 makes the call wait for the reply, and readException rethrows any exception
                // sent back. The finally block recycles both parcels even when transact throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.daltedex.smartdialer.oem.IWeixinPayCallback");
                    data.writeString(errorMsg);
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
