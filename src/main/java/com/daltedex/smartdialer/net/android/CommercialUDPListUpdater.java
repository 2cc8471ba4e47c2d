/*
 * Fetches a JSON list of UDP endpoints over HTTP and falls back to a bundled asset copy when the
 * request fails in any caught way. Both sources are read into one string and passed through
 * parseJson to every registered parser. The only parser registered expands each entry's address
 * and port expressions into candidate items, keeps one of them at random, saves the list and
 * records its version in preferences. A list whose version is not above the stored one is ignored,
 * so that preference is the state shared between runs.
 */
package com.daltedex.smartdialer.net.android;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.net.UDPListItem;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.hmt.analytics.HMTHttpFilter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommercialUDPListUpdater {
  /**
   * Milliseconds, used only as the socket read timeout; no connection timeout is set here.
   */
  private static final int HTTP_TIMEOUT = 1000;
  /**
   * Each parser receives every parsed top-level object, in the order the parsers were added.
   */
  private ArrayList<JSONParser> mParsers;
  
  public CommercialUDPListUpdater() {
    mParsers = new ArrayList<CommercialUDPListUpdater.JSONParser>();
    mParsers.add(new CommercialUDPListParser());
  }
  
  // Expands "a.b.c.d", "a.b.c.1-5" or "a.b.c.1,3,7" into the listed addresses.
  private String[] analyIp(String ipexp) {
    // An address with no "-" or "," is returned unchanged as a single element, without any format
    // check.
    if (!ipexp.contains("-") && !ipexp.contains(",")) {
      return new String[] {ipexp};
    }
    String section = ipexp.substring(ipexp.lastIndexOf(".") + 1);
    String prefix = ipexp.substring(0, ipexp.lastIndexOf(".") + 1);
    
    if (section.contains("-")) {
      String[] sects = section.split("-");
      if (sects.length == 2) {
        int s = Integer.valueOf(sects[0]);
        int e = Integer.valueOf(sects[1]);
        // Out-of-range or reversed bounds return null, while non-numeric bounds throw
        // NumberFormatException from Integer.valueOf.
        if (s < 0 || e > 255 || s > e) {
          return null;
        }
        
        String[] ips = new String[e-s + 1];
        int cur = 0;
        for (;s <= e;s++) {
          ips[cur] = prefix + s; 
          cur ++;
        }
        
        return ips;
      } else {
        return null;
      }
    }
    
    if (section.contains(",")) {
      // List elements are neither trimmed nor range checked, so "1,3" simply becomes prefix+"1"
      // and prefix+"3".
      String[]ips = section.split(",");
      for (int i = 0; i < ips.length; i++)
        ips[i] = prefix + ips[i];
      
      return ips;
    }
    
    return null;
  }
  
  /**
   * Accepts a single port or an inclusive "s-e" range within 0..65535; "5000-5002" gives {5000,
   * 5001, 5002}, and a range with other than two parts returns null.
   */
  private int[] analyPort(String portexp) {
    if (portexp.contains("-")) {
      String[] ports = portexp.split("-");
      if (ports.length == 2) {
        int s = Integer.valueOf(ports[0]);
        int e = Integer.valueOf(ports[1]);
        if (s < 0 || e > 65535 || s > e) {
          return null;
        }
        
        int[] iports = new int[e - s + 1];
        int cur = 0;
        for (;s <= e; s++) {
          iports[cur] = s;
          cur++;
        }
        return iports;
      } else {
        return null;
      }
    }
    
    return new int[] {Integer.valueOf(portexp)};
  }
  
  private void dispatchParseObject(JSONObject jobj) {
    if (jobj == null || mParsers == null) 
      return;
    
    if (mParsers.size() > 0) {
      // A JSONException in one parser is logged and the later parsers still run, but other runtime
      // exceptions propagate to the caller.
      for (JSONParser parser : mParsers) {
        try {
          parser.parseJsonObject(jobj);
        } catch (JSONException e) {
          DebugLog.logException(e);
        }
      }
    }
  }
  
  private void parseJson(String string) {
    try {
      // Malformed JSON is only logged, so nothing is dispatched and the stored version stays as it
      // was.
      JSONObject jobj = new JSONObject(string);
      dispatchParseObject(jobj);
    } catch (JSONException e) {
      DebugLog.logException(e);
    }
  }
  
  private void readFromAssert(String filename) {
    try {
      InputStream istream = AppContext2.getContext().getAssets().open(filename);
      DebugLog.logError("Riley", "read udp list from assert");
      BufferedReader reader = new BufferedReader(new InputStreamReader(istream));
      StringBuffer buffer = new StringBuffer();
      String line = null;
      // Lines are joined without separators, which still leaves valid JSON text.
      while ((line = reader.readLine()) != null)
        buffer.append(line);
      reader.close();
      parseJson(buffer.toString());
    } catch (IOException e) {
      DebugLog.logError("Riley", "assert udp_list not find");
      DebugLog.logException(e);
    }
  }
  
  /**
   * Status 400 or higher, timeouts, unknown hosts, other I/O failures, runtime exceptions such as
   * NumberFormatException thrown while parsing, and Errors all fall back to the bundled asset. The
   * connection manager is shut down in every case.
   */
  public void updateCommcercialUDPList() {
    HttpParams httpParams = new BasicHttpParams();
    HttpConnectionParams.setSoTimeout(httpParams, HTTP_TIMEOUT);
    
    DefaultHttpClient deClient = new DefaultHttpClient(httpParams);
    
    HttpGet httpGet = new HttpGet("http://dialer.cdn.example/android/default/control/udp_ad_list.json");
    try {
      HttpClient httpClient = deClient;
      HttpResponse response;
      
      if (!(httpClient instanceof HttpClient)) {
        response = httpClient.execute(httpGet);
      } else {
        response = HMTHttpFilter.execute(httpClient, httpGet);
      }
      
      // Any code below 400, including redirects, counts as success; higher codes are turned into
      // ClientProtocolException to reuse the asset fallback.
      if (response.getStatusLine().getStatusCode() < 400) {
        HttpEntity entity = response.getEntity();
        if (entity != null) {
          InputStream cstream = entity.getContent();
          BufferedReader reader = new BufferedReader(new InputStreamReader(cstream));
          String line = null;
          StringBuffer buffer = new StringBuffer();
          try {
            while ((line = reader.readLine()) != null) {
              buffer.append(line);
            }
          } finally {
            reader.close();
          }
          // JSON errors are logged inside parseJson rather than thrown, so malformed remote JSON
          // does not trigger the asset fallback.
          parseJson(buffer.toString());
        }
      } else {
        throw new ClientProtocolException();
      }
    } catch (ClientProtocolException e) {
      readFromAssert("udp_ad_list.json");
      DebugLog.logException(e);
    } catch (SocketTimeoutException e) {
      readFromAssert("udp_ad_list.json");
    } catch (UnknownHostException e) {
      readFromAssert("udp_ad_list.json");
    } catch (IOException e) {
      readFromAssert("udp_ad_list.json");
      DebugLog.logException(e);
    } catch (RuntimeException e) {
      DebugLog.logException(e);
      readFromAssert("udp_ad_list.json");
    } catch(Error e) {
      readFromAssert("udp_ad_list.json");
    } finally {
      deClient.getConnectionManager().shutdown();
    }
  }
  
  private abstract class JSONParser{
    public abstract void parseJsonObject(JSONObject jobj) throws JSONException;
  }
  
  private class CommercialUDPListParser extends JSONParser{
    @Override
    public void parseJsonObject(JSONObject jobj) throws JSONException {
      // With a stored version of 3, an incoming 3 is ignored and a 4 is processed; the default of
      // 0 means a first list must have a version of at least 1.
      int version = jobj.getInt("version");
      if (version <= PrefUtil.getKeyInt("commercial_current_udplist_version", 0))
        return;
      // A missing key or wrong type anywhere throws JSONException, which aborts the whole list
      // before anything is saved or the version is stored.
      JSONArray arr = jobj.getJSONArray("udp_ad_list");
      Vector<UDPListItem> items = new Vector<UDPListItem>();
      for (int i = 0; i < arr.length(); i++) {
        JSONObject ip_obj = arr.getJSONObject(i);
        int id = ip_obj.getInt("id");
        double lati = ip_obj.getDouble("latitude");
        double longi = ip_obj.getDouble("longitude");
        int type = ip_obj.getInt("type");
        JSONArray inner_arr = ip_obj.getJSONArray("ip_list");
        Vector<UDPListItem> inneritems = new Vector<UDPListItem>();
        for (int j = 0; j < inner_arr.length(); j++) {
          JSONObject item_obj = inner_arr.getJSONObject(j);
          String ipstr = item_obj.getString("ip");
          String portstr = item_obj.getString("port");
          String[] ips = analyIp(ipstr);
          int[] ports = analyPort(portstr);
          for (String ipip : ips) {
            for (int p : ports) {
              UDPListItem item = new UDPListItem(id, lati, longi, type, ipip, p);
              inneritems.addElement(item);
            }
          }
        }
        // Keep one randomly chosen address per entry.
        Random ra = new Random();
        int fi = Math.abs(ra.nextInt()) % inneritems.size();
        items.addElement(inneritems.elementAt(fi));
      }
      UDPListItem.saveUDPList(items, "udp_ad_list.temp");
      // The version is stored only after saving, so a run that fails earlier leaves the stored
      // version unchanged and the list is processed again next time.
      PrefUtil.setKey("commercial_current_udplist_version", version);
    }
  }
}
