/*
 * Handles a choice from an indexed option dialog for a call log entry: index 1 sends an SMS using
 * the stored key, index 2 opens a WeChat chat for the stored id, and any other index does nothing.
 */
package com.daltedex.smartdialer;

import com.daltedex.smartdialer.utils.DialogUtils;
import com.daltedex.smartdialer.wechat.WeChatUtils;

class OptionSelectCallback implements DialogUtils.IndexSelectListener {
	final DialerSlideScreen.CalllogListListener host;
	final String key;
	final long callId;

	OptionSelectCallback(DialerSlideScreen.CalllogListListener listener, String key, long id) {
		this.host = listener;
		this.key = key;
		callId = id;
    }

    @Override
    public void onIndexSelected(int which) {
        switch (which) {
            case 1:
                host.sendSms(key);
                break;
            case 2:
                WeChatUtils.openWeChatChat(host.screen.getActivity(), callId);
                break;
        }
    }
}
