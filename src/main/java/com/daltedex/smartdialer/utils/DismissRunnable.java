/*
 * Posted by PopupHelper to dismiss its popup later; does nothing if the window is absent or
 * already hidden.
 */
package com.daltedex.smartdialer.utils;

class DismissRunnable implements Runnable{
	final PopupHelper popupHelper;
	
	DismissRunnable(PopupHelper popupHelper){
		this.popupHelper=popupHelper;
	}

	@Override
	public void run() {
		if(popupHelper.popupWindow!=null&&popupHelper.popupWindow.isShowing())
			popupHelper.popupWindow.dismiss();
	}
}
