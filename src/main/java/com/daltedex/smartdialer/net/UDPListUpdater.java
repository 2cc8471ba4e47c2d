/*
 * Fetches a remote JSON control document over HTTP and hands the parsed root object to a fixed
 * list of parsers, falling back to a bundled asset copy when the request fails. Each registered
 * parser reads its own version key and compares it with a version kept in PrefUtil. It applies its
 * section only when the remote number is higher, writing results to EdgeItem.saveEdgeList,
 * UDPListItem.saveUDPList or static fields of VoipHelper. It then raises the stored version so the
 * same document is not applied twice. updateUDPList is the public entry point that drives the
 * whole chain.
 */
package com.daltedex.smartdialer.net;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.c2c.VoipHelper;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UDPListUpdater
{
	private static final String URL_KEY = "http://config.cdn.example/android/default/control/udp_list.json";

	private static final String ASSERT_UDP_LIST = "udp_list.json";

	/**
	 * Milliseconds; used only as the socket read timeout in updateUDPList.
	 */
	private static final int HTTP_TIMEOUT = 1000;

	/**
	 * Every parser receives the same whole root object, in insertion order.
	 */
	private ArrayList<JSONParser> mParsers = new ArrayList<JSONParser>();
	
	public UDPListUpdater()
	{
		// This order is the order dispatchParseObject runs them; they read disjoint keys, so a
		// missing key in one section does not stop the later ones.
		mParsers.add(new PostboyListParser());
		mParsers.add(new VoipFecLevelConfigParser());
		mParsers.add(new UDPListParser());
	}
		
	/**
	 * Implementations may throw JSONException for a missing or mistyped key; dispatchParseObject
	 * catches it per parser.
	 */
	private abstract class JSONParser
	{
		public abstract void parseJsonObject(final JSONObject json_object)
				throws JSONException;
	}

	// Expands "a.b.c.x-y" or "a.b.c.x,y,z" into a list of addresses
	private String[] analyIp(String ip)
	{
		String[] ipN_array = null;

		if (ip.contains("-") || ip.contains(","))
		{
			String ipN = ip.substring(ip.lastIndexOf(".") + 1);
			String ipHead = ip.substring(0, ip.lastIndexOf(".") + 1);

			if (ipN.contains("-"))
			{
				String range_array[];
				range_array = ipN.split("-");

				if (range_array.length == 2)
				{
					int ipS, ipE;
					// A non-numeric bound throws NumberFormatException, which is not a
					// JSONException and so is not caught by dispatchParseObject.
					ipS = Integer.valueOf(range_array[0]).intValue();
					ipE = Integer.valueOf(range_array[1]).intValue();
					if (ipS < 0 || ipE > 255 || ipS > ipE)
					{
						return new String[0];
					}
					ipN_array = new String[ipE - ipS + 1];

					int index = 0;
					for (int i = ipS; i <= ipE; i ++)
					{
						ipN_array[index++] = ipHead + i;
					}

				}

			}
			else if (ipN.contains(","))
			{
				ipN_array = ipN.split(",");
				for (int i = 0; i < ipN_array.length; i ++)
				{
					ipN_array[i] = ipHead + ipN_array[i];
				}

			}

		}
		else
		{
			ipN_array = new String[1];
			ipN_array[0] = ip;

		}
		return ipN_array;

	}

	// Expands "x-y" into the list of ports x..y
	private int[] analyPort(String port)
	{
		// Same scheme as analyIp for ports: "5000-5002" gives 5000, 5001 and 5002, and a bad range
		// gives an empty array. A single value is parsed as is, with no range check.
		int port_array[] = null;

		if (port.contains("-"))
		{
			String range_array[];
			range_array = port.split("-");

			if (range_array.length == 2)
			{
				int portS, portE;
				portS = Integer.valueOf(range_array[0]).intValue();

				portE = Integer.valueOf(range_array[1]).intValue();
				if (portS < 0 || portE > 65535 || portS > portE)
				{
					return new int[0];
				}
				port_array = new int[portE - portS + 1];

				int index = 0;
				for (int i = portS; i <= portE; i ++)
				{
					port_array[index++] = i;
				}

			}

		}
		else
		{
			port_array = new int[1];
			port_array[0] = Integer.valueOf(port).intValue();

		}
		return port_array;

	}

	/**
	 * Replaces the stored edge list when voip_postboy_version exceeds current_postboylist_version,
	 * which defaults to 0.
	 */
	private class PostboyListParser extends JSONParser{

		@Override
		public void parseJsonObject(JSONObject json_object)
				throws JSONException {
			int netVersion = json_object.getInt("voip_postboy_version");
			int localVersion = PrefUtil.getKeyInt("current_postboylist_version", 0);
			
			DebugLog.logInfo("PostboyListParser","netVersion:" + netVersion + "   localVersion:" + localVersion);
			// Equal versions are skipped too, so a remote version of 0 or less never applies on a
			// fresh install.
			if (netVersion <= localVersion)
			{
				DebugLog.logInfo("PostboyListParser","voip postboy list is newest!");
				return;
			}
			
			JSONArray jsonArray = json_object.getJSONArray("voip_postboy_list");
			Vector<EdgeItem> postboyList = new Vector<EdgeItem>();
			for (int i = 0; i < jsonArray.length(); i ++)
			{
				// The per-entry try means a malformed entry is logged and dropped while the
				// remaining entries still load.
				try {
					JSONObject eachServer = jsonArray.getJSONObject(i);
					
					int port = eachServer.getInt("port");
					String address = eachServer.getString("address");
					int nGroup = eachServer.getInt("group");
										
					postboyList.add(new EdgeItem(address, port, nGroup));
				} catch (Exception ex)
				{
					DebugLog.logException(ex);
				}
			}		
			// The version advances only when at least one entry parsed, so an all-bad list is
			// tried again on the next fetch.
			if (postboyList.size() > 0)
			{
				EdgeItem.saveEdgeList(postboyList);				
				PrefUtil.setKey("current_postboylist_version", netVersion);
			}
		}
	}
	
	
	/**
	 * Builds one address per server group in udp_list by expanding every ip/port pattern pair into
	 * all combinations and picking one at random.
	 */
	private class UDPListParser extends JSONParser
	{

		@Override
		public void parseJsonObject(JSONObject json_object)
				throws JSONException
		{
			int netVersion = json_object.getInt("version");
			int localVersion = PrefUtil.getKeyInt("current_udplist_version", 0);
			DebugLog.logVerbose("UdpDev", "netVersion:" + netVersion + "   localVersion:" + localVersion);
			if (netVersion <= localVersion)
			{
				DebugLog.logVerbose("UdpDev", "web not have new version");
				return;
			}
			JSONArray jsonArray = json_object.getJSONArray("udp_list");
			Vector<UDPListItem> serverIpList = new Vector<UDPListItem>();

			for (int i = 0; i < jsonArray.length(); i ++)
			{
				JSONObject eachServer = jsonArray.getJSONObject(i);
				int id = eachServer.getInt("id");
				double latitude = eachServer.getDouble("latitude");
				double longitude = eachServer.getDouble("longitude");
				int type = eachServer.getInt("type");

				JSONArray ipList = eachServer.getJSONArray("ip_list");
				Vector<UDPListItem> ipListVector = new Vector<UDPListItem>();
				for (int j = 0; j < ipList.length(); j ++)
				{
					JSONObject ipJSONObject = ipList.getJSONObject(j);
					String ip = ipJSONObject.getString("ip");
					String port = ipJSONObject.getString("port");
					String[] ipN_array = analyIp(ip);
					int[] port_array = analyPort(port);

					for (String ipN : ipN_array)
					{
						for (int portN : port_array)
						{
							UDPListItem item = new UDPListItem(id, latitude, longitude, type,
									ipN, portN);
							ipListVector.addElement(item);

						}
					}
				}
				Random random = new Random();
				int ipListSize = ipListVector.size();
				// A group with no candidates, for example because every range was invalid, is
				// skipped; nextInt would reject a bound of 0.
				if (ipListSize == 0)
				{
					continue;
				}
				// choice one random
				int index = random.nextInt(ipListSize);
				UDPListItem selectItem = ipListVector.elementAt(index);
				serverIpList.addElement(selectItem);
			}
			// Unlike the postboy parser, this saves the list and bumps the version even when the
			// list ends up empty.
			UDPListItem.saveUDPList(serverIpList);	
			PrefUtil.setKey("current_udplist_version", netVersion);
		}

	}
	
	/**
	 * Pushes VoIP tuning values from the document into VoipHelper's static fields; only the
	 * version number is written to PrefUtil here.
	 */
	private class VoipFecLevelConfigParser extends JSONParser{

		@Override
		public void parseJsonObject(JSONObject json_object)
				throws JSONException {
			int netVersion = json_object.getInt("voip_fec_version");
			int localVersion = PrefUtil.getKeyInt("voip_current_fec_version", 0);	
			
			DebugLog.logInfo("VoipFecParser","netVersion:" + netVersion + "   localVersion:" + localVersion);
			if (netVersion <= localVersion)
			{
				DebugLog.logInfo("VoipFecParser","voip fec is newest!");
				return;
			}
			// getString throws when the key is absent, which ends this parser before the version
			// is stored; fields already assigned keep their new values.
			String fec = json_object.getString("voip_fec_level_config2");
			
			if(fec!=null && fec.length()>0){
				VoipHelper.pairSpec = fec;
			}
			
			int postkidChanngeInterval = json_object.getInt("voip_postkids_change_interval");
			// A value of 0 leaves the current retryLimit unchanged.
			if(postkidChanngeInterval!=0){
				VoipHelper.retryLimit = postkidChanngeInterval;
			}
			
			String recvRateTh = json_object.getString("voip_good_recv_rate_threshold");
			// Bad text makes Float.parseFloat throw NumberFormatException, which
			// dispatchParseObject does not catch.
			VoipHelper.ratio = Float.parseFloat(recvRateTh);
			// The version is stored last, so only a fully read configuration marks itself as
			// applied.
			PrefUtil.setKey("voip_current_fec_version", netVersion);
			
			DebugLog.logDebug("VoipFecLevelConfigParser", "voip level fec: %s, postkid int:%d", VoipHelper.pairSpec, VoipHelper.retryLimit);              
		}
	}
	
	private class VoipFecParser extends JSONParser
	{

		@Override
		public void parseJsonObject(JSONObject json_object)
				throws JSONException
		{
			int netVersion = json_object.getInt("voip_fec_version");
			int localVersion = PrefUtil.getKeyInt("voip_current_fec_version", 0);	
			
			DebugLog.logInfo("VoipFecParser","netVersion:" + netVersion + "   localVersion:" + localVersion);
			if (netVersion <= localVersion)
			{
				DebugLog.logInfo("VoipFecParser","voip fec is newest!");
				return;
			}else {
				PrefUtil.setKey("voip_current_fec_version", netVersion);
			}
			
			JSONObject fec_option = json_object.getJSONObject("voip_fec_option");
			boolean fec_enabled = fec_option.getBoolean("fec_enabled");					
			PrefUtil.setKey("voip_fec_enable_option", fec_enabled);
			
			int fec_group_pkt = fec_option.getInt("fec_group_pkt");
			PrefUtil.setKey("voip_fec_group_option", fec_group_pkt);
			
			int fec_source_pkt = fec_option.getInt("fec_source_pkt");
			PrefUtil.setKey("voip_fec_source_option", fec_source_pkt);						
			DebugLog.logDebug("VoipFecParser", "voip fec: [%s, %s, %s]", fec_enabled, fec_group_pkt, fec_source_pkt);  
		}
	}
	
	private class EdgeListParser extends JSONParser
	{

		@Override
		public void parseJsonObject(JSONObject json_object)
				throws JSONException
		{
			int netVersion = json_object.getInt("voip_edge_version");	

			int localVersion = PrefUtil.getKeyInt("voip_current_edgelist_version", 0);
			DebugLog.logInfo("EdgeListParser","netVersion:" + netVersion + "   localVersion:" + localVersion);
			if (netVersion <= localVersion)
			{
				DebugLog.logInfo("EdgeListParser","voip edge is newest!");
				return;
			}else {
				PrefUtil.setKey("voip_current_edgelist_version", netVersion);
			}
			
			JSONArray jsonArray = json_object.getJSONArray("voip_edge_list");
			Vector<EdgeItem> edgeList = new Vector<EdgeItem>();
			for (int i = 0; i < jsonArray.length(); i ++)
			{
				try {
					JSONObject eachServer = jsonArray.getJSONObject(i);
					
					int port = eachServer.getInt("port");
					String address = eachServer.getString("address");
					int nGroup = eachServer.getInt("group");
										
					edgeList.add(new EdgeItem(address, port, nGroup));
				} catch (Exception ex)
				{
					DebugLog.logException(ex);
				}
			}		
			if (edgeList.size() > 0)
			{
				EdgeItem.saveEdgeList(edgeList);				
			}
		}
	}
	
	
	/**
	 * Runs the bundled udp_list.json through the same parsers; version checks still apply, so the
	 * asset only takes effect for sections whose versions exceed the stored ones.
	 */
	private void readFromAssert()
	{
		readFromAssert(ASSERT_UDP_LIST);
	}

	private void readFromAssert(String assertName)
	{
		try {
			InputStream is = AppContext2.getAppContext().getAssets().open(assertName);
			DebugLog.logError("UdpDev","read udp list from assert");

			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuffer content = new StringBuffer();

			String line;
			// readLine strips line terminators, so lines are joined without separators; the JSON
			// still parses.
			while ((line = reader.readLine()) != null)
			{
		    	content.append(line);
			}
			reader.close();
			
			parseJson(content.toString());
			
		} catch (IOException ex) {
			
			DebugLog.logError("UdpDev","assert udp_list not find");
			DebugLog.logException(ex);
		}
	}

	/**
	 * Blocking GET of the control document. A status of 400 or more, a timeout, an unknown host,
	 * another IOException, a RuntimeException or an Error all fall back to the asset. A successful
	 * response with no entity does nothing.
	 */
	public void updateUDPList()
	{
		DebugLog.logVerbose("UdpDev", "udplist update url %s", URL_KEY);

		BasicHttpParams httpParams = new BasicHttpParams();
		int timeoutConnection = HTTP_TIMEOUT;
		// Only the read timeout is set here; no connect timeout is configured on these params.
		HttpConnectionParams.setSoTimeout(httpParams, timeoutConnection);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		HttpGet httpget = new HttpGet(URL_KEY);

		try
		{
			HttpResponse httpr;
			if (!(httpClient instanceof HttpClient)) {
				httpr = httpClient.execute(httpget);
			} else {
				httpr = HMTHttpFilter.execute(httpClient, httpget);
			}
			// Turning error statuses into ClientProtocolException routes them into the asset
			// fallback below.
			if (httpr.getStatusLine().getStatusCode() >= 400) { throw new ClientProtocolException(); }
			HttpEntity httpEntity = httpr.getEntity();

			if (httpEntity != null)
			{
				InputStream is = httpEntity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				StringBuffer content = new StringBuffer();
				try
				{
				
                String line;
				while ((line = reader.readLine()) != null)
				{
					content.append(line);
					
				}
				}
				finally
				{
					reader.close();
				}
				

				DebugLog.logVerbose("UdpDev", "get update info from server response is %s",
						content.toString());
				// Malformed JSON in the body is logged inside parseJson and does not trigger the
				// asset fallback.
				parseJson(content.toString());
				
			}

		}
		catch (ClientProtocolException ce)
		{
			DebugLog.logError("UdpDev","ClientProtocolException");
			readFromAssert();
			DebugLog.logException(ce);
		}
		catch (SocketTimeoutException ste){
			DebugLog.logError("UdpDev","SocketTimeoutException");
			readFromAssert();
		}
		catch (UnknownHostException ue)
		{
			DebugLog.logError("UdpDev","UnknownHostException");
			readFromAssert();
		}
		catch (IOException e1)
		{
			DebugLog.logError("UdpDev","IOException");
			readFromAssert();
			DebugLog.logException(e1);
		}
		catch (RuntimeException re)
		{
			DebugLog.logError("UdpDev","RuntimeException");
			DebugLog.logException(re);
			readFromAssert();
		} 
		catch (Error error)
		{
			DebugLog.logError("UdpDev","ERROR");
			readFromAssert();
		} 
		finally
		{
			// Runs on every path, including after the fallback has read the asset.
			httpClient.getConnectionManager().shutdown();
		}

	}

	/**
	 * Text that is not a JSON object is logged and ignored; no parser runs.
	 */
	private void parseJson(String content){
		try
		{
			final JSONObject jObject = new JSONObject(content);
			dispatchParseObject(jObject);
		}
		catch (JSONException e)
		{
			DebugLog.logException(e);
		}
	}
	
	private void dispatchParseObject(final JSONObject json_object){
		if(json_object == null || mParsers == null || mParsers.size() <= 0){
			return;
		}
		for(JSONParser parser : mParsers){
			// A JSONException from one parser is logged and the loop continues with the next.
			try {
				parser.parseJsonObject(json_object);
			} catch (JSONException e) {
				DebugLog.logException(e);
			}
		}
	}
	
}
