/*
 * Gives a share cell pressed feedback by swapping the icon text colour between the item's pressed
 * and normal colour resources.
 */
package com.daltedex.smartdialer.voip;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

class ShareItemTouchListener implements android.view.View.OnTouchListener {

	ShareItemTouchListener(ShareDialog.ShareItem item, TextView icon, final View view) {
		this.item = item;
		this.iconView = icon;
		this.itemView = view;
	}

	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		switch(action) {
		case MotionEvent.ACTION_DOWN:
			iconView.setTextColor(itemView.getResources().getColor(item.iconColorPressed));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			iconView.setTextColor(itemView.getResources().getColor(item.iconColor));
			break;
		}
		// Returning false leaves the event unconsumed, so the cell's click listener still fires;
		// move events change nothing.
		return false;
	}

	final TextView iconView;
	final ShareDialog.ShareItem item;
	final View itemView;
}
