/*
 * Handles the server's answer about which of the given names are C2C users. An answer with one
 * result per name is saved to the database with the current time, and a VoIP reload of the contact
 * snapshot is scheduled. When a follow-up list is present, an alarm rebroadcasts it after the
 * sleep time the server returned.
 */
package com.daltedex.smartdialer.voip;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.voip.c2c.C2CSender;
import com.daltedex.smartdialer.voip.entry.UserExistInfo;

import java.util.ArrayList;

class C2CListUpdateCallback implements C2CSender.UserExistCallback {

    C2CListUpdateCallback(VoipUpdateC2CListReceiver receiver, String[] names, ArrayList list) {
        this.receiver = receiver;
        this.names = names;
        this.list = list;
    }

    @Override
    public void onUserExist(UserExistInfo userExistInfo) {
        // Only an answer with one result per name and a sleep time other than -1 is used; anything
        // else is dropped without saving or scheduling.
        if (userExistInfo.getResultList() != null && names.length == userExistInfo.getResultList().length
                && userExistInfo.getSleepTime() != -1) {
            AppContext2.getInstance().getDatabase().saveC2CUsers(names, userExistInfo.getResultList(), System.currentTimeMillis());
            ContactSnapshot.getInstance().scheduleVoipLoad();
            if (list != null && list.size() > 0) {
                AlarmManager alarm = (AlarmManager) AppContext2.getContext().getSystemService(Context.ALARM_SERVICE);
                // The alarm extra gets a copy, so the broadcast carries the list as it was at this
                // moment.
                ArrayList list_copy = new ArrayList(list);
                Intent intent = new Intent("com.smartdialer.voip.action.update_c2c_userlist_currently");
                intent.putStringArrayListExtra("arraylist", list_copy);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so a newer
                // list replaces the extras and the pending alarm.
                PendingIntent pi = PendingIntent.getBroadcast(AppContext2.getContext().getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // The sleep time is in seconds: a value of 30 fires at now plus 30000 ms on the
                // RTC wall clock, which does not wake the device.
                alarm.set(AlarmManager.RTC, System.currentTimeMillis() + userExistInfo.getSleepTime() * 1000, pi);
            }
        }
    }

    final VoipUpdateC2CListReceiver receiver;
    final String[] names;
    final ArrayList list;
}
