/*
 * Keeps a small on-disk queue of call rewards that are still to be reported, and retries them from
 * a broadcast. addUnReport loads the queue from a private file on first use, appends an entry and
 * rewrites the file. When the report action arrives with the network up and the six-hour gate
 * open, reportRewards starts one RewardReportTask per queued entry, up to four. Each task asks
 * NetEngine for the reward, and its result either drops the entry or records a failed try. The
 * static list is shared by all of this, and the static synchronized methods guard loading, writing
 * and removal.
 */
package com.daltedex.smartdialer.voip;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.net.CallRewardResult;
import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.utils.FileUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class VoipC2CReportReceiver extends BroadcastReceiver {
	/**
	 * An entry whose failed tries reach this count is removed instead of being saved again.
	 */
	private static int maxRetryCount = 3;
	private static String cacheFileName = ".voip_unreport";
	/**
	 * Null until loadUnReports first runs. After that it is never null, because a failed load
	 * leaves an empty list.
	 */
	private static ArrayList<UnReport> unReportCache;

	private static class UnReport implements Serializable {
		private static final long serialVersionUID = 1L;

		public String mCallId;

		public int mDuration;

		/**
		 * handleRewardResult raises this on the same instance that sits in the cache, so the next
		 * saveUnReports writes the new count.
		 */
		public int mTriedCount;

		public long mLastUpdateTime;

		public UnReport(String callId, int duration) {
			this.mCallId = callId;
			this.mDuration = duration;
			this.mTriedCount = 0;
			this.mLastUpdateTime = 0;
		}

		public UnReport() {
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		handleReceive(context, intent);
	}

	private void handleReceive(Context context, Intent intent) {
		if (intent == null
				|| !"com.smartdialer.voip.action.report_receiver".equals(intent.getAction())) {
			return;
		}

		DebugLog.logInfo("VoipReport", "onReceive: " + intent.getAction());

		if (!NetworkUtil.isNetworkAvailable()) {
			return;
		}

		long curTime = System.currentTimeMillis();
		long nextReport = PrefUtil.getKeyLong("voip_next_report_time", 0l);
		DebugLog.logInfo("VoipC2CReportReceiver", "onReceive: " + nextReport + ", now: " + curTime
				+ ", " + (nextReport < curTime));
		// The next time is pushed six hours ahead before any task starts, so failed reports also
		// wait for the next window. A broadcast with no network returns earlier and leaves the
		// time unchanged.
		if (nextReport < curTime) {
			PrefUtil.setKey("voip_next_report_time", curTime + AlarmManager.INTERVAL_HOUR * 6);
			reportRewards(context);
		}
	}

	public static synchronized void addUnReport(Context context, String callId, int duration) {
		ensureCacheLoaded(context);
		if (unReportCache == null) {
			DebugLog.logWarning("VoipReport", "can't add unreport, for cache is null!");
			return;
		}
		
		// The queue holds at most 20 entries; a further call is logged and dropped, not written.
		if (unReportCache.size() >= 20) {
			DebugLog.logWarning("VoipReport", "can't add unreport, cache is full!");
			return;
		}
		
		unReportCache.add(new UnReport(callId, duration));
		saveUnReports(context);
	}

	private static void ensureCacheLoaded(Context context) {
		if (unReportCache == null) {
			loadUnReports(context);
		}
	}

	private synchronized static void loadUnReports(Context context) {
		// Checked again under the class lock, because ensureCacheLoaded tests the field without
		// it.
		if (unReportCache != null) {
			return;
		}
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			File file = context.getFileStreamPath(cacheFileName);
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			unReportCache = (ArrayList) ois.readObject();
			DebugLog.logInfo("VoipReport", "Serializable voip unreport restore succeed");
			for (UnReport curUnReport : unReportCache) {
				DebugLog.logInfo("VoipReport", "callid: " + curUnReport.mCallId + ", duration: "
						+ curUnReport.mDuration + ", tried: " + curUnReport.mTriedCount);
			}

		} catch (FileNotFoundException e) {
			DebugLog.logWarning("VoipC2CReportReceiver", "FlieNotFoundException: " + e.getMessage());
		} catch (IOException e) {
			DebugLog.logException(e);
		} catch (ClassNotFoundException e) {
			DebugLog.logException(e);
		} finally {
			FileUtil.close(ois);
			FileUtil.close(fis);
			// Any failure, including a missing file on first run, ends with an empty list, so
			// later calls do not retry the read.
			if (unReportCache == null) {
				unReportCache = new ArrayList<UnReport>();
			}
		}
	}

	private synchronized static void saveUnReports(Context context) {
		if (unReportCache == null) {
			DebugLog.logWarning("VoipReport", "can't writeUnReport for cache is null!");
			return;
		}

		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			File file = context.getFileStreamPath(cacheFileName);
			// The whole list is rewritten each time, replacing the previous file contents.
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			DebugLog.logInfo("VoipReport", "Serializable voip unreport succeed");
			oos.writeObject(unReportCache);
			oos.flush();
		} catch (FileNotFoundException e) {
			DebugLog.logException(e);
		} catch (IOException e) {
			DebugLog.logException(e);
		} finally {
			FileUtil.close(oos);
			FileUtil.close(fos);
		}
	}

	private static void reportRewards(Context context) {
		DebugLog.logInfo("VoipReport", "reportCallReward received");
		ensureCacheLoaded(context);

		int count = 0;
		// Iterates a copy, so removals made when tasks finish do not disturb this loop.
		ArrayList<UnReport> localCacheCopy = new ArrayList<UnReport>(unReportCache);
		for (UnReport unReport : localCacheCopy) {
			// At most four tasks start: with count at 4, 4 + 1 >= 5 ends the loop.
			if (count + 1 >= 5) {
				break;
			}

			new RewardReportTask(context, unReport).execute(new Void[0]);
			count++;
		}
	}

	private static class RewardReportTask extends CustomAsyncTask {
		public RewardReportTask(Context context, UnReport unReport) {
			this.unReport = unReport;
			this.context = context;
		}

		@Override
		protected Object doInBackground(Object[] param) {
			return requestReward((Void[]) param);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleRewardResult((Integer) result);
		}

		protected Integer requestReward(Void... params) {
			DebugLog.logInfo("REWARD", "callId: " + unReport.mCallId);
			if (unReport == null) {
				return -1;
			}

			CallRewardResult result = new CallRewardResult();
			return NetEngine.getInst().getCallReward(unReport.mCallId, unReport.mDuration, result);
		}

		protected void handleRewardResult(Integer result) {
			// Codes 2000 and 4204 end the entry. Any other code counts a try: tries going from 0
			// to 1 and from 1 to 2 are saved, and the third failure, from 2 to 3, removes the
			// entry.
			if (result == 2000 || result == 4204) {
				removeUnReport(context, unReport);
			} else {
				unReport.mLastUpdateTime = System.currentTimeMillis();
				unReport.mTriedCount = unReport.mTriedCount + 1;

				if (unReport.mTriedCount >= maxRetryCount) {
					removeUnReport(context, unReport);
				} else {
					saveUnReports(context);
				}
			}
		}

		private UnReport unReport;

		private Context context;
	}

	private synchronized static void removeUnReport(Context context, UnReport unReport) {
		if (unReport != null) {
			// ArrayList.remove uses equals, which UnReport does not override, so this matches the
			// very instance the task took from the copied list.
			unReportCache.remove(unReport);
			saveUnReports(context);
		}
	}
}
