/*
 * Sends a one-shot activation request to a configured server and records the outcome in private
 * shared preferences. activate builds the URL from the assist object's host, port and scheme. It
 * fills a JSON body with app, device, telephony and display details, then posts it directly for
 * the configured retry count and then through each configured proxy in random order.
 * buildRequestEntity must set lastTimestamp before buildParams runs, since buildParams rewrites it
 * into the signed timestamp that goes into the body. Only a 200 reply with error_code 0 flips the
 * stored activate status to true, and the token comes from the reply's Set-Cookie header.
 */
package com.daltedex.eden;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.hmt.analytics.HMTHttpFilter;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class EdenActivator {

  /**
   * Sent as activate_type; any value other than "new" makes activate send the cookie header.
   */
  String activateType;
  Context context;
  String cookie;
  /**
   * Holds milliseconds from currentTimeMillis until buildParams turns it into seconds with three
   * signature digits appended.
   */
  long lastTimestamp;

  EdenActivator(String type, String cookie) {
    super();
    activateType = type;
    // The context comes from the shared assist object, so EdenActive.assist must be set before
    // this constructor runs.
    context = EdenActive.assist.getContext();
    this.cookie = cookie;
  }

  public EdenActivator() {
  }

  private static String ERROR_CODE_KEY = "error_code";
  private static String AUTH_TOKEN_KEY = "auth_token";
  private static String SIGNING_SALT = "SIGNING_SALT_PLACEHOLDER";

  private static String RECOMMEND_CHANNEL_KEY = "recommend_channel";
  private static String TOKEN_KEY = "token";
  private static String IDENTIFIER_KEY = "identifier";
  private static String PREFS_NAME = "token_recommendchannel";
  private static String ACTIVATE_STATUS_KEY = "activate_status";
  private static String SEPARATOR = ":";
  private static String ACTIVATE_PATH = "/auth/activate";

  private static final int HTTP_OK = 200;
  private static final int HTTP_BAD_REQUEST = 400;
  private static final int HTTP_SERVER_ERROR = 500;
  private static final int HTTP_ERROR_MAX = 599;

  private static final long HASH_MODULUS = 1000000007L;
  private static final long MILLIS_PER_SECOND = 1000;

  /**
   * Comma-separated templates; buildParams XORs the first ten characters of template i modulo
   * their count with SIGNING_SALT to make one numeric piece per input field.
   */
  private static final String SEGMENT_TEMPLATES = "S__DU[VSS_,S[ZMVZUTP_,S__DU[UUV_,S]_C][SQQ],SVYETY]PTW,S__FV[W]]Y,S__B\\S\\S\\_";

  /**
   * Returns the lowercase hex MD5 of the UTF-8 bytes of the input, or null if the digest or
   * encoding is unavailable.
   */
  public static String md5(String sConvert) {
    String sDgst = null;
    MessageDigest mDgst;

    ByteArrayInputStream isMD5 = null;
    try {
      mDgst = MessageDigest.getInstance("MD5");
      isMD5 = new ByteArrayInputStream(sConvert.getBytes("utf-8"));
      byte[] buf = new byte[1024];
      int len;
      while ((len = isMD5.read(buf)) > 0) {
        mDgst.update(buf, 0, len);
      }
      byte[] dgst = mDgst.digest();

      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < dgst.length; ++i) {
        // Adding 0x100 forces three hex digits so substring(1) keeps a leading zero: byte 0x0a
        // gives "10a", then "0a", so each byte yields exactly two characters.
        sb.append(Integer.toString((dgst[i] & 0xff) + 0x100, 16).substring(1));
      }

      sDgst = sb.toString();

    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (isMD5 != null)
        try {
          isMD5.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
    }
    return sDgst;
  }

  /**
   * Returns its first five arguments in call order as a list, name at index 0 through corpAppid at
   * index 4. As a side effect it replaces lastTimestamp with a signed value. The signature input
   * concatenates each field, with odd positions reversed, each followed by a number derived from
   * its template and the salt.
   */
  private List buildParams(String name, String channelCode, String
                                                                        version,
                           String appVersion, String corpAppid) {
    // Converts milliseconds to whole seconds, dropping the fraction.
    lastTimestamp = lastTimestamp / 1000;

    List list = new ArrayList();
    // The seconds value is the sixth signed field, so the signature covers the timestamp as well.
    String[] strs = { name, channelCode, version, appVersion,
        corpAppid, Long.toString(lastTimestamp) };

    int n = strs.length;
    list.add(name);
    String[] segmentTmpls = SEGMENT_TEMPLATES.split(",");
    int nTmpls = segmentTmpls.length;

    StringBuffer sb = new StringBuffer();

    list.add(channelCode);
    for (int i = 0; i < n; ++i) {
      String t = strs[i];
      // Even positions go in as written, odd ones reversed: "abc" at position 1 adds "cba".
      if ((i & 1) == 0) {
        sb.append(t);
      } else {
        sb.append(new StringBuffer(t).reverse().toString());
      }

      String template = segmentTmpls[i % nTmpls];
      StringBuffer tmpSign = new StringBuffer();
      // Only ten characters of template and salt are combined; a shorter string throws here, the
      // exception is printed and that character is skipped.
      for (int spi = 0; spi < 10; ++spi) {
        try {
          Integer nTmpChar = Integer.valueOf(template.charAt(spi));
          Integer nSaltChar = Integer.valueOf(SIGNING_SALT.charAt(spi));
          tmpSign.append((char) (nTmpChar ^ nSaltChar));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      // Parsing and reprinting drops leading zeros; a piece that is not numeric throws
      // NumberFormatException out of this method.
      sb.append(Long.toString(Long.valueOf(tmpSign.toString())));
    }

    list.add(version);
    String s = sb.toString();
    String md5 = md5(s);

    long sign = 1;
    n = md5.length();
    // Multiplies the character codes of the hex digest modulo 1000000007; each code is at most
    // 102, so the product before reduction stays far inside a long.
    for (int i = 0; i < n; ++i) {
      sign *= Integer.valueOf(md5.charAt(i));
      sign %= HASH_MODULUS;
    }

    list.add(appVersion);
    // Keeps the last three decimal digits of the hash.
    sign %= MILLIS_PER_SECOND;
    // Appends them zero-padded to the seconds: 1234567890123 ms became 1234567890, and a residue
    // of 42 gives 1234567890042.
    lastTimestamp = Long.valueOf(Long.toString(lastTimestamp) +
        String.format("%03d", sign));
    list.add(corpAppid);

    return list;
  }

  /**
   * Writes one string into the token_recommendchannel preferences with a synchronous commit; in
   * debug mode the token value is masked in the log.
   */
  static void saveString(String key, String value) {
    Context context = EdenActive.assist.getContext();
    SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = settings.edit();
    editor.putString(key, value);
    if (EdenActive.assist.isDebugMode()) {
      Log.i("EdenSava", key + ":  " + (TOKEN_KEY.equals(key) ? "***" : value));
    }
    editor.commit();
  }

  static void saveBoolean(String key, boolean value) {
    Context context = EdenActive.assist.getContext();
    SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = settings.edit();
    editor.putBoolean(key, value);
    if (EdenActive.assist.isDebugMode()) {
      Log.i("EdenSava", key + ":  " + value);
    }
    editor.commit();
  }

  /**
   * Acts only on a 200 reply; a null response or any other code leaves stored state as activate
   * last wrote it.
   */
  private void handleResponse(HttpResponse response) {
    if (response == null) {
      return;
    }
    int statusCode = response.getStatusLine().getStatusCode();
    if (EdenActive.assist.isDebugMode()) Log.i("Eden", "statusCode: " + statusCode);
    if (statusCode == HTTP_OK) {
      HttpEntity resEntity = response.getEntity();
      InputStream is;

      try {
        is = resEntity.getContent();
        BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
        String line = null;
        StringBuffer res = new StringBuffer();
        // Lines are joined without separators, which is enough for parsing a JSON body.
        while ((line = br.readLine()) != null) {
          res.append(line);
        }
        JSONObject json = new JSONObject(res.toString());
        // A body without error_code throws JSONException, caught below, so the activate status
        // stays false.
        int errorCode = json.getInt(ERROR_CODE_KEY);
        if (EdenActive.assist.isDebugMode()) Log.i("Eden", "errorCode: " + errorCode);
        // Code 1000 reports bad input to the assist object and saves nothing.
        if (errorCode == 1000) { /* invalid input */
          EdenActive.assist.onInputError();
          return;
        } else if (errorCode == 0) {

          Header header = response.getFirstHeader("Set-Cookie");
          // The recommended channel is saved only together with a token, but the status below
          // becomes true for code 0 even without a Set-Cookie header.
          if (header != null) {
            saveString(TOKEN_KEY, header.getValue());
            if (!json.isNull(RECOMMEND_CHANNEL_KEY)) {
              saveString(RECOMMEND_CHANNEL_KEY, json.getString(RECOMMEND_CHANNEL_KEY));
            }
          }
          saveBoolean(ACTIVATE_STATUS_KEY, true);
        }
      } catch (IllegalStateException e1) {
        e1.printStackTrace();
      } catch (IOException e1) {
        e1.printStackTrace();
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  private static String buildActivateUrl() {

    AbsEdenAssist assist = EdenActive.assist;

    boolean https = assist.useHttps();
    StringBuilder ret = new StringBuilder();
    String addrNPath = assist.getServerAddress();
    int port;
    if (!assist.useHttps()) {
      port = assist.getHttpPort();
    } else {
      port = assist.getHttpsPort();
    }
    if (https) {
      ret.append("https://");
    } else {
      ret.append("http://");
    }

    int slash = addrNPath.indexOf('/');
    if (slash == -1) {
      ret.append(addrNPath).append(":").append(port);
    } else {
      ret.append(addrNPath.substring(0, slash)).append(":").append(port)
          .append(addrNPath.substring(slash));
    }

    ret.append(ACTIVATE_PATH);

    return ret.toString();
  }

  @SuppressWarnings("unused")
  public static String reverse2(String str) {
    String reversedStr = new StringBuffer(str).reverse().toString();
    return reversedStr;
  }

  private static String hash(String identifier) {
    String md5 = md5(identifier);
    return md5;
  }

  /**
   * Builds the JSON request body; returns null if JSON building, encoding or the package lookup
   * fails, and activate then sets that null as the entity.
   */
  @SuppressWarnings("deprecation")
  private StringEntity buildRequestEntity() {

    StringEntity resEntity = null;

    // For device info
    JSONObject info = null;
    DisplayMetrics dm = new DisplayMetrics();
    WindowManager wm = null;
    TelephonyManager tm = null;

    double physicalSize = 0;
    info = new JSONObject();
    tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    boolean haveDisplay = false;
    wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    if (wm != null) {
      wm.getDefaultDisplay().getMetrics(dm);
      double x = (double) (dm.widthPixels * dm.widthPixels);
      double y = (double) (dm.heightPixels * dm.heightPixels);
      // Screen diagonal in inches is the pixel diagonal over density times 160. For 1080 by 1920
      // at density 3, sqrt(1166400 + 3686400) is about 2202.9, and divided by 480 that is about
      // 4.59.
      physicalSize = Math.sqrt(x + y) / (dm.density * 160.0F);
      haveDisplay = true;
    }

    String name = context.getPackageName();
    // Must be set before buildParams, which converts it in place into the signed timestamp sent
    // below.
    lastTimestamp = System.currentTimeMillis();

    try {
      String appName = EdenActive.assist.getAppName();
      String appVersion = String.valueOf(context.getPackageManager().getPackageInfo(name, 0).versionCode);
      String identifier = EdenActive.assist.getIdentifier();
      String osVersion = Build.VERSION.RELEASE;
      String manufactory = Build.MODEL;
      String channel = EdenActive.assist.getChannelCode();

      // Arguments are repositioned: index 1 holds the identifier, 2 the OS version, 3 the device
      // model and 4 the UUID, which is how the info.put calls below read them back.
      List params = buildParams(appName, identifier, osVersion,
          manufactory, UuidFormatter.buildUuid(appName, appVersion, channel, EdenActive.assist.getIdentifier()));

      info.put("app_name", params.get(0));

      info.put("app_version", appVersion);
      info.put("activate_type", activateType);
      info.put("os_name", "android");
      info.put("os_version", params.get(2));
      info.put("device_info", params.get(3));
      if (EdenActive.assist.getChannelCode() != null)
        info.put("channel_code", EdenActive.assist.getChannelCode());
      if (EdenActive.assist.getCorp2345Appid() != null)
        info.put("corp_2345_appid", EdenActive.assist.getCorp2345Appid());
      if (EdenActive.assist.getCorp2345Cid() != null)
        info.put("corp_2345_cid", EdenActive.assist.getCorp2345Cid());

      // A denied permission or a null device id, which makes trim throw, records all three
      // telephony fields as empty strings.
      if (tm != null) {
        try {
          info.put("imei", tm.getDeviceId().trim());
          info.put("simid", tm.getSimSerialNumber());
          info.put("mnc", tm.getSimOperator());
        } catch (SecurityException e1) {
          e1.printStackTrace();
          info.put("imei", "");
          info.put("simid", "");
          info.put("mnc", "");
        } catch (NullPointerException e) {
          e.printStackTrace();
          info.put("imei", "");
          info.put("simid", "");
          info.put("mnc", "");
        }
      }
      info.put("locale", Locale.getDefault().getLanguage() + "-"
          + Locale.getDefault().getCountry());
      info.put("manufacturer", Build.MANUFACTURER);
      info.put("api_level", android.os.Build.VERSION.SDK_INT);
      info.put("wifi", NetworkInfoUtil.getWifiStatus(context));

      // Sent as the signed value produced by buildParams, not the raw milliseconds.
      info.put("timestamp", this.lastTimestamp);
      // Display fields are included only when the window manager was available.
      if (haveDisplay) {
        info.put("resolution", dm.heightPixels + "*" + dm.widthPixels);
        info.put("dpi", dm.densityDpi);
        info.put("physical_size", String.format("%.2f", physicalSize));
      }
      if (EdenActive.assist.getRecommendChannelCode() != null) {
        info.put("recommend_channel", EdenActive.assist.getRecommendChannelCode());
      }
      info.put("sys_app", EdenActive.assist.isSysApp());

      info.put("identifier", params.get(1));
      info.put("random_uuid", params.get(4));

      if (EdenActive.assist.isDebugMode()) Log.i("Eden:httpBody", info.toString());

      resEntity = new StringEntity(info.toString(), "UTF-8");
    } catch (JSONException e) {
      e.printStackTrace();
    } catch (java.nio.charset.UnsupportedCharsetException e1) {
      e1.printStackTrace();
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    return resEntity;
  }

  /**
   * Send activate to server.
   */
  void activate() {

    // get url
    String activateUrl = EdenActivator.buildActivateUrl();
    if (EdenActive.assist.isDebugMode()) Log.i("Eden:net", "The URI is: " + activateUrl);

    // A new client per call; its connection manager is shut down in the finally block at the end
    // of this method.
    HttpClient httpClient = new DefaultHttpClient();
    HttpPost request = new HttpPost(activateUrl);

    // set cookie unless this is a new activation
    if (!activateType.equals("new"))
      request.setHeader("Cookie", this.cookie);

    request.setEntity(this.buildRequestEntity());

    // set proxy
    List<String> proxyList = EdenActive.assist.getProxyAddress();
    // Shuffles the list returned by the assist object in place, so proxies are tried in random
    // order.
    Collections.shuffle(proxyList);
    int retryTimes = EdenActive.assist.getRetryTimes();
    HttpResponse response = null;
    // Attempts before retryTimes go direct, and each later attempt uses the next proxy once. With
    // 2 retries and 3 proxies there are 5 attempts, the last three through proxies 0, 1 and 2.
    for (int i = 0; i < retryTimes + proxyList.size(); i++) {
      int statusCode = 0;
      try {
        if (i >= EdenActive.assist.getRetryTimes()) {
          String proxyStr = proxyList.get(i - retryTimes);
          int port;
          String host;
          // Entries are host or host:port; a bare host uses port 3128.
          if (proxyStr.contains(":")) {
            String[] strings = proxyStr.split(":");
            host = strings[0];
            port = Integer.valueOf(strings[1]);
          } else {
            host = proxyStr;
            port = 3128;
          }
          HttpHost proxy = new HttpHost(host, port);
          // The proxy is set on the client's shared parameters, so it replaces any previous proxy
          // for this and later attempts.
          httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }
        if (!(httpClient instanceof HttpClient)) {
          response = httpClient.execute(request);
        } else {
          response = HMTHttpFilter.execute(httpClient, request);
        }
        statusCode = response.getStatusLine().getStatusCode();
      } catch (ClientProtocolException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
      // 200, 400 and any 5xx end the loop; statusCode stays 0 when execute threw, so that attempt
      // counts and the loop moves on.
      if ((statusCode == HTTP_OK || statusCode == HTTP_BAD_REQUEST || (statusCode >= 500 && statusCode <= 599))) {
        break;
      } else {
        // Consuming the body of a discarded response frees the connection for the next attempt.
        if (statusCode != 0 && response.getEntity() != null) {
          try {
            response.getEntity().consumeContent();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
        if (EdenActive.assist.isDebugMode()) {
          Log.i("Eden:Service", "Remain retry activate times : " + (retryTimes + proxyList.size() - i));
        }
      }
    }

    try {
      // Resetting to false before parsing means every failure path leaves the status false;
      // handleResponse sets it true only on success.
      saveBoolean(ACTIVATE_STATUS_KEY, false);
      handleResponse(response);
    } finally {
      httpClient.getConnectionManager().shutdown();
    }
  }
}
