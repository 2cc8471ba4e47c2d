/*
 * Rebuilds a VoipCall.VoipCallResult from a Parcel: createFromParcel delegates to
 * readVoipCallResult, which reads the int code and the double balance, and newArray returns a
 * typed array of nulls of the requested size.
 */
package com.daltedex.smartdialer.voip;

import android.os.Parcel;
import android.os.Parcelable;

final class VoipCallResultCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return readVoipCallResult(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newVoipCallResultArray(size);
    }

    /**
     * Reads code then balance. This must match the order VoipCallResult writes them.
     */
    public VoipCall.VoipCallResult readVoipCallResult(Parcel in) {
        VoipCall.VoipCallResult result = new VoipCall.VoipCallResult();
        result.code = in.readInt();
        result.balance = in.readDouble();
        return result;
    }

    public VoipCall.VoipCallResult[] newVoipCallResultArray(int size) {
        return new VoipCall.VoipCallResult[size];
    }
}
