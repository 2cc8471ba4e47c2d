// Stand-in for the pjsua2 VoIP library (org.pjsip.pjsua2): no SIP server or sound device is reached.
// The endpoint keeps the library's timers and callback queue: both run on the thread that calls
// libHandleEvents, as the real library does with its main-thread-only setting.
package org.pjsip.pjsua2;

import java.util.ArrayDeque;
import java.util.ArrayList;

public class Endpoint {
    private static Endpoint instance;

    private final ArrayList<long[]> timers = new ArrayList<>();
    private final ArrayList<SWIGTYPE_p_void> timerData = new ArrayList<>();
    private final ArrayDeque<Runnable> events = new ArrayDeque<>();
    private int nextTimerId = 1;
    private int nextTransportId = 1;
    private boolean woken;
    private EpConfig config;
    private AudDevManager audDevManager = new AudDevManager();

    static Endpoint instance() {
        return instance;
    }

    public void libCreate() {
        instance = this;
    }

    public void libInit(EpConfig config) {
        this.config = config;
    }

    public void libStart() {
    }

    public Version libVersion() {
        return new Version("stand-in");
    }

    public int transportCreate(pjsip_transport_type_e type, TransportConfig config) {
        return nextTransportId++;
    }

    public void transportAddRef(SWIGTYPE_p_void transport) {
    }

    public void transportDecRef(SWIGTYPE_p_void transport) {
    }

    public void transportSendKa(SWIGTYPE_p_void transport) {
    }

    public void setTcpKaInterval(int seconds) {
    }

    public AudDevManager audDevManager() {
        return audDevManager;
    }

    public CodecInfoVector codecEnum() {
        return new CodecInfoVector();
    }

    public void codecSetPriority(String codecId, short priority) {
    }

    /** Runs onTimer with userData after msec, from libHandleEvents. */
    public int utilTimerSchedule(int msec, SWIGTYPE_p_void userData) {
        int id;
        synchronized (this) {
            id = nextTimerId++;
            timers.add(new long[] {System.currentTimeMillis() + msec, id});
            timerData.add(userData);
            notifyAll();
        }
        onTimerSchedule(msec, 1);
        return id;
    }

    synchronized void post(Runnable event) {
        events.add(event);
        notifyAll();
    }

    public synchronized void libWakeup() {
        woken = true;
        notifyAll();
    }

    /** Waits up to msec for a due timer, a queued callback or libWakeup, then runs what is due. */
    public int libHandleEvents(int msec) {
        ArrayList<Runnable> due = new ArrayList<>();
        synchronized (this) {
            long end = System.currentTimeMillis() + msec;
            while (true) {
                long now = System.currentTimeMillis();
                long next = end;
                for (int i = 0; i < timers.size(); i++) {
                    next = Math.min(next, timers.get(i)[0]);
                }
                if (woken || !events.isEmpty() || next <= now) {
                    break;
                }
                try {
                    wait(next - now);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            woken = false;
            long now = System.currentTimeMillis();
            for (int i = 0; i < timers.size(); i++) {
                if (timers.get(i)[0] <= now) {
                    final OnTimerParam param = new OnTimerParam(timerData.get(i));
                    due.add(() -> onTimer(param));
                    timers.remove(i);
                    timerData.remove(i);
                    i--;
                }
            }
            due.addAll(events);
            events.clear();
        }
        for (Runnable r : due) {
            r.run();
        }
        return due.size();
    }

    void log(int level, String msg) {
        if (config != null) {
            config.getLogConfig().log(level, msg);
        }
    }

    public void onTransportState(OnTransportStateParam prm) {
    }

    public void onTimer(OnTimerParam prm) {
    }

    /** Tells the application that the library's next timer is due in msec. */
    public void onTimerSchedule(int msec, int require) {
    }

    public synchronized void delete() {
        timers.clear();
        timerData.clear();
        events.clear();
        if (instance == this) {
            instance = null;
        }
    }
}
