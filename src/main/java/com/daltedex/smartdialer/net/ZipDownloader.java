/*
 * Loads an update strategy from JSON, either bundled in the app assets or cached in the app files
 * directory. It turns the JSON into a ZipItem holding per-network-type update intervals and daily
 * time windows. Every successful parse also serializes the ZipItem to a private temp file via
 * saveZipItem, and restoreZipItem reads that file back. Restore therefore finds something only
 * after a read or an explicit save. Failures are logged and surface as a null result.
 */
package com.daltedex.smartdialer.net;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.entity.ZipItem;
import com.daltedex.smartdialer.model.entity.ZipItem.IntervalItem;
import com.daltedex.smartdialer.model.entity.ZipItem.NetWorkType;
import com.daltedex.smartdialer.model.entity.ZipItem.TimeDurationItem;
import com.daltedex.smartdialer.utils.FileUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZipDownloader
{
	private static final String RELATIVE_SEARCH_FILE = "webpages/zip_strategy.json";

	/**
	 * US locale keeps "HH:mm:ss" parsing independent of the device language.
	 */
	private final static SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.US);
	private static final String TEMP_ZIP_PATH = "zip_strategy.temp";

	public static ZipItem readFromAssert()
	{
		ZipItem item = null;

		try
		{
			InputStream is = AppContext2.getAppContext().getAssets().open(RELATIVE_SEARCH_FILE);
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuffer content = new StringBuffer();

			String line;
			while ((line = reader.readLine()) != null)
			{
				content.append(line);
			}
			reader.close();
			DebugLog.logVerbose("zip.dev", "zip readFromAssert succeed");
			item = parseJson(content.toString());

		} catch (IOException ex)
		{
			DebugLog.logVerbose("zip.dev", "zip readFromAssert file not found");
			DebugLog.logException(ex);
		}

		return item;
	}

	public static ZipItem readFromFileCache()
	{
		ZipItem item = null;

		try
		{
			// Resolves to the files directory plus "/webpages/zip_strategy.json", the same
			// relative path as the asset.
			FileInputStream fis = new FileInputStream(AppContext2.getAppContext().getFilesDir().getPath() + "/" + RELATIVE_SEARCH_FILE);
			BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
			StringBuffer content = new StringBuffer();

			String line;
			while ((line = reader.readLine()) != null)
			{
				content.append(line);
			}
			reader.close();
			DebugLog.logVerbose("zip.dev", "zip readFromFileCache succeed");
			item = parseJson(content.toString());

		} catch (IOException ex)
		{
			DebugLog.logVerbose("zip.dev", "zip readFromFileCache file not found");
			DebugLog.logException(ex);
		}

		return item;
	}

	private static ZipItem parseJsonObject(JSONObject jObject)
	{
		// Always returns a ZipItem; when "update" or "interval" is missing, the outer catch
		// returns it with whatever was set before the failure.
		ZipItem zipItem = new ZipItem();
		try
		{
			JSONObject update = jObject.getJSONObject("update");

			HashMap<NetWorkType, IntervalItem> map = new HashMap<NetWorkType, IntervalItem>();
			JSONArray intervals = update.getJSONArray("interval");

			for (int i = 0; i < intervals.length(); i++)
			{
				try
				{
					IntervalItem item = new IntervalItem();
					JSONObject content = (JSONObject) intervals.get(i);

					Iterator<String> it = content.keys();

			        // Only the first key of each interval object is read; it names the network
			        // type, and its value is the interval string.
			        String key = it.next();
			        NetWorkType type = ZipItem.NetWorkType.getFromValue(key);

			        // Unrecognised type names are skipped, and a repeated type overwrites the
			        // earlier map entry.
			        if(type != null) {
			        	item.setType(type);
				        item.setTime(transformTime((String) content.get(item.getType().getValue())));
				        map.put(type, item);
			        }
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			zipItem.setIntervalItems(map);

			ArrayList<TimeDurationItem> list = new ArrayList<TimeDurationItem>();
			JSONArray available_times = update.getJSONArray("available_time");
			for (int i = 0; i < available_times.length(); i++)
			{

				try
				{
					JSONObject content = (JSONObject) available_times.get(i);
					TimeDurationItem timeDurationItem = new TimeDurationItem();

					// start and end are each optional; an absent one leaves that field of the
					// TimeDurationItem unset by this code.
					if (content.has("start"))
					{
						timeDurationItem.setStartTime(analyzeTime(content.getString("start")));
					}

					if (content.has("end"))
					{
						timeDurationItem.setEndTime(analyzeTime(content.getString("end")));
					}

					list.add(timeDurationItem);
				} catch (JSONException e)
				{
					e.printStackTrace();
				} catch (ParseException e)
				{
					e.printStackTrace();
				}
			}

			zipItem.setTimeDurationItems(list);

		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		return zipItem;
	}

	/**
	 * Converts a suffixed duration to milliseconds: "30m" gives 1,800,000, "2h" gives 7,200,000
	 * and "1d" gives 86,400,000. Any other suffix returns -1.
	 */
	private static long transformTime(String timeString)
	{
		long time = -1;
		if (timeString.endsWith("m"))
		{
			time = Long.valueOf(timeString.replace("m", ""));
			time = time * 60 * 1000;
		} else if (timeString.endsWith("h"))
		{
			time = Long.valueOf(timeString.replace("h", ""));
			time = time * 60 * 60 * 1000;
		} else if (timeString.endsWith("d"))
		{
			time = Long.valueOf(timeString.replace("d", ""));
			time = time * 60 * 60 * 24 * 1000;
		}

		return time;
	}

	/**
	 * Returns milliseconds since midnight: "08:30:00" gives (8*3600 + 30*60) * 1000 = 30,600,000.
	 * A bad format throws ParseException, which the caller catches for that entry only.
	 */
	private static long analyzeTime(String time) throws ParseException
	{
		Calendar calendar = Calendar.getInstance();

		Date date = df.parse(time);
		calendar.setTime(date);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		int sec = calendar.get(Calendar.SECOND);
		return (hour * 60 * 60 + min * 60 + sec) * 1000L;
	}

	private static ZipItem parseJson(String content)
	{

		ZipItem item = null;
		try
		{
			final JSONObject jObject = new JSONObject(content);
			item = parseJsonObject(jObject);
			// The cache is written only when the top-level JSON parsed, so a malformed file leaves
			// the previous temp file in place.
			saveZipItem(item);

		} catch (JSONException e)
		{
			DebugLog.logException(e);
		}
		return item;
	}

	/**
	 * Each call overwrites the temp file with a Java-serialized copy of the item.
	 */
	public static void saveZipItem(ZipItem zipItem)
	{
		FileOutputStream fos = null;
		try
		{
			File tempFile = AppContext2.getAppContext().getFileStreamPath(TEMP_ZIP_PATH);
			fos = new FileOutputStream(tempFile);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(zipItem);
			oos.flush();
			DebugLog.logVerbose("zip.dev", "saveSearchItem succeed");

		} 
		catch (FileNotFoundException e)
		{
			DebugLog.logException(e);
		}
		catch (IOException e)
		{
			DebugLog.logException(e);
		}
		finally
		{
			FileUtil.close(fos);
		}
	}

	/**
	 * Returns null when the temp file is missing, unreadable or holds an incompatible class.
	 */
	public static ZipItem restoreZipItem()
	{
		ZipItem zipItem = null;
		ObjectInputStream ois;
		FileInputStream fis = null;
		try
		{
			File tempFile = AppContext2.getAppContext().getFileStreamPath(TEMP_ZIP_PATH);
			fis = new FileInputStream(tempFile);
			ois = new ObjectInputStream(fis);
			zipItem = (ZipItem) ois.readObject();
			DebugLog.logVerbose("zip.dev", "restoreZipItem succeed");

		} 
		catch (FileNotFoundException e)
		{
			DebugLog.logException(e);
		} catch (IOException e)
		{
			DebugLog.logException(e);
		} catch (ClassNotFoundException e)
		{
			DebugLog.logException(e);
		}
		finally
		{
			FileUtil.close(fis);
		}

		return zipItem;
	}
}
