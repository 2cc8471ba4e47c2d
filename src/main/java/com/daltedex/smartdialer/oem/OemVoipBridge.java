/*
 * Binder contract for a calling service. The nested stub checks the interface token on each
 * numbered transaction, unpacks the arguments, calls the matching abstract method and writes its
 * result after the no-exception marker. The codes follow their own order, not the declaration
 * order: 1 connect, 2 isCallable, 3 getAccountId, 4 getTimestamp, 5 bindNumber, 6 unbindNumber.
 */
package com.daltedex.smartdialer.oem;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OemVoipBridge extends IInterface {
    void bindNumber(String number) throws RemoteException;

    int connect(String caller, String callee) throws RemoteException;

    String getAccountId() throws RemoteException;

    long getTimestamp() throws RemoteException;

    boolean isCallable(String caller, String callee) throws RemoteException;

    void unbindNumber(String number) throws RemoteException;

    /**
     * Attaching the descriptor in the constructor lets a same-process lookup by that descriptor
     * return this object directly.
     */
    public static abstract class OemVoipBridgeStub extends Binder implements OemVoipBridge {
        public OemVoipBridgeStub() {
            attachInterface(this, "com.daltedex.smartdialer.oem.IOemVoipBridgeInterface");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("com.daltedex.smartdialer.oem.IOemVoipBridgeInterface");
                    // The caller is read before the callee; the int result goes back unchanged.
                    int connectResult = connect(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(connectResult);
                    break;
                case 2:
                    data.enforceInterface("com.daltedex.smartdialer.oem.IOemVoipBridgeInterface");
                    boolean isCallableResult = isCallable(data.readString(), data.readString());
                    reply.writeNoException();
                    // Encoded as 1 for true and 0 for false.
                    reply.writeInt(isCallableResult ? 1 : 0);
                    break;
                case 3:
                    data.enforceInterface("com.daltedex.smartdialer.oem.IOemVoipBridgeInterface");
                    String accountIdResult = getAccountId();
                    reply.writeNoException();
                    // The account id string is written as returned, null included.
                    reply.writeString(accountIdResult);
                    break;
                case 4:
                    data.enforceInterface("com.daltedex.smartdialer.oem.IOemVoipBridgeInterface");
                    long timestampResult = getTimestamp();
                    reply.writeNoException();
                    // Written as a 64-bit long, so the client must read it with readLong.
                    reply.writeLong(timestampResult);
                    break;
                case 5:
                    data.enforceInterface("com.daltedex.smartdialer.oem.IOemVoipBridgeInterface");
                    // Bind and unbind return nothing, so the reply holds only the no-exception
                    // marker.
                    bindNumber(data.readString());
                    reply.writeNoException();
                    break;
                case 6:
                    data.enforceInterface("com.daltedex.smartdialer.oem.IOemVoipBridgeInterface");
                    unbindNumber(data.readString());
                    reply.writeNoException();
                    break;
                case IBinder.INTERFACE_TRANSACTION:
                    // Descriptor query, answered without a token check; other codes fall to
                    // Binder's default handling.
                    reply.writeString("com.daltedex.smartdialer.oem.IOemVoipBridgeInterface");
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }
    }
}
