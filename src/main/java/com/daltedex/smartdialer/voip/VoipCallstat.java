package com.daltedex.smartdialer.voip;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.touchlife.SearchLocalStorage;
import com.daltedex.smartdialer.utils.CallLogHelper;
import com.daltedex.smartdialer.utils.ChannelUtil;
import com.daltedex.smartdialer.voip.util.EdgeSelector;
import com.daltedex.smartdialer.voip.util.LogUtil;
import com.daltedex.smartdialer.voip.util.NetworkUtils;

import java.util.Date;

/**
 * Per-call record of device, network and location context, plus call timing and accumulated log
 * strings. String fields start as "", so their getters return non-null unless a setter is given
 * null. callId starts as null.
 */
public class VoipCallstat {
	private String callId;
	private String callbackLog = "";
	private int callState = 0;
	private CallStatCounters callStats;
	private String inviteLog = "";
	private String hangupLog = "";
	private String errorLog = "";
	private String statusMessage = "";
	private String statusDetail = "";

	private String wifiBssid = "";
	private String networkTypeName = "";
	private String edgeAddress = "";
	private String deviceId = "";
	private String channelCode = "";
	private String wifiMacAddress = "";
	private String chosenCity = "";
	private String incomingNumber = "";
	private String remoteNumber = ""; //记录呼叫的号码
	private String latitude = "";
	private String longitude = "";

	private int retryCount = 0;
	private int errorCount = 0;
	private String extraInfo = "";
	private int callLogEnabled = 0;

	private int versionCode;
	private int cellularSubtype;
	private long createTime = 0;//该通电话创建的时间

	private long inviteTime= 0;
	private long answerTime = 0;
	private long hangupTime = 0;
	private long callbackTime = 0;
	private long connectedTime = 0;
	private long totalTime = 0;
	private String failReason = "";
	private long latency = 0;
	private String extraMessage = "";
	private String callMode = "a";
	private String callStage = "before invite";

	private int statCount = 0;

	private String callbackId = "";
	private String callbackNumber = "";

	/**
	 * Snapshots device, network, location, edge and call-log settings once. They are not
	 * refreshed, so they describe the moment this object was created. On Android, getDeviceId
	 * needs the phone-state permission.
	 */
	public VoipCallstat(Context context) {

		LogUtil.debug("VOIPENGINE","voipCallstat create");
		this.networkTypeName = NetworkUtils.getNetworkTypeName(context);
		this.cellularSubtype = NetworkUtils.getCellularSubtype(context);

		TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		this.deviceId  = tel.getDeviceId();

		// The lookup runs twice; when it returns null the "" default is kept.
		if (NetworkUtils.getWifiBssid(context) != null)
			this.wifiBssid = NetworkUtils.getWifiBssid(context);

		this.versionCode = TPApplication.getVersionCode();

		this.channelCode = ChannelUtil.getChannelCode(context);

		if (NetworkUtils.getWifiMacAddress(context) != null)
			this.wifiMacAddress = NetworkUtils.getWifiMacAddress(context);

		// The storage must be initialised before the city and coordinates are read below.
		SearchLocalStorage.initStorage(context);
		this.chosenCity = SearchLocalStorage.getChosenCity();
		this.longitude = SearchLocalStorage.getLongitude();
		this.latitude = SearchLocalStorage.getLatitude();

		this.edgeAddress =  EdgeSelector.getSelectedEdge().getAddress();

		this.callLogEnabled = CallLogHelper.isCallLogEnabled() ? 1:0;

		// Wall-clock milliseconds since the epoch, the same value System.currentTimeMillis()
		// gives.
		this.createTime = new Date().getTime();
		LogUtil.debug("VOIPENGINE","voipCallstat create end");
      }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getCallbackLog() {
        return callbackLog;
    }

    /**
     * Each entry is followed by "|", so appending "a" then "b" gives "a|b|". The string only grows
     * for the life of this object.
     */
    public void appendCallbackLog(String log) {
      this.callbackLog += log + "|";
    }

	public String getInviteLog() {
		return inviteLog;
	}

	public String getHangupLog() {
		return hangupLog;
	}

	public void appendInviteLog(String log) {
		this.inviteLog += log + "|";
	}

	public void appendHangupLog(String log) {
		this.hangupLog += log + "|";
	}

