/*
 * Accumulates what is recorded about one call. The constructor takes a snapshot of device,
 * network, app and location data. Timestamps and state are set as the call proceeds, the append
 * and add methods build "|"-terminated text logs, and updateCallStats combines reports into a
 * CallStatCounters. Most members are plain getters and setters; the ones with logic are the log
 * appenders, updateCallStats, the callback handlers that read and raise callState, and the OPTIONS
 * timing pair. The object is mutable and has no locking of its own.
 */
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

public class VoipCallstat {
	private String callId;
	private String callbackLog = "";
	/**
	 * Starts at 0; the callback handlers below compare it against 2.
	 */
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
	/**
	 * callMode and callStage start as "a" and "before invite"; only callStage has a setter.
	 */
	private String callMode = "a";
	private String callStage = "before invite";

	/**
	 * While this is 0, updateCallStats replaces the stored counters instead of merging; only
	 * setStatCount changes it.
	 */
	private int statCount = 0;

	private String callbackId = "";
	private String callbackNumber = "";

	public VoipCallstat(Context context) {

		LogUtil.debug("VOIPENGINE","voipCallstat create");
		// Network details are captured once here, so later network changes during the call do not
		// show in these fields.
		this.networkTypeName = NetworkUtils.getNetworkTypeName(context);
		this.cellularSubtype = NetworkUtils.getCellularSubtype(context);

		TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String id = tel.getDeviceId();
		// deviceId keeps its "" default when no id is returned, so getDeviceId never returns null.
		if (id != null)
			this.deviceId = id;

		// BSSID and MAC are each queried twice, once for the null check and once for the value; a
		// null result leaves the "" default.
		if (NetworkUtils.getWifiBssid(context) != null)
			this.wifiBssid = NetworkUtils.getWifiBssid(context);

		this.versionCode = TPApplication.getVersionCode();
		// roaming is declared further down among the engine's fields but is only set here.
		this.roaming = tel.isNetworkRoaming();

		this.channelCode = ChannelUtil.getChannelCode(context);

		if (NetworkUtils.getWifiMacAddress(context) != null)
			this.wifiMacAddress = NetworkUtils.getWifiMacAddress(context);

		// The search storage is initialised before the city and coordinates are read from it.
		SearchLocalStorage.initStorage(context);
		this.chosenCity = SearchLocalStorage.getChosenCity();
		this.longitude = SearchLocalStorage.getLongitude();
		this.latitude = SearchLocalStorage.getLatitude();

		// Holds the edge EdgeSelector had selected when this object was built; setSelectedEdge
		// stores a separate selection later.
		this.edgeAddress =  EdgeSelector.getSelectedEdge().getAddress();

		// Stored as 1 or 0 rather than as a boolean.
		this.callLogEnabled = CallLogHelper.isCallLogEnabled() ? 1:0;

		// Wall-clock milliseconds since the epoch at the moment the object was built.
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

    public void appendCallbackLog(String log) {
      // Each entry ends with "|", so appending "a" then "b" gives "a|b|"; every log appender in
      // this class uses the same format.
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
	 * The stats object is stored itself, not a copy, so later merges also change the object the
	 * caller passed. Example: with statCount 0, two calls each replace callStats; after
	 * setStatCount(1), the next call adds its counters into the stored object. A null argument
	 * changes nothing.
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

    public void markCallbackIncoming(String phone){
         // The incoming callback is recorded only once callState is at least 2, and the marker
         // goes into both the callback and invite logs; an empty or null phone is stored as
         // "empty".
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
	 * Stores "unknown" for an empty or null remote, then raises callState to 2 if it is lower and
	 * leaves higher states as they are, so a later markCallbackIncoming is recorded.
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

	// What the engine records of the call besides: who called whom and how, the ring, answer and
	// OPTIONS times, the edge choice, and the logs the engine's log lines carry.
	private String caller = "";
	private String callee = "";
	private int callType = 0;
	private int callC2X = 0;
	private int answered = 0;
	private long ringStart = 0;
	private String finalBev = "";
	private int earlyStreamEnd = 0;
	private int flag = 0;
	private int role = 0;
	private int postkidMode = -1;
	private String remoteAddr = "";
	private boolean roaming;
	private String errorCode = "";
	private String callbackType = "";
	private String infoFlow = "";
	private String statusFlow = "";
	private long optionsReqTime = 0;
	private long optionsRespTime = 0;
	private String rtpServerCands = "";
	private long rtpSelectedTime = 0;
	private String rtpSelection = "";
	private String packetLog = "";
	private String invalidGpLog = "";
	private String sndR1 = "";
	private String sndR2 = "";

	public String getCaller() {
		return caller;
	}

	public void setCaller(String caller) {
		this.caller = caller;
	}

	public String getCallee() {
		return callee;
	}

	public void setCallee(String callee) {
		this.callee = callee;
	}

	public int getCallType() {
		return callType;
	}

	public void setCallType(int callType) {
		this.callType = callType;
	}

	public int getCallC2X() {
		return callC2X;
	}

	public boolean isAnswered() {
		// Only the value 1 counts as answered; 0, 2 or any other value reads as false.
		return answered == 1;
	}

	public void setAnswered(int answered) {
		this.answered = answered;
	}

	public long getRingStart() {
		return ringStart;
	}

	public void setRingStart(long ringStart) {
		this.ringStart = ringStart;
	}

	public String getFinalBev() {
		return finalBev;
	}

	public void setFinalBev(String finalBev) {
		this.finalBev = finalBev;
	}

	public void setEarlyStreamEnd(int earlyStreamEnd) {
		this.earlyStreamEnd = earlyStreamEnd;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getRole() {
		return role;
	}

	public int getPostkidMode() {
		return postkidMode;
	}

	public String getRemoteAddr() {
		return remoteAddr;
	}

	public boolean isRoaming() {
		return roaming;
	}

	public String getPlatform() {
		// A constant, not stored in any field.
		return "android";
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getCallbackType() {
		return callbackType;
	}

	public void setCallbackType(String callbackType) {
		this.callbackType = callbackType;
	}

	/** Each entry is followed by "|", like the other logs. */
	public void addInfo(String info) {
		this.infoFlow += info + "|";
	}

	/** The parts of the call id are kept with the call's info. */
	public void addSegment(String segment) {
		// Segments go into the same infoFlow as addInfo, so they interleave with info entries in
		// the order of the calls.
		addInfo(segment);
	}

	public String getInfoFlow() {
		return infoFlow;
	}

	public void addStatus(String status) {
		this.statusFlow += status + "|";
	}

	public String getStatusFlow() {
		return statusFlow;
	}

	/**
	 * The first time is the OPTIONS request, the second its response.
	 */
	public void setOptionsTime(long time) {
		// The first call while optionsReqTime is still 0 sets the request time, and every later
		// call overwrites the response time. If 0 is passed first, the next call is still treated
		// as the request.
		if (optionsReqTime == 0) {
			optionsReqTime = time;
		} else {
			optionsRespTime = time;
		}
	}

	public long getOptionsReqTime() {
		return optionsReqTime;
	}

	public long getOptionsRespTime() {
		return optionsRespTime;
	}

	/** 0 until the response came. */
	public long getOptionsExecuteTime() {
		// Example: a request at 1000 and a response at 1250 give 250.
		return optionsRespTime > 0 ? optionsRespTime - optionsReqTime : 0;
	}

	public void setEdgeList(String edgeList) {
		// The edge candidate list is kept as rtpServerCands and read back through
		// getRtpServerCands.
		this.rtpServerCands = edgeList;
	}

	public String getRtpServerCands() {
		return rtpServerCands;
	}

	public void setEdgeSelectedTime(long time) {
		this.rtpSelectedTime = time;
	}

	public long getRtpSelectedTime() {
		return rtpSelectedTime;
	}

	public void setSelectedEdge(String edge) {
		this.rtpSelection = edge;
	}

	public String getRtpSelection() {
		return rtpSelection;
	}

	/** The engine's "pk_log" lines, the postkid log of the call. */
	public String getPacketLog() {
		return packetLog;
	}

	public void addPacketLog(String log) {
		this.packetLog += log + "|";
	}

	/**
	 * Returns the same string as getPacketLog.
	 */
	public String getPostKidsFlow() {
		return packetLog;
	}

	public String getInvalidGpLog() {
		return invalidGpLog;
	}

	public void addInvalidGpLog(String log) {
		this.invalidGpLog += log + "|";
	}

	/**
	 * Returns the same string as getInvalidGpLog.
	 */
	public String getInvalidInfo() {
		return invalidGpLog;
	}

	/** The first relay the engine sent through ("snd r1"). */
	public String getSndR1() {
		return sndR1;
	}

	public void setSndR1(String relay) {
		this.sndR1 = relay;
	}

	public String getSndR2() {
		return sndR2;
	}

	public void setSndR2(String relay) {
		this.sndR2 = relay;
	}

	/**
	 * Same value as getSndR1; getRelay2 likewise returns sndR2.
	 */
	public String getRelay1() {
		return sndR1;
	}

	public String getRelay2() {
		return sndR2;
	}
}
