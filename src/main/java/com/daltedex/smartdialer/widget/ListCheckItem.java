/*
 * Treats a tap on the row as a check toggle: when the parent ListView is in any choice mode, the
 * item takes every touch from its children, and performClick flips its state. The list of
 * checkables is filled once after inflation and then drives setChecked and toggle. While
 * manualCheckedFlag is true, both methods are ignored.
 */
package com.daltedex.smartdialer.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.daltedex.smartdialer.utils.AnimationUtil;
import com.daltedex.common.R;

import java.util.ArrayList;

/**
 * List item layout that passes its checked state on to all checkable descendants
 * and can show a context menu below its content.
 */
public class ListCheckItem extends RelativeLayout implements Checkable {

	private boolean checked;
	private ArrayList<Checkable> checkables;
	private int choiceMode;
	
	private View contextMenuView;
	
	@SuppressLint("InlinedApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void init() {
		checked = false;
		checkables = new ArrayList<Checkable>();
		this.manualCheckedFlag = false;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Outside a ListView, the item never intercepts, so children handle touches themselves.
		if (this.getParent() instanceof ListView) {
			choiceMode = ((ListView)this.getParent()).getChoiceMode();
			if (choiceMode != AbsListView.CHOICE_MODE_NONE) {
				return true;
			}
			return super.onInterceptTouchEvent(ev);
		}
		return false;
	}

	public ListCheckItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ListCheckItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ListCheckItem(Context context) {
		super(context);
		init();
	}

	/**
	 * While true, setChecked and toggle return at once, so checks driven by the ListView have no
	 * effect.
	 */
	public boolean manualCheckedFlag = false;
    public void setManualSetCheckedFlag(boolean flag) {
    	manualCheckedFlag = flag;
    }
    
	public void setChecked(boolean checked) {
	    if (manualCheckedFlag)
	        return;
	    
		this.checked = checked;
		for (Checkable c : checkables) {
			c.setChecked(checked);
		}
		refreshDrawableState();
	}

	public boolean isChecked() {
		return this.checked;
	}

	public void toggle() {
	    if (manualCheckedFlag)
	        return;
	    
		this.checked = !this.checked;
		// Each child flips on its own, so a child that was out of step stays out of step.
		// setChecked, by contrast, forces every child to the same value.
		for (Checkable c : checkables) {
			c.toggle();
		}
		refreshDrawableState();
	}
	
	@Override
	protected void dispatchSetPressed(boolean pressed) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// Release reaches every child with a non-zero id. Press reaches only those that are
			// neither clickable nor long-clickable, so buttons inside the row don't light up with
			// it.
			if ((child.getId() != 0) && 
				(!pressed || !child.isClickable() && !child.isLongClickable())) {
					child.setPressed(pressed);
			}
		}
	}
	
	@Override
	public boolean performClick() {
		toggle();
		return super.performClick();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only descendants present at inflation are gathered. The list is appended to and never
		// cleared, so a second collectCheckables call lists each child twice, and toggle then
		// flips it back.
		collectCheckables();
	}

	public void collectCheckables() {
		collectCheckablesIn(this);
	}

	private void collectCheckablesIn(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// A Checkable that is also a ViewGroup is not searched further.
			if (child instanceof Checkable) {
				checkables.add((Checkable)child);
			} 
			else if (child instanceof ViewGroup) {
				collectCheckablesIn((ViewGroup)child);
			}
		}
	}
	
	public void showContextMenu(ContextMenuNew menu) {
		contextMenuView = menu.createMenuView();
		contextMenuView.setAnimation(AnimationUtil.createAnimation(contextMenuView, 200));
		// An id of 0 makes dispatchSetPressed skip the menu when the row is pressed.
		contextMenuView.setId(0);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Positioned below the child whose id is listitem_root.
		params.addRule(RelativeLayout.BELOW, R.id.listitem_root);
		this.addView(contextMenuView, params);
	}
	
	public void hideContextMenu() {
		if (contextMenuView != null) {
			this.removeView(contextMenuView);
			contextMenuView = null;
		}
	}
	
	public boolean hasContextMenu() {
		return contextMenuView != null;
	}

}
