/*
 * Routes clicks on the caller-ID screen by view id. Back closes the activity, and the two
 * subtitles switch to tab 0 or tab 1. The help item opens the in-app browser with a title and URL
 * taken from resources. The share item starts a share and disables its own button, which
 * ShareResultListener turns back on when the share completes or fails. Clicks on any other id do
 * nothing.
 */
package com.daltedex.smartdialer.yellowpage;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.sns.ShareUtil;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.common.R;

class CallerIdClickListener implements View.OnClickListener
{
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.back:
			this.activity.finish();
			break;
		case R.id.subtitle_yp:
			// yellow page tab
			this.activity.switchTab(0);
			break;
		case R.id.subtitle_custom:
			// user defined tab
			this.activity.switchTab(1);
			break;
		case R.id.what:
		{
			Intent intent = new Intent();
            intent.setClass(this.activity, BrowserActivity.class);
            intent.putExtra("target_forward_title", this.activity.getResources().getString(R.string.yp_smart_eye));
            intent.putExtra("target_forward_url", this.activity.getResources().getString(R.string.pref_callerid_about));
            IntentFactory.startActivitySafely(intent, 0);
			break;
		}
		case R.id.weibo_marketing:
		{
			View share = this.activity.findViewById(R.id.weibo_marketing);
			final String shareContent = this.activity.getResources().getString(R.string.share_weibo_content_callerinfo);
            ShareUtil.share(this.activity, shareContent,
                    "http://share-images.example/android/default/market/shareimages/20150703haomashibie.jpg", true,
                    new ShareResultListener(this, share));
            // The button is disabled right after the share call, so a second share cannot start
            // before ShareResultListener re-enables it.
            share.setEnabled(false);
			break;
		}
		default:
			break;
		}
	}

	CallerIdClickListener(CallerIdInfoShow activity)
	{
		super();
		this.activity = activity;
	}
	
	final CallerIdInfoShow activity;
}
