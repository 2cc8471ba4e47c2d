/*
 * Hosts three sliding pages inside the container view: block settings at index 0, blocked calls at
 * 1 and blocked SMS at 2. It picks the first page from the "tab_on_start" byte extra or, when that
 * is negative, from unread counts. The menu key and the function bar's right button both open the
 * same settings popup, which showFuncMenu builds once and then reuses. The two listeners created
 * with the fields send clicks and keys back into this activity. Showing any page cancels the SMS
 * notification.
 */
package com.daltedex.smartdialer.tools.blockhistory;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.assist.slideframework.SlideActivity;
import com.daltedex.smartdialer.assist.slideframework.SlidingPageBase;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.NotificationHelper;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

public class BlockHistory extends SlideActivity {

	/**
	 * Package-visible so the click listener can measure it and pass it to showFuncMenu; in this
	 * code it is only ever shown as the popup's content.
	 */
	View settingView;
	/**
	 * Null until the first menu request; after that the same window is reused and the click
	 * listener dismisses it.
	 */
	PopupWindow popupWindow;

	private FuncBarSecondaryView funcBar;
	private ViewGroup container;

	private View.OnClickListener clickListener = new BlockHistoryClickListener(this);
	private View.OnKeyListener keyListener = new BlockHistoryKeyListener(this);

	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        View view = View.inflate(this, R.layout.scr_blockhistory, null);
        setContentView(view);
        container = (ViewGroup) findViewById(R.id.container);
        initViews();

        // With no extra the default 0 opens the settings page; only a negative value asks for the
        // unread-based choice below.
        byte t = getIntent().getByteExtra("tab_on_start", (byte) 0);
        DebugLog.logInfo("BlockingSetting", "initial tab: "+t);
        if (t > -1) {
        	setStartSlide(t);
        } else {
        	setStartSlide(0);
        	// Unread SMS take priority over unreviewed calls. For example, sms 0 and call 3 opens
        	// page 1, sms 2 and call 3 opens page 2, and both 0 keeps page 0.
        	int sms = AppContext2.getInstance().getSmsBlockManager().countUnread();
        	int call = PrefUtil.getKeyInt("not_review_blocking_record_count", 0);
			if (sms > 0) {
				setStartSlide(2);
			} else if (call > 0) {
				setStartSlide(1);
			}
        }

		// Both flags are cleared on every creation, whichever page opens.
		PrefUtil.setKey("dialer_personal_center_show_point", false);
		PrefUtil.setKey("personal_center_show_setting_point", false);
	}

    @Override
    protected SlidingPageBase[] getSlides() {
    	return new SlidingPageBase[] { new BlockSettingsSlide(), new PhoneBlockSlide(), new SMSBlockSlide() };
    }

    @Override
    protected ViewGroup getSlideParent() {
    	return container;
    }

	@Override
	protected void onNewIntent(Intent intent) {
		DebugLog.logDebug("Marlo", "onNewIntent");
		// The extra is used as it is, without onCreate's fallback for negative values.
		byte t = intent.getByteExtra("tab_on_start", (byte) 0);
        setStartSlide(t);
	}

	@Override
	public void onSlideShow(int index) {
		super.onSlideShow(index);
		// Runs for every page shown, not only the SMS page.
		cancelNotification(this);
	}

	private void initViews () {
		funcBar = (FuncBarSecondaryView) findViewById(R.id.funcbar_secondary);
        funcBar.findViewById(R.id.funcbar_back).setOnClickListener(clickListener);
        ((TextView) funcBar.findViewById(R.id.funcbar_right)).setOnClickListener(clickListener);
		settingView = View.inflate(this, R.layout.comp_blockhistory_func_setting, null);
		settingView.findViewById(R.id.clear_history).setOnClickListener(clickListener);
		settingView.findViewById(R.id.black_white).setOnClickListener(clickListener);
		settingView.setFocusableInTouchMode(true);
		settingView.setOnKeyListener(keyListener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// A second menu press closes the open popup and consumes the key.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
				return true;
			}
			View v = funcBar.findViewById(R.id.funcbar_right);
			// Measuring with an unspecified height gives the popup its content's natural height.
			// The width comes from a dimension resource, and the negative padding offset moves the
			// popup left of the anchor.
			settingView.measure(0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			showFuncMenu(DimenUtil.getDimen(R.dimen.setting_entry_listitem_width), settingView.getMeasuredHeight(),
					settingView, v, -DimenUtil.getDimen(R.dimen.funcbar_padding_left), 0, null);
		}

		// Also reached after the popup is shown, so the key still goes on to the superclass.
		return super.onKeyDown(keyCode, event);
	}

	private static void cancelNotification(Context c) {
		NotificationManager notMngr = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
		notMngr.cancel(NotificationHelper.smsNotificationId);
	}

	@Override
	protected int getTabType()
	{
		return 1;
	}

	@Override
	public int getTabbarBgRes()
	{
		return R.drawable.slide_tab_bg;
	}

	/**
	 * 显示Menu view.
	 * @param width
     * 	Menu的width
	 * @param height
     * 	menu的height
	 * @param contentView
     * 	menu的view
	 * @param v
     * 	menu绑定的view
	 * @param xoff
     * 	x偏移
	 * @param yoff
     * 	y偏移
	 * @param listener
     * 	popupwindow监听
	 */
	public void showFuncMenu(int width, int height, View contentView, View v, int xoff, int yoff, PopupWindow.OnDismissListener listener){
		// Only the first call sets the background, focus and outside touch. Later calls just swap
		// the content view on the existing window.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(contentView);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				popupWindow.setBackgroundDrawable(AppContext2.getContext().getResources().getDrawable(R.drawable.transparent_bg));
			}else {
				ColorDrawable cd = new ColorDrawable(0);
				popupWindow.setBackgroundDrawable(cd);
			}
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
		}

		else {
			popupWindow.setContentView(contentView);
		}

		// Size is applied on every call because callers pass a freshly measured height.
		popupWindow.setHeight(height);
		popupWindow.setWidth(width);
		//绑定到左边的menu 和 绑定到右边的menu 动画要不同
		if (v.getId() == R.id.funcbar_callLog) {
			popupWindow.setAnimationStyle(R.style.PopupLeftDownAnimation);
		}else{
			popupWindow.setAnimationStyle(R.style.PopupRightDownAnimation);
		}
		// Dropdown position is relative to the anchor view v, shifted by xoff and yoff.
		popupWindow.showAsDropDown(v, xoff, yoff);
		// The listener is replaced on each call, so passing null removes an earlier one. update
		// then applies the new settings to the window already showing.
		popupWindow.setOnDismissListener(listener);
		popupWindow.update();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
