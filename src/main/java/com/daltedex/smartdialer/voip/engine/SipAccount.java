/*
 * Wraps a pjsua2 SIP account: the constructor builds one AccountConfig (registrar chosen from the
 * user name, proxy and TURN server from the edge address, auth and client headers, outbound
 * reg-id) and creates the native account without registering. switchEdge and updateRegConfig later
 * edit that same stored config and push it with modify, flipping the outbound reg-id between "1"
 * and "2" each time. The pjsua callbacks for registration, OPTIONS responses and incoming calls
 * pull custom headers from the raw message text and report to the SipCore listener. destroy
 * releases the config and the native account.
 */
package com.daltedex.smartdialer.voip.engine;

import android.text.TextUtils;

import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.VoipService;
import com.daltedex.smartdialer.voip.c2c.VoipHelper;
import com.daltedex.smartdialer.voip.util.LogUtil;

import java.util.ArrayList;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AccountInfo;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.OnOptionsResponseParam;
import org.pjsip.pjsua2.OnRegStateParam;
import org.pjsip.pjsua2.SipHeader;
import org.pjsip.pjsua2.SipHeaderVector;
import org.pjsip.pjsua2.SipRxData;
import org.pjsip.pjsua2.StringVector;
import org.pjsip.pjsua2.pjsip_status_code;
import org.pjsip.pjsua2.pjsua_stun_use;

public class SipAccount extends Account {
	/**
	 * Each prefix starts with CRLF so indexOf only matches the header name at the start of a line;
	 * a match can therefore never be at index 0, which is why onRegState tests pos > 0.
	 */
	private final static String authHeaderPrefix = String.format(
			"%s%s: ", "\r\n", "X-DalteDex-Auth");
	private final static String expiresHeaderPrefix = String.format(
			"%s%s: ", "\r\n", "X-Latter-Expires");
	private final static String audioSelectHeaderPrefix = String.format(
			"%s%s: ", "\r\n", "X-audio-select");
	private final String proxyUriFormat = "sip:%s;transport=tcp;lr";
	private final String instanceIdFormat = "<urn:uuid:%s>";
	private final String identityUriFormat = "<sip:%s@phone.voip.example>";
	/**
	 * Yields "host:port" from the edge address and VoipHelper.stunPort; switchEdge compares
	 * against this same formatted string to decide whether the edge really changed.
	 */
	private String turnServerFormat = "%s:" + VoipHelper.stunPort;

	final private String turnUserName = "demo-bob";
	final private String turnPassword = "unused";
	/**
	 * Epoch seconds of the last onRegState callback; stays 0 until the first one arrives.
	 */
	private int lastRegTime = 0; // timestamp in sec

	private String sessionToken = null;
	private DeviceToken deviceToken = null;
	private String clientEnv = null;

	/* Every pjsua objects need a config */
	private AccountConfig config = new AccountConfig();
	private SipCore listener = null;
	private ArrayList<SipAccount> accounts = new ArrayList<SipAccount>();

