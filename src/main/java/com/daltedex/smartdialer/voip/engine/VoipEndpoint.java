package com.daltedex.smartdialer.voip.engine;

import java.util.ArrayList;

import junit.framework.Assert;

import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.OnTimerParam;
import org.pjsip.pjsua2.OnTransportStateParam;

class VoipEndpoint extends Endpoint {
    public SipCore handler = null;
    private ArrayList<Runnable> pendingTasks;
    public VoipEndpoint(SipCore handler){
        pendingTasks = new ArrayList<>(5);
        this.handler = handler;
    }

    /**
     * Schedules a pj timer whose user data is the index of the runnable in the pending list.
     * @param delayMs
     * @param runnable
     * @throws Exception
     */
    public void scheduleTimer(int delayMs,Runnable runnable)throws Exception{
        com.daltedex.smartdialer.voip.util.LogUtil.debug("VOIPENGINE","timerSchedule");
        int pendingCnt = pendingTasks.size();
        int tid;
        for(tid = 0;tid < pendingCnt;tid++){ //try to find slot of null
            if(pendingTasks.get(tid)==null){
                break;
            }
        }
        if(tid==pendingTasks.size()){
            pendingTasks.add(runnable);
        } else{
            pendingTasks.set(tid,runnable);
        }
        utilTimerSchedule(delayMs,new NativePointer(tid));
    }

    @Override
    public void onTransportState(OnTransportStateParam state) {
        super.onTransportState(state);
        handler.onTransportState(state);
    }

    /**
     * Runs and releases the runnable stored at the timer's slot.
     * @param param
     */
    @Override
    public void onTimer(OnTimerParam param) {
        super.onTimer(param);
        com.daltedex.smartdialer.voip.util.LogUtil.debug("VOIPENGINE","onTimer begin");
        int tid = NativePointer.getPointerAddress(param.getUserData());
        Assert.assertTrue(tid<pendingTasks.size());
        Runnable t = pendingTasks.get(tid);
        pendingTasks.set(tid,null);
        Assert.assertNotNull(t);
        t.run();
        com.daltedex.smartdialer.voip.util.LogUtil.debug("VOIPENGINE","onTimer end");
    }

    @Override
    public void onTimerSchedule(int timerid, int millis) {
        super.onTimerSchedule(timerid, millis);
        handler.onTimerSchedule(timerid,millis);
    }
}
