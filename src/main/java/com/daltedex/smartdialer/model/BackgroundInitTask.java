/*
 * Makes sure visual and hotline keyboard data are loaded on an AsyncTask worker, off the main
 * thread. The constructor accepts the posting runnable but ignores it.
 */
package com.daltedex.smartdialer.model;

import android.os.AsyncTask;

import com.daltedex.smartdialer.utils.VisualKeyboardData;
import com.daltedex.smartdialer.publicnumber.HotlineKeyboardData;

class BackgroundInitTask extends AsyncTask<Void, Void, Void>
{
    BackgroundInitTask(BackgroundInitRunnable backgroundInitRunnable)
    {
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        VisualKeyboardData.ensureLoaded();
        HotlineKeyboardData.ensureLoaded();
        return null;
    }
}
