/*
 * Routes a click on a share-dialog cell to the matching ShareHelper channel. It uses the clicked
 * view's id, which ShareItem set to the channel's resource id.
 */
package com.daltedex.smartdialer.voip;

import android.view.View;

import com.daltedex.common.R;

class ShareClickListener implements android.view.View.OnClickListener{

	ShareClickListener(ShareDialog dialog) {
		owner = dialog;
	}

	public void onClick(View v) {
		// Without an activity nothing is shared and the dialog listener is not told.
		if (owner.activity == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.share_wechat:
			// The first boolean picks friends (true) or timeline (false) for WeChat, and in the
			// same way picks QQ chat or Qzone for QQ.
			owner.shareHelper.shareToWechat(true, "friends", false, owner.shareListener);
			break;
		case R.id.share_timeline:
			owner.shareHelper.shareToWechat(false, "timeline", false, owner.shareListener);
			break;
		case R.id.share_qq:
			owner.shareHelper.shareToQQ(true, owner.shareLink, "qq", false, owner.shareListener);
			break;
		case R.id.share_qzone:
			owner.shareHelper.shareToQQ(false, owner.shareLink, "qzone", false, owner.shareListener);
			break;
		case R.id.share_weibo:
			owner.shareHelper.shareToWeibo(owner.shareLink, "weibo", false, owner.shareListener);
			break;
		case R.id.share_sms:
			owner.shareHelper.shareBySms(false, owner.smsBody);
			break;
		case R.id.share_clipboard:
			owner.shareHelper.copyToClipboard(false);
			break;
		default:
			break;
		}
		// onConfirm fires after any click with an activity present, including an id that matched
		// no channel.
		if (owner.dialogListener != null) {
			owner.dialogListener.onConfirm();
		}
	}

	final ShareDialog owner;
}
