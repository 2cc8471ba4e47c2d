/*
 * A base class for background tasks that moves AsyncTask work onto a shared thread pool. Loading
 * the class builds the pool and tries to make it AsyncTask's default executor, and calling the
 * empty init forces that class loading. cleanUpTask cancels a task that has not finished.
 */
package com.daltedex.smartdialer.utils.debug;

import android.os.AsyncTask;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class CustomAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private static final int CORE_POOL_SIZE = 5;
    private static final int KEEP_ALIVE = 10;
    private static final int MAXIMUM_POOL_SIZE = 128;
    private static final ThreadFactory sThreadFactory = new TaskThreadFactory();
    /**
     * A SynchronousQueue holds no tasks, so each submission needs an idle thread or a new one, up
     * to 128 threads. Beyond that limit, DiscardPolicy drops the task without an exception.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue = new SynchronousQueue<>();
    /**
     * The literals 5 and 10 match CORE_POOL_SIZE and KEEP_ALIVE; once core timeout is allowed, any
     * thread idle for 10 seconds stops.
     */
    public static final ThreadPoolExecutor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(5, MAXIMUM_POOL_SIZE, 10L, TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory, new ThreadPoolExecutor.DiscardPolicy());

    // Installs this pool as the default executor of every AsyncTask through reflection.
    static {
        try {
            THREAD_POOL_EXECUTOR.allowCoreThreadTimeOut(true);
            // getMethod finds only public methods. Any reflection failure is logged as a warning,
            // and AsyncTask keeps its own default executor.
            Method method = AsyncTask.class.getMethod("setDefaultExecutor", new Class[]{Executor.class});
            if (method != null) {
                method.invoke(null, new Object[]{THREAD_POOL_EXECUTOR});
            }
        } catch (SecurityException e) {
            DebugLog.logWarning(CustomAsyncTask.class, "Can't set default executor");
        } catch (NoSuchMethodException e2) {
            DebugLog.logWarning(CustomAsyncTask.class, "Can't set default executor");
        } catch (IllegalArgumentException e3) {
            DebugLog.logWarning(CustomAsyncTask.class, "Can't set default executor");
        } catch (IllegalAccessException e4) {
            DebugLog.logWarning(CustomAsyncTask.class, "Can't set default executor");
        } catch (InvocationTargetException e5) {
            DebugLog.logWarning(CustomAsyncTask.class, "Can't set default executor");
        }
    }

    public static void init() {
    }

    public void cleanUpTask() {
        if (getStatus() != Status.FINISHED) {
            // cancel(false) does not interrupt a doInBackground that is already running; it only
            // marks the task as cancelled.
            cancel(false);
        }
    }
}