	SipAccount(SipCore networkListener, String userName,
			String authToken, String entityName, String instanceId,
			String sessionToken, String clientEnv, String subProxyAddress,
			int timeToReregMs)
			throws Exception {
		super();

		// Receives registration state, token changes, OPTIONS events, exceptions and incoming
		// calls.
		listener = networkListener;
		config.setIdUri(String.format(identityUriFormat, userName));
		String registrar = "sip:" + String.format("%s.voip.example",
				getRegGroup(userName));
		config.getRegConfig().setRegistrarUri(registrar);
		config.getSipConfig().getAuthCreds()
		.add(new AuthCredInfo("digest", "*", userName, 0, authToken));
		StringVector proxyVec = new StringVector();
		proxyVec.add(String.format(proxyUriFormat, subProxyAddress));
		config.getSipConfig().setProxies(proxyVec);
		config.getRegConfig().setTimeoutSec(timeToReregMs);
		config.getRegConfig().setDelayBeforeRefreshSec(410);
		// create therefore sends no REGISTER; the first registration has to be started elsewhere.
		config.getRegConfig().setRegisterOnAdd(false);
		this.sessionToken = sessionToken;
		SipHeaderVector hdrVec = new SipHeaderVector();
		// Only null is excluded here, so an empty token still becomes a header, whereas
		// updateRegConfig also drops empty tokens.
		if (this.sessionToken != null) {
			SipHeader hdr = new SipHeader();
			hdr.setHName("X-DalteDex-Auth");
			hdr.setHValue(sessionToken);
			hdrVec.add(hdr);
		}

		this.clientEnv = clientEnv;
		if (this.clientEnv != null
				&& !this.clientEnv.equalsIgnoreCase(""))
		{
			SipHeader hdr = new SipHeader();
			hdr.setHName("X-DalteDex-Client-Env");
			hdr.setHValue(clientEnv);
			hdrVec.add(hdr);
		}

		// Fetches and caches the device token on this first call, so later header rebuilds only
		// keep this header by copying it over.
		addDeviceTokenHeader(hdrVec);
		config.getRegConfig().setHeaders(hdrVec);

		// disable stun
		config.getNatConfig().setSipStunUse(
				pjsua_stun_use.PJSUA_STUN_USE_DISABLED);
		config.getNatConfig().setMediaStunUse(
				pjsua_stun_use.PJSUA_STUN_USE_DISABLED);
		config.getNatConfig().setContactRewriteUse(0);
		config.getNatConfig().setIceEnabled(false);
		config.getNatConfig().setIceMaxHostCands(0);

		// enable turn
		config.getNatConfig().setTurnEnabled(true);
		config.getNatConfig().setTurnServer(
				String.format(turnServerFormat, subProxyAddress));
		config.getNatConfig().setTurnUserName(turnUserName);
		config.getNatConfig().setTurnPassword(turnPassword);

		// reg-id start
		String deviceId = String
				.format(instanceIdFormat, instanceId);
		config.getNatConfig().setSipOutboundInstanceId(deviceId);
		// Starting at "2" means the first toggleRegId moves it to "1"; every later modify then
		// alternates.
		config.getNatConfig().setSipOutboundRegId("2");
		config.getNatConfig().setSipOutboundUse(1);
		LogUtil.debug("VOIPENGINE", "Current reg-id (initial): "
				+ config.getNatConfig().getSipOutboundRegId());
		// reg-id end

		// STREAM_KA start
		config.getMediaConfig().setStreamKaEnabled(true);
		// STREAM_KA end
		config.getMediaConfig().setLockCodecEnabled(false);

		try {
			create(config, true);
		} catch (Exception e) {
			// Frees the config and native object if creation fails, then rethrows so the caller
			// gets no half-built account.
			destroy();
			throw (e);
		}
		accounts.add(this);
	}

	/**
	 * Only "+861" followed by exactly ten digits gets a numbered group: the last four digits
	 * modulo 64, plus 1, padded to two digits, giving reg01 to reg64. Example: "...5678" gives
	 * 5678 % 64 = 46, so "reg47"; "...0000" gives "reg01". Any other input returns "phone".
	 */
	public static String getRegGroup(String userName) {
		String host = "phone";
		if (userName.matches("\\+861(\\d){10}")) {
			String last4Str = userName.substring(userName.length() - 4);
			int last4 = Integer.parseInt(last4Str );
			String regIndex  = Integer.toString(last4%64 + 1);
			host = "reg" + (regIndex.length() < 2 ? "0" + regIndex : regIndex);
		}
		LogUtil.debug("VOIPENGINE", "pjaccount getgroup " + host);
		return host;
	}

	/**
	 * Any value other than "1" or "2" is logged and forced to "1", so after a call the reg-id is
	 * always one of the two.
	 */
	private void toggleRegId() {
		if (config.getNatConfig().getSipOutboundRegId().equals("1")) {
			config.getNatConfig().setSipOutboundRegId("2");
		} else if (config.getNatConfig().getSipOutboundRegId().equals("2")) {
			config.getNatConfig().setSipOutboundRegId("1");
		} else {
			LogUtil.warn("VOIPENGINE", "Bug! Who set this reg-id? "
					+ config.getNatConfig().getSipOutboundRegId());
			config.getNatConfig().setSipOutboundRegId("1");
		}
	}

