/*
 * Runs Activator.freshActivate in doInBackground of a CustomAsyncTask, with no parameters,
 * progress or result; StartupVerifier launches it right after storing activate_type.
 */
package com.daltedex.smartdialer.model;

import com.daltedex.smartdialer.tools.Activator;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;

final class ActivatorTask extends CustomAsyncTask<Void, Void, Void>
{
    @Override
    protected Void doInBackground(Void... params)
    {
        Activator.freshActivate();
        return null;
    }
};
