/*
 * Reads the first clipboard item as text and filters its characters for the current keyboard type.
 * It formats what remains as a phone number and stores that on the keyboard as the copied number,
 * then sets key 11's state to true. With no clip, or a clip with no items, the copied number
 * becomes "".
 */
package com.daltedex.smartdialer;

import android.content.ClipboardManager;
import android.text.TextUtils;

import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;

class ClipboardPasteRunnable implements Runnable
{
	final DialerSlideScreen screen;
	final ClipboardManager clipboard;
	
	ClipboardPasteRunnable(final DialerSlideScreen dialerSlideScreen, final ClipboardManager clipboard)
	{
		this.screen = dialerSlideScreen;
		this.clipboard = clipboard;
	}
	
	@Override
	public void run()
	{
		String copiedNumber = "";
		String formattedNumber = "";
		if (this.clipboard.getPrimaryClip() != null && this.clipboard.getPrimaryClip().getItemCount() > 0)
		{
			copiedNumber = PhoneNumberFormatUtil.filterChars(this.clipboard.getPrimaryClip()
					.getItemAt(0).coerceToText(this.screen.getActivity()).toString(),
					this.screen.keyBoard.getKeyboardType());
			formattedNumber = PhoneNumberFormatUtil.formatPhoneNumber(copiedNumber, false);
		}
		// When filtering leaves nothing, "" is stored instead of whatever formatPhoneNumber
		// returned.
		this.screen.keyBoard.setCopiedNumber(TextUtils.isEmpty(copiedNumber) ? "" : formattedNumber);
		this.screen.keyBoard.setKeyState(11, true);
	}
}
