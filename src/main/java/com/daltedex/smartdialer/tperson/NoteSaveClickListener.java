/*
 * Writes the note typed in the note dialog back to the contacts provider. It first picks a raw
 * contact of the detail's contact, then looks up that raw contact's note data row. It deletes the
 * row when the text is empty, or updates it when the text differs from the row's original text. It
 * then dismisses the dialog and refreshes the host page.
 */
package com.daltedex.smartdialer.tperson;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.daltedex.common.R;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class NoteSaveClickListener implements View.OnClickListener {
    final DetailAction.NoteAction action;
    final ConfirmDialog dialog;

    NoteSaveClickListener(DetailAction.NoteAction action, ConfirmDialog dialog) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Reads the edit field inflated by NoteAction; its text is the user's edit.
        String text = ((EditText)dialog.findViewById(R.id.edit)).getText().toString();

        // Stays -1 when the query fails or finds no raw contact, and the note query below then
        // runs with -1.
        long rawContactId = -1;
        Cursor c = null;
        try {
            c = action.host.getActivity().getContentResolver().query(RawContacts.CONTENT_URI,
                    new String[] {
                            RawContacts._ID, RawContacts.ACCOUNT_TYPE
                    }, RawContacts.CONTACT_ID + "=?",
                    new String[] {
                        String.valueOf(action.detail.contactId)
                    }, null);
            if (c != null && c.moveToFirst()) {
                // Walks the raw contacts in cursor order, keeping each id. It stops at the first
                // one whose account type is neither of the two listed, so when all of them are
                // listed types the last id is kept.
                do {
                    rawContactId = c.getLong(0);
                    if (!"com.tencent.mm.account".equals(c.getString(1)) &&  !"com.tencent.mobileqq.account".equals(c.getString(1))) {
                        break;
                    }
                } while (c.moveToNext());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                if(c != null && !c.isClosed()) {
                    c.close();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        long dataId = -1;
        c = null;
        try {
            c = action.host.getActivity().getContentResolver().query(Data.CONTENT_URI,
                    new String[] {
                            Data._ID, CommonDataKinds.Note.NOTE
                    },
                    Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
                    new String[] {
                            String.valueOf(rawContactId), CommonDataKinds.Note.CONTENT_ITEM_TYPE
                    }, null);
            // Only the first matching note row is used.
            if (c != null && c.moveToFirst()) {
                dataId = c.getLong(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            try {
                if(c != null && !c.isClosed()) {
                    c.close();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        // Writes happen only when a note row was found. With dataId still -1, the typed text is
        // not stored.
        if (dataId > 0) {
            // Empty text deletes the note row, and text equal to the row's original text causes no
            // write.
            if (TextUtils.isEmpty(text)) {
                action.host.getActivity().getContentResolver()
                        .delete(Data.CONTENT_URI,
                                Data._ID + "=?",
                                new String[] {
                                    String.valueOf(dataId)
                                });

            } else if (!action.entry.text.equals(text)) {
                ContentValues values = new ContentValues();
                values.put(CommonDataKinds.Note.NOTE, text);
                action.host.getActivity().getContentResolver()
                        .update(Data.CONTENT_URI,
                                values,
                                Data._ID + "=?",
                                new String[] {
                                    String.valueOf(dataId)
                                });
            }
        }

        // Runs whether or not anything was written, so the page reloads after every save press.
        dialog.dismiss();
        action.host.refresh();
    }
}
