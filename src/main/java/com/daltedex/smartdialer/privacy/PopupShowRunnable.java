/*
 * Holds a popup, its anchor and two offsets so that showing the popup below the anchor can be
 * posted and run later rather than at once.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;
import android.widget.PopupWindow;

final class PopupShowRunnable implements Runnable {

	final PopupWindow popupWindow;
	final View         anchor;
	final int          xOffset;
	final int          yOffset;

	PopupShowRunnable(PopupWindow popupWindow, View anchor, int xOffset, int yOffset) {
		this.popupWindow = popupWindow;
		this.anchor = anchor;
		this.xOffset = xOffset;
		this.yOffset = yOffset;
	}

	@Override
	public void run() {
		// The offsets are in pixels, measured from the anchor's bottom-left corner.
		popupWindow.showAsDropDown(anchor, xOffset, yOffset);
	}

}
