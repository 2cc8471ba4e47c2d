package com.daltedex.smartdialer.skin;

import android.os.Binder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which a skin package asks the dialer to apply it. Transaction 1 is
 * applySkin(package name, path).
 */
public interface ISkinService extends IInterface {

    void applySkin(String packageName, String path) throws RemoteException;

    abstract class Stub extends Binder implements ISkinService {
        static final String DESCRIPTOR = "com.daltedex.smartdialer.skin.ISkinService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    applySkin(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