	/**
	 * Does nothing when the formatted TURN server equals the current one. Otherwise it points both
	 * the SIP proxy and TURN at the new edge, sets the registration timeout to
	 * VoipService.defaultDelayMs and flips the reg-id before calling modify.
	 */
	public void switchEdge(String subProxyAddress)
			throws Exception {
		String curTurnServer = config.getNatConfig().getTurnServer();
		String newTurnServer = String.format(turnServerFormat, subProxyAddress);
		if (curTurnServer.equals(newTurnServer)) {
			LogUtil.info("VOIPENGINE",
					String.format("Current edge is %s, no need to change.",
							curTurnServer));
		} else {
			LogUtil.info("VOIPENGINE",
					String.format("setTurnServer to %s", newTurnServer));
			// Element-by-element copy of the current proxies, taken before setProxies replaces
			// them, so the catch block has the old list to restore.
			StringVector oldProxies = new StringVector();
			StringVector curProxies = config.getSipConfig().getProxies();
			for (int i = 0; i < curProxies.size(); ++i) {
				oldProxies.add(curProxies.get(i));
			}
			String oldRegId = config.getNatConfig().getSipOutboundRegId();
			StringVector proxyVec = new StringVector();
			proxyVec.add(String.format(proxyUriFormat, subProxyAddress));
			config.getSipConfig().setProxies(proxyVec);
			config.getNatConfig().setTurnServer(newTurnServer);
			LogUtil.debug(
					"VOIPENGINE",
					"start to modify account expires:"
							+ VoipService.defaultDelayMs);
			config.getRegConfig().setTimeoutSec(
					VoipService.defaultDelayMs);
			LogUtil.debug("VOIPENGINE", "Current reg-id (before): "
					+ config.getNatConfig().getSipOutboundRegId());
			toggleRegId();
			// A failed modify restores the previous proxy, TURN server and reg-id in config and
			// is rethrown to the caller.
			try {
				modify(config);
			} catch (Exception e) {
				LogUtil.debug("VOIPENGINE", "modify account failed"
						+ e.getMessage());
				config.getSipConfig().setProxies(oldProxies);
				config.getNatConfig().setTurnServer(curTurnServer);
				config.getNatConfig().setSipOutboundRegId(oldRegId);
				throw e;
			}
			LogUtil.debug("VOIPENGINE", "Current reg-id (after): "
					+ config.getNatConfig().getSipOutboundRegId());
		}

	}

	/**
	 * Also called from the constructor when create fails; the config null check stops a second
	 * call from deleting it again.
	 */
	public void destroy() {
		if (config != null) {
			config.delete();
			config = null;
		}
		accounts.remove(this);
		accounts = null;
		delete();
	}

	@Override
	public void onRegState(OnRegStateParam prm) {
		super.onRegState(prm);
		LogUtil.debug("VOIPENGINE", "register prm code:" + prm.getCode());
		LogUtil.debug("VOIPENGINE", "register reason" + prm.getReason());
		LogUtil.debug("VOIPENGINE", "register status" + prm.getStatus());
		try {

			AccountInfo info = getInfo();
			if (info != null) {
				listener.onRegistrationState(info.getRegIsActive(),
						prm.getCode());
			} else {
				listener.onRegistrationState(false, prm.getCode());
			}

			lastRegTime = (int) (System.currentTimeMillis() / 1000);
			if (prm.getCode() == pjsip_status_code.PJSIP_SC_FORBIDDEN) {
				LogUtil.debug("VOIPENGINE", "pjsip forbidden");
				// updateSessionToken(null) always notifies the listener here, because a null new
				// token counts as a change whether or not a token was held.
				updateSessionToken(null);
			} else if (prm.getCode() == pjsip_status_code.PJSIP_SC_OK) {
				LogUtil.debug("VOIPENGINE", "pjsip sc ok");
				String msg = prm.getRdata().getWholeMsg();
				int pos = msg.indexOf(authHeaderPrefix);
				if (pos > 0) {
					int begin = pos + authHeaderPrefix.length();
					int end = msg.indexOf("\r\n", begin);
					String newToken = msg.substring(begin, end);
					LogUtil.debug("VOIPENGINE", "token received, changed:"
							+ !newToken.equals(sessionToken));
					if (!newToken.equals(sessionToken)) {
						updateSessionToken(newToken);
					}
				}
			}
		} catch (Exception ex) {
			listener.onException(ex);
			listener.onRegistrationState(false, pjsip_status_code.PJSIP_SC_OK);
		}

	}

