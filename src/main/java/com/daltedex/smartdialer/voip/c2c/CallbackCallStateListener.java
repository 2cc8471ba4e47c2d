package com.daltedex.smartdialer.voip.c2c;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.daltedex.smartdialer.AbTestManager;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.commercial.CommercialDataManagerImpl;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelCalllog;
import com.daltedex.smartdialer.model.provider.CursorColumnReader;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.telephony.NormalCallDisconnet;
import com.daltedex.smartdialer.tools.NoOpListener;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.VoipInCallReceiver;
import com.daltedex.smartdialer.voip.VoipService;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles phone call state events for callback calls. It auto-answers them, announces them by
 * broadcast, and rewrites their call log entry.
 */
public class CallbackCallStateListener extends NoOpListener
{
    @Override
    public void onCallIncoming(AppContext2 app2, String display)
    {
        Context context = AppContext2.getContext();
        // The in-call receiver is registered before the auto-answer attempt, so state changes
        // caused by answering reach it.
        VoipInCallReceiver.registerReceiver(context, new CallbackInCallReceiver(this, app2, display));
        boolean isCallback = false;
        // isCallback stays false when no auto-answer is attempted. The broadcast below sends it as
        // "callback_answered".
        if (VoipC2cUtils.isCallbackAutoAnswer(display, System.currentTimeMillis()) == true)
        {
            DebugLog.logInfo(CallbackCallStateListener.class, "try auto answer");
            isCallback = true;
            // The auto-answer preference is cleared before the broadcasts go out, so a later
            // incoming call is not answered unless the flag is set again.
            PrefUtil.setKey("voip_callback_auto_answer", false);
            sendAutoAnswerBroadcasts(context);
        }
        // The incoming-callback notifications are sent only inside the callback waiting window,
        // whether or not the call was auto-answered.
        if (VoipC2cUtils.isWithinCallbackWindow(System.currentTimeMillis()))
        {
            HashMap<String, Object> dataMap = new HashMap<String, Object>();
            // An empty call id is recorded when none was stored.
            String callId = PrefUtil.getKeyString("voip_callback_lastest_callid", "");
            DebugLog.logDebug("VOIPCALL", "isInCallbackWaitingTime:" + ",callId=" + callId
                + ",display=" + display);
            dataMap.put("callId", callId);
            dataMap.put("display", display);
            StatsLogger.record("voip_callback_incomingcall", (Object) dataMap);
            Intent intent = new Intent("com.smartdialer.voip.action.ON_INCOMING_CALLBACK_CALL");
            intent.putExtra("callback_answered", isCallback);
            intent.putExtra("callback_diaplay", display);
            context.sendBroadcast(intent);

            Bundle bundle = new Bundle();
            bundle.putString("number", display);
            VoipService.startVoipWithAction(context, "action.voip.call_back_incmoing", bundle);
        }
    }
    
    @Override
    public void onCallOffhook(AppContext2 app2, String display)
    {
        Context context = AppContext2.getContext();
        VoipInCallReceiver.registerReceiver(context, new CallbackInCallStateReceiver(this));
    }

    @Override
    public void onCallStart(AppContext2 appCotext, String number)
    {
        Context context = AppContext2.getContext();
        // This broadcasts only while a callback number is stored, so ordinary calls raise no
        // callback events.
        if (PrefUtil.containsKey("voip_callback_number"))
        {
            Intent intent = new Intent("com.smartdialer.voip.action.ON_INCOMING_CALLBACK_CONNECTED");
            context.sendBroadcast(intent);
        }
    }
    
    @Override
    public void onCallConnectedAt(AppContext2 appContext, String display, long seconds)
    {
        Context context = AppContext2.getContext();
        // Both this method and onCallIdle send FINISHED, so a receiver may get it twice for one
        // call.
        if (PrefUtil.containsKey("voip_callback_number"))
        {
            Intent intent = new Intent("com.smartdialer.voip.action.ON_INCOMING_CALLBACK_FINISHED");
            context.sendBroadcast(intent);
        }
    }
    
