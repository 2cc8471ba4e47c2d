/*
 * A placeholder provider whose createPlaceholder refreshes the page that owns the call click
 * listener and returns null instead of a placeholder.
 */
package com.daltedex.smartdialer.tperson;

import android.content.Context;

import com.daltedex.smartdialer.utils.PlaceholderProvider;

class RefreshTask extends PlaceholderProvider {
	final PersonSlidePage.CallClickListener owner;

	RefreshTask(final PersonSlidePage.CallClickListener owner) {
		super();
		this.owner = owner;
	}

	@Override
	public Object createPlaceholder(final Context context, final int i) {
		this.owner.outer.refresh();
		return null;
	}
}
