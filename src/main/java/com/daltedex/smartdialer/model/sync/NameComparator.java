/*
 * Orders PrivateEntry objects by name with a Collator for the China locale; compare casts its
 * arguments, so any other type fails with ClassCastException.
 */
package com.daltedex.smartdialer.model.sync;

import com.daltedex.smartdialer.privacy.PrivateEntry;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class NameComparator implements Comparator{
	final ContactSnapshot owner;

	NameComparator(final ContactSnapshot owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Object object1, Object object2) {
		return compareNames((PrivateEntry)object1, (PrivateEntry)object2);
	}

	public int compareNames(PrivateEntry firstName, PrivateEntry secondName){
		// A collator is fetched on every comparison.
		Collator collator = Collator.getInstance(Locale.CHINA);
		return collator.compare(firstName.name, secondName.name);
	}
}
