/*
 * Rebuilds a VoipCall.VoipCallTarget from a Parcel: readVoipCallTarget reads number, name,
 * contactId, dialerUser and activeState in that order, which must match the order they were
 * written in; newArray returns a typed array of nulls.
 */
package com.daltedex.smartdialer.voip;

import android.os.Parcel;
import android.os.Parcelable;

final class VoipCallTargetCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return readVoipCallTarget(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newVoipCallTargetArray(size);
    }

    public VoipCall.VoipCallTarget readVoipCallTarget(Parcel in) {
        VoipCall.VoipCallTarget target = new VoipCall.VoipCallTarget();
        target.number = in.readString();
        target.name = in.readString();
        target.contactId = in.readLong();
        target.dialerUser = in.readString();
        target.activeState = in.readString();
        return target;
    }

    public VoipCall.VoipCallTarget[] newVoipCallTargetArray(int size) {
        return new VoipCall.VoipCallTarget[size];
    }
}
