/*
 * Defines a cross-process Binder contract for call-log, note, block-history and call-state
 * operations, with the marshalling for both ends. A client calls VoipAccessorStub.asInterface. In
 * the same process it gets the service's stub object directly; otherwise it gets a
 * VoipAccessorProxy that writes each argument into a Parcel, sends it under a transaction code and
 * reads the reply. On the service side, onTransact decodes the Parcel in the same order, calls the
 * abstract method a subclass supplies and writes any result back. The descriptor and each method's
 * transaction code must match on both ends, and every read sequence must mirror its write
 * sequence.
 */
package com.daltedex.smartdialer.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.daltedex.smartdialer.voip.VoipCalllog;

import java.util.ArrayList;
import java.util.List;

/**
 * Binder interface for passing data between processes.
 */
public interface VoipAccessor extends IInterface {

    /**
     * The proxy sends an int flag of 1 followed by the log's own parcel form, or a lone 0 for
     * null, so the service implementation may receive null here.
     */
    public void asyncInsertCallLog(VoipCalllog log) throws RemoteException;

    public boolean isConnected() throws RemoteException;

    public void noteCall(long id, String note) throws RemoteException;

    public void addBlockHistory(String number, int type) throws RemoteException;

    /**
     * The seven values travel in parameter order: string, long, two strings, the boolean as 1 or
     * 0, then the two doubles. The stub reads them back in exactly that order.
     */
    public void sendCallLogData(String otherPhone, long duration, String callTypeStat, String callDurationType, boolean isGuaAndroidContact, double lat, double lon) throws RemoteException;

    /**
     * The result travels as a length-prefixed long array and is rebuilt on the caller's side as a
     * new array.
     */
    public long[] getCallIdsByNumber(String number) throws RemoteException;

    public String getNumberById(long id) throws RemoteException;

    public int queryNoteCount(long id, String note, String category) throws RemoteException;

    public String getNoteText(long id, String note, String category) throws RemoteException;

    /**
     * The returned int is whatever the service implementation produces; this interface attaches no
     * meaning to it.
     */
    public int saveCallLogEntry(String noteText, String startTime, String endTime, String precisePhoneNumber, String category) throws RemoteException;

    public void setInCallState(boolean inCall) throws RemoteException;

    public boolean isListening() throws RemoteException;

    public boolean isEnabled() throws RemoteException;

    public String getBlockLabel(String number, boolean shouldFake) throws RemoteException;

    public String getNumberLabel(String number) throws RemoteException;

    /**
     * Acts as an in-out parameter: the list goes to the service, which may change its copy, and
     * the proxy then reads the returned list back into the caller's own list object.
     */
    public void fetchStringList(List<String> list) throws RemoteException;

    /**
     * Base class for the service side. A subclass implements the interface methods, and this class
     * unpacks incoming transactions and calls them. It also holds the descriptor and transaction
     * codes that the nested proxy uses on the client side.
     */
    public abstract class VoipAccessorStub extends Binder implements VoipAccessor {
        /**
         * Returns null for a null binder, the local object itself when the binder lives in this
         * process under this descriptor, and otherwise a proxy that forwards every call across the
         * process boundary.
         */
        public static VoipAccessor asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface finds an object only when attachInterface ran with the same
            // descriptor in this process, which lets same-process callers skip parceling entirely.
            IInterface iin = binder.queryLocalInterface(descriptor);
            if ((iin!=null) && (iin instanceof VoipAccessor)) {
                return ((VoipAccessor)iin);
            }
            // A binder from another process has no local interface, so calls on it must be wrapped
            // in transactions.
            return new VoipAccessor.VoipAccessorStub.VoipAccessorProxy(binder);
        }

