/*
 * Sticky background service that does its setup only if the native engine loads. It then installs
 * a crash handler, starts Troy, may broadcast a request to start the balloon view, restores the
 * ringer mode, registers a screen-off receiver and schedules two delayed tasks. Every start
 * command re-enables the auto-start and call-state receivers if either is disabled. Binding
 * returns a skin binder for the ISkinService action and a general binder for any other action.
 * requestPushToken registers for vendor push on Xiaomi or Huawei devices and records a stats
 * event.
 */
package com.daltedex.smartdialer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.daltedex.smartdialer.skin.ISkinService;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.listener.BalloonLauncher;
import com.daltedex.smartdialer.listener.CallStateReceiver;
import com.daltedex.smartdialer.listener.TServiceAutoStarter;
import com.daltedex.smartdialer.model.BlockingSetting;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.model.Troy;
import com.daltedex.smartdialer.utils.CallLogHelper;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.CrashHandler;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.huawei.android.pushagent.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;

public class TService extends Service {

	private BroadcastReceiver screenOffReceiver;
	private PendingIntent pendingIntent;

	public TService() {
		screenOffReceiver = new ScreenOffReceiver(this);
	}

	public void scheduleDelayedInit(Context context) {
		// new Handler() binds to the looper of the calling thread, so the call from onCreate runs
		// DelayedInitTask on that thread 12 s later.
		new Handler().postDelayed(new DelayedInitTask(), 12000);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		DebugLog.logInfo("LALAqq", "inCreate RService");
		// Nothing else is set up when the native engine fails to load
		if (!TEngine.LoadSoFile()) {
			return;
		}

		// Installed process-wide, so it handles uncaught exceptions on every thread that has no
		// handler of its own.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
		scheduleDelayedInit(getApplicationContext());
		DebugLog.logInfo("troy_tag", "TService started");
		Troy.init(getApplicationContext());
		// The balloon is wanted when system_dialer (default true) or system_contact (default
		// false) is set and the device is not excluded. For example, with neither key stored, the
		// default of system_dialer still turns it on.
		Boolean show_balloon = (PrefUtil.getKeyBoolean("system_dialer", true) || PrefUtil.getKeyBoolean("system_contact", false));
		show_balloon = show_balloon && !BalloonLauncher.isExcludedDevice(Build.MANUFACTURER, Build.MODEL);
		// The broadcast is only sent on API 14 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && show_balloon) {
			Intent intent = new Intent();
			intent.setAction("com.daltedex.smartdialer.balloon.view");
			intent.putExtra("extra_start_task", true);
			getApplicationContext().sendBroadcast(intent);
		}
		DebugLog.logInfo("ringermode", "RService onCreate restoreRingerModeIfNeed: " + System.currentTimeMillis());
		BlockingSetting.restoreRingerMode(getApplicationContext());
		registerScreenOffReceiver();
		// DelayedStartTask runs 5 s after create, before DelayedInitTask at 12 s.
		new Handler().postDelayed(new DelayedStartTask(this), 5000);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
		pendingIntent = null;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		DebugLog.logInfo("LALAqq", "inStart RService");
		enableLegacyReceivers();
		// START_STICKY asks the system to recreate the service after it is killed, which calls
		// onStartCommand again and repeats the receiver check.
		return START_STICKY;
	}

	// Re-enables both receivers when either of them has been disabled
	private void enableLegacyReceivers() {
		ComponentName autoStartComp = new ComponentName(getApplicationContext(), TServiceAutoStarter.class);
		boolean autoStarterDisabled = getPackageManager().getComponentEnabledSetting(autoStartComp)
				== PackageManager.COMPONENT_ENABLED_STATE_DISABLED;

		autoStartComp = new ComponentName(getApplicationContext(), CallStateReceiver.class);
		boolean callStateReceiverDisabled = getPackageManager().getComponentEnabledSetting(autoStartComp)
				== PackageManager.COMPONENT_ENABLED_STATE_DISABLED;

		boolean dis = autoStarterDisabled | callStateReceiverDisabled;
		if (dis) {
			autoStartComp = new ComponentName(getApplicationContext(), TServiceAutoStarter.class);
			// DONT_KILL_APP changes the component state without killing this process.
			getPackageManager().setComponentEnabledSetting(autoStartComp,
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
					PackageManager.DONT_KILL_APP);

			autoStartComp = new ComponentName(getApplicationContext(), CallStateReceiver.class);

			getPackageManager().setComponentEnabledSetting(autoStartComp,
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
					PackageManager.DONT_KILL_APP);
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// The skin service is asked for by its interface name; every other bind gets ITService.
		if (ISkinService.class.getName().equals(arg0.getAction())) {
			// Reached only when the action matches. equals is called on the constant name, so a
			// bind intent with no action falls through to TServiceBinder.
			return new TServiceRemoteBinder(this);
		}
		return new TServiceBinder(this);
	}

	private void registerScreenOffReceiver() {
		DebugLog.logInfo("LALAqq", "inCreate initScreenLockReceiver");
		IntentFilter mScreenOffFilter = new IntentFilter();
		mScreenOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
		// ACTION_SCREEN_OFF is only delivered to receivers registered at runtime, as this one is.
		this.registerReceiver(screenOffReceiver, mScreenOffFilter);
	}

	/**
	 * Xiaomi is checked first, so a device that matches both takes the Xiaomi path, and other
	 * devices do nothing. Each path records a path_official_push event with the vendor name and
	 * push_request set to 1.
	 */
	final void requestPushToken() {
		if (CallLogHelper.isXiaomi()) {
			DebugLog.logInfo("VOIPENGINEPUSH", "requireDeviceToken....xiaomi");
			//申请推送
			MiPushClient.registerPush(TPApplication.getAppContext(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
			HashMap<String, Object> logMap = new HashMap<>();
			logMap.put("push_device_info", "xiaomi");
			logMap.put("push_request", 1);
			StatsLogger.record("path_official_push", logMap);

		} else if (CallLogHelper.isHuawei()) {
			DebugLog.logInfo("VOIPENGINEPUSH", "requireDeviceToken....huawei");
			PushManager.requestToken(TPApplication.getAppContext());
			PushManager.enableReceiveNormalMsg(TPApplication.getAppContext(), true);
			HashMap<String, Object> logMap = new HashMap<>();
			logMap.put("push_device_info", "huawei");
			logMap.put("push_request", 1);
			StatsLogger.record("path_official_push", logMap);
		}
	}
}
