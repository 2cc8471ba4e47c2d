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

    /**
     * Read order must match the write order exactly. Booleans are bytes, and any positive value
     * reads as true.
     */
    public VoipCall.VoipCallUI readVoipCallUI(Parcel in) {
        VoipCall.VoipCallUI ui = new VoipCall.VoipCallUI();
        ui.keypadShown = in.readByte() > 0;
        ui.muteOn = in.readByte() > 0;
        ui.audioRoute = in.readInt();
        ui.volumeLevel = in.readInt();
        ui.signalLevel = in.readInt();
        ui.speakerOn = in.readByte() > 0;
        ui.holdOn = in.readByte() > 0;
        ui.bluetoothOn = in.readByte() > 0;
        ui.minimized = in.readByte() > 0;
        return ui;
    }

    public VoipCall.VoipCallUI[] newVoipCallUIArray(int size) {
        return new VoipCall.VoipCallUI[size];
    }
}