    @Override
    public void onCallIdle(AppContext2 app, String display)
    {
        Context context = AppContext2.getContext();
        if (PrefUtil.containsKey("voip_callback_number"))
        {
            Intent intent = new Intent("com.smartdialer.voip.action.ON_INCOMING_CALLBACK_FINISHED");
            context.sendBroadcast(intent);
        }
    }
    
    @Override
    public void onCallMissed(AppContext2 app, String display)
    {
        Context context = AppContext2.getContext();
        // The hang-up ad page is used only when the ad value is 1 or less. The A/B record below is
        // written even when there is no ad path.
        boolean enable_normal_call_after_hup = PrefUtil.getNormalPhoneAdValue() <= 1;
        if (enable_normal_call_after_hup)
        {
            String path = CommercialDataManagerImpl.getInstance()
                    .getLocalAdPath(39);
            if (false == TextUtils.isEmpty(path))
            {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(context,NormalCallDisconnet.class));
                intent.putExtra("ad_html_uri", path);
                intent.putExtra("phone_number", display);
                // The activity is started from a context that need not be an activity, which
                // requires FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            HashMap<String, Object> map = new HashMap<>();
            map.put("has_ad", !TextUtils.isEmpty(path));
            AbTestManager.getInstance().record("path_normal_hup_abtest", map);

        }
    }

    /**
     * Replaces the call's log entry with a missed-call entry for the same number and time. The
     * delete must run first: the inserted row has the same date, so a later delete would match it
     * instead.
     */
    void changeCallLogToMissedCall(String number, long date)
    {
        DebugLog.logDebug("devlog", "changeCallLogToMissedCall");
        deleteLatestCallLog(number, date);
        addMissedCallLog(number, date);
    }

