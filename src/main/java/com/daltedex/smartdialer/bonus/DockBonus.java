/*
 * A bonus that is always attempted and never expires, so it stays stored until a reward request
 * made while logged in succeeds.
 */
package com.daltedex.smartdialer.bonus;

import com.daltedex.smartdialer.guide.guideDialog.SpecialTaskBonusInfo;
import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.utils.AccountLogoutUtil;

public class DockBonus extends Bonus {
	public static final String TYPE = "dock_bonus";
	public DockBonus(String type, String id, long beginTime) {
		super(type, id, beginTime);
	}

	@Override
	public boolean shouldBeDeleted() {
		return false;
	}

	@Override
	public boolean tryApplyBonus() {
		if (AccountLogoutUtil.isLoggedIn()) {
			SpecialTaskBonusInfo bonusInfo = NetEngine.getInst().getSpecialTaskReward(2);
			// Result codes 2000 and 2001 both count as success; a null reply or any other code
			// leaves the bonus stored.
			return bonusInfo != null && (bonusInfo.resultCode == 2000 || bonusInfo.resultCode == 2001);
		} else {
			return false;
		}
	}

	@Override
	public boolean shouldBeApplied() {
		return true;
	}

}
