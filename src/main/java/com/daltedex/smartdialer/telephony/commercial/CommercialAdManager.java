/*
 * Fetches one ad for an outgoing call and reports what happened to it. fetchAd builds an AdRequest
 * from a feature flag, a stored cookie, the network type and the location. It tries the HTTP
 * provider first and falls back to a UDP query. The request and its start time are kept in fields
 * that reportAdStats, reportImpression and reportClick read, so those methods rely on fetchAd
 * having built a request first. Impression and click pings go out on new threads through
 * UrlPingTask.
 */
package com.daltedex.smartdialer.telephony.commercial;

import android.text.TextUtils;
import android.util.Base64;

import com.daltedex.smartdialer.FeatureConfig;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.commercial.CommercialDataManagerImpl;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;
import com.daltedex.smartdialer.websearch.WebSearchLocateManager;

import java.io.IOException;
import java.util.HashMap;

public class CommercialAdManager {
	private AdRequest request;

	private UdpAdClient udpClient = new UdpAdClient();
	private CommercialAdProvider httpClient = new CommercialAdProvider();

	private long requestTime;

	public AdResponse fetchAd(String otherPhone, WebSearchLocateManager.LocationInfo2 location, String dialerType) {
		AdResponse ret = null;
		// Any flag value other than show_ad turns fetching off, and the method returns null
		// without building a request.
		String ads = FeatureConfig.getInstance().getValue("smartdialer_ad");
		if (!ads.equals("show_ad")) {
			return null;
		}
		
		// Start time for the ts duration that reportAdStats records; the request timestamp below
		// is in seconds, not milliseconds.
		requestTime = System.currentTimeMillis();
		String version = String.valueOf(TPApplication.getVersionCode());

		long timestamp = System.currentTimeMillis() / 1000;
		String token = PrefEssentialUtil.getKeyString("seattle_tp_cookie", "");
		// The token is used only when splitting the cookie on '=' gives exactly three parts. For
		// example, a=XYZ;b=c splits into a, XYZ;b and c, which gives the token XYZ. Any other
		// shape sends an empty token.
		String[] tokens = token.split("=");
		if (tokens.length == 3) {
			token = tokens[1].split(";")[0];
		}
		else {
			token = "";
		}

		PrefEssentialUtil.getKeyString("seattle_tp_cookie", "");

		NetworkUtil.NetworkType networkType = NetworkUtil.getNetworkType();
		// Unmatched network types, including no network, leave an empty string, which
		// buildUdpRequest maps to the default network type.
		String sNetworkType = "";
		if (networkType == NetworkUtil.NetworkType.TYPE_WIFI) {
			sNetworkType = "WIFI";
		} else if (networkType == NetworkUtil.NetworkType.TYPE_CELLULAR_LOW_SPEED) {
			sNetworkType = "2G";
		} else if (networkType == NetworkUtil.NetworkType.TYPE_CELLULAR_HIGH_SPEED) {
			sNetworkType = "3G";
		}

		String city = "";
		String addr = "";
		Double longitude = 0d;
		Double latitude = 0d;

		// Null location parts fall back to empty strings and 0.0, and the coordinates are copied
		// only when both are present.
		if (location != null) {
			if (location.city == null) {
				city = "";
			} else {
				city = location.city;
			}

			if (location.addr == null) {
				addr = "";
			} else {
				addr = location.addr;
			}

			if (location.longitude != null && location.latitude != null) {
				longitude = location.longitude;
				latitude = location.latitude;
			}
		}

		boolean c2cMode = VoipC2cUtils.isC2cModeOn();
		String aid = CommercialDataManagerImpl.getInstance().getAdString(36, "ad_id");

		// Fixed values include the TXT ad type, the EMBEDDED class, the JSON data type, a 720x1280
		// size and the outgoing call type; the request is kept in a field for the later report
		// methods.
		request = new AdRequest("com.daltedex.smartdialer", version, timestamp, "TXT", "2", null, "127.0.0.1", 1, token, "EMBEDDED",
									sNetworkType, "JSON", 720, 1280, city, addr, longitude, latitude, otherPhone,
									"outgoing", c2cMode, dialerType, aid);

		ret = requestHttpAd(request);
		// UDP is tried only when HTTP returned null and the network is available but not 2G. Stats
		// are recorded for the UDP result, and after that any response with a nonzero error code
		// is dropped.
		if (ret == null) {
			if (NetworkUtil.isNetworkAvailable() && !"2G".equals(sNetworkType)) {
				ret = sendUdpRequest(request);
				reportAdStats(ret);
				if (ret != null && ret.errorCode != 0) {
					ret = null;
				}
			}
		}
		return ret;
	}