    /**
     * Deletes only the newest entry for the number, and only when its date is within 3 seconds of
     * date. For example, date 10000 matches entries dated 7001 to 12999. A result of 0 deleted
     * rows sets the permission flag.
     */
    @SuppressLint("InlinedApi")
    private void deleteLatestCallLog(String number, long date)
    {
        Cursor cursor = null;
        try
        {
            int num = 0;
            String[] columns = new String[]{"date"};
            int[] columnTypes = new int[]{1};
            CursorColumnReader cursorReader = new CursorColumnReader(columns, columnTypes);
            String where = null;
            String[] whereArgs = null;
            // Filter type 1 keeps rows whose messageid is null and type 2 keeps rows whose
            // msg_link_id is 0. Any other value adds no such condition.
            if (ModelCalllog.detectCalllogType() == 1)
                where = "messageid IS NULL";
            else if (ModelCalllog.detectCalllogType() == 2)
                where = "msg_link_id==0";
            // A null or empty number drops the number condition, so the newest entry of any number
            // is checked.
            if (number != null && number.length() > 0)
            {
                whereArgs = new String[]{number};
                if (where == null)
                    where = "number=?";
                else
                    where += " AND number=?";
            }
            // The "LIMIT 1" inside the sort order limits the query to the newest row.
            cursor = AppContext2.getContext().getContentResolver()
                    .query(
                        DualSimManager.getInstance().getCallLogUri(),
                        cursorReader.getColumnNames(),
                        where,
                        whereArgs,
                        "date DESC LIMIT 1");
            if (cursor != null && cursor.moveToFirst())
            {
                long callLogDate = cursor.getLong(0);
                DebugLog.logDebug(getClass(), "date: " + callLogDate);
                if (Math.abs(date - callLogDate) < 3000)
                {
                    num = AppContext2.getContext().getContentResolver()
                            .delete(
                                DualSimManager.getInstance().getCallLogUri(), "date=?",
                                new String[]{String.valueOf(callLogDate)});
                    DebugLog.logDebug("devlog", "delete call log success");
                }
            }
            // nothing deleted is taken as missing call log permission
            PrefUtil.setKey("insert_call_permission_deined", num <= 0);
        } catch (SQLiteException e)
        {
            DebugLog.logException(e);
        } catch (RuntimeException e)
        {
            PrefUtil.setKey("insert_call_permission_deined", true);
            DebugLog.logException(e);
        } catch (Exception e)
        {
            DebugLog.logException(e);
        } finally
        {
            // A failure while closing the cursor is only printed and never escapes this method.
            try
            {
                if (cursor != null)
                    cursor.close();
            } catch (RuntimeException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Inserts the entry with a fixed duration of 10 and MISSED_TYPE. Every failure is logged and
     * swallowed, so the caller never learns whether the insert worked.
     */
    private void addMissedCallLog(String display, long date)
    {
        DebugLog.logDebug("devlog", "Add missed call log");
        ContentValues values = new ContentValues();
        values.put("number", display);
        values.put("date", date);
        values.put("duration", 10);
        values.put("type", CallLog.Calls.MISSED_TYPE);
        try
        {
            AppContext2.getContext().getContentResolver()
                    .insert(DualSimManager.getInstance().getCallLogUri(), values);
            DebugLog.logDebug("devlog", "add missed call log success");
        } catch (SQLiteException e)
        {
            DebugLog.logException(e);
        } catch (IllegalArgumentException e)
        {
            DebugLog.logException(e);
        } catch (SecurityException e)
        {
            DebugLog.logException(e);
        } catch (Exception e)
        {
            DebugLog.logException(e);
        }
    }

    /**
     * Does nothing when "voip_cancel_auto_answer" is true. Otherwise it sends, in this order, a
     * headset plug, a hook button down, a hook button up and a headset unplug. These are ordered
     * broadcasts that reach only receivers holding CALL_PRIVILEGED.
     */
    private void sendAutoAnswerBroadcasts(Context context)
    {
        boolean useStandardWay = PrefUtil.getKeyBoolean("voip_cancel_auto_answer", false);
        if (useStandardWay == false)
        {
            HashMap<String, Object> map = new HashMap<String, Object>();
            // Device model, manufacturer and release go into the stats record for both outcomes.
            map.put("model", Build.MODEL);
            map.put("manufacturer", Build.MANUFACTURER);
            map.put("version", Build.VERSION.RELEASE);
            try
            {
                Intent headsetIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
                // FLAG_RECEIVER_REGISTERED_ONLY limits the plug broadcasts to runtime-registered
                // receivers, so no manifest receiver is started by them.
                headsetIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                headsetIntent.putExtra("state", 1);
                headsetIntent.putExtra("microphone", 1);
                headsetIntent.putExtra("name", "Headset");
                context.sendOrderedBroadcast(headsetIntent, "android.permission.CALL_PRIVILEGED");
                Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
                downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
                context.sendOrderedBroadcast(downIntent, "android.permission.CALL_PRIVILEGED");
                Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
                upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
                context.sendOrderedBroadcast(upIntent, "android.permission.CALL_PRIVILEGED");
                Intent unplugIntent = new Intent(Intent.ACTION_HEADSET_PLUG);
                unplugIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
                unplugIntent.putExtra("state", 0);
                unplugIntent.putExtra("microphone", 1);
                unplugIntent.putExtra("name", "Headset");
                context.sendOrderedBroadcast(unplugIntent, "android.permission.CALL_PRIVILEGED");
                StatsLogger.record("auto_answer_result", (Object) "success", (Map) map);
            } catch (Exception e)
            {
                StatsLogger.record("auto_answer_result", (Object) "failed", (Map) map);
                DebugLog.logException(e);
                Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                KeyEvent event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
                intent.putExtra(Intent.EXTRA_KEY_EVENT, event);
                context.sendOrderedBroadcast(intent, null);
            }
        }
    }
}
