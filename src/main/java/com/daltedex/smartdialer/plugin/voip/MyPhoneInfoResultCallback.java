/*
 * Applies a value entered in the info dialog. The row id chosen at construction picks the matching
 * setter on the listener. Then the screen rebinds operator info, the engine and observers receive
 * the option change, and SIM info is rebound.
 */
package com.daltedex.smartdialer.plugin.voip;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.model.ModelEvents.CommandResult;
import com.daltedex.common.R;

class MyPhoneInfoResultCallback implements DialAssistantMyPhoneInformation.AreaCodeCallback{
	final MyPhoneInfoClickListener owner;
	final int optionId;
	
	MyPhoneInfoResultCallback( MyPhoneInfoClickListener owner, int optionId ){
		this.owner = owner;
		this.optionId = optionId;
	}
	
	public void onAreaCodeInput( String code ){
		switch( optionId ){
		case R.id.sim_mnc: 
			owner.setSimMnc( code );
			break;
		case R.id.network_mnc: 
			owner.setNetworkMnc( code );
			break;
        case R.id.sim_area_code:
        	owner.setSimAreaCode( code );
			break;
		case R.id.network_area_code:
			owner.setNetworkAreaCode( code );
			break;
		// Unknown ids return before any rebinding or notification.
		default: return;
		}
		owner.information.bindOperatorInfo();
		
		TEngine.getInst().onOptionChange();
		AppContext2.getInstance().notifyObservers( new CommandResult( 1524 ));
	
        owner.information.bindSimInfo();
	}
}
