/*
 * Static helpers that classify the device's current network from Android's ConnectivityManager and
 * NetworkInfo: Wi-Fi or WiMAX versus mobile, mobile subtypes split into low or high speed, a
 * numeric quality score, or a raw subtype code. Most methods share one ConnectivityManager cached
 * from the first Context passed to getConnectivityManager, while isHighSpeedOrWifi and
 * isCellularNetwork look up their own. Several methods catch exceptions from the active-network
 * lookup and treat them as having no network. Separately, loadPairMap parses a preference string
 * into the static pairMap.
 */
package com.daltedex.smartdialer.voip.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.daltedex.smartdialer.utils.PrefEssentialUtil;

import java.util.HashMap;

public class NetworkUtils {
	/**
	 * Filled by loadPairMap; as a public static map its contents persist between calls and are
	 * shared by every caller.
	 */
	public static HashMap<String, String>	pairMap = new HashMap<String, String>();
	/**
	 * Set on first successful lookup by getConnectivityManager and never replaced afterwards.
	 */
	private static ConnectivityManager connectivityManager = null;
	
	/**
	 * Parses the "network_postkids_pair" preference as '|'-separated entries of the form
	 * key;value. Example: "a;1|b;2|c|d;4;x" yields {a=1, b=2}, because "c" and "d;4;x" don't split
	 * into exactly two parts. An empty preference leaves the current map untouched; otherwise the
	 * map is cleared first, so keys from an earlier load that are absent now disappear.
	 */
	public static void loadPairMap ()
	{
		String pairs = PrefEssentialUtil.getKeyString("network_postkids_pair", "");
		if ( pairs.length() > 0 )
		{
			pairMap.clear();
			String[] pds = pairs.split("\\|");
			for ( int i = 0; i < pds.length; i++ )
			{
				String[] kvStrs = pds[i].split(";");
				if ( kvStrs.length == 2 )
				{
					pairMap.put( kvStrs[0], kvStrs[1]);
				}
			}
		}
	}
	/**
	 * Returns true for Wi-Fi or WiMAX, and for mobile only when wifiOnly is false and the subtype
	 * is high speed; true is passed as the fallback, so unrecognized mobile subtypes count as high
	 * speed. No service, no active network, a lookup exception or any other transport gives false.
	 * Example: LTE with wifiOnly true gives false, with wifiOnly false gives true.
	 */
	public static boolean isHighSpeedOrWifi ( Context ctx, boolean wifiOnly )
	{
		LogUtil.warn( "VOIPENGINE", "isNetworkHighSpeedOrWifi start, wifiOnly:" + wifiOnly);
		final ConnectivityManager conn = (ConnectivityManager) ctx.getSystemService( Context.CONNECTIVITY_SERVICE );
		if (conn != null)
		{
			android.net.NetworkInfo net = null;
			try
			{
				net = conn.getActiveNetworkInfo();
			}
			catch (Exception e)
			{
				LogUtil.ignoreException(e);
			}
			if (net != null)
			{
				int netType = net.getType();
				int netSubType = net.getSubtype();

				LogUtil.warn( "VOIPENGINE", "network type:" + netType );
				LogUtil.warn( "VOIPENGINE", "network sub type:" + netSubType );

				if (netType == ConnectivityManager.TYPE_WIFI || netType == ConnectivityManager.TYPE_WIMAX)
				{
					return true;
				}
				else if (!wifiOnly && netType == ConnectivityManager.TYPE_MOBILE && isHighSpeedSubtype( netSubType, true))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Same check with mobile high-speed links accepted.
	 */
	public static boolean isHighSpeedOrWifi ( Context ctx )
	{
		return isHighSpeedOrWifi ( ctx, false);
	}
	/**
	 * Unlisted subtypes return the second argument, so the caller decides how they count.
	 * isHighSpeedOrWifi passes true, which counts them as high speed. IDEN and the slow 2G subtypes
	 * (1xRTT, CDMA, EDGE, GPRS) are always false.
	 */
	private static boolean isHighSpeedSubtype(int netSubType, boolean highSpeednetworkNotRecognizedAsHighSpeed)
	{
		switch (netSubType)
		{
			case (TelephonyManager.NETWORK_TYPE_UMTS):
			case (TelephonyManager.NETWORK_TYPE_HSDPA):
			case (TelephonyManager.NETWORK_TYPE_HSPA):
			case (TelephonyManager.NETWORK_TYPE_HSUPA):
			case (TelephonyManager.NETWORK_TYPE_HSPAP):
				return true;
			case (TelephonyManager.NETWORK_TYPE_IDEN):
			case (TelephonyManager.NETWORK_TYPE_1xRTT):
			case (TelephonyManager.NETWORK_TYPE_CDMA):
			case (TelephonyManager.NETWORK_TYPE_EDGE):
			case (TelephonyManager.NETWORK_TYPE_GPRS):
				return false;
			case (TelephonyManager.NETWORK_TYPE_EVDO_0):
			case (TelephonyManager.NETWORK_TYPE_EVDO_A):
			case (TelephonyManager.NETWORK_TYPE_EVDO_B):
			case (TelephonyManager.NETWORK_TYPE_EHRPD):
			// Subtype 17 is grouped with the high-speed cases here, as it is in isKnownSubtype and
			// isCellularHighSpeedSubtype.
			case (17):
				return true;
			case (TelephonyManager.NETWORK_TYPE_LTE):
				return true;
			default:
				return highSpeednetworkNotRecognizedAsHighSpeed;
		}		
	}

	
	/**
	 * True only when getActiveNetworkInfo finds an active network that also reports itself
	 * available.
	 */
	public static boolean hasActiveNetwork ( Context ctx )
	{
		return getActiveNetworkInfo(ctx) != null;
	}

	/**
	 * Returns the active network only if isAvailable() is true. If the manager is null, calling it
	 * throws a NullPointerException, which the RuntimeException handler turns into null like any
	 * other lookup failure.
	 */
	public static NetworkInfo getActiveNetworkInfo(Context mContext)
	{
		try
		{
			ConnectivityManager cn = getConnectivityManager(mContext);
			NetworkInfo an = cn.getActiveNetworkInfo();
			if(an != null && an.isAvailable())
			{
				return an;
			}
		}
		catch (RuntimeException e)
		{
			return null;
		}

		return null;
	}

	/**
	 * Yields the literal string "null" when there is no available active network, "WIFI" for Wi-Fi
	 * or WiMAX, the platform's subtype name for mobile, and "unknown" for any other transport.
	 */
	public static final String getNetworkTypeName(Context mContext)
	{
		String mName = "null";

		NetworkInfo an = getActiveNetworkInfo(mContext);
		if(an != null)
		{
			int netType = an.getType();
			mName = an.getSubtypeName();

			if(netType == ConnectivityManager.TYPE_MOBILE)
			{
				// keep the subtype name
			}
			else if(netType == ConnectivityManager.TYPE_WIFI || netType == ConnectivityManager.TYPE_WIMAX)
			{
				mName = "WIFI";
			}
			else
			{
				mName = "unknown";
			}
		}

		return mName;
	}

	/**
	 * Asks for the Wi-Fi network's own info rather than the active network and returns its
	 * isConnected state. An invalid type constant, a failed lookup or missing info all give false.
	 */
	public static final boolean isWifiConnected(Context mContext)
	{
		if(!ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_WIFI))
		{
			return false;
		}

		NetworkInfo networkInfo = null;

		try
		{
			ConnectivityManager conn = getConnectivityManager(mContext);
			networkInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		}
		catch (Exception e)
		{
			LogUtil.ignoreException(e);
		}

		if(networkInfo != null)
		{
			return networkInfo.isConnected();
		}
		else
		{
			return false;
		}
	}

	/**
	 * Lazily caches the manager from the first Context given; later contexts are ignored. If the
	 * lookup returns null, nothing is cached and the next call tries again.
	 */
	private static ConnectivityManager getConnectivityManager(Context mContext)
	{
		if(connectivityManager == null)
		{
			connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		return connectivityManager;
	}

	/**
	 * Returns null when the Wi-Fi service or its connection info is missing. Unlike getWifiBssid,
	 * exceptions here are not caught.
	 */
	public static String getWifiMacAddress(Context context)
	{
		WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		String mac = wifi != null && wifi.getConnectionInfo() != null ? wifi.getConnectionInfo().getMacAddress()
				: null;
		return mac;
	}

	/**
	 * Same lookup as getWifiMacAddress but for the BSSID; any exception is logged and turned into
	 * null.
	 */
	public static String getWifiBssid(Context context)
	{
		String bssid = null;
		try
		{
			WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			bssid = wifi != null && wifi.getConnectionInfo() != null ? wifi.getConnectionInfo().getBSSID() : null;
		}
		catch (Exception e)
		{
			LogUtil.debug("VOIPENGINE", "getWifiBssid exception:" + e.getMessage());
		}
		return bssid;
	}

	/**
	 * Result of getNetworkType. TYPE_NO_CONNECTION covers both a missing manager and no active
	 * network, and TYPE_UNKNOWN covers transports other than Wi-Fi, WiMAX and mobile.
	 */
	public static enum NetworkType
	{
		TYPE_UNKNOWN, TYPE_NO_CONNECTION, TYPE_WIFI, TYPE_CELLULAR_LOW_SPEED, TYPE_CELLULAR_HIGH_SPEED
	}

	@SuppressWarnings("deprecation")
	public static NetworkType getNetworkType(Context context)
	{
		if(getConnectivityManager(context) != null)
		{
			NetworkInfo active = getConnectivityManager(context).getActiveNetworkInfo();
			if(active != null)
			{
				int netType = active.getType();
				int netSubType = active.getSubtype();

				if(netType == ConnectivityManager.TYPE_WIFI || netType == ConnectivityManager.TYPE_WIMAX)
				{
					return NetworkType.TYPE_WIFI;
				}
				else if(netType == ConnectivityManager.TYPE_MOBILE)
				{
					if(isCellularHighSpeedSubtype(netSubType))
						return NetworkType.TYPE_CELLULAR_HIGH_SPEED;
					else
						return NetworkType.TYPE_CELLULAR_LOW_SPEED;
				}
				else
				{
					return NetworkType.TYPE_UNKNOWN;
				}
			}
			else
			{
				return NetworkType.TYPE_NO_CONNECTION;
			}
		}
		else
		{
			return NetworkType.TYPE_NO_CONNECTION;
		}
	}

	/**
	 * Reports only the slow mobile subtypes; isCellularAvailable additionally accepts subtypes
	 * that isKnownSubtype doesn't list.
	 */
	public static boolean isCellularConnected(Context context)
	{
		return isCellularNetwork(context, false);
	}

	public static boolean isCellularAvailable(Context context)
	{
		return isCellularNetwork(context, true);
	}

	@SuppressWarnings("deprecation")
	private static boolean isCellularNetwork(Context context, boolean duringConnecting)
	{
		ConnectivityManager conn = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(conn != null)
		{
			android.net.NetworkInfo net = null;
			try
			{
				net = conn.getActiveNetworkInfo();
			}
			catch (Exception e)
			{
				LogUtil.ignoreException(e);
			}
			if(net != null)
			{
				int netType = net.getType();
				int netSubType = net.getSubtype();

				if(netType == ConnectivityManager.TYPE_MOBILE
						&& (netSubType == TelephonyManager.NETWORK_TYPE_1xRTT
								|| netSubType == TelephonyManager.NETWORK_TYPE_CDMA
								|| netSubType == TelephonyManager.NETWORK_TYPE_EDGE
								|| netSubType == TelephonyManager.NETWORK_TYPE_GPRS || (duringConnecting && !isKnownSubtype(netSubType))))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the active network's extra info, or null when the lookup throws (a null manager
	 * included), there is no active network, or it isn't available.
	 */
	public static String getActiveNetworkExtraInfo(Context context)
	{
		NetworkInfo info = null;
		try
		{
			info = getConnectivityManager(context).getActiveNetworkInfo();
		}
		catch (Exception e)
		{
			LogUtil.ignoreException(e);
		}

		return (info != null && info.isAvailable()) ? info.getExtraInfo() : null;
	}

	@SuppressWarnings("deprecation")
	private static boolean isKnownSubtype(int netSubType)
	{
		switch (netSubType)
		{
			case (TelephonyManager.NETWORK_TYPE_UMTS):
			case (TelephonyManager.NETWORK_TYPE_HSDPA):
			case (TelephonyManager.NETWORK_TYPE_EDGE):
			case (TelephonyManager.NETWORK_TYPE_GPRS):
			case (TelephonyManager.NETWORK_TYPE_IDEN):
			case (TelephonyManager.NETWORK_TYPE_EVDO_0):
			case (TelephonyManager.NETWORK_TYPE_EVDO_A):
			case (TelephonyManager.NETWORK_TYPE_EVDO_B):
			case (TelephonyManager.NETWORK_TYPE_1xRTT):
			case (TelephonyManager.NETWORK_TYPE_EHRPD):
			case (17):
			case (TelephonyManager.NETWORK_TYPE_HSPA):
			case (TelephonyManager.NETWORK_TYPE_HSUPA):
			case (TelephonyManager.NETWORK_TYPE_HSPAP):
			case (TelephonyManager.NETWORK_TYPE_CDMA):
			case (TelephonyManager.NETWORK_TYPE_LTE):
				return true;
			default:
				return false;
		}
	}

	@SuppressWarnings("deprecation")
	private static boolean isCellularHighSpeedSubtype(int netSubType)
	{
		switch (netSubType)
		{
			case (TelephonyManager.NETWORK_TYPE_UMTS):
			case (TelephonyManager.NETWORK_TYPE_HSDPA):
			case (TelephonyManager.NETWORK_TYPE_HSPA):
			case (TelephonyManager.NETWORK_TYPE_HSUPA):
			case (TelephonyManager.NETWORK_TYPE_HSPAP):
			case (TelephonyManager.NETWORK_TYPE_EVDO_0):
			case (TelephonyManager.NETWORK_TYPE_EVDO_A):
			case (TelephonyManager.NETWORK_TYPE_EVDO_B):
			case (TelephonyManager.NETWORK_TYPE_EHRPD):
			case (TelephonyManager.NETWORK_TYPE_LTE):
			case (17):
				return true;
			default:
				return false;
		}
	}

	/**
	 * True only for an active mobile network outside the high-speed set, unrecognized subtypes
	 * included.
	 */
	public static boolean isCellularLowSpeed(Context context)
	{
		return getNetworkType(context) == NetworkType.TYPE_CELLULAR_LOW_SPEED;
	}

	/**
	 * Check if there is any connectivity to a mobile network
	 */
	public static boolean isMobileConnected(Context context)
	{
		// Only the transport type is checked, so any mobile subtype counts; a lookup exception
		// leaves the result false.
		boolean connected = false;
		if(getConnectivityManager(context) != null)
		{
			NetworkInfo active = null;
			try
			{
				active = getConnectivityManager(context).getActiveNetworkInfo();
			}
			catch (Exception e)
			{
				LogUtil.ignoreException(e);
			}
			if(active != null)
			{
				if(active.getType() == ConnectivityManager.TYPE_MOBILE)
				{
					connected = true;
				}
			}
		}
		return connected;
	}

	/**
	 * Scores the active network: -1 with no manager or no active network, 4 for Wi-Fi or WiMAX, 3
	 * for LTE, 2 for the UMTS, HSPA-family, EVDO and EHRPD subtypes and subtype 17, 1 for 1xRTT,
	 * CDMA, GPRS, IDEN and EDGE, and 0 for unrecognized mobile subtypes or other transports.
	 * Example: mobile HSPA scores 2.
	 */
	public static int getNetworkQuality(Context context)
	{
		// The starting value 1 is overwritten on every path that reaches the final return.
		int networkQuality = 1;
		if(getConnectivityManager(context) != null)
		{
			NetworkInfo active = getConnectivityManager(context).getActiveNetworkInfo();
			if(active != null)
			{
				//TODO 暂未考虑WIFI的强度
				int netType = active.getType();
				int netSubType = active.getSubtype();

				if(netType == ConnectivityManager.TYPE_WIFI || netType == ConnectivityManager.TYPE_WIMAX)
				{
					networkQuality = 4;
				}
				else if(netType == ConnectivityManager.TYPE_MOBILE)
				{
					@SuppressWarnings("deprecation")
					int subType = netSubType;
					switch (subType)
					{
						case TelephonyManager.NETWORK_TYPE_1xRTT:
						case TelephonyManager.NETWORK_TYPE_CDMA:
						case TelephonyManager.NETWORK_TYPE_GPRS:
						case TelephonyManager.NETWORK_TYPE_IDEN:
						case TelephonyManager.NETWORK_TYPE_EDGE:
							networkQuality = 1;
							break;
						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_HSUPA:
						case TelephonyManager.NETWORK_TYPE_UMTS:
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
						case TelephonyManager.NETWORK_TYPE_EHRPD:
						case TelephonyManager.NETWORK_TYPE_HSPAP:
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
						case 17:
							networkQuality = 2;
							break;
						case TelephonyManager.NETWORK_TYPE_LTE:
							networkQuality = 3;
							break;
						case TelephonyManager.NETWORK_TYPE_UNKNOWN:
						default:
							networkQuality = 0;
							break;
					}
				}
				else
				{
					networkQuality = 0;
				}
			}
			else
			{
				return -1;
			}
		}
		else
		{
			return -1;
		}

		return networkQuality;
	}

	@SuppressWarnings("deprecation")
	public static int getCellularSubtype(Context context)
	{
		if(getConnectivityManager(context) != null)
		{
			NetworkInfo active = null;
			try
			{
				active = getConnectivityManager(context).getActiveNetworkInfo();
			}
			catch (Exception e)
			{
				LogUtil.ignoreException(e);
			}
			if(active != null)
			{
				int netType = active.getType();
				if(netType == ConnectivityManager.TYPE_WIFI || netType == ConnectivityManager.TYPE_WIMAX)
				{
					return -1;
				}
				else if(netType == ConnectivityManager.TYPE_MOBILE)
				{
					int mobileType = active.getSubtype();

					switch (mobileType)
					{
						case TelephonyManager.NETWORK_TYPE_1xRTT:
						case TelephonyManager.NETWORK_TYPE_CDMA:
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
						case TelephonyManager.NETWORK_TYPE_EHRPD:
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
						case TelephonyManager.NETWORK_TYPE_GPRS:
						case TelephonyManager.NETWORK_TYPE_IDEN:
						case TelephonyManager.NETWORK_TYPE_EDGE:
						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_HSPAP:
						case TelephonyManager.NETWORK_TYPE_HSUPA:
						case TelephonyManager.NETWORK_TYPE_UMTS:
						case TelephonyManager.NETWORK_TYPE_LTE:
						case 17:
							return mobileType;
						case TelephonyManager.NETWORK_TYPE_UNKNOWN:
						default:
							return 0;

					}
				}
			}
		}
		return 0;
	}
}
