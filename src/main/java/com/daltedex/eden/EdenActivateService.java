/*
 * A started and bound service that keeps activation data in the "token_recommendchannel"
 * preferences. Start intents are queued to a dedicated HandlerThread as WHAT_INTENT messages, and
 * binder queries arrive as WHAT_BINDER. onHandleIntent dispatches on the FEATURE_TYPE extra,
 * either to activation, which checks token rules and connectivity before running EdenActivator, or
 * to token storage. Every read and write goes through the static EdenActive.assist.
 */
package com.daltedex.eden;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class EdenActivateService extends Service {

    static final String FEATURE_TYPE = "feature_type";

    static final String ACTIVATE_TYPE = "activate_type";

    static final String TOKEN_TYPE = "token_type";
    /**
     * Used when the intent is null or has no FEATURE_TYPE extra, so the switch matches no case and
     * nothing happens.
     */
    static final int DOING_NOTHING = -1;
    static final int ACTIVATE = 0;
    static final int GET_TOKEN = 1;
    static final int GET_RECOMMEND_CHANNEL = 2;
    static final int SET_TOKEN = 3;

    private static final int WHAT_INTENT = 1;

    private static final int WHAT_BINDER = 2;

    private volatile Looper mServiceLooper;

    /**
     * Volatile because it is created in onCreate and read from the binder's calling threads.
     */
    volatile ServiceHandler mServiceHandler;

    private EdenActivateBinder mBinder;

    @Override
    public IBinder onBind(Intent intent) {
        if (EdenActive.assist != null && EdenActive.assist.isDebugMode()) {
            Log.i("Eden:service", "Returning the binder from service.");
        }
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A separate looper thread keeps intent work, including the network activation, off the
        // main thread.
        HandlerThread serviceHandlerThread = new HandlerThread("EdenActivateService");
        serviceHandlerThread.start();

        mServiceLooper = serviceHandlerThread.getLooper();
        mServiceHandler = new ServiceHandler(this, mServiceLooper);
        mBinder = new EdenActivateBinder(this);
        if (EdenActive.assist != null && EdenActive.assist.isDebugMode()) {
            Log.i("Eden:service", "Create a service.");
        }
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
        if (EdenActive.assist != null && EdenActive.assist.isDebugMode()) {
            Log.i("Eden:service", "Service destroy");
        }
        mBinder = null;
        // Quitting the looper ends the handler thread and drops any messages still queued.
        mServiceLooper.quit();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Carries startId in arg1 and the intent in obj so the handler can process it later on the
        // worker thread.
        Message msg = mServiceHandler.obtainMessage();
        msg.what = WHAT_INTENT;
        msg.arg1 = startId;
        msg.obj = intent;
        mServiceHandler.sendMessage(msg);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        // START_NOT_STICKY means that if the process is killed, the service is not recreated with
        // a null intent.
        return START_NOT_STICKY;
    }

    public void onHandleIntent(Intent intent) {
        int feature = DOING_NOTHING;
        if(intent != null) {
            feature = intent.getIntExtra(FEATURE_TYPE, DOING_NOTHING);
        }

        switch (feature) {
            case ACTIVATE:
                activeProcess(intent.getStringExtra(ACTIVATE_TYPE));
                break;
            // This case falls through into the empty default, so only the token is stored.
            case SET_TOKEN:
                setTokenProcess(intent.getStringExtra(TOKEN_TYPE));
            default:;
        }
    }

    /**
     * SharedPreferences treats a null value in putString as a removal, so a null token clears any
     * stored one.
     */
    private void setTokenProcess (String token) {
        if(EdenActive.assist != null) {
            SharedPreferences sp = EdenActive.assist.getContext().getSharedPreferences("token_recommendchannel", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("token", token);
            if(EdenActive.assist.isDebugMode()) {
                Log.i("EdenSava", "token:  " + token);
            }
            editor.commit();
        }
    }

    /**
     * Returns true when no ConnectivityManager is available or when no active network is
     * connected.
     */
    private boolean isConnectionFail() {
        boolean networkDisconnect = false;
        ConnectivityManager connectivityManager =  (ConnectivityManager) EdenActive.assist.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            networkDisconnect = (activeNetwork == null || !activeNetwork.isConnected());
        } else {
            Log.e("Eden:Service", "Can't get connectivitManager");
            networkDisconnect = true;
        }
        return networkDisconnect;
    }

    /**
     * A "new" activation is refused once a token is stored, and every other type needs a stored
     * token. For example, "upgrade" with token "t1" on a connected network builds
     * EdenActivator("upgrade", "t1"), while "new" passes a null token.
     */
    private void activeProcess(String type) {
        boolean legal = true;
        String token = null;
        if(type.equals("new") && getToken() != null) {
            if (EdenActive.assist != null && EdenActive.assist.isDebugMode()) {
                Log.i("Eden:service", "Can't activate new again");
            }
            legal = false;
        }
        if(!type.equals("new")) {
            token = getToken();
            if(token == null) {
                if (EdenActive.assist != null && EdenActive.assist.isDebugMode()) {
                    Log.i("Eden:service", "There is no token for not new activate. And the type is " + type);
                }
                legal = false;
            }
        }
        if (legal) {
            if (!isConnectionFail()) {
                if(!type.equals("new")) {
                    // The token is read again right before use instead of reusing the value from
                    // the check above.
                    token = getToken();
                }
                EdenActivator activator = new EdenActivator(type, token);
                activator.activate();
            }
            else {
                if(EdenActive.assist.isDebugMode()) {
                    Log.i("Eden:Service", "The phone has no network.");
                }
            }
        }
    }

    /**
     * Returns false when assist is null or the key was never written.
     */
    final boolean getActivateStatus() {
        boolean ret = false;
        if(EdenActive.assist != null) {
            SharedPreferences sp = EdenActive.assist.getContext().getSharedPreferences("token_recommendchannel", Context.MODE_PRIVATE);
            ret = sp.getBoolean("activate_status", false);
            if (EdenActive.assist.isDebugMode()) {
                Log.i("Eden:service", "ActivateStatus: " + ret);
            }
        }
        return ret;
    }

    final String getRecommendChannel() {
        String ret = null;
        if(EdenActive.assist != null) {
            SharedPreferences sp = EdenActive.assist.getContext().getSharedPreferences("token_recommendchannel", Context.MODE_PRIVATE);
            ret = sp.getString("recommend_channel", null);
            if (EdenActive.assist.isDebugMode()) {
                Log.i("Eden:service", "Channel: " + (ret == null ? "null" : ret));
            }
        }
        return ret;
    }

    final String getToken() {
        String ret =  null;
        if(EdenActive.assist != null) {
            SharedPreferences sp = EdenActive.assist.getContext().getSharedPreferences("token_recommendchannel", Context.MODE_PRIVATE);
            ret = sp.getString("token", null);
            if (EdenActive.assist.isDebugMode()) {
                Log.i("Eden:service", "Token: " + (ret == null ? "null" : ret));
            }
        }
        return ret;
    }
}
