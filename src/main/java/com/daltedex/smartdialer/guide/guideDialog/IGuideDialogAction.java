/*
 * Callbacks a guide dialog invokes on close, cancel and each of three buttons, plus a check of
 * whether to show and a reset.
 */
package com.daltedex.smartdialer.guide.guideDialog;

import android.content.Context;

import java.io.Serializable;

public interface IGuideDialogAction extends Serializable{
	
	public void closeButton(Context c);
	public void clickLeftButton(Context c);
	public void clickRightButton(Context c);
	public void clickMainButton(Context c);
	
	public boolean isMatchShowCondition(Context c);
	public void clearShowCondition();
	public void onCancelClick(Context c);
}
