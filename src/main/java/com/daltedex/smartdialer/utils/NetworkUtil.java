/*
 * Answers connectivity questions for the rest of the app: whether a network is up, whether it is
 * Wi‑Fi or cellular, and how fast a cellular link is, with each answer in its own encoding (speed
 * ints, a NetworkType enum, network-class ints, raw subtypes). Most queries read the active
 * NetworkInfo through a lazily cached ConnectivityManager, while telephony and WifiManager lookups
 * use the application context captured at class load. It also caches a list of proxy addresses
 * read from an app-private file or a bundled asset; resetProxyAddress clears that cache so the
 * next getWS2ProxyAddress call reads it again. updateProxyAddressIfNeeded probes a version
 * document on the download server and, when a newer version is offered, posts a download task.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.hmt.analytics.HMTHttpFilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtil
{
    /**
     * Captured once at class initialisation, so AppContext2 must already hold a usable context
     * before any member of this class is first touched; the telephony and WifiManager lookups
     * depend on it.
     */
    private static Context appContext;
    /**
     * Filled on first use by getConnectivityManager; null only until then.
     */
    private static ConnectivityManager connectivityManager;

    /**
     * Cached proxy list, null meaning not loaded yet or cleared by resetProxyAddress; volatile so
     * the unlocked first read in getWS2ProxyAddress sees a fully built list.
     */
    private static volatile ArrayList<String> ws2ProxyAddresses;

    public static final int NETWORK_CLASS_UNKNOWN = 0;
    /**
     * Negative so that callers can tell no active network apart from an active network of
     * unrecognised kind (NETWORK_CLASS_UNKNOWN).
     */
    public static final int NETWORK_CLASS_NO_NETWORK = -1;
    public static final int NETWORK_CLASS_2_G = 1;
    public static final int NETWORK_CLASS_3_G = 2;
    public static final int NETWORK_CLASS_4_G = 3;
    public static final int NETWORK_CLASS_WIFI = 4;

    public static final int WS2_PROXY_PORT = 8080;

    static
    {
        appContext = AppContext2.getContext();
        connectivityManager = null;
        ws2ProxyAddresses = null;
    }

    /**
     * Reads the airplane-mode setting, treating a missing entry as off (default 0) and any
     * non-zero value as on; the two exception types are printed and then rethrown, so callers
     * still have to handle them.
     */
    public static boolean isAirplaneModeOn() throws SecurityException, NullPointerException
    {
        boolean isOn = false;
        try
        {
            isOn = (0 != Settings.System.getInt(AppContext2.getContext().getContentResolver(),
                    Settings.System.AIRPLANE_MODE_ON, 0));
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
            throw e;
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
            throw e;
        }

        return isOn;
    }

    public static boolean isNetworkAvailable()
    {
        return getAvailableNetwork() != null;
    }

    /**
     * Returns the active network only when it reports itself available, otherwise null. Any
     * runtime failure from the connectivity service is mapped to null as well, so
     * isNetworkAvailable answers false instead of throwing.
     */
    public static NetworkInfo getAvailableNetwork()
    {
        try
        {
            NetworkInfo networkInfo = getConnectivityManager().getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable())
            {
                return networkInfo;
            } else
            {
                return null;
            }
        } catch (RuntimeException e)
        {
            return null;
        }
    }

    // 0 means no connection, 1 means low speed, 2 means high speed.
    public static final int NO_CONNECTION = 0, LOW_SPEED = 1, HIGH_SPEED = 2;
    /**
     * PLAT_TYPE_WIFI is negative so it can never clash with the telephony subtype values that
     * getNetworkPlatType returns for cellular links.
     */
    public static final int PLAT_TYPE_UNKNOWN = 0, PLAT_TYPE_WIFI = -1;

    /**
     * Coarse two-level speed: Wi‑Fi and WiMAX count as high speed, cellular counts as low only
     * when the subtype name is GPRS or EDGE (compared case-insensitively), and any other network
     * type is low. For example an active mobile link named "HSPA" gives HIGH_SPEED, and no
     * available network gives NO_CONNECTION.
     */
    public static final int getType()
    {
        int type = NO_CONNECTION;

        NetworkInfo defaultNetwork = getAvailableNetwork();
        if (null != defaultNetwork)
        {
            int currentNetworkType = defaultNetwork.getType();

            String subType = defaultNetwork.getSubtypeName();
            switch (currentNetworkType)
            {
                case android.net.ConnectivityManager.TYPE_WIFI:
                case android.net.ConnectivityManager.TYPE_WIMAX:
                    type = HIGH_SPEED;
                    break;
                case android.net.ConnectivityManager.TYPE_MOBILE:
                    type = (subType.equalsIgnoreCase("GPRS") || subType.equalsIgnoreCase("EDGE")) ? LOW_SPEED
                            : HIGH_SPEED;
                    break;
                default:
                    // Other types of network are treated as low speed.
                    type = LOW_SPEED;
                    break;
            }
        }
        return type;
    }

    /**
     * Returns the literal string "null", not a null reference, when no network is available; on
     * cellular it passes the subtype name through unchanged.
     */
    public static final String getNetName()
    {
        String netname = "null";
        NetworkInfo defaultNetwork = getAvailableNetwork();
        if (null != defaultNetwork)
        {
            int currentNetworkType = defaultNetwork.getType();
            String subType = defaultNetwork.getSubtypeName();
            switch (currentNetworkType)
            {
                case android.net.ConnectivityManager.TYPE_WIFI:
                case android.net.ConnectivityManager.TYPE_WIMAX:
                    netname = "WIFI";
                    break;
                case android.net.ConnectivityManager.TYPE_MOBILE:
                    netname = subType;
                    break;
                default:
                    // Other types of network are reported as unknown.
                    netname = "unknown";
                    break;
            }
        }
        return netname;
    }

    /**
     * Asks about the Wi‑Fi network specifically rather than the active one, and answers true only
     * when it is connected; a failing lookup is logged and treated as not connected.
     */
    public static final boolean isWifi()
    {
        if (ConnectivityManager.isNetworkTypeValid(ConnectivityManager.TYPE_WIFI))
        {
            NetworkInfo info = null;
            try
            {
                info = getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            }
            catch (Exception e)
            {
                DebugLog.logException(e);
            }
            if (info != null)
            {
                return (info.isConnected());
            }
        }
        return false;
    }

    /**
     * Gets whether background data is enabled in the device.
     *
     * @return true if background data is enabled, false otherwise.
     */
    public static final boolean isBackgroundDataEnabled()
    {
        return getConnectivityManager().getBackgroundDataSetting();
    }

    /**
     * Lazily fetches the connectivity service from the current AppContext2 context and keeps it in
     * the static field for later calls.
     */
    private static ConnectivityManager getConnectivityManager()
    {
        if (connectivityManager == null)
            connectivityManager = (android.net.ConnectivityManager) AppContext2.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager;
    }

    /**
     * Uses its own fresh service lookup rather than the cached manager, and does not check
     * isAvailable, so it can name a network that getAvailableNetwork would reject; the result is
     * the platform's type name or "no_network".
     */
    public static String getNetworkInfo()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext2.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
        if (activeInfo == null)
        {
            return "no_network";
        } else
        {
            return activeInfo.getTypeName();
        }
    }

    /**
     * Base address ending in a slash; updateProxyAddressIfNeeded appends a relative path directly
     * to it, so the trailing slash must stay.
     */
    public static String getDownloadServerAddress()
    {
        return "http://dialer.cdn.example/";
    }

    /**
     * Treats the device as having cellular service when the operator code is neither empty nor the
     * text "null".
     */
    public static boolean isCellularNetworkAvailable()
    {
        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = tm.getNetworkOperator();
        return (!TextUtils.isEmpty(networkOperator) && !"null".equals(networkOperator));
    }

    public static boolean isNetworkRoaming()
    {
        // true if the device is considered roaming on the current network for a GSM purposes.
        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.isNetworkRoaming();
    }

    /**
     * Looser than isNetworkAvailable: any active network counts, even one not marked available,
     * and exceptions from the service are not caught here.
     */
    public static boolean isDataNetworkAvailable()
    {
        return getConnectivityManager() != null && getConnectivityManager().getActiveNetworkInfo() != null;
    }

    /**
     * Returns null when the Wi‑Fi service or its connection info is missing; the info is fetched
     * twice, once for the check and once for the value.
     */
    public static String getWifiMacAddress()
    {
        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        if (null != wifiManager && null != wifiManager.getConnectionInfo())
        {
            return wifiManager.getConnectionInfo().getMacAddress();
        }
        return null;
    }

    public static String getWifiBssid()
    {
        WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        if (null != wifiManager && null != wifiManager.getConnectionInfo())
        {
            return wifiManager.getConnectionInfo().getBSSID();
        }
        return null;
    }

    public enum NetworkType
    {
        TYPE_UNKNOWN, TYPE_NO_CONNECTION, TYPE_WIFI, TYPE_CELLULAR_LOW_SPEED, TYPE_CELLULAR_HIGH_SPEED,
    }

    /**
     * Enum form of the classification: Wi‑Fi and WiMAX map to TYPE_WIFI, mobile links are split by
     * isHighSpeedSubtype, and every other active type is reported as low-speed cellular. With no
     * active network the answer is TYPE_NO_CONNECTION.
     */
    public static NetworkType getNetworkType()
    {
        if (null != getConnectivityManager())
        {
            NetworkInfo activeInfo = getConnectivityManager().getActiveNetworkInfo();
            if (null != activeInfo)
            {
                int currentNetworkType = activeInfo.getType();
                int networkSubtype = activeInfo.getSubtype();

                switch (currentNetworkType)
                {
                    case android.net.ConnectivityManager.TYPE_WIFI:
                    case android.net.ConnectivityManager.TYPE_WIMAX:
                        return NetworkType.TYPE_WIFI;
                    case android.net.ConnectivityManager.TYPE_MOBILE:
                        return isHighSpeedSubtype(networkSubtype) ? NetworkType.TYPE_CELLULAR_HIGH_SPEED : NetworkType.TYPE_CELLULAR_LOW_SPEED;

                    default: {
                        return NetworkType.TYPE_CELLULAR_LOW_SPEED;
                    }
                }
            } else
            {
                return NetworkType.TYPE_NO_CONNECTION;
            }
        } else
        {
            return NetworkType.TYPE_NO_CONNECTION;
        }
    }

    /**
     * True only when isCMNetwork matches the mobile APN name and getNetworkClass places the active
     * link in the 3G class.
     */
    public static boolean isTD_SCDMA()
    {
        return isCMNetwork() && NetworkUtil.getNetworkClass() == NETWORK_CLASS_3_G;
    }

    public static boolean is2G(Context context)
    {
        return isCellular2GOrUnknown(context, false);
    }

    public static boolean is2G_or_UnknownNetType(Context context)
    {
        return isCellular2GOrUnknown(context, true);
    }

    /**
     * With unknown false, only 1xRTT, CDMA, EDGE and GPRS count; with unknown true, any mobile
     * subtype missing from isKnownCellularSubtype also counts. For example subtype
     * NETWORK_TYPE_UNKNOWN (0) gives false from is2G but true from is2G_or_UnknownNetType, while
     * IDEN gives false from both. Non-mobile networks always give false.
     */
    private static boolean isCellular2GOrUnknown(Context context, boolean unknown)
    {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != cm)
        {
            NetworkInfo activeInfo = null;
            try
            {
                // A failing lookup is logged and leaves activeInfo null, which falls through to
                // false.
                activeInfo = cm.getActiveNetworkInfo();
            }
            catch (Exception e)
            {
                DebugLog.logException(e);
            }
            if (null != activeInfo)
            {
                int nType = activeInfo.getType();
                int nSubtype = activeInfo.getSubtype();

                if (nType == android.net.ConnectivityManager.TYPE_MOBILE)
                {
                    if (nSubtype == TelephonyManager.NETWORK_TYPE_1xRTT ||
                            nSubtype == TelephonyManager.NETWORK_TYPE_CDMA ||
                            nSubtype == TelephonyManager.NETWORK_TYPE_EDGE ||
                            nSubtype == TelephonyManager.NETWORK_TYPE_GPRS ||
                            (unknown && !isKnownCellularSubtype(nSubtype)))
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * On Wi‑Fi the compared value is the type name "WIFI", which never matches, so only a mobile
     * link whose extra info is exactly "cmnet" or "cmwap" (case-sensitive) gives true.
     */
    public static boolean isCMNetwork()
    {
        String net = null;
        NetworkInfo activeInfo = getConnectivityManager().getActiveNetworkInfo();
        if (null != activeInfo && activeInfo.isAvailable())
        {
            net = activeInfo.getTypeName().equals("WIFI") ? activeInfo.getTypeName() : activeInfo.getExtraInfo();
        }
        if (null != net && (net.equals("cmnet") || net.equals("cmwap")))
        {
            return true;
        }
        return false;
    }

    /**
     * Returns the active network's extra info only when that network is available; a failing
     * lookup is logged and yields null.
     */
    public static String getExtraInfo()
    {
        NetworkInfo activeInfo = null;
        try
        {
            activeInfo = getConnectivityManager().getActiveNetworkInfo();
        }
        catch (Exception e)
        {
            DebugLog.logException(e);
        }
        if (null != activeInfo && activeInfo.isAvailable())
        {
            return activeInfo.getExtraInfo();
        }
        return null;
    }

    /**
     * Every listed subtype returns true whichever group it is in; subtypes outside both lists,
     * including NETWORK_TYPE_UNKNOWN, return false and are what is2G_or_UnknownNetType treats as
     * unknown.
     */
    private static boolean isKnownCellularSubtype(int nSubtype)
    {
        switch (nSubtype)
        {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA: {
                return true;
            }

            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA: {
                return true;
            }
        }

        return false;
    }

    /**
     * Unlisted subtypes fall through to false, so an unrecognised mobile link is reported as low
     * speed. For example LTE gives true, EDGE gives false and NETWORK_TYPE_UNKNOWN gives false.
     */
    private static boolean isHighSpeedSubtype(int nSubtype)
    {
        switch (nSubtype)
        {
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            // IDEN is low speed here, unlike EVDO_0, which getType would still call high speed by
            // name.
            case TelephonyManager.NETWORK_TYPE_IDEN:
            {
                return false;
            }

            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
            {
                return true;
            }
        }

        return false;
    }

    public static String getDefaultVoipServiceAddress()
    {
        return "http://dialer.cdn.example/android/default/VoipUpdate.zip";
    }

    public static boolean isCellularHighSpeed()
    {
        return getNetworkType() == NetworkType.TYPE_CELLULAR_HIGH_SPEED;
    }

    public static boolean isCellularLowSpeed()
    {
        return getNetworkType() == NetworkType.TYPE_CELLULAR_LOW_SPEED;
    }

    /**
     * Returns null if the Wi‑Fi service is missing or the lookup throws; the exception is logged,
     * not rethrown.
     */
    public static WifiInfo getWifiInfo()
    {
        WifiInfo wifiInfo = null;
        try
        {
            WifiManager wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
            wifiInfo = wifiManager.getConnectionInfo();
        }
        catch (Exception e)
        {
            DebugLog.logException(e);
        }

        return wifiInfo;
    }

    /**
     * Checks only the type of the active network, not whether it is available.
     */
    public static boolean isMobile()
    {
        if (null != getConnectivityManager())
        {
            NetworkInfo activeInfo = null;
            try
            {
                activeInfo = getConnectivityManager().getActiveNetworkInfo();
            }
            catch (Exception e)
            {
                DebugLog.logException(e);
            }
            return (null != activeInfo && activeInfo.getType() == android.net.ConnectivityManager.TYPE_MOBILE);
        }
        return false;
    }

    /**
     * Three-tier class of the active link: Wi‑Fi and WiMAX give NETWORK_CLASS_WIFI, mobile
     * subtypes map to 2G, 3G or 4G, and unlisted subtypes or other network types give
     * NETWORK_CLASS_UNKNOWN. For example HSPA gives NETWORK_CLASS_3_G (2) and LTE gives
     * NETWORK_CLASS_4_G (3); with no active network the result is NETWORK_CLASS_NO_NETWORK (-1).
     */
    public static int getNetworkClass()
    {
        if (null != getConnectivityManager())
        {
            NetworkInfo activeInfo = getConnectivityManager().getActiveNetworkInfo();
            if (null != activeInfo)
            {
                int currentNetworkType = activeInfo.getType();
                int networkSubtype = activeInfo.getSubtype();

                switch (currentNetworkType)
                {
                    case android.net.ConnectivityManager.TYPE_WIFI:
                    case android.net.ConnectivityManager.TYPE_WIMAX:
                    {
                        return NetworkUtil.NETWORK_CLASS_WIFI;
                    }
                    case android.net.ConnectivityManager.TYPE_MOBILE:
                    {
                        switch (networkSubtype)
                        {
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                return NetworkUtil.NETWORK_CLASS_2_G;
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                            {
                                return NetworkUtil.NETWORK_CLASS_3_G;
                            }
                            case TelephonyManager.NETWORK_TYPE_LTE:
                            {
                                return NetworkUtil.NETWORK_CLASS_4_G;
                            }
                            default:
                                return NetworkUtil.NETWORK_CLASS_UNKNOWN;
                        }
                    }
                    default:
                        return NetworkUtil.NETWORK_CLASS_UNKNOWN;
                }
            } else
            {
                return NetworkUtil.NETWORK_CLASS_NO_NETWORK;
            }
        } else
        {
            return NetworkUtil.NETWORK_CLASS_NO_NETWORK;
        }
    }

    /**
     * For a recognised mobile subtype the raw telephony subtype value itself is returned, so
     * callers receive for example TelephonyManager.NETWORK_TYPE_LTE rather than a class; Wi‑Fi
     * gives -1 and everything else, including a failed lookup, gives 0.
     */
    public static int getNetworkPlatType()
    {
        if (null != getConnectivityManager())
        {
            NetworkInfo activeInfo = null;
            try
            {
                activeInfo = getConnectivityManager().getActiveNetworkInfo();
            }
            catch (Exception e)
            {
                DebugLog.logException(e);
            }
            if (null != activeInfo)
            {
                int currentNetworkType = activeInfo.getType();
                int networkSubtype = activeInfo.getSubtype();

                switch (currentNetworkType)
                {
                    case android.net.ConnectivityManager.TYPE_WIFI:
                    case android.net.ConnectivityManager.TYPE_WIMAX:
                    {
                        return PLAT_TYPE_WIFI;
                    }
                    case android.net.ConnectivityManager.TYPE_MOBILE:
                    {
                        switch (networkSubtype)
                        {
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                            case TelephonyManager.NETWORK_TYPE_LTE:
                            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                                return networkSubtype;
                            default:
                                return PLAT_TYPE_UNKNOWN;
                        }
                    }
                    default:
                        return PLAT_TYPE_UNKNOWN;
                }
            } else
            {
                return PLAT_TYPE_UNKNOWN;
            }
        } else
        {
            return PLAT_TYPE_UNKNOWN;
        }
    }

    /**
     * Double-checked lazy load: the unlocked read returns the cached list quickly, and the locked
     * re-check stops two threads from both reading the file. A file in the app's private files
     * directory takes precedence over the bundled asset, and each text line becomes one entry. The
     * caller always gets a new copy, so changing it cannot alter the cache.
     */
    public static ArrayList<String> getWS2ProxyAddress()
    {
        ArrayList<String> addresses = ws2ProxyAddresses;
        if (addresses == null)
        {
            synchronized (NetworkUtil.class)
            {
                if (ws2ProxyAddresses == null)
                {
                    DebugLog.logDebug(NetworkUtil.class, "ping ws2 ip address");
                    InputStream is = null;
                    File file = AppContext2.getContext().getFileStreamPath("ws2_ip_table");
                    // If the private file exists but cannot be opened, the asset is not tried and
                    // the stream stays null.
                    if (file.exists())
                    {
                        try
                        {
                            is = new FileInputStream(file);
                            DebugLog.logDebug(NetworkUtil.class, "read ws2 ip address from data/data");
                        }
                        catch (FileNotFoundException e)
                        {
                        }
                    } else
                    {
                        try
                        {
                            is = AppContext2.getContext().getAssets().open("ws2_ip_table");
                            DebugLog.logDebug(NetworkUtil.class, "read ws2 ip address from assets");
                        }
                        catch (IOException e)
                        {
                        }
                    }
                    // When neither source opens, or reading fails part way, the field stays null,
                    // so this call returns an empty list and the next call tries to load again.
                    if (is != null)
                    {
                        try
                        {
                            ArrayList<String> tmpProxyAddresses = new ArrayList<String>();
                            BufferedReader br = new BufferedReader(new InputStreamReader(is));
                            String line;
                            while ((line = br.readLine()) != null)
                                tmpProxyAddresses.add(line);
                            // Assigned only after all lines are read, so other threads never see a
                            // partly filled list through the volatile field.
                            ws2ProxyAddresses = tmpProxyAddresses;
                        }
                        catch (IOException e)
                        {
                        }
                        finally
                        {
                            try
                            {
                                is.close();
                            } catch (IOException e)
                            {
                            }
                        }
                    }
                }
                addresses = ws2ProxyAddresses;
            }
        }

        return addresses == null ? new ArrayList<String>() : new ArrayList<String>(addresses);
    }

    /**
     * Only clears the cache; the list is read again lazily on the next getWS2ProxyAddress call.
     */
    public static void resetProxyAddress()
    {
        ws2ProxyAddresses = null;
    }

    /**
     * Dispatches download results by message code: 200 starts ProxyFileInstallTask on a new
     * thread, 0, -1 and -3 go to their own handlers, and other codes are ignored.
     */
    static class ProxyMessageHandler extends Handler
    {
        int variant;

        public ProxyMessageHandler(int variant)
        {
            this.variant = variant;
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 0:
                    onIdle();
                    break;
                case 200:
                    onDownloadSucceeded();
                    break;
                case -1:
                case -3:
                    onDownloadFailed();
                    break;
                default:
                    break;
            }
        }

        private void onIdle()
        {

        }

        private void onDownloadSucceeded()
        {
            DebugLog.logDebug("NetworkUtil", "proxy file download successfully");
            // The installation task gets this handler as its argument and runs off the handler's
            // thread.
            new Thread(new ProxyFileInstallTask(this)).start();
        }

        private void onDownloadFailed()
        {

        }
    }

    /**
     * Makes a blocking HTTP GET on the calling thread. The body is expected to be JSON holding an
     * int "version" and a string "url". A download is queued only when that version is greater
     * than the stored current_proxy_address_version, greater than 1, and comes with a non-empty
     * url. Example: with stored version 3 and a response of version 4 plus a url, a
     * ProxyFileDownloadTask(url, 4) is posted; a response of version 1 is ignored even when
     * nothing is stored.
     */
    public static void updateProxyAddressIfNeeded()
    {
        String updateProbeURL = getDownloadServerAddress() + "android/default/ws2proxy/version";
        DebugLog.logVerbose("NetworkUtil", "proxy address update url %s", updateProbeURL);
        HttpClient infoClient = new DefaultHttpClient();
        HttpGet request = new HttpGet(updateProbeURL);
        int version = 0;
        String url = "";

        try
        {
            // infoClient is declared as HttpClient and is never null, so the instanceof test is
            // true and the request always goes through HMTHttpFilter.execute.
            HttpResponse execute = !(infoClient instanceof HttpClient) ? infoClient.execute(request)
                    : HMTHttpFilter.execute(infoClient, request);
            HttpEntity entity = execute.getEntity();
            if (entity != null)
            {
                InputStream is = entity.getContent();
                BufferedReader in = new BufferedReader(new InputStreamReader(is));
                StringBuffer buf = new StringBuffer();
                String line;
                try
                {
                    // Lines are joined without separators, which is harmless for JSON because line
                    // breaks are only whitespace there.
                    while ((line = in.readLine()) != null)
                        buf.append(line);
                }
                finally
                {
                    in.close();
                }
                DebugLog.logVerbose("NetworkUtil", "get update info from server response is %s", buf.toString());
                JSONObject jRoot = new JSONObject(buf.toString());
                version = jRoot.getInt("version");
                url = jRoot.getString("url");
                // Reached only after both fields parse, so the success timestamp is recorded only
                // for a well-formed reply.
                PrefUtil.setKey("last_succeed_update_proxy_address", System.currentTimeMillis());
            }
        }
        catch (ClientProtocolException e)
        {
            DebugLog.logException(e);
        }
        catch (IOException e)
        {
            DebugLog.logException(e);
        }
        catch (JSONException e)
        {
            DebugLog.logException(e);
        }
        finally
        {
            // Shutting down the connection manager releases this one-off client's connections
            // whether the request succeeded or threw.
            infoClient.getConnectionManager().shutdown();
        }

        // Any caught failure leaves version at 0, which cannot pass the checks, so a failed probe
        // never triggers a download.
        if (version > PrefUtil.getKeyInt("current_proxy_address_version", 0) && version > 1 && !TextUtils.isEmpty(url))
        {
            AppContext2.getInstance().getDownloader().post(new ProxyFileDownloadTask(url, version));
        }
    }

    /**
     * Returns a dotted IPv4 string from the Wi‑Fi connection, or, when Wi‑Fi is not connected, the
     * first non-loopback address found while walking the network interfaces, which may be IPv6. An
     * empty string means no address was found or the interface scan failed.
     */
    public static String getLocalIPAddress()
    {
        if (isWifi())
        {
            WifiInfo wifiInfo = getWifiInfo();
            if (null != wifiInfo)
            {
                int ipAddress = wifiInfo.getIpAddress();
                if (ipAddress == 0)
                    return "";
                return (ipAddress & 0xFF) + "." +
                        ((ipAddress >> 8) & 0xFF) + "." +
                        ((ipAddress >> 16) & 0xFF) + "." +
                        (ipAddress >> 24 & 0xFF);
            }

        } else
        {
            try
            {
                Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                while (en.hasMoreElements())
                {
                    NetworkInterface intf = en.nextElement();
                    Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                    while (enumIpAddr.hasMoreElements())
                    {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress())
                        {
                            return inetAddress.getHostAddress().toString();
                        }
                    }
                }
            }
            catch (SocketException ex)
            {
                return "";
            }
        }

        // Also reached when Wi‑Fi is connected but getWifiInfo returned null, or when no interface
        // has a non-loopback address.
        return "";
    }
}
