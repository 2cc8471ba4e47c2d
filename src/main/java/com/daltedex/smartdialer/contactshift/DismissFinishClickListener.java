/*
 * Click handler tied to one SendContactsTask: a tap first dismisses that task's progress dialog,
 * then finishes the activity the task holds.
 */
package com.daltedex.smartdialer.contactshift;

import android.view.View;

class DismissFinishClickListener implements android.view.View.OnClickListener
{
    final SendContactsActivity.SendContactsTask dialog;

    DismissFinishClickListener(SendContactsActivity.SendContactsTask sendcontactstask)
    {
        dialog = sendcontactstask;
    }

    @Override
    public void onClick(View view)
    {
        dialog.progressDialog.dismiss();
        dialog.activity.finish();
    }
}
