/*
 * Carries six strings for one engine call and passes them to applyAccountInfo in the same order:
 * from, to, auth, userAgent, env, callee.
 */
package com.daltedex.smartdialer.voip.engine;

class SixStringTask implements Runnable {
	final VoipEngine engine;
	final String from;
	final String to;
	final String auth;
	final String userAgent;
	final String env;
	final String callee;
	SixStringTask(VoipEngine engine,
			String from, String to, String auth,
			String userAgent, String env, String callee) {
		this.engine = engine;
		this.from = from;
		this.to = to;
		this.auth = auth;
		this.userAgent = userAgent;
		this.env = env;
		this.callee = callee;
	}
	@Override
	public void run() {
		engine.applyAccountInfo(from, to, auth, userAgent, env, callee);		
	}
}
