/*
 * Wraps a PJSIP pjsua2 endpoint serving one SIP account. The constructor picks an edge server,
 * sets up logging, media and FEC, opens a TCP transport, creates the account and sets codec
 * priorities; deinit tears these down again. Outgoing calls enter through inviteCallWithHeaders or
 * inviteCall, and incoming ones through onIncomingCall; both keep at most one live SipCall in
 * currentCall. Engine callbacks for transport, call status, media, registration and timers are
 * forwarded to the VoipEngine listener after local bookkeeping. A VoipCallstat record collects
 * per-call times and media counters, which saveCallStatInfo writes out as JSON before clearing the
 * record.
 */
package com.daltedex.smartdialer.voip.engine;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.CallStatCounters;
import com.daltedex.smartdialer.voip.VoipCallstat;
import com.daltedex.smartdialer.voip.VoipService;
import com.daltedex.smartdialer.voip.c2c.VoipHelper;
import com.daltedex.smartdialer.voip.util.EdgeSelector;
import com.daltedex.smartdialer.voip.util.EdgeAddress;
import com.daltedex.smartdialer.voip.util.LogUtil;
import com.daltedex.smartdialer.voip.util.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.Assert;

import org.json.JSONObject;
import org.pjsip.pjsua2.AudioDevInfo;
import org.pjsip.pjsua2.AudioDevInfoVector;
import org.pjsip.pjsua2.AudioMedia;
import org.pjsip.pjsua2.AudioMediaRecorder;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.CallSetting;
import org.pjsip.pjsua2.CodecInfo;
import org.pjsip.pjsua2.CodecInfoVector;
import org.pjsip.pjsua2.EpConfig;
import org.pjsip.pjsua2.LogConfig;
import org.pjsip.pjsua2.Media;
import org.pjsip.pjsua2.OnTransportStateParam;
import org.pjsip.pjsua2.SWIGTYPE_p_void;
import org.pjsip.pjsua2.SendOptionsRequestParam;
import org.pjsip.pjsua2.SipHeader;
import org.pjsip.pjsua2.SipTxOption;
import org.pjsip.pjsua2.TransportConfig;
import org.pjsip.pjsua2.pj_log_decoration;
import org.pjsip.pjsua2.pjmedia_aud_dev_route;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;
import org.pjsip.pjsua2.pjsip_transport_state;
import org.pjsip.pjsua2.pjsip_transport_type_e;

public class SipCore {

	/**
	 * Listener that receives every forwarded event; the constructor asserts it is non-null, so the
	 * forwarding methods do not check it.
	 */
	private VoipEngine callback;
	/**
	 * Base value for the client-environment header. reConnect may replace it, but the
	 * poor-connection and force-c2c suffixes are only appended to local copies and never stored
	 * here.
	 */
	private String extraHeaders;
	/**
	 * The pjsua2 endpoint; deinit sets it to null, and handleEvents, scheduleTask, wakeup and
	 * resetKaInterval check for that.
	 */
	private VoipEndpoint core;
	private EpConfig epConfig;
	private TransportConfig transportConfig;
	/**
	 * recording stays true from startRecording until stopRecording, so that onMediaConnected can
	 * attach call media that connects later to the same recorder.
	 */
	private AudioMediaRecorder recorder;
	private boolean recording;
	/**
	 * Edge server currently in use; reConnect compares only the host, so a change of port alone
	 * counts as the same edge.
	 */
	public String edgeHost;
	public int edgePort;
	
	/**
	 * Used for both the log writer level and the console level.
	 */
	private final int logLevel = 5;
	
	private AudioOption mediaSettings;
	/**
	 * Reset to 0 at each outgoing invite; otherwise changed only through the public setters.
	 */
	private double callQuality;
	private long inviteTimeMs;
	private long talkTimeMs;
	/**
	 * Call-ID of the last record saved by saveCallStatInfo; onIncomingCall uses it to reject a new
	 * INVITE that carries the id of the call just finished.
	 */
	private String lastCallId; 
	private Context context;
	/**
	 * Statistics for the current call; created by onIncomingCall or getCallRecord, and cleared by
	 * saveCallStatInfo or deinit.
	 */
	private VoipCallstat callRecord;

	/**
	 * Handle from the most recent CONNECTED transport state; null once the transport reports any
	 * other state.
	 */
	private SWIGTYPE_p_void transportHandle = null;
	/**
	 * Either 0 or 1: records whether this class holds an extra reference on transportHandle, so
	 * that the reference is released exactly once.
	 */
	private int transportRefCount = 0;
	/**
	 * True while a keep-alive timer chain is running; it stops onCallStatusChanged from starting a
	 * second chain.
	 */
	private boolean keepAliveScheduled = false;
	/**
	 * Holds the endpoint from the end of a successful constructor until deinit removes it.
	 */
	private ArrayList<VoipEndpoint> cores = new ArrayList<VoipEndpoint>();
	private EngineLogWriter logWriter;
	
	public SipAccount account = null;
	/**
	 * The single active call, or null; every path that ends a call sets it back to null.
	 */
	private SipCall currentCall = null;
	
