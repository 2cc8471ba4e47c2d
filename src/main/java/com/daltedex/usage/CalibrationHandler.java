/*
 * Runs calibration requests from TimeCalibrator on the given looper; message code 9 calls
 * correctTime, and runtime exceptions are printed so the looper thread keeps processing later
 * messages.
 */
package com.daltedex.usage;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class CalibrationHandler extends Handler {

	private TimeCalibrator calibrator;
	
	public CalibrationHandler(TimeCalibrator calibrator, Looper looper) {
		super(looper);
		this.calibrator = calibrator;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 9: // calibration request
				calibrator.correctTime();
				break;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}
}
