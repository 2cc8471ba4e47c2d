/*
 * Task that asks the service's voipCore to run its registration timer check. It does nothing while
 * the core is null.
 */
package com.daltedex.smartdialer.voip;

class HeadsetStateRunnable implements Runnable {

	final VoipService service;

	HeadsetStateRunnable(VoipService service) {
		this.service = service;
	}

	@Override
	public void run() {
		if (service.voipCore != null) {
			service.voipCore.checkRegisterTimerCallBack();
		}
	}
}
