/*
 * Answers per-SIM telephony queries by invoking reflective method chains stored as strings in a
 * mutable copy of DualSimInfo, and returns a caller-supplied default when a chain is missing or
 * fails. getRealMethodChain reads a stored chain, asks the DeviceInfoCollector for a new one when
 * it is empty, flagged for rescan or under evaluation, stores it, and narrows a two-slot chain to
 * one SIM. execProxy then chooses the slot or subscription id, builds the arguments, calls the
 * DialogFactory invoker and casts the result. A chain that proves invalid is cleared through
 * setRescanForMethod so the next call scans again. Each change to the inner MutableDualSimInfo is
 * repacked and saved under the preference key "TelephonyManager-DSI-Local-Fields".
 */
package com.daltedex.smartdialer.telephony;

import android.content.Context;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.thread.BlockingResult;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The unchecked suppression covers the generic (T) cast of reflective results in execProxy.
 */
@SuppressWarnings("unchecked")
class DualSimTelephony implements TelephonyWrapper
{
    /**
     * Built from the current detector and rebuilt in reload, so invoker and detector always come
     * from the same collector.
     */
    private DialogFactory invoker;
    private Context mAppContext;
    private DeviceInfoCollector detector;
    /**
     * Name/object pairs from detector.getTelephonyServices, passed to findMethodChain when a chain
     * is rescanned; fetched once in the constructor and not refreshed by reload.
     */
    private List<Pair<String, Object>> tmServices;
    /**
     * Holds the slot numbers, SIM ids, subscription ids, SIM URIs, call log settings and one
     * method chain string per telephony call.
     */
    MutableDualSimInfo mInfo;
    
    private static final String TAG = "DualSim-DualSimTelephony";
    
    public String getPackedDualSimInfo()
    {
        // Serialises the current state; this is the same string that every update writes to
        // preferences.
        return mInfo.pack();
    }
    
    public void reload(DualSimInfo info, DeviceInfoCollector detector)
    {
        synchronized (this)
        {
            // Merges under this object's lock, while mergeFrom also locks mInfo, so invoker and
            // detector are swapped together with the data.
            mInfo.mergeFrom(info);
            this.detector = detector;
            invoker = new DialogFactory(mAppContext, detector);
        }
    }
    
    @Override
    public boolean isDualSimPhone()
    {
        return true;
    }
    
    /**
     * Returns "" for names not in the method chain table. A stored chain has three '|'-separated
     * parts, and its first part may hold comma-separated alternatives for SIM 1 and SIM 2, e.g.
     * "a,b#x|y|z" becomes "b#x|y|z" for SIM 2 and "a#x|y|z" for SIM 1; a chain without a comma is
     * returned unchanged.
     */
    private String getRealMethodChain(String methodName, int abstractSimId, boolean allowBackward)
    {
        String methodChain = "";
        if (mInfo.hasField(methodName))
        {
            try
            {
                methodChain = mInfo.getFieldValue(methodName);
                // The evaluating flag is read before rescanning so it can be cleared only after
                // the new chain is stored.
                boolean evaluating = detector.isEvaluating(methodName);
                // An empty chain means "not yet found or cleared by setRescanForMethod", so any of
                // these conditions forces a fresh search.
                if (methodChain.isEmpty() || detector.needsRescan(methodName) || evaluating)
                {
                    // reevaluates this chain
                    methodChain = detector.findMethodChain(methodName, tmServices, allowBackward);
                    // store and persist
                    mInfo.setFieldValue(methodName, methodChain);
                    if (evaluating)
                    {
                        detector.setEvaluating(methodName, false);
                    }
                }
            }
            catch (IllegalAccessException e)
            {
                // A reflection failure yields an empty chain, which execProxy treats as invalid
                // and answers with its failsafe.
                e.printStackTrace();
                methodChain = "";
            }
    
            // decipher abstract chain
            if (methodChain.contains(","))
            {
                // The comma branch relies on the chain having at least three '|' parts; parts
                // after the third are dropped when the chain is rebuilt.
                String[] splitter = methodChain.split("\\|");
                String[] detailed = splitter[0].split("#");
                String[] slot = detailed[0].split(",");
                // With a single entry both SIMs use it; any id other than 2 takes the first entry.
                String slotPart = slot.length == 2 ? (abstractSimId == 2 ? slot[1] : slot[0]) : slot[0];
                methodChain = (detailed.length == 2 ? slotPart + "#" + detailed[1] : slotPart) + "|" + splitter[1] + "|" + splitter[2];
            }
        }
        return methodChain;
    }
    
