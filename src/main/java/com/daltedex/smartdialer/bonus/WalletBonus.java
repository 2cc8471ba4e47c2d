/*
 * A never-expiring bonus that is always attempted; its id chooses which special-task reward to
 * request.
 */
package com.daltedex.smartdialer.bonus;

import com.daltedex.smartdialer.guide.guideDialog.SpecialTaskBonusInfo;
import com.daltedex.smartdialer.net.NetEngine;

public class WalletBonus extends Bonus {
	public static final String TYPE = "wallet_bonus";
	public static final String WALLET_FIRST_ID = "wallet_first_id";
	public static final String WALLET_SECOND_ID = "wallet_second_id";
	public WalletBonus(String type, String id, long beginTime) {
		super(type, id, beginTime);
	}

	@Override
	public boolean shouldBeDeleted() {
		return false;
	}

	@Override
	public boolean tryApplyBonus() {
		boolean isSuccess = false;
		SpecialTaskBonusInfo bonusInfo = null;
		// Ids are compared ignoring case: WALLET_FIRST_ID requests reward 0, WALLET_SECOND_ID
		// reward 1, and any other id makes no request and so fails.
		if(id.equalsIgnoreCase(WalletBonus.WALLET_FIRST_ID)){
			bonusInfo = NetEngine.getInst().getSpecialTaskReward(0);
		}else if(id.equalsIgnoreCase(WalletBonus.WALLET_SECOND_ID)){
			bonusInfo = NetEngine.getInst().getSpecialTaskReward(1);
		}
		// As in DockBonus, only result codes 2000 and 2001 mean success.
		if(bonusInfo == null || (bonusInfo.resultCode != 2000 && bonusInfo.resultCode != 2001)){
			isSuccess = false;
		}else{
			isSuccess = true;
		}
		return isSuccess;
	}

	@Override
	public boolean shouldBeApplied() {
		return true;
	}

}
