/*
 * Runnable that updates the should_show_dial_sercurity_dlg preference, and only while the system
 * phone app is in front. On API 20 and up it compares the foreground package; below that it
 * compares the top activity class. The flag becomes true only when this app's process is also
 * visible and the controller reports the security dialog as due; otherwise it becomes false.
 */
package com.daltedex.smartdialer.telephony;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.daltedex.smartdialer.listener.BalloonLauncher;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PrefUtil;

import java.util.List;

class SecurityDialogCheckTask implements Runnable {
		final CallDialer outer;

		SecurityDialogCheckTask(CallDialer outer) {
			this.outer = outer;
		}

		@Override
		public void run() {
			String activity;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
				activity = BalloonLauncher.getForegroundPackage();
			} else {
				activity = BalloonLauncher.getTopActivityClass();
			}
			// only relevant while the system phone app is in front
			boolean isMatched = (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH && "com.android.phone.OutgoingCallBroadcaster".equals(activity))
					|| (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && "com.android.phone".equals(activity));
			// When the phone app is not in front, the preference is left unchanged.
			if (isMatched) {
				ActivityManager am = (ActivityManager) AppContext2.getContext().getSystemService(
						Context.ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
				boolean isTopActivity = false;
				for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
					// Importance must equal IMPORTANCE_VISIBLE exactly, so a process at foreground
					// importance does not count as a match.
					if (procInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
							&& procInfo.processName.equals("com.daltedex.smartdialer")) {
						isTopActivity = true;
						break;
					}
				}
				if (isTopActivity && outer.isSecurityDialogDue()) {
					PrefUtil.setKey("should_show_dial_sercurity_dlg", true);
				} else {
					PrefUtil.setKey("should_show_dial_sercurity_dlg", false);
				}
			}
		}

	}