	public SipCore(VoipEngine listener, String login, String password, String domain, String info, 
			String account_pw, String extheader, String agentinfo, AudioOption media, 
			NetworkSetting network, Context ctx) throws Exception {
		// Fails at once on a null listener, before any native resource is created.
		Assert.assertNotNull(listener);
		this.callback = listener;
		this.context = ctx;
		try {
     		EdgeSelector edgeSelctor = new EdgeSelector();
     		// Edge selection depends on whether a cellular connection is up. A null result aborts
     		// construction through the catch below, which runs deinit first.
     		EdgeAddress server = edgeSelctor.selectEdge(NetworkUtils.isCellularConnected(ctx), true);
     		if (server == null) {
				throw new IVoipCore.VoipTimeoutException();
			}
     		
     		edgeHost = server.getHost();
     		edgePort = server.getPort();

			core =  new VoipEndpoint(this);
			// The steps keep the order pjsua2 requires: libCreate, then libInit with the config,
			// then the transport and account, and libStart last.
			core.libCreate();
			// libInit
			epConfig = new EpConfig();
			epConfig.getLogConfig().setLevel(logLevel);
			epConfig.getLogConfig().setConsoleLevel(logLevel);
			final LogConfig logConfig = epConfig.getLogConfig();
			logWriter = new EngineLogWriter();
			logWriter.setEngine(this);
			logConfig.setWriter(logWriter);
			// Removes the CR and newline decorations from the mask, so each message reaches
			// EngineLogWriter without trailing line breaks.
			logConfig.setDecor(logConfig.getDecor() & ~(pj_log_decoration.PJ_LOG_HAS_CR.swigValue() | pj_log_decoration.PJ_LOG_HAS_NEWLINE.swigValue()));
			
			StringBuilder sb = new StringBuilder("");
			// User agent is agentinfo followed by ";pjsip" and the full library version; for
			// example, agentinfo "A" gives "A;pjsip" plus the version text.
			sb.append(agentinfo).append(";pjsip");
			sb.append(core.libVersion().getFull());
			epConfig.getUaConfig().setUserAgent(sb.toString());
			// With zero worker threads and main-thread-only set, the library does no work by
			// itself; events are processed only when handleEvents calls libHandleEvents.
			epConfig.getUaConfig().setMainThreadOnly(true);
			epConfig.getUaConfig().setThreadCnt(0);
			
			// Keeps its own copy of the media settings, so later changes to the caller's
			// AudioOption have no effect here.
			mediaSettings = media.copy();


			LogUtil.debug("VOIPENGINE", "set media config aecopt = " + media.getOption()+",latency = "+media.getAecLatency());
			epConfig.getMedConfig().setAec_option(media.getOption());
			epConfig.getMedConfig().setAec_latency(media.getAecLatency());
			epConfig.getMedConfig().setAgc_gain(media.getGain());
			// FEC is switched on or off by the network setting; the group and source packet counts
			// come from its mode and level.
			int fecEnable = network.isEnabled() ? 1 : 0;			
			epConfig.getMedConfig().setFec_enabled(fecEnable);
			epConfig.getMedConfig().setGrp_pkts(network.getMode());
			epConfig.getMedConfig().setSrc_pkts(network.getLevel());
			
			epConfig.getMedConfig().setFec_config(VoipHelper.pairSpec);
			// Echo tail and sound latencies are set to 0 and VAD is turned off; the AEC option,
			// AEC latency and gain above come from the AudioOption.
			epConfig.getMedConfig().setEcTailLen(0);
			epConfig.getMedConfig().setSndPlayLatency(0);
			epConfig.getMedConfig().setSndRecLatency(0);
			epConfig.getMedConfig().setNoVad(true);
			core.libInit(epConfig);

			// transportCreate
			transportConfig = new TransportConfig();
			core.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_TCP,
					transportConfig);
			
			// account
			extraHeaders = extheader;
			String accountHeaders = extraHeaders;
			// The poor-connection flag is added only to this account's header copy; extraHeaders
			// keeps the base value.
			if (edgeSelctor.isPoorConnection()) {
				accountHeaders += ";poor-connection=1";
			}
			LogUtil.debug("VOIPENGINE", "new PJSIPCore new account");
			account =
				new SipAccount(this, login, password, domain, info, account_pw, accountHeaders, edgeHost+":"+edgePort, VoipService.defaultDelayMs);
			core.libStart();
			
			// Runs after libStart, so the keep-alive interval matches the network type that is
			// active at start.
			resetKaInterval();

			setCodecPriorities();

			cores.add(core);
			
			NetworkUtils.loadPairMap();
			
		} catch (Exception e) {
			deinit();
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Frees resources in the order call, account, endpoint, configs, and sets each field to null.
	 * A second call therefore does nothing. The call record is dropped only when a call was open.
	 */
	public void deinit() {
		LogUtil.debug("VOIPENGINE", "deinit start");
		Runtime.getRuntime().gc();
		LogUtil.debug("VOIPENGINE", "deinit GC complete");

		if (currentCall != null) { 
			LogUtil.debug("VOIPENGINE", "deinit close call");
			LogUtil.debug("VOIPENGINE", "pjsipcore deinit voipcallstat pjcall null");
			currentCall.deleteCall();
			currentCall = null; 
			callRecord = null;
		}

		if (core != null) {			
			if (account != null) {
				LogUtil.debug("VOIPENGINE", "deinit close account");
				account.destroy();
				account = null;
			}
			
			cores.remove(core);

			LogUtil.debug("VOIPENGINE", "deinit delete endpoint");
			core.delete();
			core = null;
			LogUtil.debug("VOIPENGINE", "deinit complete");
		}

		if (epConfig != null) {
			final LogConfig logConfig = epConfig.getLogConfig();
			// The writer is detached from the log config before the config is deleted.
			if (logConfig != null) logConfig.setWriter(null);
			epConfig.delete();
			epConfig = null;
		}
				
		if (transportConfig != null) {
			transportConfig.delete(); 
			transportConfig = null; 
		}
	}
	
	/**
	 * Mobile networks get a TCP keep-alive interval of 285 and others 90. It is called again from
	 * reConnect, so a change of network type takes effect on reconnect.
	 */
	private void resetKaInterval() {
		if (core != null) {
			if(NetworkUtils.isMobileConnected(context)){
				LogUtil.info("VOIPENGINE","reset mobile ka interval");
				core.setTcpKaInterval(285);				
			}else{
				LogUtil.info("VOIPENGINE","reset Wifi ka interval=");
				core.setTcpKaInterval(90);		
			}		
		}				
	}

	/**
	 * Both branches pass the flag straight to the account; with no account the call does nothing.
	 */
	public void setRegistrationState(boolean is_enabled) throws Exception {
		if (is_enabled) {
			if(account != null){
				account.setRegistration(true);
			}
		} else { // disable
			if(account != null){
				account.setRegistration(false);
			}		
		}
	}
	
	/**
	 * Returns true when an edge was chosen and the account updated, or when the message of a
	 * failure contains 171001, which is logged as PJSIP_EBUSY. Returns false when no edge is found
	 * or an IOException occurs; any other exception is rethrown.
	 */
	public boolean reConnect(String newHeader) throws Exception {
		boolean result = false; 
		try {	
			resetKaInterval();
			
			// The old client environment is cleared before any new edge is chosen.
			account.clearClientEnv();

			if (newHeader != null) {
				LogUtil.info("VOIPENGINE","reset header content");
				extraHeaders = newHeader;
			}
			LogUtil.info("VOIPENGINE","reConnect start select edge");
			EdgeSelector edgeSelctor = new EdgeSelector();
			EdgeAddress server = edgeSelctor.selectEdge(NetworkUtils.isCellularConnected(context), true);
			if (server == null) {
				LogUtil.info("VOIPENGINE","reConnect select edge server failed!");
			} else {
    			String edga = extraHeaders;
    			if (edgeSelctor.isPoorConnection()) {
    				edga += ";poor-connection=1";
    			}
    			
    			// force-c2c is added only when two stored account values are equal. The two
    			// lookups use different defaults, so when both keys are missing they never match.
    			if (PrefUtil.getKeyString("touchpal_phonenumber_oem_account", "oemAccount").equals(
    					PrefEssentialUtil.getKeyString("touchpal_phonenumber_account", "onlineAccount"))) {

    				edga += ";force-c2c=1";
    			}
    			LogUtil.info("VOIPENGINE",String.format("reConnect select edge server %s. previous selection is %s",server.getHost(), edgeHost));
    			// If the host differs, the account gets the new environment and moves to the new
    			// edge. If the host is the same, only the header is updated, and a plain
    			// re-registration is done when setClientEnv returns false. Both paths skip the
    			// registrar work when defaultDelayMs is 0.
    			if (!edgeHost.equals(server.getHost())) {
    				edgeHost = server.getHost();
    				edgePort = server.getPort();
    				account.changeClientEnv(edga);
    				LogUtil.info("VOIPENGINE","current register interval is " + VoipService.defaultDelayMs);
    				if (VoipService.defaultDelayMs != 0) {
    					account.switchEdge(edgeHost+":"+edgePort);
    				}
    				
    			} else {
    				LogUtil.info("VOIPENGINE","current register interval is " + VoipService.defaultDelayMs);
    				if (VoipService.defaultDelayMs != 0) {
	    				boolean successful = account.setClientEnv(edga);
	    				if(!successful){
	    					LogUtil.info("VOIPENGINE","no need to update reg header, just register only");

	    					account.setRegistration(true);    				
	    				}
    				}
    			}
    			result = true;
			}
		} catch (IOException e) {	
			LogUtil.info("VOIPENGINE","ioexception in reConnect");	
		} catch (Exception e) {
			// Only a failure whose message contains 171001 is treated as success; the e != null
			// test guards the message lookup.
			if (e != null && e.getMessage() != null && 
					e.getMessage().contains("171001") ) {
				LogUtil.info("VOIPENGINE","PJSIP_EBUSY in setRegistration");
				result = true;
			} else {
				throw e;
			}
		}
		return result;
	}

	/**
	 * Unregisters only when registration is active and a network is up; otherwise it does nothing.
	 */
	public void disconnect() throws Exception {
		if (account.getInfo().getRegIsActive() && NetworkUtils.hasActiveNetwork(TPApplication.getAppContext())) {
			LogUtil.info("VOIPENGINE","pjsipcore disconnect");
			account.setRegistration(false);
		}	
	}
	
	/**
	 * G729 gets 128 and iLBC/8000/1 gets 200. Every other installed codec gets 0, which in PJSIP
	 * disables it, so iLBC is preferred and G729 is the only fallback.
	 */
	private void setCodecPriorities() throws Exception {
		CodecInfoVector codecs = core.codecEnum();
		LogUtil.debug("VOIPENGINE","codec size: " + codecs.size());
		for (int i = 0; i < codecs.size(); i++) {
			CodecInfo codec = codecs.get(i);
			if (codec != null && !TextUtils.isEmpty(codec.getCodecId())) {
				LogUtil.debug("VOIPENGINE","installed codec: " + codec.getCodecId());
				short priority = 0;
				if (codec.getCodecId().contains("G729")) {
					priority = 128; // lowest 0-255 highest
				} else if (codec.getCodecId().contains("iLBC/8000/1")){
					priority = 200;
				} 
				
				core.codecSetPriority(codec.getCodecId(), priority);
			}
		}
	}

	public void sendOptions() throws Exception {
		SipTxOption options = new SipTxOption();
		options.setTargetUri("sip:fake@phone.voip.example");
		SendOptionsRequestParam param = new SendOptionsRequestParam();
		param.setTxOption(options);
		String map = null;
		// The UDP option header is added only when EdgeSelector has a cached address.
		if ((map = EdgeSelector.getCachedEdgeAddress()) != null) {
			DebugLog.logDebug("VOIPENGINE","MAP=" + map);
			SipHeader hdr = new SipHeader();
			hdr.setHName("X-DalteDex-Option-Udp");
			hdr.setHValue(String.format("udp_ip=%s", map));
			param.getTxOption().getHeaders().add(hdr);
		}
		SipHeader hdr = new SipHeader();
		hdr.setHName("X-DalteDex-Option-Network");
		final String _bssid  = NetworkUtils.getWifiBssid(context);
		// Produces for example "type=13;bssid:" when the cellular subtype is 13 and no Wi-Fi BSSID
		// is available; Locale.US keeps the number in ASCII digits.
		hdr.setHValue(String.format(Locale.US, "type=%d;bssid:%s", NetworkUtils.getCellularSubtype(context), _bssid == null ? "" : _bssid));
		param.getTxOption().getHeaders().add(hdr);
		
		
		// Sent through the account, so it goes over the same transport and edge as registration.
		account.sendOptionsRequest(param);
	}
	
	public void inviteCall(String callee, CallOpParam prm) {
 		LogUtil.verbose("VOIPENGINE","Entered inviteCallWithoutEdgeSelection! 1");
		// A leftover call is deleted and reported as status 3, and the method returns without
		// dialing, so this invite is not placed.
		if (currentCall != null) { 
			try {
				currentCall.deleteCall();
				currentCall = null;	
			} catch (Exception e) {
				LogUtil.error("VOIPENGINE","invite call, previous call is not null");
			} finally {
				callback.onCallStatusChanged(3, new CallEvent("previous call not null"));
			}
			
			return; 
		}
		if (account == null) {
			callback.onCallStatusChanged(3, new CallEvent("pjaccount is null"));
			return;
		}
		LogUtil.verbose("VOIPENGINE","Entered inviteCallWithoutEdgeSelection! 2");

		// Limits the call to one audio stream and no video.
		CallSetting opt = prm.getOpt();
		opt.setAudioCount(1);
		opt.setVideoCount(0);
		
		LogUtil.debug("VOIPENGINE","number: "+callee);
		String number = callee;
		// The request URI's host is built from the registration group of the dialed number.
		String regGroup = SipAccount.getRegGroup(number);
		String reqUri = String.format("sip:%s@%s", number, String.format("%s.voip.example", regGroup)); 

		LogUtil.verbose("VOIPENGINE","Entered inviteCallWithoutEdgeSelection! 3");
		
		SipCall call = new SipCall(account, this);	
		// Per-call figures are reset before dialing, so a failed invite leaves them at 0 and not
		// at the previous call's values.
		callQuality = 0;	
		inviteTimeMs = 0;
		talkTimeMs = 0;

		try {	
			// The audio device is chosen before makeCall; a failure here or in makeCall is
			// reported as status 3.
			selectAudioDevice();
			if(callRecord != null){
				callRecord.addInfo("before invite");
			}
			call.makeCall(reqUri, prm); 
			callback.onCallStatusChanged(5, new CallEvent("connect to voip system"));
			// currentCall is set only after makeCall returns. A failed makeCall is reported as
			// status 3, and currentCall stays null.
			currentCall = call;	
		} catch (Exception e) {	
			LogUtil.warn("VOIPENGINE","error in PJSIPCore.inviteCall. " + e.getMessage());
			callback.onCallStatusChanged(3, new CallEvent("invite failed"));
		}
		
		LogUtil.verbose("VOIPENGINE","Entered inviteCallWithoutEdgeSelection success! 4");
	}
	
	/**
	 * Picks the last device named "OpenSL ES Audio" and uses the same index for playback and
	 * capture, with echo-cancel options set to 0. If no such device exists, the current devices
	 * and EC settings are kept.
	 */
	private void selectAudioDevice() throws Exception{
		
		AudioDevInfoVector evec = core.audDevManager().enumDev();
		int sel = -1;
		for (int i = 0; i < evec.size(); i ++) {
			AudioDevInfo di = evec.get(i);
			if (di.getName().equals("OpenSL ES Audio")) {
				sel = i;
			}
			LogUtil.debug("VOIPENGINE","device:" + di.getName() + ";driver:" + di.getDriver() + "; in:" +  di.getInputCount() +"; out:" + di.getOutputCount());
		}

		if (sel != -1) {
			core.audDevManager().setPlayBackAndCaptureDev(sel, sel);
			
			core.audDevManager().setEcOptions(0, 0);
		}
	}

	/**
	 * Each header is added only when its value is non-null; the call is then placed through
	 * inviteCall.
	 */
	public void inviteCallWithHeaders(String callee,
			String c2c, String audio_select) {
		CallOpParam prm = new CallOpParam();
		
		if (c2c != null) {
			SipHeader hdr = new SipHeader();
			hdr.setHName("X-DalteDex-Client-Env");
			hdr.setHValue(c2c);
			prm.getTxOption().getHeaders().add(hdr);
		}
		
		if (audio_select != null) {
			SipHeader hdr = new SipHeader();
			hdr.setHName("X-audio-select");
			hdr.setHValue(audio_select);
			prm.getTxOption().getHeaders().add(hdr);
		}
		
		inviteCall(callee, prm);
	}
	
	/**
	 * A CONNECTED state stores the handle. Any other state drops it and, if the extra reference is
	 * held, releases it and sets the count to 0. The listener is notified even when the release
	 * throws.
	 */
	public void onTransportState(OnTransportStateParam prm) {		
 		pjsip_transport_state state = prm.getState();
		try {			
			if (state == pjsip_transport_state.PJSIP_TP_STATE_CONNECTED) {
				transportHandle = prm.getHnd();	
			} else {
				SWIGTYPE_p_void hnd = transportHandle;
				transportHandle = null;
				if (hnd != null && transportRefCount > 0) {
					transportRefCount = 0;
					core.transportDecRef(hnd);
				}
			}
			LogUtil.debug("VOIPENGINE", " pjsipcore onTransportState: transport state"+ state.toString());			
		} catch (Exception e) {
			LogUtil.error("VOIPENGINE","error in pjsipcore onTransportState: " + e.getMessage());
		}
		callback.onTransportState(state);
	}

	/**
	 * Record updates run only when a record exists and skipRecord is false. Clearing currentCall
	 * on status 2 or 3 and notifying the listener always happen.
	 */
	public void onCallStatusChanged(int status, CallEvent event, boolean skipRecord) {	
		try {
			if(callRecord != null&&!skipRecord){
				LogUtil.debug("VOIPENGINE","voipcallstat pjsipcore onCallStatusChanged " + status
						+ " " + event.getText() + " c2ctype="+callRecord.getCallC2X());
	
				if (status == 1) {
					callRecord.setAnswered(1);
					callRecord.setAnswerTime(new Date().getTime()) ;
					LogUtil.debug("VOIPENGINE","transport getRegIsActive = " + account.getInfo().getRegIsActive());
					// When a call is answered while registration is inactive, the transport is
					// held with one extra reference so it stays open for the call. Keep-alives
					// start unless a chain is already running.
					if(transportHandle != null && !(account.getInfo().getRegIsActive()) && 0 == transportRefCount){
						core.transportAddRef(transportHandle);
						transportRefCount = 1;
						if(!keepAliveScheduled){
							sendKeepAlive();	
						}

						LogUtil.debug("VOIPENGINE","transport " + transportHandle + " add ref cnt and keep-alive");
					}
				}
				
				// The ring start is stamped only once per record, at the first status 5 whose text
				// is one of the four listed; later matches keep the first time.
				if (status == 5&&callRecord.getRingStart() == 0) {
					String eventtext = event.getText();
					if (eventtext!=null && ("Session Progress".equals(eventtext) ||
						"Switching to C2P".equals(eventtext)||"Ringing".equals(eventtext)
							||"callbacktrying".equals(eventtext)) ) {
						long now = new Date().getTime();
						LogUtil.debug("VOIPENGINE","Ring start time = " + now);
						callRecord.setRingStart(now);
					}
				}
				
				// Status 2, or status 3 with one of the listed ending reasons, is the normal end
				// of a call. Other status 3 events skip this block.
				if ((status == 3&&
					(event.getText().equals("Normal call clearing")
						||event.getText().equals("Decline")||event.getText().equals("Declined") || event.getText().equals("No RTP Timeout!"))
								)|| status == 2) {

					// Stats are collected here only for C2X types 0 and 1, while the call object
					// still exists.
					if ( (callRecord.getCallC2X() == 0 || callRecord.getCallC2X() == 1) && currentCall != null) {
						CallStatCounters callStat = currentCall.collectCallStat();
						if (callStat != null) {
							callRecord.updateCallStats(callStat);
						}
					}
					
					// Releases the reference taken when the call was answered, so the transport
					// can close after the call.
					if (transportHandle != null && transportRefCount > 0 ) {
						core.transportDecRef(transportHandle);
						LogUtil.debug("VOIPENGINE","transport " + transportHandle + " dec ref cnt");
						transportRefCount = 0;
					}
				} 			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Clears currentCall even when no record exists, so a new invite is not refused with
		// "previous call not null".
		if (status == 3 ||
				status == 2) {
			LogUtil.debug("VOIPENGINE","pjsipcore onCallStatusChanged voipcallstat ");
			currentCall = null;
		}
		
		callback.onCallStatusChanged(status, event);
	}
	
	/**
	 * Connects capture to the call and the call to playback, so audio flows both ways, then routes
	 * output to the earpiece. A routing failure is only printed and does not stop the rest.
	 */
	public void onMediaConnected(AudioMedia call_media) throws Exception {
		LogUtil.debug("VOIPENGINE","voipcallstat onMediaConnected");		
		core.audDevManager().getCaptureDevMedia().startTransmit(call_media);
		call_media.startTransmit(core.audDevManager().getPlaybackDevMedia());
		try {
			core.audDevManager().setOutputRoute(pjmedia_aud_dev_route.PJMEDIA_AUD_DEV_ROUTE_EARPIECE, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		callback.onStopped();
		
		// A recording started before media connected also picks up the remote side from this
		// point.
		if (recorder != null && recording) {
			call_media.startTransmit(recorder);
		}
	}

	public void onStreamCreated() throws Exception {
	}
	
	/**
	 * Any earlier recorder is deleted first. The new one receives microphone capture and, when a
	 * call is active, the call's first media stream.
	 */
	public void startRecording(String path) throws Exception {
		recording = true;
		if (recorder != null) {
			recorder.delete();
			recorder = null;
		}
		
		recorder = new AudioMediaRecorder();
		recorder.createRecorder(path);
		AudioMedia captureDevMedia = core.audDevManager().getCaptureDevMedia();

		if (captureDevMedia != null) {
			captureDevMedia.startTransmit(recorder);
		}

		if (currentCall != null) {
			Media media = currentCall.getMedia(0);
			if (media != null) {
				AudioMedia.typecastFromMedia(media).startTransmit(recorder);
			}
		}
	}

	/**
	 * Both sources are detached before the recorder is deleted. With no recorder, only the flag is
	 * cleared.
	 */
	public void stopRecording() throws Exception {
		recording = false;
		if (recorder != null) {
			AudioMedia captureDevMedia = core.audDevManager().getCaptureDevMedia();
			if (captureDevMedia != null) {
				captureDevMedia.stopTransmit(recorder);
			}
			if (currentCall != null) {
				Media media = currentCall.getMedia(0);
				if (media != null) {
					AudioMedia.typecastFromMedia(media).stopTransmit(recorder);
				}
			}
			recorder.delete();
			recorder = null;		
		}
	}

	/**
	 * Stops an active recording, then deletes any recorder left over when the flag was already
	 * false.
	 */
	public void releaseRecording() throws Exception {
		if (recording) {
			stopRecording();
		}
		recording = false;
		if (recorder != null) {
			recorder.delete();
			recorder = null;
		}
	}

	/**
	 * Rejects the INVITE with BUSY_EVERYWHERE when a call is active and the id differs from
	 * lastCallId, or when no call is active and the id equals lastCallId. A call whose info cannot
	 * be read is deleted.
	 */
	public void onIncomingCall(SipCall call) {
		String phoneNum = null;
		CallOpParam prm = new CallOpParam(true);
		CallInfo info = null;

		try {
			info = call.getInfo();
		} catch (Exception e) {
			call.deleteCall();
			return;
		}
		
		if (this.currentCall != null) {
			// While a call is active, an INVITE with the lastCallId id is neither answered nor
			// rejected here.
			if (lastCallId == null || !lastCallId.equals(info.getCallIdString())) {
				prm.setStatusCode(pjsip_status_code.PJSIP_SC_BUSY_EVERYWHERE);
				try {
					call.hangup(prm);
				} catch (Exception e) {
				}
			}
		} else {
			if(lastCallId != null && lastCallId.equals(info.getCallIdString())){
				prm.setStatusCode(pjsip_status_code.PJSIP_SC_BUSY_EVERYWHERE);
				try {
					call.hangup(prm);
				} catch (Exception e) {
				}
				
			} else {
				callRecord = new VoipCallstat(context);
				callRecord.setCallType(1);
    			String tpphonenumber = PrefEssentialUtil.getKeyString("touchpal_phonenumber_account", " noaccount");
    			// Drops the first character of the stored account; with the default " noaccount"
    			// the caller becomes "noaccount".
    			callRecord.setCaller(tpphonenumber.substring(1));
    			if(info.getCallIdString() != null && !info.getCallIdString().trim().equals("")){
					callRecord.setCallId(info.getCallIdString());
				}

				// Greedy match up to the last "@". For example "<sip:+8612345@host>" gives
				// "+8612345"; the callee then drops the first character, giving "8612345", while
				// onCallerChanged gets the untrimmed value.
				String pattern = "sip:(.*)@";
				Pattern p = Pattern.compile(pattern);
				Matcher m = p.matcher(info.getRemoteContact());
				if (m.find()) {
					phoneNum = m.group(1);
				}
				if (phoneNum != null) {
					callRecord.setCallee(phoneNum.substring(1));
				}
				try {
					selectAudioDevice();
					// Answers with 180 Ringing, not 200; answerCall later sends the 200 OK.
					// currentCall is set only if this answer succeeds.
					prm.setStatusCode(pjsip_status_code.PJSIP_SC_RINGING); 
					call.answer(prm); 
					currentCall = call;
					currentCall.setListener(this);
					callback.onCallStatusChanged(6, new CallEvent(""));
					callback.onCallerChanged(phoneNum);
				} catch (Exception e) {
					call.deleteCall();
				}
			}
		}
	}

	public void onException(Exception e) {
		callback.onUnknownException(e);
	}
	
	/**
	 * Deletes any active call and always reports status 3 to the listener.
	 */
	public void onCallUnknownException(Exception e) {
		if (currentCall != null) {
			currentCall.deleteCall();
			LogUtil.debug("VOIPENGINE","pjsipcore onCallUnknownException");
			currentCall = null;
		}
		callback.onCallStatusChanged(3, new CallEvent("unknown exception in invite"));
	}

	public void onRegistrationState(boolean is_active, pjsip_status_code code) {		
		callback.onRegistered(is_active, code);		
	}
	
	public void releaseCall(){
		if (currentCall != null) {
			currentCall.deleteCall();
			currentCall = null;
		}
	}

	// Runs on the PJ thread while the service saves the record on the main thread, which clears it:
	// the two take turns.
	public synchronized void hangup(boolean conferenceArrested) {
		CallStatCounters callStat = null;
		if ( currentCall != null) {
			callStat = currentCall.collectCallStat();
		}
		if(callRecord != null){
			callRecord.addStatus("hangup");
			if(callRecord.getFinalBev().equals("")){
				if(conferenceArrested){
					callRecord.setFinalBev("switchcallback");
				}else{
					callRecord.setFinalBev("hangup");
				}
				
			}
			if (callStat != null) {
				callRecord.updateCallStats(callStat);
				// at the time, call must exist.
				currentCall.applyFinalPostkid(callRecord.getCallStats());
				LogUtil.debug("VOIPENGINE","get final postkid:" + callRecord.getCallStats().getFinalPostkid());
			}
		}
				
		if (currentCall != null) {
			currentCall.deleteCall(); 
			LogUtil.debug("VOIPENGINE","pjsipcore hangup voipcallstat pjcall");
			currentCall = null;
		}
		
		callback.onCallStatusChanged(3, new CallEvent(""));
	}
	
	/**
	 * Sends 200 OK for the call left ringing by onIncomingCall; with no call it does nothing.
	 */
	public void answerCall() throws Exception {
		if (currentCall != null) {
			CallOpParam prm = new CallOpParam();
			prm.setStatusCode(pjsip_status_code.PJSIP_SC_OK); 
			currentCall.answer(prm);	
		}
	}
	
	/**
	 * With zero worker threads this is what drives the library; ms is how long libHandleEvents may
	 * wait for events.
	 */
	public void handleEvents(int ms) {
		if (core != null) {
			core.libHandleEvents(ms);
		}
	}
	
	/**
	 * Failures are ignored, and after deinit nothing is scheduled.
	 */
	public void scheduleTask(Runnable r, int ms) {
		try {
			if (core != null) core.scheduleTimer(ms, r);
		} catch (Exception e) {
		}
	}

	/**
	 * Sends one keep-alive and arms EngineRunnable 285000 ms later. If the handle is gone or
	 * sending fails, the flag drops to false, so the next answered call can start a new chain.
	 */
	public void sendKeepAlive() {
		try {
			if (transportHandle != null) {
				core.transportSendKa(transportHandle);
				LogUtil.debug("VOIPENGINE","tcp transport" + transportHandle + " keep-alive ");
				scheduleTask(new EngineRunnable(this), 285000);
				keepAliveScheduled = true;
			} else {
				keepAliveScheduled = false;
			}		
		} catch (Exception e) {
			keepAliveScheduled = false;
			LogUtil.error("VOIPENGINE","tcp transport ka error " + e.getMessage());
		}
	}
	
	public void wakeup() {
		if (core != null) {
    		core.libWakeup();
		}
	}

	public void onTimerSchedule(int tid, int delay) {
		if(callback != null){
			callback.onTimerSchedule(tid, delay);
		}else{
			LogUtil.debug("VOIPENGINE","pjsipcore onTimerSchedule voipcore null");
		}
	}

	public void onInfoMessage(String str) {
		callback.onRecordStarted(str);
	}
	
	public void onEvent(int event, String info) {
		callback.onOptionsResponse(event, info);
	}
	
	public void sendData(char[] data) {
		if (currentCall != null) {
			currentCall.playDigits(data);
		}
	}
	
	public void setCallQuality(double callQuality) {
		this.callQuality = callQuality;
	}

	public double getCallQuality() {
		return callQuality;
	}

	/**
	 * Returns 0 when there is no account; otherwise the account's last registration time.
	 */
	public int getAccountState() {		
		return account == null ? 0 : account.getLastRegTime();
	}

	public Context getContext() {
		return this.context;
	}

	public void updateRegConfig() {
		try {
			if(account != null){
				if(!account.getInfo().getRegIsActive()){
					LogUtil.debug("VOIPENGINE","reg is not active,set registration");
					account.setRegistration(true);	
				}
			}
		} catch (Exception e) {
			LogUtil.error("VOIPENGINE","error in pjsipcore updateRegConfig: " + e.getMessage());
		}

	}

	public long getInviteTimeMs() {
		return inviteTimeMs;
	}

	public void setInviteTimeMs(long inviteTimeMs) {
		this.inviteTimeMs = inviteTimeMs;
	}

	public long getTalkTimeMs() {
		return talkTimeMs;
	}

	public void setTalkTimeMs(long talkTimeMs) {
		this.talkTimeMs = talkTimeMs;
	}

	/**
	 * Creates an empty record on demand, so callers never get null.
	 */
	public VoipCallstat getCallRecord() {
		if (callRecord == null) callRecord = new VoipCallstat(context);
		return callRecord;
	}

	public void setCallRecord(VoipCallstat callRecord) {
		this.callRecord = callRecord;
	}
	
	/**
	 * Marks the call closed and stores its stats. If the invite state is not NULL, CONFIRMED or
	 * DISCONNECTED, the stream ended early and that is flagged; otherwise the final postkid is
	 * applied.
	 */
	public void onStreamDestroyed(){
		LogUtil.debug("VOIPENGINE","pjsipcore onStreamDestroyed");
		if(callRecord != null && currentCall != null){
			currentCall.isClosed = true;
			callRecord.updateCallStats(currentCall.collectCallStat());
			try {
				
				CallInfo info = currentCall.getInfo();
				LogUtil.debug("VOIPENGINE","call state " + info.getState());
				if(!(info.getState() == pjsip_inv_state.PJSIP_INV_STATE_NULL
						||info.getState() == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED
						||info.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED)){
					callRecord.setEarlyStreamEnd(1);
				}else{
					currentCall.applyFinalPostkid(callRecord.getCallStats());
				}
			} catch (Exception e) {
				LogUtil.error("VOIPENGINE","onStreamDestroyed " + e.getMessage());
			}
						
		}
	}
	
	/**
	 * Synchronized with hangup, so the record is not cleared while hangup is updating it.
	 */
	public synchronized void saveCallStatInfo() {
		LogUtil.debug("VOIPENGINE","saveCallStatInfo");
		if(callRecord != null){
			JSONObject callStatInfo_ = new JSONObject();
			try {
				callRecord.setHangupTime(new Date().getTime()) ;
				// Remembering the id lets onIncomingCall reject a later INVITE for the same call.
				lastCallId = callRecord.getCallId();
	
				callStatInfo_.put("callId", callRecord.getCallId());
				callStatInfo_.put("callType", callRecord.getCallType());
				callStatInfo_.put("infoFlow", callRecord.getInfoFlow());
				callStatInfo_.put("postKidsFlow", callRecord.getPostKidsFlow());
				callStatInfo_.put("invalidInfo", callRecord.getInvalidInfo());
				callStatInfo_.put("statusFlow", callRecord.getStatusFlow());
				callStatInfo_.put("channel", callRecord.getChannelCode());
				callStatInfo_.put("ver", callRecord.getVersionCode());
				callStatInfo_.put("imei", callRecord.getDeviceId());
				callStatInfo_.put("edge", callRecord.getEdgeAddress());
				callStatInfo_.put("callbackincoming", callRecord.getIncomingNumber());
				callStatInfo_.put("callbackType", callRecord.getCallbackType());
				callStatInfo_.put("mac", callRecord.getWifiMacAddress());
				callStatInfo_.put("networkName",callRecord.getNetworkTypeName());
	            callStatInfo_.put("networkType",callRecord.getCellularSubtype());
	            callStatInfo_.put("caller",callRecord.getCaller());
	            callStatInfo_.put("callee",callRecord.getCallee());
	    		callStatInfo_.put("wifiBssid", callRecord.getWifiBssid());
	    		
	    		callStatInfo_.put("callC2X", callRecord.getCallC2X());
	    		callStatInfo_.put("isAnswered", callRecord.isAnswered());
	    		callStatInfo_.put("finalBev", callRecord.getFinalBev());
	    		
	    		callStatInfo_.put("isRoaming", callRecord.isRoaming());
	    		callStatInfo_.put("city", callRecord.getChosenCity());
	    		callStatInfo_.put("latitude", callRecord.getLatitude());
	    		callStatInfo_.put("longitude", callRecord.getLongitude());
	    		
	    		callStatInfo_.put("inviteStart", callRecord.getInviteTime());
	    		callStatInfo_.put("talkStart", callRecord.getAnswerTime());
	    		callStatInfo_.put("ringStart", callRecord.getRingStart());
	    		
	    		callStatInfo_.put("finishTime", callRecord.getHangupTime());
	    		
	    		callStatInfo_.put("lastState", callRecord.getCallState());
	    		
	    		callStatInfo_.put("platform", callRecord.getPlatform());
	    		
	    		callStatInfo_.put("optionsReqTime", callRecord.getOptionsReqTime());
	    		callStatInfo_.put("optionsRespTime", callRecord.getOptionsRespTime());
	    		callStatInfo_.put("optionsExecuteTime", callRecord.getOptionsExecuteTime());
	    		callStatInfo_.put("rtpServerCands", callRecord.getRtpServerCands());
	    		callStatInfo_.put("rtpSelectedTime", callRecord.getRtpSelectedTime());
	    		callStatInfo_.put("rtpSelection", callRecord.getRtpSelection());
	    		callStatInfo_.put("relay1", callRecord.getRelay1());
	    		callStatInfo_.put("relay2", callRecord.getRelay2());
	    		
	            CallStatCounters callStat = callRecord.getCallStats();
	            // Counter fields are written only when stats exist.
	            if(callStat != null){
	            	callStatInfo_.put("rxTol", callStat.getRxTotal());
	            	callStatInfo_.put("rxDis", callStat.getRxDiscard()); 		
	            	callStatInfo_.put("rxDup", callStat.getRxDuplicate()); 		
	            	callStatInfo_.put("rxLoss", callStat.getRxLoss()); 		
	            	callStatInfo_.put("rxRecorder", callStat.getRxRecorder());	 
	            	
	            	callStatInfo_.put("txTol", callStat.getTxTotal()); 		
	            	callStatInfo_.put("txDis", callStat.getTxDiscard()); 		
	            	callStatInfo_.put("txDup", callStat.getTxDuplicate()); 		
	            	callStatInfo_.put("txLoss", callStat.getTxLoss()); 		
	            	callStatInfo_.put("txRecorder", callStat.getTxRecorder());
	            	
	            	callStatInfo_.put("jbufNormalFrame", callStat.getJbufNormalFrame());
	            	callStatInfo_.put("jbufMissFrame", callStat.getJbufMissFrame());
	            	callStatInfo_.put("jbufZeroFrame", callStat.getJbufZeroFrame());
	            	callStatInfo_.put("jbufPrefetchZeroFrame", callStat.getJbufPrefetchZeroFrame());
	            	callStatInfo_.put("jbufEmptyOccurredCnt", callStat.getJbufEmptyOccurredCnt());
	            	callStatInfo_.put("jbufMaxEmptyFrame", callStat.getJbufMaxEmptyFrame());
	            	
	            	callStatInfo_.put("jbufSize", callStat.getJbufSize());
	            	callStatInfo_.put("jbufBurst", callStat.getJbufBurst());	
	            	callStatInfo_.put("jbufAvgBurst", callStat.getJbufAvgBurst());  	
	            	callStatInfo_.put("jbufDiscard", callStat.getJbufDiscard());
	            	callStatInfo_.put("jbufEmpty", callStat.getJbufEmpty());	
	            	callStatInfo_.put("jbufLost", callStat.getJbufLost());		
	            	
	            	callStatInfo_.put("fecRxtol", callStat.getFecRxTotal());
	            	callStatInfo_.put("fecLossPkt", callStat.getFecLossPkt());     	
	            	callStatInfo_.put("fecRepairPkt", callStat.getFecRepairPkt());	        	   	
	            	callStatInfo_.put("fecPutSrcCnt", callStat.getFecPutSrcCnt());	
	            	callStatInfo_.put("fecPutFakeCnt", callStat.getFecPutFakeCnt());	
	            	callStatInfo_.put("fecLowRecvRateCnt", callStat.getFecLowRecvRateCnt());	
	
	            	callStatInfo_.put("fecGroupCnt", callStat.getFecGroupCnt());		 
	            	callStatInfo_.put("fecInvalidGroupCnt", callStat.getFecInvalidGroupCnt());	            	 
	            	callStatInfo_.put("fecListBurstCnt", callStat.getFecListBurstCnt());		
	            	callStatInfo_.put("fecListEmptyCnt", callStat.getFecListEmptyCnt());		
	            	callStatInfo_.put("fecListPrefetchCnt", callStat.getFecListPrefetchCnt());   		       		          
	            	callStatInfo_.put("fecPutDecoderCnt", callStat.getFecPutDecoderCnt());
	            	callStatInfo_.put("fecSeqJumpCnt", callStat.getFecSeqJumpCnt());
	            	callStatInfo_.put("fecTooLateCnt", callStat.getFecTooLateCnt());
	            	callStatInfo_.put("fecPktSeqErrCnt", callStat.getFecPktSeqErrCnt());
	            	callStatInfo_.put("fecSecRepairPkt", callStat.getFecSecRepairPkt());	
	            	
	            	callStatInfo_.put("fecGrpDelCnt", callStat.getFecGrpDelCnt());	
	
	            	callStatInfo_.put("rtpResendCnt", callStat.getRtpResendCnt());		        	  
	
	            	callStatInfo_.put("fecGrpPktMiss1", callStat.getFecGrpPktMiss1());		
	            	callStatInfo_.put("fecGrpPktMiss2", callStat.getFecGrpPktMiss2());		
	            	callStatInfo_.put("fecGrpPktMiss3", callStat.getFecGrpPktMiss3());		
	            	callStatInfo_.put("fecGrpPktMiss4", callStat.getFecGrpPktMiss4());		
	            	callStatInfo_.put("fecGrpPktMiss5", callStat.getFecGrpPktMiss5());		      	
	            	callStatInfo_.put("grpInfo", "g2:" + callStat.getG2()+" g3:" + callStat.getG3()+" gb:" + callStat.getGb()+
	            			" gr:" + callStat.getGr()+" gm:" + callStat.getGm()+" gbf:" + callStat.getGbf());
	            	callStatInfo_.put("finalPostkid", callStat.getFinalPostkid());	
	            	callStatInfo_.put("postkidS2DCnt", callStat.getPostkidS2DCnt());
	            	callStatInfo_.put("postkidD2SCnt", callStat.getPostkidD2SCnt());
	            	
	            }
	            LogUtil.debug("VOIPENGINE","voipcallstat id:" + callRecord.getCallId() + " txTol:" +
	            		callStat.getTxTotal() + " rxTol:" + callStat.getRxTotal() + " repcnt:" + callStat.getFecRepairPkt() + 
	            		" repcnt2:" + callStat.getFecSecRepairPkt() + " fakecnt:" + callStat.getFecPutFakeCnt() + " resendcnt:" + 
	            		callStat.getRtpResendCnt() + " grpcnt:" + callStat.getFecGroupCnt() + " grpsrccnt:" + callStat.getFecPutSrcCnt() +
	            		" final postkid:" + callStat.getFinalPostkid());
			} catch (Exception e) { 
				LogUtil.error("voipcallstat", "sendCallStatInfo err:" + e.getMessage());
			}
			// Whatever was put before any failure is still logged, and the record is then cleared
			// in every case.
			LogUtil.addCallStat(callStatInfo_.toString());
			callRecord = null;
		}

	}

}
