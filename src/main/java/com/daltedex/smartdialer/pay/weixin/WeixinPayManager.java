/*
 * Lazily created single WeChat payment helper. The first getInstance call creates the API object
 * and registers the app id; later calls return that instance and ignore their context.
 * sendPayRequest turns an order string into a PayReq via PayRequestParser and sends it.
 */
package com.daltedex.smartdialer.pay.weixin;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeixinPayManager {
	private WeixinPayListener listener;
	
	public WeixinPayListener getListener() {
		return listener;
	}

	public void setListener(WeixinPayListener listener) {
		this.listener = listener;
	}

	private static WeixinPayManager instance = null;
	private Context context;
	private IWXAPI api;
	
	public static WeixinPayManager getInstance(Context context) {
		if (instance == null) {
			synchronized (WeixinPayManager.class) {
				if (instance == null) {
					instance = new WeixinPayManager(context);
				}
			}
		}
		
		return instance;
	}
	
	private WeixinPayManager(Context context) {
		this.context = context;

		api = WXAPIFactory.createWXAPI(context, "YOUR_WEIXIN_APP_ID");
		if (!api.registerApp("YOUR_WEIXIN_APP_ID")) {
		}
	}
	
	public void sendPayRequest(String order) {
		PayReq req = PayRequestParser.parse(order);
		// A null parse result sends nothing.
		if (req != null) {
			if (!api.sendReq(req)) {
			}
		}
	}
	
	public boolean isPayApiSupported() {
		// True when the installed app's supported API level is at least this fixed constant.
		return api.getWXAppSupportAPI() >= 0x22000001;
	}
	
	public boolean isWeixinInstalled() {
		return api.isWXAppInstalled();
	}
}
