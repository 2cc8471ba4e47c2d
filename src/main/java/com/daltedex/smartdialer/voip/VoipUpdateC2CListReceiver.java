/*
 * Refreshes which contact numbers are registered for C2C. With a network and C2C enabled, a
 * throttled broadcast sends all contact numbers, and an immediate broadcast sends only the numbers
 * carried in the intent. Both go through updateC2CList, which asks C2CSender about at most 500
 * numbers per request.
 */
package com.daltedex.smartdialer.voip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.tools.SwipeActionHelper;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.c2c.C2CSender;

import java.util.ArrayList;

public class VoipUpdateC2CListReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        DebugLog.logInfo(getClass(), action);
        // Both actions are ignored while no network is available or C2C mode is off.
        if (!NetworkUtil.isNetworkAvailable() || !SwipeActionHelper.isC2cModeEnabled()) {
        	return;
        }
        if ("com.smartdialer.voip.action.update_c2c_userlist".equals(action)) {
        	DebugLog.logInfo(VoipUpdateC2CListReceiver.class, "onReceive update c2c list");
        	long nextupdate = PrefUtil.getKeyLong("voip_c2c_next_update_userlist_time", 0);
        	// The next run time is pushed 36,000,000 ms (10 hours) ahead before any work starts,
        	// so broadcasts in that window are ignored even when no contacts are found.
        	if (nextupdate <= System.currentTimeMillis()) {
        		PrefUtil.setKey("voip_c2c_next_update_userlist_time", System.currentTimeMillis() + 36000000L);
    			
    			Bundle bdl = new Bundle();
                ArrayList<String> contacts = AppContext2.getInstance().getContactManager().getAllNumbers();
                if (contacts != null && contacts.size() > 0) {
                	bdl.putStringArrayList("arraylist", contacts);
                	updateC2CList(bdl);
                }
        	} else {
        	    DebugLog.logInfo(VoipUpdateC2CListReceiver.class, "ignore this update c2c list action");
        	}
        } else if ("com.smartdialer.voip.action.update_c2c_userlist_currently".equals(action)) {
            DebugLog.logInfo(VoipUpdateC2CListReceiver.class, "onReceive update c2c list currently");
        	Bundle bdl = new Bundle();
        	// This path skips the throttle; a missing or empty list in the intent does nothing.
        	ArrayList<String> arrayList = intent.getStringArrayListExtra("arraylist");
        	if(arrayList != null && arrayList.size() > 0){
        		bdl.putStringArrayList("arraylist", arrayList);
        		updateC2CList(bdl);
        	}
        }
    }

    private void updateC2CList(Bundle bdl) {
    	DebugLog.logInfo(VoipUpdateC2CListReceiver.class, "do update c2c list");
    	if (bdl != null) {
    	    ArrayList<String> numberlist = bdl.getStringArrayList("arraylist");
    	    if (numberlist != null && numberlist.size() > 0) {
	    	    String [] numbers = null;
	    	    // at most 500 numbers are checked per request, the rest stays in the list
	    	    if (numberlist.size() > 500) {
	    	    	numbers = new String [500];
	    	    	// Removing index 0 each time keeps the original order: with 1,200 numbers, the
	    	    	// first 500 go out now and the list keeps numbers 501 to 1,200.
	    	    	for (int i = 0; i < 500; i++) {
	    		    	numbers[i] = numberlist.get(0);
	    		    	numberlist.remove(0);
	    	    	}
	    	    } else {
	    	    	numbers = numberlist.toArray(new String[numberlist.size()]);
	    	    	// With 500 or fewer numbers all are sent and the list is emptied, so the
	    	    	// callback gets an empty remainder.
	    	    	numberlist.removeAll(numberlist);
	    	    }
	    	    String numbers_toshow = "";
	    	    for (int i = 0; i < numbers.length; i++) {
	    		    numbers_toshow += (numbers[i] + ", ");
	    	    }
	    	    DebugLog.logInfo("VOIPCALL", "VoipService: voip check list, size: " + numbers.length + ", numbers: " + numbers_toshow);
	    	    // The callback receives both the numbers just sent and the remaining list.
	    	    C2CSender.requestUserExist(numbers, new C2CListUpdateCallback(this, numbers, numberlist));
    	    }
    	}
    }

}
