/*
 * Opens an edit dialog for one of four phone-info rows and applies the value entered. onClick maps
 * the row id to its current operator or area code and a title. It then passes a
 * MyPhoneInfoResultCallback bound to that id to showAreaCodeDialog. The callback later calls one
 * of the setters here, which store an override in DualSimManager for the screen's simSlot and
 * refresh the engine.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.text.TextUtils;
import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

class MyPhoneInfoClickListener implements View.OnClickListener{
	final DialAssistantMyPhoneInformation information;
	
	MyPhoneInfoClickListener( DialAssistantMyPhoneInformation information ){
		this.information = information;
	}
	
	public void onClick( View view ){
		final int viewId = view.getId();

		String content;
		// Operator rows keep this title; area code rows replace it.
		int title = R.string.dial_assistant_about_mnc;
		switch( viewId ){
		case R.id.sim_mnc: 
			content = DualSimManager.getInstance().getSimOperator( information.simSlot );
			break;
		case R.id.network_mnc: 
            content = DualSimManager.getInstance().getNetworkOperator( information.simSlot );
			break;
        case R.id.sim_area_code: 
			content = DualSimManager.getInstance().getSimAreaCode( information.simSlot );
			title = R.string.dial_assistant_about_area_code;
			break;
		case R.id.network_area_code: 
            content = DualSimManager.getInstance().getNetworkAreaCode( information.simSlot );
			title = R.string.dial_assistant_about_area_code;
            break;
		// Any other id opens nothing.
		default: return;
		}
		String currentValue = content;
		MyPhoneInfoResultCallback callback = new MyPhoneInfoResultCallback( this, viewId );
		information.showAreaCodeDialog( information, title,  currentValue, callback );
	}
	
	final void setSimMnc( String value ){
		value = normalizeOperator( value );
        DualSimManager.getInstance().setSimFake( value, information.simSlot );
        // SIM setters pass true as the first updateEngine flag; network setters pass it as the
        // second.
        DualSimManager.getInstance().updateEngine( true, false, information.simSlot );
	}
	
	final void setNetworkMnc( String value ){
		value = normalizeOperator( value );
		
		DualSimManager.getInstance().setNetworkFake( value, information.simSlot );
		DualSimManager.getInstance().updateEngine( false, true, information.simSlot );
	}

	final void setSimAreaCode( String value ){
        // The raw value, leading zero included, also goes to the main_areacode preference, which
        // the settings screen reads.
        PrefUtil.setKey( "main_areacode", value );
        DualSimManager.getInstance().setSimAreaCode( stripLeadingZero( value ), information.simSlot );
        DualSimManager.getInstance().updateEngine( true, false, information.simSlot );
    }
	
	final void setNetworkAreaCode( String value ){
		DualSimManager.getInstance().setNetworkAreaCode( stripLeadingZero( value ), information.simSlot );
		DualSimManager.getInstance().updateEngine( false, true, information.simSlot );
	}
	
	/**
	 * An empty code, or one the rule manager has no operator name for, becomes null.
	 */
	private String normalizeOperator( String code ){
		return TextUtils.isEmpty( code ) || (AppContext2.getInstance().getRuleManager().getOperatorName( code ).length() == 0) ? null : code;
	}
	
	/**
	 * Drops one leading zero: "010" gives "10", "0" gives "", and "755" is unchanged. The value
	 * must not be null.
	 */
	private String stripLeadingZero( String code ){
		if( code.startsWith( "0" ) ){
        	if( code.length() > 1 ){
        		code = code.substring( 1 );
        	}else{
        		code = "";
        	}
        }
		return code;
	}
}
