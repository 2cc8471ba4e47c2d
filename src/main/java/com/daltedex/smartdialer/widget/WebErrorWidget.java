package com.daltedex.smartdialer.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.LayoutParamsFactory;
import com.daltedex.common.R;

/**
 * Full-size error panel whose refresh and set_network buttons call the listeners supplied by the
 * caller.
 */
public class WebErrorWidget extends FrameLayout
{
	public WebErrorWidget(Activity activity,
						  OnClickListener refreshListener,
						  OnClickListener setNetworkListener,
						  boolean useSkinInflater)
	{
		super(activity);
		
		LayoutInflater inflater = (LayoutInflater) AppContext2.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		
		// With useSkinInflater the layout goes through SkinManager with the activity. Otherwise it uses a
		// plain inflater with no parent, so match-parent params are set explicitly below.
		View view = useSkinInflater ? SkinManager.getInstance().inflate3(activity, R.layout.web_error_widget) :
			    inflater.inflate(R.layout.web_error_widget, null, false);
		view.setLayoutParams(LayoutParamsFactory.createMatchParent());
		
		View refresh = view.findViewById(R.id.refresh);
		View setNetwork = view.findViewById(R.id.set_network);
		
		refresh.setOnClickListener(refreshListener);
		setNetwork.setOnClickListener(setNetworkListener);
		
		addView(view);
	}
}
