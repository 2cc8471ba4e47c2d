/*
 * Turns taps on links inside a TextView into phone or mail actions. On finger-up it maps the touch
 * point to a character offset in the text. If a URLSpan sits at that offset, a "tel:" link starts
 * a call through CallDialer on the default SIM slot, and a "mailto:" link opens an ACTION_SENDTO
 * activity. A single shared instance is handed out, and isClicked lets the caller check afterwards
 * whether the last event hit a link.
 */
package com.daltedex.smartdialer.todos;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.daltedex.smartdialer.telephony.CallDialer;
import com.daltedex.smartdialer.telephony.DualSimManager;

public class TodoMovementMethod extends LinkMovementMethod {

	private static TodoMovementMethod sInstance;
	
	/**
	 * Reset at the start of every onTouchEvent, so it only describes the most recent event.
	 */
	private boolean isClicked;

	public static MovementMethod getInstance() {
		if (sInstance == null) {
			sInstance = new TodoMovementMethod();
		}

		return sInstance;
	}

	public boolean isClicked(){
		return isClicked;
	}
	
	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer,
			MotionEvent event) {

		isClicked = false;
		
		int action = event.getAction();

		if (action == MotionEvent.ACTION_UP) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Converts view coordinates to layout coordinates: remove the padding, then add the
			// scroll offset, so a tap on a scrolled view still maps to the right line and offset.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);

			// Any link consumes the event and sets isClicked, even one with another scheme; only
			// tel: and mailto: links start an action. Events that are not a finger-up on a link go
			// to the superclass.
			if (link.length != 0) {
				isClicked = true;
				String url = link[0].getURL();
				Context context = widget.getContext();
				if(url.startsWith("tel:")){
					// Drops the four-character "tel:" prefix, e.g. "tel:5550100" yields "5550100".
					String num = url.substring(4);
					new CallDialer.CallDialerBuilder(context, num, 0)
							.setCallType(DualSimManager.getInstance().getDefaultSlot())
							.build().startPipeline();
				}else if(url.startsWith("mailto:")){
					Intent i = new Intent(Intent.ACTION_SENDTO);
					i.setData(Uri.parse(url));
					context.startActivity(i);
				}
				return true;
			}
		}
		return super.onTouchEvent(widget, buffer, event);
	}

	
}
