package com.daltedex.smartdialer.voip;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The calls that the screens make on VoipService across its binder. Stub is what the service
 * returns from onBind; asInterface gives the binder itself in the service's process and a Proxy
 * that parcels each call in any other process.
 */
public interface IVoipService extends IInterface {
    int getState() throws RemoteException;
    boolean isConnected() throws RemoteException;
    void hangUp() throws RemoteException;
    void answer() throws RemoteException;
    void reject() throws RemoteException;
    void setMode(int mode) throws RemoteException;
    void mute() throws RemoteException;
    void placeCall(long contactId, String number) throws RemoteException;
    void startRecording() throws RemoteException;
    void setSpeakerphone(boolean speakerOn) throws RemoteException;
    void stopRecording() throws RemoteException;
    void startKeepAlive() throws RemoteException;
    void stopKeepAlive() throws RemoteException;
    void initEngine() throws RemoteException;
    void releaseEngine() throws RemoteException;
    void startLogging() throws RemoteException;
    void stopLogging() throws RemoteException;
    void clearQueue() throws RemoteException;
    void flushBuffers() throws RemoteException;
    void enableVideo() throws RemoteException;
    void disableVideo() throws RemoteException;
    void requestFocus() throws RemoteException;
    boolean isRinging() throws RemoteException;
    void disconnect() throws RemoteException;
    VoipCall getCurrentCall() throws RemoteException;
    void pauseCall() throws RemoteException;
    void resumeCall() throws RemoteException;
    void resetStats() throws RemoteException;
    int getQuality() throws RemoteException;
    void sendDtmf(char c) throws RemoteException;
    void setVibrate(boolean vibrate) throws RemoteException;
    void setAudioFlags(boolean switchToCallback, boolean isPrepareCateGory) throws RemoteException;
    void setDuration(long startTime) throws RemoteException;
    void setVolume(int volume) throws RemoteException;
    void setTimestamp(long contactId) throws RemoteException;
    void setDisplayName(String displayName) throws RemoteException;
    void setRingtone(String text) throws RemoteException;
    void setEchoCancel(boolean echoCancel) throws RemoteException;
    void setNoiseSuppression(boolean suppression) throws RemoteException;
    void setAutoGain(boolean hungUp) throws RemoteException;
    void setCodec(int codec) throws RemoteException;
    void setBitrate(int bitrate) throws RemoteException;
    void setHold(boolean hold) throws RemoteException;
    VoipCall getCallById(String callId) throws RemoteException;
    int getCallStatus() throws RemoteException;
    boolean isInVoipCall() throws RemoteException;
    void hangup(boolean switchToCallback, boolean isPrepareCateGory) throws RemoteException;
    void endCall(boolean isPrepareCateGory) throws RemoteException;
    void inviteCall() throws RemoteException;
    void tryCallIgnorePoorConn() throws RemoteException;
    void silenceIncomingCall() throws RemoteException;
    void checkDisconnected() throws RemoteException;
    void sendCallback(String callId, String number) throws RemoteException;
    void stopSendCallback() throws RemoteException;

