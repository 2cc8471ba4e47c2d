/*
 * Rebuilds a VoipCalllog from a Parcel by reading its thirteen fields in a fixed order, and
 * creates typed arrays for the Parcelable machinery.
 */
package com.daltedex.smartdialer.voip;

import android.os.Parcel;
import android.os.Parcelable;

final class VoipCalllogCreator implements Parcelable.Creator<VoipCalllog> {
    VoipCalllogCreator() {}

    @Override
    public VoipCalllog createFromParcel(Parcel in) {
        // The reads must match the order and types in which the fields were written; a single
        // mismatch shifts every field read after it.
        VoipCalllog calllog = new VoipCalllog();
        calllog.number = in.readString();
        calllog.displayName = in.readString();
        calllog.startTime = in.readLong();
        calllog.connectTime = in.readLong();
        calllog.endTime = in.readLong();
        calllog.callType = in.readInt();
        calllog.callResult = in.readInt();
        calllog.networkType = in.readInt();
        calllog.duration = in.readLong();
        calllog.callId = in.readString();
        calllog.errorMessage = in.readString();
        calllog.retryCount = in.readInt();
        calllog.extraInfo = in.readString();
        return calllog;
    }

    @Override
    public VoipCalllog[] newArray(int size) {
        return new VoipCalllog[size];
    }
}
