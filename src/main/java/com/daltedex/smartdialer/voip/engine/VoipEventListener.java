package com.daltedex.smartdialer.voip.engine;

/**This class identified the listener that the UI layer should implement,
 * and the UI should not directly get engine object.*/
public interface VoipEventListener {
	void onStatusChanged(int oldStatus, final CallEvent event);
	void onCallerChanged(String caller);
	void onStopped();
	void onRecordStarted(String path);
}
