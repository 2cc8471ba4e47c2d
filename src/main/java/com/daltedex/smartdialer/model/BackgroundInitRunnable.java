/*
 * StartupVerifier posts this runnable; it starts a BackgroundInitTask to load keyboard data.
 */
package com.daltedex.smartdialer.model;

final class BackgroundInitRunnable implements Runnable
{
    @Override
    public void run()
    {
        new BackgroundInitTask(this).execute();
    }
}
