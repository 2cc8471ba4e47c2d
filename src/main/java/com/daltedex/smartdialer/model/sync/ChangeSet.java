/*
 * Collects the raw ids added and removed during a contact sync, plus a changed flag that every
 * recorded id also sets; the copy constructor duplicates another set, or starts empty when given
 * null.
 */
package com.daltedex.smartdialer.model.sync;

import java.util.HashSet;

class ChangeSet
{
	private boolean changed;
	private HashSet<Long> addedIds;
	private HashSet<Long> removedIds;

	ChangeSet(ChangeSet other)
	{
		if(other != null)
		{
			changed |= other.changed;
			addedIds = new HashSet<Long>(other.addedIds);
			removedIds = new HashSet<Long>(other.removedIds);
		}else{
			changed = false;
			addedIds = new HashSet<Long>();
			removedIds = new HashSet<Long>();
		}
	}

	void markChanged(){
		changed = true;
	}

	void addAddedId(long rawId)
	{
		addedIds.add(rawId);
		markChanged();
	}

	void addRemovedId(long rawId)
	{
		removedIds.add(rawId);
		markChanged();
	}

	/**
	 * Returns the live set, so later addRemovedId calls show through to the caller.
	 */
	HashSet<Long> getRemovedIds()
	{
		return removedIds;
	}

	boolean isChanged(){
		return changed;
	}
}
