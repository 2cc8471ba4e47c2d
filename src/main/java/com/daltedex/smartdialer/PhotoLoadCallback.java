/*
 * Receives avatar picker results for the contact editor and passes them to its raw contact section
 * editors. A null photo marks a removal and clears every section's photo. A bitmap goes to every
 * section. A remove event clears the pending flag of the matching section.
 */
package com.daltedex.smartdialer;

import android.graphics.Bitmap;

import com.daltedex.smartdialer.editperson.RawContactSectionEditor;
import com.daltedex.smartdialer.tperson.AvatarPickerDialog;
import com.daltedex.smartdialer.utils.debug.DebugLog;

class PhotoLoadCallback implements AvatarPickerDialog.AvatarListener {
    final TEditPerson editor;

    PhotoLoadCallback(TEditPerson editor)
    {
        this.editor = editor;
    }

    @Override
    public void onAvatarSelected(Bitmap photo, long contactId) {
        // A null photo is a removal; the ids saved below are what SaveContactTask later passes to
        // deleteContactPhoto.
        if (photo == null) {
            // Photo is removed
            if (editor.contactEditors.get(contactId) != null) {
                editor.contactEditors.get(contactId).setPhotoPending(true);
            }
            // Stores the picked raw contact id in lastActionTime and the editor's contactId in
            // lastActionId; SaveContactTask deletes the photo when either is above 0.
            editor.lastActionTime = contactId;
            editor.lastActionId = editor.contactId;

            // Every section clears its photo, not only the one that was picked.
            for (RawContactSectionEditor editor : editor.contactEditors.values()) {
                editor.onPhotoCleared();
            }
        }
        else if (editor.contactEditors != null && editor.contactEditors.get(contactId) != null) {
            editor.contactEditors.get(contactId).setPhotoPending(false);
            for (Long rawContactId : editor.contactEditors.keySet()) {
                editor.contactEditors.get(rawContactId).onPhotoPicked(null, photo);
            }
        }
    }

    @Override
    public void onAvatarRemoved(long contactId) {
        DebugLog.logInfo("Robin", Boolean.toString(editor.contactEditors.get(contactId) == null));
        DebugLog.logInfo("Robin", Long.toString(contactId));

        // An id with no section is ignored.
        if (editor.contactEditors != null && editor.contactEditors.get(contactId) != null) {
            editor.contactEditors.get(contactId).setPhotoPending(Boolean.valueOf(false));
        }
    }
}
