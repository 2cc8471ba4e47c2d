/*
 * Placeholder shown when a list is empty. On AliYunOS devices it inflates a fixed layout and does
 * nothing more. Otherwise it fills in a skinned layout with a message and a click handler, and,
 * when the preference allows, fades and enlarges its background view once after a 500 ms delay.
 */
package com.daltedex.smartdialer.widget;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.DeviceUtil;
import com.daltedex.smartdialer.utils.LayoutParamsFactory;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

public class ListEmptyWidget extends FrameLayout {

	AnimationSet animationSet;
	
	View bgView;
	
	public ListEmptyWidget(Activity activity) {
		super(activity);
		// The early return leaves animationSet and bgView null.
		if(DeviceUtil.isAliYunos()){
			addView(SkinManager.getInstance().inflate3(activity, R.layout.ali_yunos_call_log_empty),LayoutParamsFactory.createMatchParent());
			return;
		}
		View v = SkinManager.getInstance().inflate3(activity, R.layout.list_empty_widget);
		v.setLayoutParams(LayoutParamsFactory.createMatchParent());
		TextView set = (TextView)v.findViewById(R.id.enter_set);
		String text = activity.getString(R.string.authority_calllog_content);
		TextView title = (TextView)v.findViewById(R.id.conflict_text);
		title.setText(text);
		set.setOnClickListener(new EmptyCallLogClickListener(this, activity));
		addView(v, LayoutParamsFactory.createMatchParent());
		bgView = v.findViewById(R.id.bg_scaled);
		// Over 700 ms the background fades from opaque to clear while growing 1.14× wide and 1.5×
		// tall about its center. AnimationSet(true) gives both parts one shared interpolator.
		AlphaAnimation aa = new AlphaAnimation(1,0);
		aa.setDuration(700);
        ScaleAnimation scale = new ScaleAnimation(1,1.14f,1, 1.5f,ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(700);
        animationSet = new AnimationSet(true);
        animationSet.addAnimation(aa);  
        animationSet.addAnimation(scale);
        animationSet.setStartOffset(500);
        animationSet.setAnimationListener(new EmptyCallLogAnimationListener(this));  
        if(PrefUtil.getKeyBoolean("show_empty_calllog_animation", true)){
        	bgView.startAnimation(animationSet);
        }
	}
	
    Runnable hideRunnable = new EmptyWidgetAnimationStarter(this);
    	
    /**
     * Removes every queued post of hideRunnable from the main handler; this is harmless if none is
     * queued.
     */
    public void cancelPendingHide() {
        if (this.hideRunnable != null) {
            AppContext2.getInstance().getMainHandler().removeCallbacks(hideRunnable);
        }
    }

}
