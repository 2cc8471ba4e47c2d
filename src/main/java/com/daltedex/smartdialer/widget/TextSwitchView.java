/*
 * Shows a list of strings one after another in a TextSwitcher. setTexts displays the first string,
 * and startSwitching then steps once through the rest, one per interval, stopping on the last.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextSwitcher;

import com.daltedex.smartdialer.utils.debug.DebugLog;

public class TextSwitchView extends TextSwitcher implements Runnable {

	private String[] texts;

	private long interval;

	private int index;

	private Context context;

	public TextSwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextSwitchView(Context context) {
		super(context);
	}

	public void setTexts(Context context, String[] texts) {
		if (texts == null || texts.length == 0) {
			return;
		}

		this.texts = texts;
		this.context = context;

		setText(this.texts[0]);

	}

	public void startSwitching(long interval) {
		if (texts.length <= 1) {
			return;
		}

		// An earlier chain still pending would share the index with this one, so it is dropped.
		removeCallbacks(this);
		this.interval = interval;
		// run increments before it reads, so index 0 means the next text shown is the second.
		this.index = 0;

		run();

	}

	@Override
	public void run() {
		index++;
		// Past the last text no callback is posted, so the sequence does not repeat.
		if (index == texts.length){
			return;
		}
		DebugLog.logInfo("ycsss", " " + texts[index] + " " + System.currentTimeMillis());
		setText(texts[index]);
		postDelayed(this, interval);
	}

}
