/*
 * Binder contract for a share service. The nested stub receives transactions, checks the interface
 * token, reads arguments in order, calls the matching abstract method and writes the reply.
 * Transaction codes are fixed: 1 shareText, 2 shareWithCallback, 3 isAvailable, 4 isReady. A
 * client must send the same code, token and argument order.
 */
package com.daltedex.smartdialer.oem;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface OemShareBridge extends IInterface {
    void shareText(String title, String content) throws RemoteException;

    void shareWithCallback(String content, WeixinPayCallback callback) throws RemoteException;

    boolean isAvailable() throws RemoteException;

    boolean isReady() throws RemoteException;

    /**
     * Subclasses implement the four methods; the constructor attaches this object under the
     * descriptor, so a same-process lookup can return it directly.
     */
    public static abstract class OemShareBridgeStub extends Binder implements OemShareBridge {
        public OemShareBridgeStub() {
            attachInterface(this, "com.daltedex.smartdialer.oem.IOemShareBridgeInterface");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("com.daltedex.smartdialer.oem.IOemShareBridgeInterface");
                    // The title is read before the content, so the caller must write them in that
                    // order.
                    shareText(data.readString(), data.readString());
                    reply.writeNoException();
                    break;
                case 2:
                    data.enforceInterface("com.daltedex.smartdialer.oem.IOemShareBridgeInterface");
                    // The second value is a binder, turned into a callback by
                    // WeixinPayCallbackStub.asInterface; a null binder gives a null callback.
                    shareWithCallback(data.readString(),
                            WeixinPayCallback.WeixinPayCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case 3:
                    data.enforceInterface("com.daltedex.smartdialer.oem.IOemShareBridgeInterface");
                    boolean isAvailableResult = isAvailable();
                    reply.writeNoException();
                    // Booleans travel as an int after the no-exception marker: 1 for true, 0 for
                    // false.
                    reply.writeInt(isAvailableResult ? 1 : 0);
                    break;
                case 4:
                    data.enforceInterface("com.daltedex.smartdialer.oem.IOemShareBridgeInterface");
                    boolean isReadyResult = isReady();
                    reply.writeNoException();
                    reply.writeInt(isReadyResult ? 1 : 0);
                    break;
                case IBinder.INTERFACE_TRANSACTION:
                    // Answers the descriptor query without a token check; unknown codes go to
                    // Binder's default handling.
                    reply.writeString("com.daltedex.smartdialer.oem.IOemShareBridgeInterface");
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }
    }
}
