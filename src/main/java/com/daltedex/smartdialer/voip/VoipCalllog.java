package com.daltedex.smartdialer.voip;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One VoIP call as it goes into the call log. Only the fields that VoipCalllogCreator reads cross
 * the parcel, in the same order.
 */
public class VoipCalllog implements Parcelable {

    public long id;
    public String number;
    public String normalizedNumber;
    public String numberLabel;
    public int numberType;
    public String name;
    public long timeStamp;
    public long date;
    public long duration;
    public int type;
    public int flags;
    public String note;
    public int callMode;
    public int category;
    public int voipCall;
    public long contactId;
    public String contactName;
    public int phoneType;
    public String phoneUID;

    public String displayName;
    public long startTime;
    public long connectTime;
    public long endTime;
    public int callType;
    public int callResult;
    public int networkType;
    public String callId;
    public String errorMessage;
    public int retryCount;
    public String extraInfo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeString(displayName);
        dest.writeLong(startTime);
        dest.writeLong(connectTime);
        dest.writeLong(endTime);
        dest.writeInt(callType);
        dest.writeInt(callResult);
        dest.writeInt(networkType);
        dest.writeLong(duration);
        dest.writeString(callId);
        dest.writeString(errorMessage);
        dest.writeInt(retryCount);
        dest.writeString(extraInfo);
    }

    public static final Parcelable.Creator<VoipCalllog> CREATOR = new VoipCalllogCreator();
}
