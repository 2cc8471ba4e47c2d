/*
 * Service connection used by the login sync call task. On connection it first unbinds itself
 * through the task's context, then wraps the binder as an IVoipService and stores it in the task's
 * voipService field. Disconnection is ignored.
 */
package com.daltedex.smartdialer.assist;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.daltedex.smartdialer.voip.IVoipService;

class VoipServiceConnection implements ServiceConnection{
	final LoginDialogActivity.SyncCallTask connectionOwner;
	final LoginDialogActivity activity;
	
	VoipServiceConnection(LoginDialogActivity.SyncCallTask connectionOwner,
			LoginDialogActivity activity) {
		super();
		this.connectionOwner = connectionOwner;
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName arg0, IBinder arg1) {
		connectionOwner.context.unbindService(this);
		connectionOwner.voipService = IVoipService.Stub.asInterface(arg1);
	}

	@Override
	public void onServiceDisconnected(ComponentName arg0) {
	}
}