	public AdResponse sendUdpRequest(final AdRequest request) {
		AdResponse ret = null;

		// Any IOException, including the receive timeout, turns into a null result.
		try {
			ret = udpClient.query(request);
		} catch (IOException e) {
			e.printStackTrace();
			ret = null;
		}

		return ret;
	}

	public AdResponse requestHttpAd(final AdRequest request) {
		AdResponse ret = null;

		ret = httpClient.fetchAd(request);

		return ret;
	}

	public void reportAdStats(AdResponse response) {
		// Returns without recording anything for a null response or for error code 1000.
		if (response == null || response.errorCode == 1000) {
			return;
		}

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("c", request.packageName);
		params.put("v", request.version);
		params.put("prt", request.timestamp);
		params.put("at", request.adType);
		params.put("tu", request.templateUnit);
		params.put("tn", request.templateName);
		params.put("ip", request.ip);
		params.put("adn", request.adNumber);
		params.put("token", request.token);
		params.put("adclass", request.adClass);
		params.put("nt", request.networkType);
		params.put("rt", request.requestDataType);
		params.put("w", request.width);
		params.put("h", request.height);
		params.put("city", request.city);
		params.put("addr", request.addr);
		params.put("longtitude", request.longitude);
		params.put("latitude", request.latitude);
		params.put("other_phone", request.otherPhone);
		params.put("call_type", request.callType);

		if (response == null) {
			response = new AdResponse();
		}

		params.put("s", response.sid);
		params.put("adid", response.adid);

		params.put("err", response.errorCode);
		params.put("rs", response.responseTime);
		// ts is the time in milliseconds since fetchAd began, while rs is the time the UDP client
		// measured from send to reply.
		params.put("ts", System.currentTimeMillis() - requestTime);

		StatsLogger.record("path_adudp", params);
		StatsLogger.send();
	}

	public void reportImpression(AdResponse response) {
		if (response == null) {
			return;
		}

		// The preference can replace the base URL. The sid, the adid and the request's template
		// unit are appended as query parameters, and edurl is added only when it is non-empty.
		String url = PrefUtil.getKeyString("show_commercial_url", "http://ws2.adserver.example/ad/ed?");

		url += ("s=" + response.sid + "&adid=" + response.adid + "&tu=" + request.templateUnit);

		if (!TextUtils.isEmpty(response.edurl)) {
			url += ("&edurl=" + response.edurl);
		}

		(new Thread(new UrlPingTask(this, url))).start();
	}

	public void reportClick(AdResponse response) {
		String url = PrefUtil.getKeyString("click_commercial_url", "http://ws2.adserver.example/ad/click?");

		// Expects curl in the form dsp.curl$=parts. For example, x.curl$=a.b.c gives dsp x and
		// suffix c, while the curlSuffix set by parseUdpResponse holds a.b.
		String curl = response.curl;
		String[] curlPart = curl.split("\\.curl\\$=");

		String suffix = curlPart[1];

		String[] suffixs = suffix.split("\\.");
		suffix = suffixs[suffixs.length - 1];

		String dsp = curlPart[0];
		String body = "curl$=" + response.curlSuffix;

		String debug = "s=" + response.sid + "&adid=" + response.adid + "&" + dsp;

		// Three URL-safe Base64 parts joined by dots
		StringBuffer finalUrl = new StringBuffer();
		finalUrl.append(url);
		// Line breaks inserted by the encoder are removed so that each part stays inside a single
		// URL.
		finalUrl.append(Base64.encodeToString(debug.getBytes(), Base64.URL_SAFE).replace("\n", ""));
		finalUrl.append(".");
		finalUrl.append(Base64.encodeToString(body.getBytes(), Base64.URL_SAFE).replace("\n", ""));
		finalUrl.append(".");
		finalUrl.append(Base64.encodeToString(suffix.getBytes(), Base64.URL_SAFE).replace("\n", ""));

		Runnable r = new UrlPingTask(this, finalUrl.toString());
		(new Thread(r)).start();
	}
}
