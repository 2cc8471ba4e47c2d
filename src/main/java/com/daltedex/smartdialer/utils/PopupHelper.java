/*
 * Shows one reusable PopupWindow as a focusable, outside-touchable drop-down below an anchor view,
 * and dismisses it now or later. On Honeycomb and newer the window is created in the constructor
 * and given a skin background. On older releases it is created lazily in show with a transparent
 * color background.
 */
package com.daltedex.smartdialer.utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.common.R;

public class PopupHelper {

	/**
	 * Package-visible so DismissRunnable can check and dismiss it.
	 */
	PopupWindow popupWindow;

	@SuppressWarnings("deprecation")
	public PopupHelper() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			popupWindow = new PopupWindow();
		}
	}

	@SuppressWarnings("deprecation")
	public void show(int width, int height, View ContentView, View anchorView, int x, int y,
			int animStyle, PopupWindow.OnDismissListener dismissListener) {
		Drawable bg;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			bg = SkinManager.getInstance().getDrawable2(R.drawable.transparent_bg);
			popupWindow.setBackgroundDrawable(bg);
		} else {
			if (popupWindow == null)
				popupWindow = new PopupWindow(ContentView);
			else {

				popupWindow.setContentView(ContentView);
			}
			ColorDrawable dw = new ColorDrawable(0);
			popupWindow.setBackgroundDrawable(dw);
		}

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		popupWindow.setHeight(height);
		popupWindow.setWidth(width);
		popupWindow.setContentView(ContentView);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setAnimationStyle(animStyle);
		popupWindow.setOnDismissListener(dismissListener);
		popupWindow.showAsDropDown(anchorView, x, y);
		// update applies the property changes to the window that showAsDropDown has just
		// displayed.
		popupWindow.update();
	}
	
	public void dismiss(){
		// Assumes the window exists, which on older releases means show has already run.
		popupWindow.dismiss();
	}
	
	public void dismissDelayed(int delay){
		Handler mHandler=new Handler();
		Runnable run = new DismissRunnable(this);
		// Only older releases wait delay milliseconds through DismissRunnable; newer ones dismiss
		// at once and ignore delay.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			mHandler.postDelayed(run, delay);
		}else{
			if(popupWindow!=null&&popupWindow.isShowing()){
				popupWindow.dismiss();
			}
		}
	}
	
	public boolean isShowing(){
		if(popupWindow!=null){
			return popupWindow.isShowing();
		}
		
		return false;
	}
}
