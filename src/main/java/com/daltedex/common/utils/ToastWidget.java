package com.daltedex.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows the pages' text toasts, one at a time: a new one replaces the one showing.
 */
public class ToastWidget {

	private static ToastWidget instance;

	private Toast current;

	public static synchronized ToastWidget getInstance() {
		if (instance == null) {
			instance = new ToastWidget();
		}
		return instance;
	}

	public void showText(Context context, String text, boolean shortDuration) {
		if (current != null) {
			current.cancel();
		}
		current = Toast.makeText(context.getApplicationContext(), text, shortDuration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
		current.show();
	}
}
