package com.daltedex.smartdialer.tperson;

class DelayedUpdate implements Runnable {
	final PersonRefreshCallback owner;
	final ContactDetail task;

	DelayedUpdate(final PersonRefreshCallback owner, final ContactDetail task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public void run() {
		// Puts the reloaded detail on the page that asked for the refresh.
		owner.task.outer.setPersonData(this.task, owner.task.context);
	}
}
