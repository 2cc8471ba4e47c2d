/*
 * Handles a choice from the option dialog on the My Phone screen, where the clicked view's string
 * tag carries the value. The operator option sets a fake SIM and network operator for simTab, or
 * clears both when the choice equals the default-value string, and records automatic mode and
 * saver_mnc_set. The roaming option sets or clears a roaming override. Both mark the screen
 * changed, refresh the engine and update the summaries, and the dialog is then closed.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.text.TextUtils;
import android.view.View;

import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

class MyPhoneOptionClickListener implements View.OnClickListener {
    final DialAssistantMyPhone phone;
    
    MyPhoneOptionClickListener( DialAssistantMyPhone phone ){
        this.phone = phone;
    }
    
    public void onClick( View view ){
        final String tag = (String)view.getTag();
        switch( view.getId() ){
        case R.id.auto_fake_operator:
            final String defaultSim = phone.getString( R.string.pref_smartdial_set_operator_default_value );
            final String opSim = (String)view.getTag();
            // Choosing the default value clears both overrides, empties network_mnc and turns
            // automatic mode on. Any other code is stored as both overrides, with automatic mode
            // off.
            if( !opSim.equals( defaultSim ) ){
                DualSimManager.getInstance().setNetworkFake( opSim, phone.simTab );
                PrefUtil.setKey( phone.getSlotPrefKey( "network_mnc" ), opSim );
                DualSimManager.getInstance().setSimFake( opSim, phone.simTab );
                PrefUtil.setKey( phone.getSlotPrefKey( "my_phone_auto_operator" ), false );
            }else{
                DualSimManager.getInstance().setSimFake( null, phone.simTab );
                DualSimManager.getInstance().setNetworkFake( null, phone.simTab );
                PrefUtil.setKey( phone.getSlotPrefKey( "network_mnc" ), "" );
                PrefUtil.setKey( phone.getSlotPrefKey( "my_phone_auto_operator" ), true );
            }

            phone.optionChanged = true;
            DualSimManager.getInstance().updateEngine( true, true, phone.simTab );
            phone.updateAreaCode();
            phone.updateCountry();
            PrefUtil.setKey( phone.getSlotPrefKey( "saver_mnc_set" ), true );
            break;
            
        case R.id.roaming_status:
            // An empty tag clears the roaming override on slot 1 and turns automatic roaming on.
            // Otherwise "true", in any letter case, sets roaming, and anything else unsets it.
            if( TextUtils.isEmpty( tag ) ){
                DualSimManager.getInstance().setRoamingFake( null, 1 );
                PrefUtil.setKey( "my_phone_roaming_status", true );
            }else{
                if( tag.equalsIgnoreCase( "true" ) ){
                    DualSimManager.getInstance().setRoamingFake( true, 1 );
                }else{
                    DualSimManager.getInstance().setRoamingFake( false, 1 );
                }
                PrefUtil.setKey( "my_phone_roaming_status", false );
            }
            
            phone.optionChanged = true;
            DualSimManager.getInstance().updateEngine( true, true, phone.simTab );

            phone.roamingSummary.setTag( tag );
            phone.updateRoamingStatus();
            break;
        }
        // The dialog is dismissed for any clicked id.
        phone.optionDialog.dismiss();
    }
}