    abstract class Stub extends Binder implements IVoipService {
        private static final String DESCRIPTOR = "com.daltedex.smartdialer.voip.IVoipService";
        static final int TRANSACTION_getState = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_isConnected = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_hangUp = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_answer = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_reject = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_setMode = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_mute = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_placeCall = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_startRecording = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_setSpeakerphone = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_stopRecording = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_startKeepAlive = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_stopKeepAlive = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_initEngine = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_releaseEngine = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_startLogging = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_stopLogging = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_clearQueue = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_flushBuffers = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_enableVideo = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_disableVideo = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_requestFocus = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_isRinging = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_disconnect = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_getCurrentCall = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_pauseCall = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_resumeCall = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_resetStats = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_getQuality = IBinder.FIRST_CALL_TRANSACTION + 28;
        static final int TRANSACTION_sendDtmf = IBinder.FIRST_CALL_TRANSACTION + 29;
        static final int TRANSACTION_setVibrate = IBinder.FIRST_CALL_TRANSACTION + 30;
        static final int TRANSACTION_setAudioFlags = IBinder.FIRST_CALL_TRANSACTION + 31;
        static final int TRANSACTION_setDuration = IBinder.FIRST_CALL_TRANSACTION + 32;
        static final int TRANSACTION_setVolume = IBinder.FIRST_CALL_TRANSACTION + 33;
        static final int TRANSACTION_setTimestamp = IBinder.FIRST_CALL_TRANSACTION + 34;
        static final int TRANSACTION_setDisplayName = IBinder.FIRST_CALL_TRANSACTION + 35;
        static final int TRANSACTION_setRingtone = IBinder.FIRST_CALL_TRANSACTION + 36;
        static final int TRANSACTION_setEchoCancel = IBinder.FIRST_CALL_TRANSACTION + 37;
        static final int TRANSACTION_setNoiseSuppression = IBinder.FIRST_CALL_TRANSACTION + 38;
        static final int TRANSACTION_setAutoGain = IBinder.FIRST_CALL_TRANSACTION + 39;
        static final int TRANSACTION_setCodec = IBinder.FIRST_CALL_TRANSACTION + 40;
        static final int TRANSACTION_setBitrate = IBinder.FIRST_CALL_TRANSACTION + 41;
        static final int TRANSACTION_setHold = IBinder.FIRST_CALL_TRANSACTION + 42;
        static final int TRANSACTION_getCallById = IBinder.FIRST_CALL_TRANSACTION + 43;
        static final int TRANSACTION_getCallStatus = IBinder.FIRST_CALL_TRANSACTION + 44;
        static final int TRANSACTION_isInVoipCall = IBinder.FIRST_CALL_TRANSACTION + 45;
        static final int TRANSACTION_hangup = IBinder.FIRST_CALL_TRANSACTION + 46;
        static final int TRANSACTION_endCall = IBinder.FIRST_CALL_TRANSACTION + 47;
        static final int TRANSACTION_inviteCall = IBinder.FIRST_CALL_TRANSACTION + 48;
        static final int TRANSACTION_tryCallIgnorePoorConn = IBinder.FIRST_CALL_TRANSACTION + 49;
        static final int TRANSACTION_silenceIncomingCall = IBinder.FIRST_CALL_TRANSACTION + 50;
        static final int TRANSACTION_checkDisconnected = IBinder.FIRST_CALL_TRANSACTION + 51;
        static final int TRANSACTION_sendCallback = IBinder.FIRST_CALL_TRANSACTION + 52;
        static final int TRANSACTION_stopSendCallback = IBinder.FIRST_CALL_TRANSACTION + 53;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IVoipService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IVoipService) {
                return (IVoipService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_getState: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getState();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_isConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isConnected();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_hangUp: {
                    data.enforceInterface(DESCRIPTOR);
                    hangUp();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_answer: {
                    data.enforceInterface(DESCRIPTOR);
                    answer();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_reject: {
                    data.enforceInterface(DESCRIPTOR);
                    reject();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setMode: {
                    data.enforceInterface(DESCRIPTOR);
                    setMode(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_mute: {
                    data.enforceInterface(DESCRIPTOR);
                    mute();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_placeCall: {
                    data.enforceInterface(DESCRIPTOR);
                    placeCall(data.readLong(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startRecording: {
                    data.enforceInterface(DESCRIPTOR);
                    startRecording();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setSpeakerphone: {
                    data.enforceInterface(DESCRIPTOR);
                    setSpeakerphone(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopRecording: {
                    data.enforceInterface(DESCRIPTOR);
                    stopRecording();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startKeepAlive: {
                    data.enforceInterface(DESCRIPTOR);
                    startKeepAlive();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopKeepAlive: {
                    data.enforceInterface(DESCRIPTOR);
                    stopKeepAlive();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_initEngine: {
                    data.enforceInterface(DESCRIPTOR);
                    initEngine();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_releaseEngine: {
                    data.enforceInterface(DESCRIPTOR);
                    releaseEngine();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startLogging: {
                    data.enforceInterface(DESCRIPTOR);
                    startLogging();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopLogging: {
                    data.enforceInterface(DESCRIPTOR);
                    stopLogging();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_clearQueue: {
                    data.enforceInterface(DESCRIPTOR);
                    clearQueue();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_flushBuffers: {
                    data.enforceInterface(DESCRIPTOR);
                    flushBuffers();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_enableVideo: {
                    data.enforceInterface(DESCRIPTOR);
                    enableVideo();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_disableVideo: {
                    data.enforceInterface(DESCRIPTOR);
                    disableVideo();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_requestFocus: {
                    data.enforceInterface(DESCRIPTOR);
                    requestFocus();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isRinging: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isRinging();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_disconnect: {
                    data.enforceInterface(DESCRIPTOR);
                    disconnect();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCurrentCall: {
                    data.enforceInterface(DESCRIPTOR);
                    VoipCall result = getCurrentCall();
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_pauseCall: {
                    data.enforceInterface(DESCRIPTOR);
                    pauseCall();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resumeCall: {
                    data.enforceInterface(DESCRIPTOR);
                    resumeCall();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_resetStats: {
                    data.enforceInterface(DESCRIPTOR);
                    resetStats();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getQuality: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getQuality();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_sendDtmf: {
                    data.enforceInterface(DESCRIPTOR);
                    sendDtmf((char) data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setVibrate: {
                    data.enforceInterface(DESCRIPTOR);
                    setVibrate(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAudioFlags: {
                    data.enforceInterface(DESCRIPTOR);
                    setAudioFlags(data.readInt() != 0, data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setDuration: {
                    data.enforceInterface(DESCRIPTOR);
                    setDuration(data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setVolume: {
                    data.enforceInterface(DESCRIPTOR);
                    setVolume(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setTimestamp: {
                    data.enforceInterface(DESCRIPTOR);
                    setTimestamp(data.readLong());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setDisplayName: {
                    data.enforceInterface(DESCRIPTOR);
                    setDisplayName(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setRingtone: {
                    data.enforceInterface(DESCRIPTOR);
                    setRingtone(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setEchoCancel: {
                    data.enforceInterface(DESCRIPTOR);
                    setEchoCancel(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setNoiseSuppression: {
                    data.enforceInterface(DESCRIPTOR);
                    setNoiseSuppression(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setAutoGain: {
                    data.enforceInterface(DESCRIPTOR);
                    setAutoGain(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setCodec: {
                    data.enforceInterface(DESCRIPTOR);
                    setCodec(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setBitrate: {
                    data.enforceInterface(DESCRIPTOR);
                    setBitrate(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setHold: {
                    data.enforceInterface(DESCRIPTOR);
                    setHold(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getCallById: {
                    data.enforceInterface(DESCRIPTOR);
                    VoipCall result = getCallById(data.readString());
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getCallStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getCallStatus();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_isInVoipCall: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isInVoipCall();
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_hangup: {
                    data.enforceInterface(DESCRIPTOR);
                    hangup(data.readInt() != 0, data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_endCall: {
                    data.enforceInterface(DESCRIPTOR);
                    endCall(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_inviteCall: {
                    data.enforceInterface(DESCRIPTOR);
                    inviteCall();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_tryCallIgnorePoorConn: {
                    data.enforceInterface(DESCRIPTOR);
                    tryCallIgnorePoorConn();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_silenceIncomingCall: {
                    data.enforceInterface(DESCRIPTOR);
                    silenceIncomingCall();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_checkDisconnected: {
                    data.enforceInterface(DESCRIPTOR);
                    checkDisconnected();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_sendCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    sendCallback(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopSendCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    stopSendCallback();
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IVoipService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int getState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getState, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isConnected() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isConnected, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void hangUp() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_hangUp, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void answer() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_answer, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void reject() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_reject, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setMode(int mode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(mode);
                    remote.transact(TRANSACTION_setMode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void mute() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_mute, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void placeCall(long contactId, String number) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(contactId);
                    data.writeString(number);
                    remote.transact(TRANSACTION_placeCall, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startRecording() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_startRecording, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setSpeakerphone(boolean speakerOn) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(speakerOn ? 1 : 0);
                    remote.transact(TRANSACTION_setSpeakerphone, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopRecording() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_stopRecording, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startKeepAlive() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_startKeepAlive, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopKeepAlive() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_stopKeepAlive, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void initEngine() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_initEngine, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void releaseEngine() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_releaseEngine, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void startLogging() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_startLogging, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopLogging() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_stopLogging, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void clearQueue() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_clearQueue, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void flushBuffers() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_flushBuffers, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void enableVideo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_enableVideo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void disableVideo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_disableVideo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void requestFocus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_requestFocus, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isRinging() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isRinging, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void disconnect() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_disconnect, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public VoipCall getCurrentCall() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getCurrentCall, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? VoipCall.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void pauseCall() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_pauseCall, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void resumeCall() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_resumeCall, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void resetStats() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_resetStats, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getQuality() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getQuality, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendDtmf(char c) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(c);
                    remote.transact(TRANSACTION_sendDtmf, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setVibrate(boolean vibrate) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(vibrate ? 1 : 0);
                    remote.transact(TRANSACTION_setVibrate, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAudioFlags(boolean switchToCallback, boolean isPrepareCateGory) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(switchToCallback ? 1 : 0);
                    data.writeInt(isPrepareCateGory ? 1 : 0);
                    remote.transact(TRANSACTION_setAudioFlags, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setDuration(long startTime) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(startTime);
                    remote.transact(TRANSACTION_setDuration, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setVolume(int volume) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(volume);
                    remote.transact(TRANSACTION_setVolume, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setTimestamp(long contactId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(contactId);
                    remote.transact(TRANSACTION_setTimestamp, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setDisplayName(String displayName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(displayName);
                    remote.transact(TRANSACTION_setDisplayName, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setRingtone(String text) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(text);
                    remote.transact(TRANSACTION_setRingtone, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setEchoCancel(boolean echoCancel) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(echoCancel ? 1 : 0);
                    remote.transact(TRANSACTION_setEchoCancel, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setNoiseSuppression(boolean suppression) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(suppression ? 1 : 0);
                    remote.transact(TRANSACTION_setNoiseSuppression, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setAutoGain(boolean hungUp) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(hungUp ? 1 : 0);
                    remote.transact(TRANSACTION_setAutoGain, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setCodec(int codec) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(codec);
                    remote.transact(TRANSACTION_setCodec, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setBitrate(int bitrate) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(bitrate);
                    remote.transact(TRANSACTION_setBitrate, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setHold(boolean hold) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(hold ? 1 : 0);
                    remote.transact(TRANSACTION_setHold, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public VoipCall getCallById(String callId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(callId);
                    remote.transact(TRANSACTION_getCallById, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? VoipCall.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getCallStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getCallStatus, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isInVoipCall() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isInVoipCall, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void hangup(boolean switchToCallback, boolean isPrepareCateGory) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(switchToCallback ? 1 : 0);
                    data.writeInt(isPrepareCateGory ? 1 : 0);
                    remote.transact(TRANSACTION_hangup, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void endCall(boolean isPrepareCateGory) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isPrepareCateGory ? 1 : 0);
                    remote.transact(TRANSACTION_endCall, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void inviteCall() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_inviteCall, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void tryCallIgnorePoorConn() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_tryCallIgnorePoorConn, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void silenceIncomingCall() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_silenceIncomingCall, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void checkDisconnected() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_checkDisconnected, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendCallback(String callId, String number) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(callId);
                    data.writeString(number);
                    remote.transact(TRANSACTION_sendCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopSendCallback() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_stopSendCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
