/*
 * Unbound service that starts pre-initialization of the X5 web core when it is created; the result
 * is reported through one callback, built in the constructor and passed to QbSdk.preInit.
 */
package com.daltedex.smartdialer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.tencent.smtt.sdk.QbSdk;

public class LoadingX5CoreService extends Service {

	private QbSdk.PreInitCallback preInitCallback;

	public LoadingX5CoreService() {
		preInitCallback = new X5PreInitCallback(this);
	}


	@Override
	public IBinder onBind(Intent intent) {
		//非绑定型service
		return null;
	}

	@Override
	public void onCreate() {
		DebugLog.logInfo("LoadingX5CoreService", "onCreate " + System.currentTimeMillis());
		QbSdk.preInit(this, preInitCallback);
		super.onCreate();
	}

  @Override
  public void onDestroy() {
    DebugLog.logInfo("LoadingX5CoreService", "onDestroy");
    super.onDestroy();
  }
}