	public void appendErrorLog(String log) {
		this.errorLog += log + "|";
      }

	public int getCallState() {
		return callState;
	}

	public void setCallState(int callState) {
		this.callState = callState;
    }

	public CallStatCounters getCallStats() {
		return callStats;
	}

	/**
	 * The first non-null stats are stored by reference, not copied, so later merges change that
	 * caller's object. This happens while statCount is 0 or nothing is stored yet. statCount
	 * changes only through setStatCount, so merging starts once a caller sets it non-zero. Null is
	 * ignored.
	 */
	public void updateCallStats(CallStatCounters stats) {
		if (stats != null) {
			if (statCount == 0 || callStats == null){
				this.callStats = stats;
			}else {
				this.callStats.merge(stats);
			}
		}
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public String getStatusDetail() {
		return statusDetail;
	}

	public void setStatusDetail(String statusDetail) {
		this.statusDetail = statusDetail;
	}

	public String getWifiBssid() {
		return wifiBssid;
	}

	public String getNetworkTypeName() {
		return networkTypeName;
	}

	public int getCellularSubtype() {
		return cellularSubtype;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getChannelCode() {
		return channelCode;
	}

	public String getEdgeAddress() {
		return edgeAddress;
	}

	public String getIncomingNumber() {
		return incomingNumber;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getWifiMacAddress() {
		return wifiMacAddress;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public int getErrorCount() {
		return errorCount;
	}

	public void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

    /**
     * Takes effect only once callState is at least 2; earlier calls change nothing. A null or
     * empty phone is recorded as "empty".
     */
    public void markCallbackIncoming(String phone){
         if(callState >= 2){
             appendCallbackLog("callbackincoming");
             appendInviteLog("callbackincoming");
		        if (!TextUtils.isEmpty(phone)) {
                this.incomingNumber = phone;
			        } else {
                this.incomingNumber = "empty";
			        }
        }

    }
	/**
	 * Null or empty input is stored as "unknown". callState is raised to 2 but never lowered from
	 * a higher value, so a later markCallbackIncoming is recorded.
	 */
	public void onCallbackAnswered(String remote) {
		if (!TextUtils.isEmpty(remote)) {
			this.remoteNumber = remote;
		} else {
			this.remoteNumber = "unknown";
      }
		if (callState < 2) {
			callState = 2;
    }
    }
	public String getRemoteNumber() {
    	return remoteNumber;
    }

	public int getCallLogEnabled() {
		return callLogEnabled;
	}

	public String getChosenCity() {
		return chosenCity;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getInviteTime() {
		return inviteTime;
	}

	public void setInviteTime(long inviteTime) {
		this.inviteTime = inviteTime;
	}

	public long getAnswerTime() {
		return answerTime;
	}

	public void setAnswerTime(long answerTime) {
		this.answerTime = answerTime;
	}

	public long getHangupTime() {
		return hangupTime;
	}

	public void setHangupTime(long hangupTime) {
		this.hangupTime = hangupTime;
	}

	public String getCallStage() {
		return callStage;
	}

	public void setCallStage(String callStage) {
		this.callStage = callStage;
	}

	public String getCallMode() {
		return callMode;
	}

	public String getExtraMessage() {
		return extraMessage;
	}

	public void setExtraMessage(String extraMessage) {
		this.extraMessage = extraMessage;
	}

	public long getCallbackTime() {
		return callbackTime;
	}

	public void setCallbackTime(long callbackTime) {
		this.callbackTime = callbackTime;
	}

	public void setConnectedTime(long connectedTime){
		this.connectedTime = connectedTime;
	}
	public long getConnectedTime(){
		return connectedTime;
	}

	public long getTotalTime() {
		return totalTime;
	}

	public String getFailReason() {
		return failReason;
	}

	public void setFailReason(String failReason) {
		this.failReason = failReason;
	}

	public long getLatency() {
		return latency;
	}

	public void setLatency(long latency) {
		this.latency = latency;
	}

	public void setStatCount(int statCount) {
		this.statCount = statCount;
	}

	public String getErrorLog() {
		return errorLog;
	}
	
	 public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getCallbackNumber() {
        return callbackNumber;
    }

    public void setCallbackNumber(String callbackNumber) {
        this.callbackNumber = callbackNumber;
    }
}
