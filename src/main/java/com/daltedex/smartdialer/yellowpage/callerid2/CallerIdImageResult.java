/*
 * Caller-id result that carries a title, content text and a bitmap. It passes only the title to
 * the parent constructor and reports itself empty when the inherited name field is null.
 */
package com.daltedex.smartdialer.yellowpage.callerid2;

import android.graphics.Bitmap;

public class CallerIdImageResult extends AbsCallerIdResult {
	
	private final String content;
	private final Bitmap image;
	
	public CallerIdImageResult(String title, String content, Bitmap image) {
		super(title, null, null);
		this.content = content;
		this.image = image;
	}

	@Override
	public String getContent() {
		return content;
	}

	@Override
	public boolean isEmpty() {
		return name == null;
	}
}
