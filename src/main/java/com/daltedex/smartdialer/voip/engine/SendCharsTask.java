/*
 * Sends the stored characters through the engine's core when present and prints any exception; the
 * array is kept by reference.
 */
package com.daltedex.smartdialer.voip.engine;

class SendCharsTask implements Runnable {
	final VoipEngine engine;
	final char[] chars;
	SendCharsTask(VoipEngine engine, char[] chars) {
		this.engine = engine;
		this.chars = chars;
	}

	@Override
	public void run() {
		try {
			if(engine.pjCore != null) {
				engine.pjCore.sendData(chars);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
