package com.daltedex.smartdialer.assist;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows short messages as toasts, from any thread: a call off the main thread posts the toast to
 * the main looper. The duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
 */
public class ToastUtil {

    private static Handler mainHandler;

    public static void show(Context context, CharSequence text, int duration) {
        ShowRunnable runnable = new ShowRunnable(context.getApplicationContext() != null
                ? context.getApplicationContext() : context, text, duration);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            synchronized (ToastUtil.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
            mainHandler.post(runnable);
        }
    }

    public static void show(Context context, int textId, int duration) {
        show(context, context.getString(textId), duration);
    }

    public static void showToast(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }

    public static void showToast(Context context, int textId, int duration) {
        show(context, textId, duration);
    }

    public static void showMessage(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }

    public static void showMessage(Context context, int textId, int duration) {
        show(context, textId, duration);
    }

    public static void showMessageRes(Context context, int textId, int duration) {
        show(context, textId, duration);
    }

    public static void showText(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }

    public static void showToastText(Context context, CharSequence text, int duration) {
        show(context, text, duration);
    }

    static class ShowRunnable implements Runnable {

        final Context context;
        final CharSequence text;
        final int duration;

        ShowRunnable(Context context, CharSequence text, int duration) {
            this.context = context;
            this.text = text;
            this.duration = duration;
        }

        public void run() {
            Toast.makeText(context, text, duration).show();
        }
    }
}
