/*
 * Hands out one shared IVoipCore built by VoipEngine.getInstance. Only the first call's context
 * and listener are used; later arguments are ignored.
 */
package com.daltedex.smartdialer.voip.engine;

import android.content.Context;

public class VoipCoreProvider {

	private volatile static IVoipCore instance=null;
	
	public static IVoipCore getInstance(Context context, VoipEventListener listener) {
		if(instance == null) {
			synchronized(VoipCoreProvider.class) { //lock this class
				if(instance == null) {
					instance = VoipEngine.getInstance(context, listener);
				}
			}
		}
		return instance;
	}
}
