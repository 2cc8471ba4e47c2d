/*
 * Holds the arguments of one outgoing invite so it can be queued as a Runnable; run passes them
 * unchanged to eventInviteCall.
 */
package com.daltedex.smartdialer.voip.engine;

class InviteTask implements Runnable {
	final VoipEngine engine;
	final String callee;
	final String cid;
	final boolean forced;
	final boolean fromOem;
	final boolean isFromVpn;
	InviteTask(VoipEngine engine, String callee, String cid, boolean forced, boolean fromOem, boolean isFromVpn) {
		this.engine = engine;
		this.callee = callee;
		this.cid = cid;
		this.forced = forced;
		this.fromOem = fromOem;
		this.isFromVpn = isFromVpn;
	}
	@Override
	public void run() {
		engine.eventInviteCall(callee, cid, forced, this.fromOem, this.isFromVpn);
	}
}
