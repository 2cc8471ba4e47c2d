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
		// Reads the target's data when the runnable runs, not when it was created.
		owner.target.callback.onUpdate(this.task, this.owner.target.data);
	}
}
