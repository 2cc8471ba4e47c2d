/*
 * Rebuilds a VoipCall from a Parcel for the Parcelable framework. readVoipCall reads every field
 * in a fixed order, so that order must match the one the call was written in; a mismatch shifts
 * every later field. Booleans travel as bytes, where any value above zero reads as true, and
 * result, target and ui are nested parcelables.
 */
package com.daltedex.smartdialer.voip;

import android.os.Parcel;
import android.os.Parcelable;

final class VoipCallCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return readVoipCall(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newVoipCallArray(size);
    }

    public VoipCall readVoipCall(Parcel in) {
        VoipCall call = new VoipCall();
        call.callId = in.readString();
        call.incoming = in.readByte() > 0;
        call.callMode = in.readString();
        call.connected = in.readByte() > 0;
        call.muted = in.readByte() > 0;
        call.speakerOn = in.readByte() > 0;
        call.networkType = in.readInt();
        call.dialMode = in.readInt();
        call.retryCount = in.readInt();
        call.callType = in.readInt();
        call.createTime = in.readLong();
        call.startTime = in.readLong();
        call.c2cRingTime = in.readLong();
        call.c2pRingTime = in.readLong();
        call.c2cConnectTime = in.readLong();
        call.c2pConnectTime = in.readLong();
        call.duration = in.readInt();
        call.recorded = in.readByte() > 0;
        call.callbackState = in.readInt();
        call.rewardType = in.readString();
        call.remainSec = in.readInt();
        call.bonusReason = in.readString();
        call.activity = in.readString();
        call.source = in.readString();
        call.freeCall = in.readByte() > 0;
        call.roaming = in.readByte() > 0;
        call.recording = in.readByte() > 0;
        // Each nested object is read with its own class's loader so readParcelable can find that
        // class's creator.
        call.result = (VoipCall.VoipCallResult) in.readParcelable(VoipCall.VoipCallResult.class.getClassLoader());
        call.target = (VoipCall.VoipCallTarget) in.readParcelable(VoipCall.VoipCallTarget.class.getClassLoader());
        call.ui = (VoipCall.VoipCallUI) in.readParcelable(VoipCall.VoipCallUI.class.getClassLoader());
        call.uploaded = in.readByte() > 0;
        return call;
    }

    /**
     * The framework fills this array; it starts as nulls.
     */
    public VoipCall[] newVoipCallArray(int size) {
        return new VoipCall[size];
    }
}
