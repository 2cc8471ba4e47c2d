/*
 * Applies contact data to a ContactListCursor, then refreshes the screen's adapter. With
 * sortByFirst false, the contacts list is passed through the screen's addOnlineSearchItem and the
 * result is inserted into the cursor. With it true, the cursor is walked from its first row, and
 * each SearchHintItem takes the icon of every contacts entry whose getAlt2 value compares equal
 * with ==.
 */
package com.daltedex.smartdialer;

import com.daltedex.smartdialer.model.SearchHintItem;
import com.daltedex.smartdialer.model.cursor.ContactListCursor;
import com.daltedex.smartdialer.model.provider.SearchResultItem;

import java.util.List;

class CallLogUpdateRunnable implements Runnable
{
	final DialerSlideScreen screen;
	final List contacts;
	final ContactListCursor cursor;
	final boolean sortByFirst;
	
	CallLogUpdateRunnable(final DialerSlideScreen dialerSlideScreen, final boolean sortByFirst, final ContactListCursor cursor, final List contacts)
	{
		this.screen = dialerSlideScreen;
		this.sortByFirst = sortByFirst;
		this.cursor = cursor;
		this.contacts = contacts;
	}
	
	public void run()
	{
		if (!this.sortByFirst)
		{
			this.cursor.insertItems(this.screen.addOnlineSearchItem(this.contacts));
		}
		else
		{
			boolean moveToFirst = this.cursor.moveToFirst();
			while (moveToFirst)
			{
				final SearchResultItem currentItem = this.cursor.getCurrentItem();
				if (currentItem instanceof SearchHintItem)
				{
					final SearchHintItem searchHintItem = (SearchHintItem) currentItem;
					// Every element of contacts is cast to SearchHintItem here, so the list must
					// hold only that type or the loop throws ClassCastException. When several
					// entries match, the last match's icon is the one kept.
					for (final SearchHintItem searchHintItem2 : (List<SearchHintItem>) this.contacts)
					{
						if (searchHintItem2.getAlt2() == searchHintItem.getAlt2())
						{
							searchHintItem.setIcon(searchHintItem2.getIcon());
						}
					}
				}
				moveToFirst = this.cursor.moveToNext();
			}
		}
		// Runs on both branches, after the cursor has changed, so the list redraws with the new
		// rows or icons.
		this.screen.mAdapter.notifyDataSetChanged();
	}
}
