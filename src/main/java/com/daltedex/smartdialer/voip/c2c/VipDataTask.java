package com.daltedex.smartdialer.voip.c2c;

import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;

/**
 * Refreshes privileges with the force flag set in the background step, then has the center update
 * its account afterwards.
 */
class VipDataTask extends CustomAsyncTask<Void, Void, Void>
{
    final PrivilegeCenter center;
    VipDataTask(PrivilegeCenter privilegeCenter)
    {
        this.center = privilegeCenter;
    }
    @Override
    protected Void doInBackground(Void... params)
    {
        VoipC2cUtils.refreshPrivilegeIfNeeded(true);
        return null;
    }
    
    @Override
    protected void onPostExecute(Void result)
    {
        center.updateAccount();
    }
}
