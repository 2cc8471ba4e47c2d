/*
 * Forwards headset state changes to the service's voipCore. If the core is null, the change is
 * only logged through VoipService and then dropped.
 */
package com.daltedex.smartdialer.voip;

class HeadsetCallbackListener implements AudioUtils.HeadsetStateListener {

	final VoipService service;

	HeadsetCallbackListener(VoipService service) {
		this.service = service;
	}

	@Override
	public void onHeadsetStateChanged(int i, int i1) {
		if (service.voipCore != null) {
			service.voipCore.headsetUpdate(i, i1);
		} else {
			VoipService.logServiceNull("When HeadsetCallback action!");
		}
	}
}