	@Override
	public void onOptionsResponse(OnOptionsResponseParam prm) {
		super.onOptionsResponse(prm);

		LogUtil.debug("VOIPENGINE",
				"OnOptionsResponseParam code: " + prm.getCode());
		LogUtil.debug("VOIPENGINE",
				"OnOptionsResponseParam reason: " + prm.getReason());

		String newAudioSelect="";
		if (prm.getCode() == pjsip_status_code.PJSIP_SC_OK) {
			LogUtil.verbose("VOIPENGINE", "OPTIONS response %d", prm.getCode()
					.swigValue());
			String msg = prm.getRdata().getWholeMsg();
			int pos = msg.indexOf(audioSelectHeaderPrefix);
			if (pos >= 0) {
				LogUtil.verbose("VOIPENGINE", "%s found at %d",
						"X-audio-select", pos);
				int begin = pos + audioSelectHeaderPrefix.length();
				int end = msg.indexOf("\r\n", begin);
				newAudioSelect = msg.substring(begin, end);
				LogUtil.debug("VOIPENGINE",
						"Got RTP relay candidates: %s", newAudioSelect);
			}
		}

		listener.onEvent(prm.getCode().swigValue(), newAudioSelect);
	}

	/**
	 * Notifies the listener when the old token is null or differs from the new one. Example: null
	 * to null still fires, while "a" to "a" does not. Only the field changes; headers are rebuilt
	 * only by updateRegConfig.
	 */
	public void updateSessionToken(String newToken) throws Exception {
		boolean fireTokenChanged = (sessionToken == null || !sessionToken
				.equals(newToken)) ? true : false;
		sessionToken = newToken;
		if (fireTokenChanged) {
			listener.onInfoMessage(sessionToken);
		}
	}

	/**
	 * An empty, non-null value keeps changeClientEnv and setClientEnv willing to accept a new
	 * value, while updateRegConfig sends no client-env header for it.
	 */
	public void clearClientEnv() {
		clientEnv = "";
	}

	/**
	 * Adds a header only while no token has been cached. Once getCurrentDeviceToken returns
	 * non-null it is kept, so later calls add nothing; if it returned null, the next call tries
	 * again.
	 */
	private void addDeviceTokenHeader(final SipHeaderVector hdrVec) {
		DebugLog.logInfo("VOIPENGINE", "addDeviceTokenHeader pre = " + deviceToken);
		if (deviceToken == null) {
			deviceToken = DeviceToken.getCurrentDeviceToken();
			if (deviceToken != null && !TextUtils.isEmpty(deviceToken.getToken())) {
				DebugLog.logInfo("VOIPENGINE", "addDeviceTokenHeader current token set");
				SipHeader hdr = new SipHeader();
				hdr.setHName(deviceToken.getName());
				hdr.setHValue(deviceToken.getToken());
				hdrVec.add(hdr);
			}
		}
	}

	/**
	 * Needs a non-null current value and a non-empty, different new value. It swaps only the
	 * client-env header in the stored config and does not call modify. It returns true whenever
	 * the value changed, even when config is already null.
	 */
	public boolean changeClientEnv(final String newClientEnv) {
		boolean isChange = false;
		if (clientEnv != null && newClientEnv != null
				&& !newClientEnv.equalsIgnoreCase("")) {
			LogUtil.info("VOIPENGINE", "current header:" + clientEnv
					+ " set value:" + newClientEnv);
			if (!clientEnv.equals(newClientEnv)) {
				clientEnv = newClientEnv;
				if (config != null) {
					SipHeaderVector headerVector = config.getRegConfig()
							.getHeaders();
					SipHeader hdr = null;
					SipHeaderVector newHeaderVector = new SipHeaderVector();
					for (int i = 0; i < headerVector.size(); ++i) {
						hdr = headerVector.get(i);
						if (!hdr.getHName().equals("X-DalteDex-Client-Env")) {
							newHeaderVector.add(hdr);
						}
					}
					SipHeader hdr0 = new SipHeader();
					hdr0.setHName("X-DalteDex-Client-Env");
					hdr0.setHValue(clientEnv);
					newHeaderVector.add(hdr0);

					addDeviceTokenHeader(newHeaderVector);

					config.getRegConfig().setHeaders(newHeaderVector);
				}

				isChange = true;
			}
		}
		return isChange;
	}

	/**
	 * Uses the same guards as changeClientEnv, but on a change it calls updateRegConfig, which
	 * rebuilds the headers and re-registers through modify. When the value is unchanged it only
	 * tries to add the device-token header to the existing header vector.
	 */
	public boolean setClientEnv(String newClientEnv) {
		boolean isUpdate = false;
		if (clientEnv != null && newClientEnv != null
				&& !newClientEnv.equalsIgnoreCase("")) {
			LogUtil.info("VOIPENGINE", "current header:" + clientEnv
					+ " set value:" + newClientEnv);
			if (!clientEnv.equals(newClientEnv)) {
				clientEnv = newClientEnv;
				updateRegConfig();
				isUpdate = true;
			} else {
				SipHeaderVector headers = config.getRegConfig().getHeaders();
                addDeviceTokenHeader(headers);
				clientEnv = newClientEnv;
			}
		}
		return isUpdate;
	}

