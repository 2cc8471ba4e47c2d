/*
 * Start-up steps for VoipService that run once a Context is available. It flags the first
 * registration check and sets both call types to 3. Then it registers receivers and sets the
 * account, schedules config, call-log, report and registration work, and loads the sound pool.
 */
package com.daltedex.smartdialer.voip;

import android.content.Context;

import com.daltedex.smartdialer.utils.CallLogHelper;
import com.daltedex.smartdialer.voip.engine.CallManager;

class ServiceStartCallback implements CallLogHelper.ContextCallback {

	final VoipService service;

	ServiceStartCallback(VoipService service) {
		this.service = service;
	}

	@Override
	public void onContext(Context context) {
		VoipService.firstRegistrationCheck = true;
		CallManager.getInstance().setWifiCallType(3);
		CallManager.getInstance().setHighSpeedCallType(3);
		service.registerReceivers(context);
		service.handleSetAccount(context);
		VoipService.scheduleConfigFetch(context);
		service.scheduleCalllogUpload();
		service.scheduleReportAlarm();
		service.scheduleRegistrationCheck();
		service.initSoundPool();
	}

}
