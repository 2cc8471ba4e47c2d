/*
 * Receives the short link for a QQ or Qzone share and passes it, with the config's title, the
 * content and a fixed icon address, to the C2C share sender. The context it holds must be an
 * Activity, because it is cast to one when sharing.
 */
package com.daltedex.smartdialer.voip;

import android.app.Activity;
import android.content.Context;

import com.daltedex.smartdialer.voip.c2c.C2cShareSender;

final class QqZoneShareCallback implements VoipShareHelper.ShortUrlCallback {
	final Context context;
	final int shareType;
	final VoipShareHelper.ShareConfig shareConfig;

	QqZoneShareCallback(Context context, VoipShareHelper.ShareConfig shareConfig, int shareType) {
		this.context = context;
		this.shareConfig = shareConfig;
		this.shareType = shareType;
	}

	@Override
	public void onShareUrlReady(String shortUrl, String content) {
		C2cShareSender sender = new C2cShareSender();
		sender.setShareContent(context, shareConfig.title, shortUrl, content, "http://cdn.share.example/android/default/voipShare/shareicon_5.jpg");
		// A share type of 6 passes 0 to the sender; every other type, 7 in practice, passes 1.
		if(6 == shareType) {
			sender.share((Activity)context, 0, false);
		} else {
			sender.share((Activity)context, 1, false);
		}
	}
}