	/**
	 * According to current sessionToken and clientEnv, update sip config and
	 * re register to server
	 */
	public void updateRegConfig() {
		LogUtil.info("VOIPENGINE", "updateRegConfig updateHeaders ....");
		// Drops the auth and client-env headers and copies every other header, such as the
		// device-token one. It then re-adds the two from the current non-empty field values, so
		// repeated calls never duplicate them.
		SipHeaderVector headerVector = config.getRegConfig().getHeaders();
		SipHeader header = null;
		SipHeaderVector newHeaderVector = new SipHeaderVector();

		for (int i = 0; i < headerVector.size(); ++i) {
			header = headerVector.get(i);
			if (!header.getHName().equals("X-DalteDex-Auth")
					&& !header.getHName().equals("X-DalteDex-Client-Env")) {
				newHeaderVector.add(header);
			}
		}
		if (sessionToken != null && !sessionToken.equalsIgnoreCase("")) {
			LogUtil.info("VOIPENGINE", "add seesion token ....");
			header = new SipHeader();
			header.setHName("X-DalteDex-Auth");
			header.setHValue(sessionToken);
			newHeaderVector.add(header);
		}
		if (clientEnv != null && !clientEnv.equalsIgnoreCase("")) {
			LogUtil.info("VOIPENGINE", "add env token ....");
			header = new SipHeader();
			header.setHName("X-DalteDex-Client-Env");
			header.setHValue(clientEnv);
			newHeaderVector.add(header);
		}

		addDeviceTokenHeader(newHeaderVector);

		LogUtil.info("VOIPENGINE",
				"updateRegConfig header size =" + newHeaderVector.size());
		config.getRegConfig().setHeaders(newHeaderVector);
		toggleRegId();
		LogUtil.info("VOIPENGINE",
				"start to modify account expires:"
						+ VoipService.defaultDelayMs);
		config.getRegConfig().setTimeoutSec(
				VoipService.defaultDelayMs);
		// Unlike switchEdge, a failed modify is only logged. The config keeps the new headers,
		// timeout and toggled reg-id.
		try {
			modify(config);
		} catch (Exception e) {
			LogUtil.debug("VOIPENGINE", "modify account failed" + e.getMessage());
		}
	}

	/**
	 * 接收到 Asterisk 的呼叫之後，拒接。
	 */
	@Override
	public void onIncomingCall(OnIncomingCallParam prm)
	{
		super.onIncomingCall(prm);

		LogUtil.info("VOIPENGINE", "--start incoming call--");

		// A message whose User-Agent starts with "User-Agent: Asterisk" is answered with 481
		// (call/transaction does not exist), and the listener never sees it. An exception from
		// hangup is ignored.
		if (prm != null) {
			SipRxData rxData = prm.getRdata();
			if (rxData != null) {
				String msg = rxData.getWholeMsg();
				if (hasAsteriskUserAgent(msg)) {
					CallOpParam callOpParam = new CallOpParam(true);
					callOpParam.setStatusCode(pjsip_status_code.PJSIP_SC_CALL_TSX_DOES_NOT_EXIST);
					SipCall ca = new SipCall(this, prm.getCallId());
					try {
						ca.hangup(callOpParam);
					} catch (Exception e) {
					}
					return;
				}
			}
		}

			// user agent不是Asterisk，接待。
			SipCall voipCall = new SipCall(this, prm.getCallId());

			listener.onIncomingCall(voipCall);

	}

	/**
	 * Splits on CRLF and does a case-sensitive prefix test, so a lowercase header name or an extra
	 * space would not match.
	 */
	private boolean hasAsteriskUserAgent(String msg) {
		boolean asteriskUA = false;
		if (msg != null && msg.length() > 0) {
			String[] lines = msg.split("\r\n");
			for (int i = 0; i < lines.length; i++) {
				if (lines[i] != null && lines[i].startsWith("User-Agent: Asterisk")) {
					asteriskUA = true;
					break;
				}
			}
		}
		return asteriskUA;
	}

	/**
	 * Epoch seconds of the last registration callback, or 0 if none has arrived.
	 */
	public int getLastRegTime() {
		return lastRegTime;
	}


}
