/*
 * Listener with a single method that receives one message string.
 */
package com.daltedex.smartdialer.pay.weixin;

public interface WeixinPayListener {
	
	public void onResult(String message);
}
