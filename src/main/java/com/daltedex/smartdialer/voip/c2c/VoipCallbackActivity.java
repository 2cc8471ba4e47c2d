/*
 * Reads the voipcall_callee extra and, when it is non-empty, hands it to CallManager.placeCall
 * with fixed call options. It finishes right away in both cases, so it never shows a screen of its
 * own.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.os.Bundle;
import android.text.TextUtils;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.voip.engine.CallManager;

public class VoipCallbackActivity extends TPBaseActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        String callee = getIntent().getStringExtra( "voipcall_callee" );
        if ( TextUtils.isEmpty( callee ) ) {
            finish();
            return;
        }
        CallManager.getInstance().placeCall( this, 3, callee, "", false, true, null, null, true, true );
        finish();
    }

}
