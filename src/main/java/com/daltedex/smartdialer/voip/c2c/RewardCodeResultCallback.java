/*
 * Drives the reward-code input UI through the CompRewardInput send lifecycle. onInputClicked shows
 * a loading overlay on layout and disables view, and onRewardSelected undoes both.
 * onRewardSelected then maps the result code to a coloured message in messageView, and it calls
 * callback.onComplete only for code 2000. onSendClicked clears any earlier message.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.common.R;

final class RewardCodeResultCallback implements CompRewardInput.RewardSendListener
{
	final Context context;
	final RelativeLayout layout;
	final View view;
	final TextView messageView;
	/**
	 * May be null; it is checked before use.
	 */
	final VoipC2cUtils.RewardCallback callback;
	
	RewardCodeResultCallback(Context context, RelativeLayout layout, View view, TextView messageView, VoipC2cUtils.RewardCallback callback)
	{
		this.context = context;
		this.layout = layout;
		this.view = view;
		this.messageView = messageView;
		this.callback = callback;
	}
	
	@Override
	public void onFocusChanged(boolean hasFocus)
	{
		
	}

	@Override
	public void onInputClicked()
	{
		// The overlay and the disabled state stay until onRewardSelected arrives.
		LoadingViewHelper.showLoading(context, layout);
		view.setEnabled(false);
	}

	@Override
	public void onSendClicked()
	{
		messageView.setText("");
	}

	@Override
	public void onRewardSelected(int code)
	{
		view.setEnabled(true);
		LoadingViewHelper.hideLoading(layout);
		
		int color = 0;
		String message = "";
		// 2000 shows the success text in voip_color. 4100 to 4103 each show their own text in red,
		// and any other code shows a generic red message.
		switch (code)
		{
		case 2000:
			if (callback != null)
			{
				callback.onComplete();
			}
			color = context.getResources().getColor(R.color.voip_color);
			// Message text comes from the application context, while colours come from the context
			// given at construction.
			message = AppContext2.getContext().getString(R.string.personal_center_reward_code_ok);
			break;
		case 4100:
			color = context.getResources().getColor(R.color.red_400);
			message = AppContext2.getContext().getString(R.string.personal_center_reward_code_issue_failed);
			break;
		case 4103:
			color = context.getResources().getColor(R.color.red_400);
			message = AppContext2.getContext().getString(R.string.personal_center_reward_code_not_exist);
			break;
		case 4101:
			color = context.getResources().getColor(R.color.red_400);
			message = AppContext2.getContext().getString(R.string.personal_center_reward_code_exchanged);
			break;
		case 4102:
			color = context.getResources().getColor(R.color.red_400);
			message = AppContext2.getContext().getString(R.string.personal_center_reward_code_expired);
			break;
		default:
			color = context.getResources().getColor(R.color.red_400);
			message = AppContext2.getContext().getString(R.string.personal_center_reward_code_default);
			break;
		}
		
		// Every branch sets a colour, so text is skipped only when the resolved colour value is 0.
		if (color != 0)
		{
			messageView.setText(message);
			messageView.setTextColor(color);
		}
	}
}