        /**
         * Every proxy call writes this string as the interface token, and every stub case checks
         * it with enforceInterface. Both processes must therefore use the identical string, or
         * each call fails before reaching the implementation.
         */
        private static final String descriptor = "com.daltedex.smartdialer.remote.IVoipAccessor";
        /**
         * Codes are numbered consecutively from FIRST_CALL_TRANSACTION, and proxy and stub share
         * these constants. Inserting a new code in the middle renumbers the later ones and breaks
         * any peer built against the older numbering.
         */
        private static final int TRANSACTION_ASYNC_INSERT = IBinder.FIRST_CALL_TRANSACTION;
        private static final int TRANSACTION_ISCONNECTED = IBinder.FIRST_CALL_TRANSACTION + 1;
        private static final int TRANSACTION_NOTE_CALL = IBinder.FIRST_CALL_TRANSACTION + 2;
        private static final int TRANSACTION_ADD_BLOCK_HISTORY = IBinder.FIRST_CALL_TRANSACTION + 3;
        private static final int TRANSACTION_SEND_CALLLOG_DATA = IBinder.FIRST_CALL_TRANSACTION + 4;
        private static final int TRANSACTION_GET_CALL_IDS_BY_NUMBER = IBinder.FIRST_CALL_TRANSACTION + 5;
        private static final int TRANSACTION_GET_NUMBER_BY_ID = IBinder.FIRST_CALL_TRANSACTION + 6;
        private static final int TRANSACTION_QUERY_NOTE_COUNT = IBinder.FIRST_CALL_TRANSACTION + 7;
        private static final int TRANSACTION_GET_NOTE_TEXT = IBinder.FIRST_CALL_TRANSACTION + 8;
        private static final int TRANSACTION_SAVE_CALLLOG_ENTRY = IBinder.FIRST_CALL_TRANSACTION + 9;
        private static final int TRANSACTION_SET_INCALL_STATE = IBinder.FIRST_CALL_TRANSACTION + 10;
        private static final int TRANSACTION_IS_LISTENING = IBinder.FIRST_CALL_TRANSACTION + 11;
        private static final int TRANSACTION_IS_ENABLED = IBinder.FIRST_CALL_TRANSACTION + 12;
        private static final int TRANSACTION_GET_BLOCK_LABEL = IBinder.FIRST_CALL_TRANSACTION + 13;
        private static final int TRANSACTION_GET_NUMBER_LABEL = IBinder.FIRST_CALL_TRANSACTION + 14;
        private static final int TRANSACTION_FETCH_STRING_LIST = IBinder.FIRST_CALL_TRANSACTION + 15;
        /**
         * Registers this object under the descriptor so that asInterface in the same process
         * returns it directly instead of wrapping it in a proxy.
         */
        public VoipAccessorStub() {
            this.attachInterface(this, descriptor);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Locals are declared once and reused across cases; since every case returns, no value
            // carries from one transaction to another.
            boolean isConnected;
            long id;
            String note, noteText, otherPhone, startTime, endTime, precisePhoneNumber;
            String category, callTypeStat, callDurationType, number, label;
            int type, count;
            VoipCalllog log;
            boolean inCall, isGuaAndroidContact, shouldFake;
            double lat, lon;
            long duration;
            ArrayList<String> list;
            switch (code) {
                // Answers the framework's descriptor query, which arrives without an interface
                // token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_ASYNC_INSERT: {
                    // Throws if the caller's token is not this descriptor, so a parcel written for
                    // a different interface is never parsed as arguments.
                    data.enforceInterface(descriptor);
                    // Reads the presence flag written by the proxy: 0 means the caller passed
                    // null; any other value means a VoipCalllog follows and CREATOR rebuilds it.
                    if (0 != data.readInt()) {
                        log = VoipCalllog.CREATOR.createFromParcel(data);
                    } else {
                        log = null;
                    }
                    this.asyncInsertCallLog(log);
                    // The proxy's readException consumes this marker before reading any result, so
                    // in every case it must precede the result values.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_ISCONNECTED: {
                    data.enforceInterface(descriptor);
                    isConnected = this.isConnected();
                    reply.writeNoException();
                    // Booleans go out as 1 or 0, and the proxy treats any nonzero int as true.
                    reply.writeInt(isConnected?1:0);
                    return true;
                }
                case TRANSACTION_NOTE_CALL: {
                    data.enforceInterface(descriptor);
                    id = data.readLong();
                    note = data.readString();
                    this.noteCall(id, note);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_ADD_BLOCK_HISTORY: {
                    data.enforceInterface(descriptor);
                    // This first string is the number argument of addBlockHistory, read into the
                    // reused note variable.
                    note = data.readString();
                    type = data.readInt();
                    this.addBlockHistory(note, type);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_SEND_CALLLOG_DATA: {
                    data.enforceInterface(descriptor);
                    otherPhone = data.readString();
                    duration = data.readLong();
                    callTypeStat = data.readString();
                    callDurationType = data.readString();
                    // Rebuilt from the int flag. The reads here must follow the proxy's write
                    // order: lat and lon are both doubles, so swapping them would silently
                    // exchange the coordinates.
                    isGuaAndroidContact = (data.readInt() != 0);
                    lat = data.readDouble();
                    lon = data.readDouble();
                    this.sendCallLogData(otherPhone, duration, callTypeStat, callDurationType, isGuaAndroidContact, lat, lon);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_GET_CALL_IDS_BY_NUMBER: {
                    data.enforceInterface(descriptor);
                    note = data.readString();
                    long[] ids = this.getCallIdsByNumber(note);
                    reply.writeNoException();
                    // writeLongArray stores the length before the elements, and createLongArray on
                    // the proxy side uses that length to size the new array.
                    reply.writeLongArray(ids);
                    return true;
                }
                case TRANSACTION_GET_NUMBER_BY_ID: {
                    data.enforceInterface(descriptor);
                    id = data.readLong();
                    note = this.getNumberById(id);
                    reply.writeNoException();
                    reply.writeString(note);
                    return true;
                }
                case TRANSACTION_QUERY_NOTE_COUNT: {
                    data.enforceInterface(descriptor);
                    id = data.readLong();
                    note = data.readString();
                    category = data.readString();
                    count = this.queryNoteCount(id, note, category);
                    reply.writeNoException();
                    reply.writeInt(count);
                    return true;
                }
                case TRANSACTION_GET_NOTE_TEXT: {
                    data.enforceInterface(descriptor);
                    id = data.readLong();
                    note = data.readString();
                    category = data.readString();
                    noteText = this.getNoteText(id, note, category);
                    reply.writeNoException();
                    reply.writeString(noteText);
                    return true;
                }
                case TRANSACTION_SAVE_CALLLOG_ENTRY: {
                    data.enforceInterface(descriptor);
                    noteText = data.readString();
                    startTime = data.readString();
                    endTime = data.readString();
                    precisePhoneNumber = data.readString();
                    category = data.readString();
                    type = this.saveCallLogEntry(noteText, startTime, endTime, precisePhoneNumber, category);
                    reply.writeNoException();
                    reply.writeInt(type);
                    return true;
                }
                case TRANSACTION_SET_INCALL_STATE: {
                    data.enforceInterface(descriptor);
                    inCall = (data.readInt() != 0);
                    this.setInCallState(inCall);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_IS_LISTENING: {
                    data.enforceInterface(descriptor);
                    isConnected = this.isListening();
                    reply.writeNoException();
                    reply.writeInt(isConnected?1:0);
                    return true;
                }
                case TRANSACTION_IS_ENABLED: {
                    data.enforceInterface(descriptor);
                    isConnected = this.isEnabled();
                    reply.writeNoException();
                    reply.writeInt(isConnected?1:0);
                    return true;
                }
                case TRANSACTION_GET_BLOCK_LABEL: {
                    data.enforceInterface(descriptor);
                    number = data.readString();
                    shouldFake = data.readInt() != 0;
                    label = this.getBlockLabel(number, shouldFake);
                    reply.writeNoException();
                    reply.writeString(label);
                    return true;
                }
                case TRANSACTION_GET_NUMBER_LABEL: {
                    data.enforceInterface(descriptor);
                    number = data.readString();
                    label = this.getNumberLabel(number);
                    reply.writeNoException();
                    reply.writeString(label);
                    return true;
                }
                case TRANSACTION_FETCH_STRING_LIST: {
                    data.enforceInterface(descriptor);
                    // createStringArrayList builds a fresh ArrayList from the incoming data, so
                    // the implementation works on this copy and not on the caller's list.
                    list = data.createStringArrayList();
                    this.fetchStringList(list);
                    reply.writeNoException();
                    // Sends the possibly modified list back; this is what makes the parameter
                    // in-out for the caller.
                    reply.writeStringList(list);
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation that turns each interface call into one transaction on the
         * remote binder, waiting for the reply.
         */
        private static class VoipAccessorProxy implements VoipAccessor {
            /**
             * The service's binder; every call transacts on it, and asBinder returns it.
             */
            private IBinder mRemote;
            VoipAccessorProxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public void asyncInsertCallLog(VoipCalllog log) throws RemoteException {
                // Both parcels come from the framework pool and are returned to it in the finally
                // block, even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must be written first, because the stub calls enforceInterface
                    // before reading any argument.
                    _data.writeInterfaceToken(descriptor);
                    // Null is encoded as a lone 0 flag; a non-null log is written as 1 followed by
                    // its own fields, matching the stub's check.
                    if (log != null) {
                        _data.writeInt(1);
                        log.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flag 0 makes this a two-way call, so the calling thread waits until the
                    // service has run asyncInsertCallLog and replied.
                    mRemote.transact(TRANSACTION_ASYNC_INSERT, _data, _reply, 0);
                    // Rethrows here any exception the service recorded in the reply; otherwise it
                    // just consumes the no-exception marker.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean isConnected() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(descriptor);
                    mRemote.transact(TRANSACTION_ISCONNECTED, _data, _reply, 0);
                    _reply.readException();
                    // Read only after readException, because the result follows the exception
                    // marker in the reply.
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void noteCall(long id, String note) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(descriptor);
                    _data.writeLong(id);
                    _data.writeString(note);
                    mRemote.transact(TRANSACTION_NOTE_CALL, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void addBlockHistory(String phoneNumber, int type) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(descriptor);
                    _data.writeString(phoneNumber);
                    _data.writeInt(type);
                    mRemote.transact(TRANSACTION_ADD_BLOCK_HISTORY, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void sendCallLogData(String otherPhone, long duration, String callTypeStat,
                                            String callDurationType, boolean isGuaAndroidContact, double lat,
                                            double lon) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(descriptor);
                    _data.writeString(otherPhone);
                    _data.writeLong(duration);
                    _data.writeString(callTypeStat);
                    _data.writeString(callDurationType);
                    // The boolean is sent as 1 or 0 because the stub reads it back with readInt.
                    _data.writeInt(isGuaAndroidContact ? 1 : 0);
                    _data.writeDouble(lat);
                    _data.writeDouble(lon);
                    mRemote.transact(TRANSACTION_SEND_CALLLOG_DATA, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public long[] getCallIdsByNumber(String number) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(descriptor);
                    _data.writeString(number);
                    mRemote.transact(TRANSACTION_GET_CALL_IDS_BY_NUMBER, _data, _reply, 0);
                    _reply.readException();
                    // Returns a new array sized from the length prefix the stub wrote.
                    return _reply.createLongArray();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getNumberById(long id) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(descriptor);
                    _data.writeLong(id);
                    mRemote.transact(TRANSACTION_GET_NUMBER_BY_ID, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int queryNoteCount(long id, String note, String category) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(descriptor);
                    _data.writeLong(id);
                    _data.writeString(note);
                    _data.writeString(category);
                    mRemote.transact(TRANSACTION_QUERY_NOTE_COUNT, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getNoteText(long id, String note, String category) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(descriptor);
                    _data.writeLong(id);
                    _data.writeString(note);
                    _data.writeString(category);
                    mRemote.transact(TRANSACTION_GET_NOTE_TEXT, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int saveCallLogEntry(String noteText, String startTime, String endTime, String precisePhoneNumber, String category) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(descriptor);
                    _data.writeString(noteText);
                    _data.writeString(startTime);
                    _data.writeString(endTime);
                    _data.writeString(precisePhoneNumber);
                    _data.writeString(category);
                    mRemote.transact(TRANSACTION_SAVE_CALLLOG_ENTRY, _data, _reply, 0);
                    _reply.readException();
                    // Read after the exception marker, mirroring the stub's writeInt of the
                    // implementation's result.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void setInCallState(boolean inCall) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(descriptor);
                    _data.writeInt(inCall ? 1 : 0);
                    mRemote.transact(TRANSACTION_SET_INCALL_STATE, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean isListening() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(descriptor);
                    mRemote.transact(TRANSACTION_IS_LISTENING, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public boolean isEnabled() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(descriptor);
                    mRemote.transact(TRANSACTION_IS_ENABLED, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getBlockLabel(String number, boolean shouldFake) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(descriptor);
                    _data.writeString(number);
                    // The stub reads shouldFake with readInt and treats any nonzero value as true.
                    _data.writeInt(shouldFake ? 1 : 0);
                    mRemote.transact(TRANSACTION_GET_BLOCK_LABEL, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getNumberLabel(String number) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(descriptor);
                    _data.writeString(number);
                    mRemote.transact(TRANSACTION_GET_NUMBER_LABEL, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void fetchStringList(List<String> list) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(descriptor);
                    _data.writeStringList(list);
                    mRemote.transact(TRANSACTION_FETCH_STRING_LIST, _data, _reply, 0);
                    _reply.readException();
                    // readStringList fills the caller's list from the reply, so after the call the
                    // list holds whatever the service left in its copy.
                    _reply.readStringList(list);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
