/*
 * Applies one stored bonus as a runnable: when the bonus says it should be applied and its attempt
 * succeeds, the manager removes it and posts a save.
 */
package com.daltedex.smartdialer.bonus;

import com.daltedex.smartdialer.utils.debug.DebugLog;

class BonusApplier implements Runnable {

	final BonusManager manager;
	final Bonus bonus;
	BonusApplier(BonusManager manager, Bonus bonus) {
		this.manager = manager;
		this.bonus = bonus;
	}

	@Override
	public void run() {
		if (bonus.shouldBeApplied() && bonus.tryApplyBonus()) {
			DebugLog.logInfo("zephyr", "applied bonus id:" + bonus.id);
			manager.removeBonus(bonus);
		}
	}

}