    /**
     * Invokes the method chain stored for the given name on the given SIM,
     * returning the failsafe value when the chain is invalid or the call fails.
     */
    private <T> T execProxy(String abstractName, int abstractSimId, T failsafe, boolean allowBackward, Object ... args)
    {
        // Examples below assume slot 0 for the chosen SIM.
        String methodChain = getRealMethodChain(abstractName, abstractSimId, allowBackward);
        String[] splitter = methodChain.split("\\|");
        
        // screen a few invalid instances
        if (methodChain.isEmpty() || splitter.length != 3)
        {
            // An empty chain or one without exactly three parts is cleared and recorded so the
            // next call triggers a rescan.
            DebugLog.logDebug(TAG, "method chain (" + methodChain + ") is invalid, returns default value");
            setRescanForMethod(abstractName, methodChain);
            return failsafe;
        }
      
        int realSlot = -1;
        
        // check whether we should take subscription id instead    
        if (splitter[2].contains("<"))
        {
            // An explicit "<type>" suffix picks the id kind, e.g. "...|z<subscriber>" gives type
            // "subscriber" (the final '>' is cut off) and strips the suffix from the chain before
            // invoking.
            int s = methodChain.lastIndexOf('<');
            String type = methodChain.substring(s + 1, methodChain.length() - 1);
            methodChain = methodChain.substring(0, s);
            if (type.equalsIgnoreCase("subscriber"))
            {
                realSlot = getSubscriberId(abstractSimId);
                // -1 means no subscription id is known for that SIM, so the failsafe is returned
                // at once and, unlike an invalid chain, nothing is cleared.
                if (realSlot == -1)
                {
                    return failsafe;
                }
            }
            else // slot
            {
                // Any suffix other than "subscriber", compared case-insensitively, is treated as a
                // slot.
                realSlot = getRealSlot(abstractSimId);
            }
        }
        else 
        {
            // Without a suffix, a third part naming a subscriber or subscription selects the
            // subscription id; Locale.ENGLISH keeps the lowercasing stable on devices with other
            // default locales.
            if (splitter[2].toLowerCase(Locale.ENGLISH).contains("subscriber") || splitter[2].toLowerCase(Locale.ENGLISH).contains("subscription"))
            {
                realSlot = getSubscriberId(abstractSimId);
                if (realSlot == -1)
                {
                    return failsafe;
                }
            }
            else 
            {
                realSlot = getRealSlot(abstractSimId);
            }
        }
        
        // to hold the result object
        T result = failsafe;
        
        // methods without extra arguments take only the slot number
        if (args.length == 0)
        {
            // With no caller arguments the invoker receives just the id, e.g. [0].
            args = new Object[] { realSlot };
        }
        else
        {
            // copy origin array to a list
            List<Object> argsList = new ArrayList<Object>(Arrays.asList(args));
            // add slot number
            argsList.add(realSlot);
            // also insert slot number as the first argument
            argsList.add(0, realSlot);
            // With caller arguments the id is placed both first and last, e.g. pin "1234" and slot
            // 0 give [0, "1234", 0], so the invoker receives both placements.
            args = argsList.toArray(new Object[argsList.size()]);
        }
        
        // call target method
        try
        {
            Object ret;
            // A null return skips the cast and ends with the failsafe, but the chain is kept.
            if ((ret = invoker.invoke(methodChain, args)) != null)
            {
                try
                {
                    DebugLog.logDebug(TAG, String.format(Locale.ENGLISH, "%s(%s)->%s", abstractName, abstractSimId, ret));
                    // The cast uses the runtime class of the failsafe, so failsafe must be
                    // non-null; an int default is boxed as Integer, so only an Integer result
                    // passes.
                    return (T) failsafe.getClass().cast(ret);
                }
                catch (ClassCastException e)
                {
                    // A type mismatch shows the chain reached the wrong method, so it is cleared
                    // and recorded for rescanning.
                    setRescanForMethod(abstractName, methodChain);
                    DebugLog.logError(TAG, "mismatched type: " + ret.getClass().getName() + " -> " + result.getClass().getName());
                }
            }
        }
        catch (InvokeException e)
        {
            // Invocation errors are only logged; the chain stays in place and will be tried again.
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        // Reached by every path that does not return a cast value; result is still the failsafe
        // here.
        DebugLog.logWarning(TAG, String.format(Locale.ENGLISH, "%s(%s)->%s", abstractName, abstractSimId, result));
        return result;
    }
    
    /**
     * Empties the stored chain (persisting the change), has the collector drop its copy, and
     * passes any non-empty chain to recordInvalidChain.
     */
    private void setRescanForMethod(String methodName, String methodChain)
    {
        try
        {
            mInfo.setFieldValue(methodName, "");
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        
        // notify DeviceInfoCollector to clear old chain
        detector.clearMethodChain(methodName);
        if (!methodChain.isEmpty())
        {
            detector.recordInvalidChain(methodName, methodChain);    
        }
    }
    
    @Override
    public boolean doCall(String number, int abstractSimId)
    {
        // Calls are placed by DualSimCallMaker using the strategy name stored in callMaker rather
        // than through a method chain.
        return DualSimCallMaker.callWithMethod(mInfo.callMaker, mAppContext, number, abstractSimId);
    }

    @Override
    public boolean endCall(int abstractSimId)
    {
        // endCall is the only query here that passes allowBackward as false to the chain search.
        return execProxy("endCall", abstractSimId, false, false);
    }
    
    public int getCallState(int abstractSimId)
    {
        // Each getter returns a TelephonyManager constant or "" as its failsafe when the chain
        // cannot be used.
        return execProxy("getCallState", abstractSimId, TelephonyManager.CALL_STATE_IDLE, true);
    }
    
    @Override
    public String getLine1Number(int abstractSimId)
    {
        return execProxy("getLine1Number", abstractSimId, "", true);
    }

    @Override
    public int getPhoneType(int abstractSimId)
    {
        return execProxy("getPhoneType", abstractSimId, TelephonyManager.PHONE_TYPE_NONE, true);
    }

    @Override
    public String getNetworkCountryIso(int abstractSimId)
    {
        return execProxy("getNetworkCountryIso", abstractSimId, "", true);
    }

    @Override
    public String getNetworkOperator(int abstractSimId)
    {
        return execProxy("getNetworkOperator", abstractSimId, "", true);
    }
    
    @Override
    public String getNetworkOperatorName(int abstractSimId)
    {
        return execProxy("getNetworkOperatorName", abstractSimId, "", true);
    }

    public int getNetworkType(int abstractSimId)
    {
        return execProxy("getNetworkType", abstractSimId, TelephonyManager.NETWORK_TYPE_UNKNOWN, true);
    }

    @Override
    public String getSimCountryIso(int abstractSimId)
    {
        return execProxy("getSimCountryIso", abstractSimId, "", true);
    }

    @Override
    public String getSimOperator(int abstractSimId)
    {
        return execProxy("getSimOperator", abstractSimId, "", true);
    }
    
    @Override
    public String getSimOperatorName(int abstractSimId)
    {
        return execProxy("getSimOperatorName", abstractSimId, "", true);
    }

    @Override
    public String getSimSerialNumber(int abstractSimId)
    {
        return execProxy("getSimSerialNumber", abstractSimId, "", true);
    }
    
    @Override
    public int getSimState(int abstractSimId)
    {
        return execProxy("getSimState", abstractSimId, TelephonyManager.SIM_STATE_UNKNOWN, true);
    }
    
    @Override
    public boolean isNetworkRoaming(int abstractSimId)
    {
        return execProxy("isNetworkRoaming", abstractSimId, false, true);
    }

    @Override
    public boolean handlePinMmi(String pin, int abstractSimId)
    {
        // The PIN is the only caller argument among these wrappers, so it exercises the argument
        // branch of execProxy.
        return execProxy("handlePinMmi", abstractSimId, false, true, pin);
    }

    @Override
    public boolean isOffhook(int abstractSimId)
    {
        return execProxy("isOffhook", abstractSimId, false, true);
    }
    
    @Override
    public int getReadySim()
    {
        // Bit mask of ready SIMs: 1 for SIM 1, 2 for SIM 2, 3 for both, 0 for none.
        int result = 0;
        if (getSimState(1) == TelephonyManager.SIM_STATE_READY)
        {
            result |= 1;
        }
        if (getSimState(2) == TelephonyManager.SIM_STATE_READY)
        {
            result |= 2;
        }
        return result;
    }
    
    @Override
    public Uri getSimUri(int abstractSimId)
    {
        // Both URI strings are parsed on every call, and any id other than 2 gets the first URI.
        Pair<Uri, Uri> pair = mInfo.parseSimUriPair(Pair.create(mInfo.simUriStringOne, mInfo.simUriStringTwo));
        return abstractSimId == 2 ? pair.second : pair.first;
    }
    
    @Override
    public int getRealSlot(int abstractSimId)
    {
        // Abstract ids are 1 and 2; every value other than 2 maps to slot one.
        return abstractSimId == 2 ? mInfo.slotTwo : mInfo.slotOne;
    }
    
    public int getSubscriberId(int abstractSimId)
    {
        return abstractSimId == 2 ?  mInfo.subscriptionIdTwo : mInfo.subscriptionIdOne;
    }
    
    public final int getAbstractSlotIndex(int realSlot)
    {
        // Any real slot that does not equal slotTwo, including an unknown one, maps to abstract
        // index 1.
        return mInfo.slotTwo == realSlot ? 2 : 1;
    }
    
    public final int getAbstractSimId(String simId)
    {
        // A matching simIdTwo gives 2, and an unmatched id gives 2 only while simIdTwo is empty,
        // e.g. stored "a"/"" turns "c" into 2, but stored "a"/"b" turns "c" into 1; an id equal to
        // simIdOne always gives 1.
        if (!mInfo.simIdOne.equals(simId) && (mInfo.simIdTwo.equals(simId) || mInfo.simIdTwo.isEmpty()))
        {
            return 2;
        }
        else 
        {
            return 1;
        }
    }
    
    public final String updateAbstractSimId(int abstractSlotIndex, String simId)
    {
        // Since && binds tighter than ||, detection reruns when no column name is known, simId is
        // empty, or simId equals both stored ids; the detected id is saved and returned.
        if (TextUtils.isEmpty(mInfo.callLogColumnName) || TextUtils.isEmpty(simId) || simId.equals(mInfo.simIdOne) && simId.equals(mInfo.simIdTwo))
        {
            detector.detectSimId(AppContext2.getContext(), mInfo, abstractSlotIndex, true);
            PrefUtil.setKey("TelephonyManager-DSI-Local-Fields", mInfo.pack());
            simId = abstractSlotIndex == 1 ? mInfo.simIdOne : mInfo.simIdTwo;
        }
        else 
        {
            // Otherwise the given id is stored for that slot and returned unchanged.
            mInfo.setSimId(abstractSlotIndex, simId);
        }
        return simId;
    }
    
    public final void updateSimUri()
    {
        mInfo.updateSimUriState();
    }
    
    public final void updateSubscriptionId()
    {
        mInfo.refreshSubscriptionIds();
    }
    
    public final String getDualSimCalllogColumnName()
    {
        return mInfo.callLogColumnName;
    }
    
    private PhoneStateListener getPhoneStateListener()
    {
        // Each call builds a new PhoneStateCallback and waits for BlockingResult to hand back the
        // listener.
        return new BlockingResult<>(new PhoneStateCallback(this)).awaitResult();
    }
    
    @Override
    public void addListener()
    {
        // Chains are fetched for both SIMs so that a chain shared by both can be detected.
        String methodChain1 = getRealMethodChain("listen", 1, true);
        String methodChain2 = getRealMethodChain("listen", 2, true);
        
        try
        {
            // Arguments are passed as slot, listener and the call-state flag; a failed
            // registration is only logged.
            this.invoker.invoke(methodChain1, getRealSlot(1), getPhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
        }
        catch (InvokeException e1)
        {
            e1.printStackTrace();
        }
        
        // The second SIM is registered only when its chain differs or the collector marks the
        // chain's first part as slot-specific, so a shared chain is not invoked twice.
        if (!methodChain2.equals(methodChain1) || detector.isSlotSpecific(methodChain2.split("\\|")[0]))
        {
            try
            {
                this.invoker.invoke(methodChain2, getRealSlot(2), getPhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
            }
            catch (InvokeException e1)
            {
                e1.printStackTrace();
            }
        }
    }
    
    public DualSimTelephony(Context app, DualSimInfo info, DeviceInfoCollector detector)
    {
        // The incoming info is copied into a mutable instance that this class then updates and
        // persists.
        mInfo = new MutableDualSimInfo(info); 
        mAppContext = app;
        this.detector = detector;
        this.invoker = new DialogFactory(mAppContext, detector);
        tmServices = detector.getTelephonyServices(app);
    }
    
    @Override
    public Uri getCallLogUri()
    {
        // mergeFrom falls back to the system call log URI, CallLog.Calls.CONTENT_URI, as the
        // default value here.
        return Uri.parse(mInfo.callLogUriString);
    }
    
    /**
     * Non-static so it can use the outer detector and mAppContext; METHOD_CHAIN_TABLE maps a
     * method name to the field holding its chain.
     */
    public class MutableDualSimInfo extends DualSimInfo
    {
        /**
         * Names missing from the table are ignored; each write repacks and saves the whole state
         * under this object's lock.
         */
        private void setFieldValue(String name, String value) throws IllegalAccessException
        {
            Field field = METHOD_CHAIN_TABLE.get(name);
            if (field != null)
            {
                synchronized (this)
                {
                    field.set(this, value);
                    PrefUtil.setKey("TelephonyManager-DSI-Local-Fields", pack());
                }
            }
        }
        
        private boolean hasField(String name)
        {
            return METHOD_CHAIN_TABLE.containsKey(name);
        }
        
        private String getFieldValue(String name) throws IllegalAccessException
        {
            Field field = METHOD_CHAIN_TABLE.get(name);
            if (field != null)
            {
                // Field values are returned through toString, so the chain comes back as a plain
                // string.
                return field.get(this).toString();
            }
            return "";
        }
        
        /**
         * When both URI strings exist, they are kept if both parse to valid URIs and redetected
         * otherwise; when either is missing, detection runs directly. Success saves the state,
         * raises a stored mode of 2 to 3, and sets the success flag; failure only clears the flag.
         */
        private void updateSimUriState()
        {
            if (!simUriStringOne.isEmpty() && !simUriStringTwo.isEmpty())
            {
                Pair<Uri, Uri> uriPair = parseSimUriPair(Pair.create(simUriStringOne, simUriStringTwo));
                if (detector.isSimUriValid(mAppContext, uriPair.first) && detector.isSimUriValid(mAppContext, uriPair.second)
                    || detector.detectSimUris(mAppContext, this))
                {
                    synchronized (this)
                    {
                        PrefUtil.setKey("TelephonyManager-DSI-Local-Fields", pack());
                        int dualSimMode = PrefUtil.getKeyInt("TelephonyManager-SIM-Mode", -1);
                        if (dualSimMode == 2)
                        {
                            PrefUtil.setKey("TelephonyManager-SIM-Mode", 3);
                        }
                    }
                    PrefUtil.setKey("dual_sim_uri_update_success", true);
                }
                else
                {
                    PrefUtil.setKey("dual_sim_uri_update_success", false);
                }
            }
            else
            {
                // With either URI string empty there is nothing to validate, so detection decides
                // success.
                if (detector.detectSimUris(mAppContext, this))
                {
                    synchronized (this)
                    {
                        PrefUtil.setKey("TelephonyManager-DSI-Local-Fields", pack());
                        int dualSimMode = PrefUtil.getKeyInt("TelephonyManager-SIM-Mode", -1);
                        if (dualSimMode == 2)
                        {
                            PrefUtil.setKey("TelephonyManager-SIM-Mode", 3);
                        }
                    }
                    PrefUtil.setKey("dual_sim_uri_update_success", true);
                }
                else
                {
                    PrefUtil.setKey("dual_sim_uri_update_success", false);
                }
            }
        }
        
        /**
         * memo keeps the slot's old id; if the new id collides with the other slot, the other slot
         * takes the old id, e.g. one="a", two="b", setSimId(1, "b") leaves one="b", two="a". With
         * an empty memo both keep the same id.
         */
        private void setSimId(int abstractSlotIndex, String value)
        {
            String memo = abstractSlotIndex == 2 ? simIdTwo : simIdOne;
            synchronized (this)
            {
                if (abstractSlotIndex == 1 && !simIdOne.equals(value))
                {
                    simIdOne = value;
                    if (simIdTwo.equals(simIdOne) && !TextUtils.isEmpty(memo))
                    {
                        simIdTwo = memo;
                    }
                }
                else if (abstractSlotIndex == 2 && !simIdTwo.equals(value))
                {
                    simIdTwo = value;
                    if (simIdTwo.equals(simIdOne) && !TextUtils.isEmpty(memo))
                    {
                        simIdOne = memo;
                    }
                }
                // State is saved even when nothing changed or the index is neither 1 nor 2.
                PrefUtil.setKey("TelephonyManager-DSI-Local-Fields", pack());
            }
        }
        
        private void refreshSubscriptionIds()
        {
            // The collector writes the detected subscription ids straight into this instance.
            detector.detectSubscriptionIds(mAppContext, this);
        }
        
        public MutableDualSimInfo(DualSimInfo info)
        {
            // Every field is copied by hand, so a new field in DualSimInfo also needs a line here
            // and in mergeFrom.
            matched                     = info.matched;
            slotOne                     = info.slotOne;
            slotTwo                     = info.slotTwo;
            simIdOne                    = info.simIdOne;
            simIdTwo                    = info.simIdTwo;
            subscriptionIdOne           = info.subscriptionIdOne;
            subscriptionIdTwo           = info.subscriptionIdTwo;
            simUriStringOne             = info.simUriStringOne;
            simUriStringTwo             = info.simUriStringTwo;
            callMaker                   = info.callMaker;
            phoneStateListener          = info.phoneStateListener;
            callLogColumnName           = info.callLogColumnName;
            callLogUriString            = info.callLogUriString;
            methodGetCallState          = info.methodGetCallState;
            methodGetLine1Number        = info.methodGetLine1Number;
            methodGetPhoneType          = info.methodGetPhoneType;
            methodGetNetworkCountryIso  = info.methodGetNetworkCountryIso;
            methodGetNetworkOperatorName= info.methodGetNetworkOperatorName;
            methodGetNetworkOperator    = info.methodGetNetworkOperator;
            methodGetNetworkType        = info.methodGetNetworkType;
            methodGetSimCountryIso      = info.methodGetSimCountryIso;
            methodGetSimOperatorName    = info.methodGetSimOperatorName;
            methodGetSimOperator        = info.methodGetSimOperator;
            methodGetSimSerialNumber    = info.methodGetSimSerialNumber;
            methodGetSimState           = info.methodGetSimState;
            methodIsNetworkRoaming      = info.methodIsNetworkRoaming;
            methodListen                = info.methodListen;
            methodEndCall               = info.methodEndCall;
            methodHandlePinMmi          = info.methodHandlePinMmi;
            methodIsOffhook             = info.methodIsOffhook;
        }
        
        // use this to make valid scanning result persistent
        private void mergeFrom(DualSimInfo info)
        {
            synchronized (this)
            {
                // Each field is passed to retain with its incoming value, current value and
                // default: -1 for slots and subscription ids, "" for ids, URIs and chains, and
                // named defaults for callMaker, phoneStateListener and the call log URI.
                slotOne                     = retain(info.slotOne                   , slotOne                   , -1 );
                slotTwo                     = retain(info.slotTwo                   , slotTwo                   , -1 );
                simIdOne                    = retain(info.simIdOne                  , simIdOne                  , "" );
                simIdTwo                    = retain(info.simIdTwo                  , simIdTwo                  , "" );
                subscriptionIdOne           = retain(info.subscriptionIdOne         , subscriptionIdOne         , -1 );
                subscriptionIdTwo           = retain(info.subscriptionIdTwo         , subscriptionIdTwo         , -1 );
    
                simUriStringOne             = retain(info.simUriStringOne           , simUriStringOne           , "" );
                simUriStringTwo             = retain(info.simUriStringTwo           , simUriStringTwo           , "" );
                callMaker                   = retain(info.callMaker                 , callMaker                 , "doCallGeneral" );
                phoneStateListener          = retain(info.phoneStateListener        , phoneStateListener        , "CTPhoneStateListener" );
                callLogColumnName           = retain(info.callLogColumnName         , callLogColumnName         , "" );
                callLogUriString            = retain(info.callLogUriString          , callLogUriString          , CallLog.Calls.CONTENT_URI.toString() );
                
                methodGetCallState          = retain(info.methodGetCallState        , methodGetCallState        , "");
                methodGetLine1Number        = retain(info.methodGetLine1Number      , methodGetLine1Number      , "");
                methodGetPhoneType          = retain(info.methodGetPhoneType        , methodGetPhoneType        , "");
                methodGetNetworkCountryIso  = retain(info.methodGetNetworkCountryIso, methodGetNetworkCountryIso, "");
                methodGetNetworkOperatorName= retain(info.methodGetNetworkOperatorName  , methodGetNetworkOperatorName, "");
                methodGetNetworkOperator    = retain(info.methodGetNetworkOperator  , methodGetNetworkOperator  , "");
                methodGetNetworkType        = retain(info.methodGetNetworkType      , methodGetNetworkType      , "");
                methodGetSimCountryIso      = retain(info.methodGetSimCountryIso    , methodGetSimCountryIso    , "");
                methodGetSimOperatorName    = retain(info.methodGetSimOperatorName  , methodGetSimOperatorName  , "");
                methodGetSimOperator        = retain(info.methodGetSimOperator      , methodGetSimOperator      , "");
                methodGetSimSerialNumber    = retain(info.methodGetSimSerialNumber  , methodGetSimSerialNumber  , "");
                methodGetSimState           = retain(info.methodGetSimState         , methodGetSimState         , "");
                methodIsNetworkRoaming      = retain(info.methodIsNetworkRoaming    , methodIsNetworkRoaming    , "");
                methodListen                = retain(info.methodListen              , methodListen              , "");
                methodEndCall               = retain(info.methodEndCall             , methodEndCall             , "");
                methodHandlePinMmi          = retain(info.methodHandlePinMmi        , methodHandlePinMmi        , "");
                methodIsOffhook             = retain(info.methodIsOffhook           , methodIsOffhook           , "");
                // The merged state is saved inside the same lock so the stored copy matches the
                // fields.
                PrefUtil.setKey("TelephonyManager-DSI-Local-Fields", pack());
            }
        }
    }
}
