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

		// The other party as the service, the call screens and the disconnect page know it.
		public String number;
		public long contactId;
		public String source;
		public String callId;
		public String dialerUser;
		public String activeState;
		public String touchpalFlag;
		public String vipType;
		public String remoteId;
		public String callType;
		public String answerState;
		public String callbackNumber;
		public int type;
		public long fetchTime;

		@Override
		public int describeContents() {
			return 0;
		}

		/**
		 * Written in the order VoipCallTargetCreator reads: number, name, contactId, dialerUser and
		 * activeState.
		 */
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(number);
			dest.writeString(name);
			dest.writeLong(contactId);
			dest.writeString(dialerUser);
			dest.writeString(activeState);
		}

		public static final Parcelable.Creator<VoipCallTarget> CREATOR = new VoipCallTargetCreator();
	}

	public static class VoipCallResult implements Parcelable {

		public int code;
		public double balance;

		public double lossRate;

		public boolean isSuccess() {
			// Code 6001 counts as success, as well as 0.
			return code == 0 || code == 6001;
		}

		/**
		 * A technical failure (1xxx client and network, 2xxx server and transport, 3xxx): the call
		 * could not take place, unlike the 4xxx answers of the other side or of the account.
		 */
		public boolean isFatal() {
			return code >= 1000 && code < 4000;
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

	// Read by VoipCallCreator and written below in the same order.
	public boolean incoming;
	/** "back" for a callback call. */
	public String callMode;
	public boolean connected;
	public boolean muted;
	public boolean speakerOn;
	public int dialMode;
	public long createTime;
	/** The ring and connect delays start at -1 and are set once, when they happen. */
	public long c2cRingTime = -1;
	public long c2pRingTime = -1;
	public long c2cConnectTime = -1;
	public long c2pConnectTime = -1;
	/** Seconds. */
	public int duration;
	public boolean recorded;
	public int callbackState;
	/** The reward of the call, "charge" when it is charged. */
	public String rewardType;
	public int remainSec;
	public String bonusReason;
	public String activity;
	public String source;
	public boolean freeCall;
	public boolean roaming;
	public boolean recording;
	public boolean uploaded;

	// Kept by the service and the call screens, not parcelled.
	public String callbackType;
	public boolean switchToCallback;
	public boolean shouldCallback;
	public int callbackRetries;
	public int inviteCount;
	public boolean ended;
	public boolean errorSent;
	public boolean calllogSaved;
	public boolean answered;
	public long answerTime;
	public boolean audioActive;
	public boolean isPrivate;
	public boolean isCampaign;
	public int connectType;
	public long ringDuration;
	public long maxDuration;
	public int ringType;
	public int bonusType;
	public String bonusText;
	public String bonusFlag;
	public int balanceSeconds;
	public int totalSeconds;
	public int billedSeconds;
	public String stateInfo;
	public String hintText;
	public String durationText;
	public String recordId;
	public long recordTime;
	public long recordDuration;
	public long totalRtpChecks;
	public long poorRtpTimes;
	public AudioState audioState = new AudioState();
	public Balance balance = new Balance();
	public Privilege privilege = new Privilege();
	public CallFlags state = new CallFlags();
	public NetworkState network = new NetworkState();

	public static class AudioState {
		public boolean vibrate;
		public int volume;
		public boolean volumeRestored;
		public boolean echoCancel;
		public boolean noiseSuppression;
		public boolean hungUp;
		public int codec;
		public int bitrate;
		public boolean hold;
	}

	public static class Balance {
		/** -1 when the balance has no limit. */
		public int limit;
	}

	public static class Privilege {
		public boolean restricted;
	}

	/** How the call screen shows the call. */
	public static class CallFlags {
		public boolean isDirect;
		public boolean isCallbackBlocked;
		public int callbackStatus;
		public boolean busyToneDone;
		public boolean needsSurvey;
	}

	public static class NetworkState {
		public boolean connected;
		public int upRate;
		public int downRate;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Written in the order VoipCallCreator reads, field for field; what it does not read does not
	 * cross the parcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(callId);
		dest.writeByte((byte) (incoming ? 1 : 0));
		dest.writeString(callMode);
		dest.writeByte((byte) (connected ? 1 : 0));
		dest.writeByte((byte) (muted ? 1 : 0));
		dest.writeByte((byte) (speakerOn ? 1 : 0));
		dest.writeInt(networkType);
		dest.writeInt(dialMode);
		dest.writeInt(retryCount);
		dest.writeInt(callType);
		dest.writeLong(createTime);
		dest.writeLong(startTime);
		dest.writeLong(c2cRingTime);
		dest.writeLong(c2pRingTime);
		dest.writeLong(c2cConnectTime);
		dest.writeLong(c2pConnectTime);
		dest.writeInt(duration);
		dest.writeByte((byte) (recorded ? 1 : 0));
		dest.writeInt(callbackState);
		dest.writeString(rewardType);
		dest.writeInt(remainSec);
		dest.writeString(bonusReason);
		dest.writeString(activity);
		dest.writeString(source);
		dest.writeByte((byte) (freeCall ? 1 : 0));
		dest.writeByte((byte) (roaming ? 1 : 0));
		dest.writeByte((byte) (recording ? 1 : 0));

		// The nested objects follow the flat fields. writeParcelable records each one's class
		// before its contents.
		dest.writeParcelable(result, flags);
		dest.writeParcelable(target, flags);
		dest.writeParcelable(ui, flags);

		// uploaded is written last, after the nested objects, and must be read back in that same
		// place.
		dest.writeByte((byte)(uploaded ? 1 : 0));
	}

	public static final Parcelable.Creator<VoipCall> CREATOR = new VoipCallCreator();
}
