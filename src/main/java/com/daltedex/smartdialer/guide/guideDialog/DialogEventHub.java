package com.daltedex.smartdialer.guide.guideDialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Follows which activity is in front and tells the registered dialog owners when their dialog
 * is over: a guide dialog is modal, so once an activity resumes again no guide dialog is left
 * open, and the owners return to idle. The check runs after the resume, on the main looper,
 * holding the activity only weakly.
 */
public class DialogEventHub implements Application.ActivityLifecycleCallbacks {

    /** A pending dialog's link to the activity it was meant for. */
    public interface DialogEventListener {
    }

    /** A dialog waiting for an activity to show on. */
    public interface DialogTask {
    }

    /** An owner of guide dialogs, told when its dialog is over. */
    public interface DialogStateListener {
        void resetState();

        void handleNoop();
    }

    /** One call on every registered state listener. */
    public interface DialogStateVisitor {
        void visit(DialogStateListener sink);
    }

    private static DialogEventHub instance;

    private final List<DialogStateListener> stateListeners = new ArrayList<DialogStateListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Starts following the application's activities; TPApplication calls this once. */
    public static void init(Context context) {
        DialogEventHub hub = getInstance();
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(hub);
        }
    }

    public static synchronized DialogEventHub getInstance() {
        if (instance == null) {
            instance = new DialogEventHub();
        }
        return instance;
    }

    public void registerListener(DialogStateListener listener) {
        synchronized (stateListeners) {
            if (!stateListeners.contains(listener)) {
                stateListeners.add(listener);
            }
        }
    }

    void visitListeners(DialogStateVisitor visitor) {
        List<DialogStateListener> listeners;
        synchronized (stateListeners) {
            listeners = new ArrayList<DialogStateListener>(stateListeners);
        }
        for (DialogStateListener listener : listeners) {
            visitor.visit(listener);
        }
    }

    /**
     * An activity is in front again: the owners' dialogs are over. A collected or finishing
     * activity changes nothing.
     */
    static void showForActivity(DialogEventHub hub, Activity activity) {
        if (activity == null || activity.isFinishing()) {
            hub.visitListeners(new StateDismissCallback());
        } else {
            hub.visitListeners(new StateResetCallback());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        handler.post(new ShowDialogRunnable(this, new WeakReference(activity)));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
