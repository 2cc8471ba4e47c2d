/*
 * Rebuilds a VoipCall.VoipCallUI from a Parcel. readVoipCallUI reads two byte flags, then the x, y
 * and layoutMode ints, then four more byte flags, in the order they must have been written; a byte
 * above zero is true. newArray returns a typed array of nulls.
 */
package com.daltedex.smartdialer.voip;

import android.os.Parcel;
import android.os.Parcelable;

final class VoipCallUICreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return readVoipCallUI(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newVoipCallUIArray(size);
    }

    public VoipCall.VoipCallUI readVoipCallUI(Parcel in) {
        VoipCall.VoipCallUI ui = new VoipCall.VoipCallUI();
        ui.isShowingKeypad = in.readByte() > 0;
        ui.isShowingSpeaker = in.readByte() > 0;
        ui.x = in.readInt();
        ui.y = in.readInt();
        ui.layoutMode = in.readInt();
        ui.isAnimating = in.readByte() > 0;
        ui.isHidden = in.readByte() > 0;
        ui.isMinimized = in.readByte() > 0;
        ui.isLocked = in.readByte() > 0;
        return ui;
    }

    public VoipCall.VoipCallUI[] newVoipCallUIArray(int size) {
        return new VoipCall.VoipCallUI[size];
    }
}
