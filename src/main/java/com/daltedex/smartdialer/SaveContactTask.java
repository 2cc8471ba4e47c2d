/*
 * Saves every raw contact section of the editor on a background thread and reports the outcome in
 * onPostExecute. doInBackground first deletes a photo the user removed. It then calls saveContact
 * on each section in key order and stops at the first non-zero result code. onSaveResult dismisses
 * the progress dialog that FuncBarClickListener opened and acts on the code. Code 0 returns the
 * contact URI and finishes the editor, code 6 opens a permission screen, and the other handled
 * codes show a toast.
 */
package com.daltedex.smartdialer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.daltedex.smartdialer.assist.PreviewPhoto;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelContact;
import com.daltedex.smartdialer.permission.MiuiV5PermissionDenialActivity;
import com.daltedex.smartdialer.permission.MiuiV6PermissionDenialActivity;
import com.daltedex.smartdialer.permission.PermissionDenyActivity;
import com.daltedex.smartdialer.utils.DeviceUtil;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

import java.util.HashSet;
import java.util.Iterator;

class SaveContactTask extends CustomAsyncTask<Void, Void, Integer>
{
    final FuncBarClickListener listener;
    final ProgressDialog progressDialog;

    SaveContactTask(FuncBarClickListener listener, ProgressDialog progressDialog)
    {
        this.listener = listener;
        this.progressDialog = progressDialog;
    }

    @Override
    protected Integer doInBackground(Void... params)
    {
        DebugLog.logDebug("TEditPerson", "save contact, doInBackground");
        int resultCode = 0;
        long rawContactId = 0;
        // Either id above 0 means PhotoLoadCallback recorded a removed photo during this edit.
        if (listener.editor.lastActionTime > 0 || listener.editor.lastActionId > 0)
        {
            PreviewPhoto.deleteContactPhoto(listener.editor.lastActionTime, listener.editor.lastActionId,
                    listener.editor.getContentResolver());
        }

        // Sections are saved one at a time, so a failure leaves earlier sections saved and later
        // ones untouched.
        for (Iterator<Long> it = listener.editor.contactEditors.keySet().iterator(); it.hasNext(); ) {
            rawContactId = it.next();
            try
            {
                resultCode = listener.editor.contactEditors.get(rawContactId).saveContact();
            }
            catch (ModelContact.UnsupportedSimUri e)
            {
                e.printStackTrace();
                // Code 5 matches none of the branches in onSaveResult, so the editor stays open
                // and shows no message.
                resultCode = 5;
            }
            catch(RuntimeException e)
            {
                e.printStackTrace();
                // Any RuntimeException or Error becomes code 4, which shows the generic save error
                // toast.
                resultCode = 4;
            }
            catch(Error e)
            {
                e.printStackTrace();
                resultCode = 4;
            }

            DebugLog.logDebug("TEditPerson", "rawContactId " + rawContactId + " resultCode " + resultCode);

            // Example: with sections A and B, if A returns 1 (empty name), B is never saved and 1
            // is returned.
            if (resultCode != 0)
            {
                break;
            }
        }

        // With no sections the loop never runs and 0 is returned, which onSaveResult treats as
        // success.
        return resultCode;
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        onSaveResult(result);
    }

    protected void onSaveResult(Integer result)
    {
        DebugLog.logDebug("TEditPerson", "result code " + result);
        // The superclass hook runs here because onPostExecute forwards straight to this method.
        super.onPostExecute(result);
        // dismiss can throw IllegalArgumentException when the dialog's window is no longer
        // attached; the result is still handled.
        try
        {
            progressDialog.dismiss();
        }
        catch (IllegalArgumentException e)
        {
            // do nothing
        }

        if (result == 0)
        {
            Uri contactUri = null;
            long contactID = 0;

            // The first section with a non-zero contact id supplies the URI; if none has one, the
            // returned intent carries null data.
            for (Iterator<Long> it = listener.editor.contactEditors.keySet().iterator(); it.hasNext(); ) {
                final long rawContactId = it.next();
                contactID = listener.editor.contactEditors.get(rawContactId).getContactId();
                if (contactID != 0) {
                    contactUri = ContentUris.appendId(ContactsContract.Contacts.CONTENT_URI.buildUpon(), contactID).build();
                    break;
                }
            }

            // A contactId of 0 on the editor means no existing contact was being edited, so the
            // saved one is added to recent contacts.
            if (contactID != 0 && listener.editor.contactId == 0)
            {// this is a new contact
                HashSet<Long> contactIDs = new HashSet<Long>();
                contactIDs.add(contactID);
                AppContext2.getInstance().getContactManager().addRecentContact(contactIDs);
            }

            DebugLog.logDebug("Robin", "result: " + result + " contactID: " + contactID);

            Intent intent = new Intent();
            intent.setData(contactUri);
            listener.editor.setResult(Activity.RESULT_OK, intent);
            listener.editor.finish();

        }
        else if (result == 1)
        {
            ToastUtil.show(listener.editor, R.string.edit_person_name_empty_hint,
                    1);
        }
        else if (result == 3)
        {
            ToastUtil.show(listener.editor, R.string.sim_contact_number_empty_hint,
                    1);
        }
        else if (result == 2)
        {
            ToastUtil.show(listener.editor, R.string.sim_contact_already_exist,
                    1);
        }
        else if (result == 4)
        {
            ToastUtil.show(listener.editor, R.string.edit_person_save_error,
                    1);
        }
        else if (result == 8)
        {
            ToastUtil.show(listener.editor, R.string.update_sim_contact_fail, 1);
        }
        else if (result == 6)
        {
            // The permission screen depends on the version checks in DeviceUtil. Versions 6 to 8
            // get the V6 screen and version 5 gets its own. Otherwise the generic deny screen or
            // the system permission manager intent is used. The in-app screens all get denial type
            // 2.
            Intent intent = null;
            if (!DeviceUtil.isMiuiV6() && !DeviceUtil.isMiuiV7() && !DeviceUtil.isMiuiV8())
            {
                if (DeviceUtil.isMiuiV5())
                {
                    intent = new Intent(listener.editor, MiuiV5PermissionDenialActivity.class);
                    intent.putExtra("extra_permission_denial_type", 2);
                }
                else if (PackageUtil.isInstalled(""))
                {
                    intent = new Intent(listener.editor, PermissionDenyActivity.class);
                    intent.putExtra("extra_permission_denial_type", 2);
                }
                else
                {
                    intent = IntentFactory.createPermissionManagerIntent();
                }
            }
            else
            {
                intent = new Intent(listener.editor, MiuiV6PermissionDenialActivity.class);
                intent.putExtra("extra_permission_denial_type", 2);
            }

            if (intent != null)
            {
                try
                {
                    // NEW_TASK is added before starting; if no activity handles the intent, the
                    // error is logged and the editor stays open.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    listener.editor.startActivity(intent);
                }
                catch (ActivityNotFoundException e)
                {
                    DebugLog.logDebug(TEditPerson.class, "ActivityNotFoundException");
                }
            }
        }
        else if (result == 7)
        {
            ToastUtil.show(listener.editor, R.string.sim_contact_name_too_long,
                    1);
        }
    }
}
