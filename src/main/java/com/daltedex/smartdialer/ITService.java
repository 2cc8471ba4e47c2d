package com.daltedex.smartdialer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface. Transaction codes are 1 checkPackage, 2 getServiceName and 3 getNameAt, and
 * Stub and Proxy2 must agree on each code and argument order.
 */
public interface ITService extends IInterface {

    String getServiceName() throws RemoteException;

    String getNameAt(int index) throws RemoteException;

    boolean checkPackage(String val) throws RemoteException;

    public static abstract class Stub extends Binder implements ITService
    {

        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object to callers in
            // the same process.
            attachInterface(this, "com.daltedex.smartdialer.ITService");
        }

        /**
         * Returns null for a null binder. An in-process binder gives the local object directly;
         * anything else gets a Proxy2 that marshals each call.
         */
        public static com.daltedex.smartdialer.ITService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            IInterface iinterface = binder.queryLocalInterface("com.daltedex.smartdialer.ITService");
            if (iinterface != null && iinterface instanceof ITService)
            {
                return (ITService) iinterface;
            } else {
                return new Proxy2(binder);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean flag = true;

            switch (code) {
                // INTERFACE_TRANSACTION replies with the descriptor without checking an interface
                // token.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.daltedex.smartdialer.ITService");
                    break;
                case 1:
                    // enforceInterface reads the token written by writeInterfaceToken and throws
                    // SecurityException on a mismatch.
                    data.enforceInterface("com.daltedex.smartdialer.ITService");
                    boolean val = checkPackage(data.readString());

                    reply.writeNoException();
                    // The boolean travels as 1 or 0; the proxy reads any non-zero int as true.
                    reply.writeInt(val ? 1 : 0);
                    break;
                case 2:
                    data.enforceInterface("com.daltedex.smartdialer.ITService");
                    String name = getServiceName();

                    reply.writeNoException();
                    reply.writeString(name);
                    break;
                case 3:
                    data.enforceInterface("com.daltedex.smartdialer.ITService");
                    int index = data.readInt();
                    String nameAt = getNameAt(index);

                    reply.writeNoException();
                    reply.writeString(nameAt);
                    break;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    flag = super.onTransact(code, data, reply, flags);
                    break;
            }

            return flag;
        }

        private static class Proxy2 implements ITService
        {

            private IBinder remote;

            Proxy2(IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getServiceName() throws RemoteException
            {
                // Both parcels come from the pool and are recycled in finally, even if transact or
                // readException throws.
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();

                String s = null;
                try
                {
                    parcel.writeInterfaceToken("com.daltedex.smartdialer.ITService");
                    remote.transact(2, parcel, parcel1, 0);
                    // readException rethrows an exception written by the remote side before the
                    // result is read.
                    parcel1.readException();
                    s = parcel1.readString();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return s;
            }

            @Override
            public String getNameAt(int index) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                String s = null;
                try
                {
                    parcel.writeInterfaceToken("com.daltedex.smartdialer.ITService");
                    // Write order must match the Stub: the token first, then the index.
                    parcel.writeInt(index);
                    remote.transact(3, parcel, parcel1, 0);
                    parcel1.readException();
                    s = parcel1.readString();
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return s;
            }

            @Override
            public boolean checkPackage(String packageName) throws RemoteException
            {
                Parcel parcel = Parcel.obtain();
                Parcel parcel1 = Parcel.obtain();
                boolean flag = false;
                try
                {
                    parcel.writeInterfaceToken("com.daltedex.smartdialer.ITService");
                    parcel.writeString(packageName);
                    remote.transact(1, parcel, parcel1, 0);
                    parcel1.readException();
                    // Any non-zero int is read as true.
                    flag = parcel1.readInt() != 0 ? true : false;
                }
                finally
                {
                    parcel1.recycle();
                    parcel.recycle();
                }
                return flag;
            }
        }


    }
}
