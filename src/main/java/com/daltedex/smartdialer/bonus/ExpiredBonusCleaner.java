/*
 * Sweeps all stored bonuses once, dropping expired ones and those applied successfully, then posts
 * a single save only if anything was dropped.
 */
package com.daltedex.smartdialer.bonus;

import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.ArrayList;

class ExpiredBonusCleaner implements Runnable {
	final BonusManager manager;
	ExpiredBonusCleaner(BonusManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		ArrayList<Bonus> toRemove = new ArrayList<Bonus>();
		// Deletion is checked first, so an expired bonus is dropped without being attempted;
		// removals wait until after the loop.
		for (Bonus bonus : manager.bonuses.values()) {
			if (bonus.shouldBeDeleted()) {
				toRemove.add(bonus);
			} else if (bonus.shouldBeApplied() && bonus.tryApplyBonus()) {
				DebugLog.logInfo("zephyr", "applied bonus id:" + bonus.id);
				toRemove.add(bonus);
			}
		}
		for (Bonus bonus : toRemove) {
			manager.bonuses.remove(manager.keyOf(bonus));
		}
		if (toRemove.size() > 0) {
			manager.executor.post(manager.new SaveBonusTask());
		}
	}

}
