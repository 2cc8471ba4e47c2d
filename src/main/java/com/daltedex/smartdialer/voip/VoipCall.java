package com.daltedex.smartdialer.voip;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Call state passed as a Parcel. Field order in writeToParcel must match what CREATOR reads,
 * position for position.
 */
public class VoipCall implements Parcelable {

	public static class VoipCallUI implements Parcelable {

		public boolean isShowingKeypad;
		
		public boolean isShowingSpeaker;

		public int x;
		public int y;
		
		public int layoutMode;

        public boolean isAnimating;

		public boolean isHidden;
		
		public boolean isMinimized;
		
		public boolean isLocked;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Booleans go as one byte each, 1 or 0. The order must match VoipCallUICreator.
			dest.writeByte((byte) (isShowingKeypad ? 1 : 0));
			dest.writeByte((byte) (isShowingSpeaker ? 1 : 0));
			dest.writeInt(x);
			dest.writeInt(y);
			dest.writeInt(layoutMode);
			dest.writeByte((byte) (isAnimating ? 1 : 0));
			dest.writeByte((byte) (isHidden ? 1 : 0));
			dest.writeByte((byte) (isMinimized ? 1 : 0));
			dest.writeByte((byte) (isLocked ? 1 : 0));
		}

		public static final Parcelable.Creator<VoipCallUI> CREATOR = new VoipCallUICreator();
	}

	public static class VoipCallTarget implements Parcelable {

		public String name;
		public String address;
		public long id;
		public String region;
		public String carrier;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(name);
			dest.writeString(address);
			dest.writeLong(id);
			dest.writeString(region);
			dest.writeString(carrier);
		}

		public static final Parcelable.Creator<VoipCallTarget> CREATOR = new VoipCallTargetCreator();
	}

	public static class VoipCallResult implements Parcelable {

		public int code;
		public double balance;

		public boolean isSuccess() {
			// Code 6001 counts as success, as well as 0.
			return code == 0 || code == 6001;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(code);
			dest.writeDouble(balance);
		}

		public static final Parcelable.Creator<VoipCallResult> CREATOR = new VoipCallResultCreator();
	}
	
	public String callId;

	public int callType;

	public boolean isConnected;
	
	public boolean isHolding;

	public String phoneNumber;

	public String serverId;

	public int countryCode;

	public String displayName;
	
	public String remark;
	
	public boolean isCallback;

	public boolean isMuted;
	
	public boolean isSpeakerOn;

	public int networkType;

	public int codec;

	/**
	 * Starts at 2. ringTime and endTime start at -1 and are parcelled as they are.
	 */
	public int callState = 2;

	public long startTime;
	
	public long connectTime;
	public long ringTime = -1;

	public long endTime = -1;

	public long durationMillis;

	public long bytesSent;

	public int quality;

	public boolean isRelayed;

	public int errorCode;
	
	public long localTime;
	public long remoteTime;
	
	public String token;

	public VoipCallResult result = new VoipCallResult();
	public VoipCallTarget target = new VoipCallTarget();

	public VoipCallUI ui = new VoipCallUI();
	
	public String extra;
	
	public int hangupReason;
	
	public boolean isEmergency;
	
	public boolean isVideo;
	
	public boolean isRecorded;
	
	public int priority;
	
	public int retryCount;
	
	public VoipCalllog callLog;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * remark, localTime, remoteTime, hangupReason, priority, retryCount and callLog are not
	 * written, so they do not cross the parcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(callId);
		dest.writeByte((byte) (isConnected ? 1 : 0));
		dest.writeString(phoneNumber);
		dest.writeByte((byte) (isMuted ? 1 : 0));
		dest.writeByte((byte) (isSpeakerOn ? 1 : 0));
		dest.writeByte((byte) (isHolding ? 1 : 0));
		dest.writeInt(callType);
		dest.writeInt(networkType);
		dest.writeInt(codec);
		dest.writeInt(callState);
		dest.writeLong(startTime);
		dest.writeLong(connectTime);
		dest.writeLong(ringTime);
		dest.writeLong(endTime);
		dest.writeLong(durationMillis);
		dest.writeLong(bytesSent);
		dest.writeInt(quality);
		dest.writeByte((byte) (isRelayed ? 1 : 0));
		dest.writeInt(errorCode);
		dest.writeString(serverId);
		dest.writeInt(countryCode);
		dest.writeString(displayName);
		
		dest.writeString(token);
		dest.writeString(extra);
		dest.writeByte((byte) (isEmergency ? 1 : 0));
		dest.writeByte((byte) (isVideo ? 1 : 0));
		dest.writeByte((byte) (isRecorded? 1 : 0));

		// The nested objects follow the flat fields. writeParcelable records each one's class
		// before its contents.
		dest.writeParcelable(result, flags);
		dest.writeParcelable(target, flags);
		dest.writeParcelable(ui, flags);
		
		// isCallback is written last, after the nested objects, and must be read back in that same
		// place.
		dest.writeByte((byte)(isCallback ? 1 : 0));
	}

	public static final Parcelable.Creator<VoipCall> CREATOR = new VoipCallCreator();
}
