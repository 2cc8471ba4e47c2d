/*
 * Applies the avatar picker's result to the contact on the detail screen. A new bitmap is saved to
 * each non-zero raw contact, shown in the header with its mask views made visible, and the contact
 * id is removed from the photo manager. A null bitmap on an existing contact instead deletes the
 * photo data rows and resets the header. The removal callback does nothing.
 */
package com.daltedex.smartdialer.tperson;

import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelContact;
import com.daltedex.smartdialer.utils.photo.PhotoManager;
import com.daltedex.common.R;

class PhotoUpdateCallback implements AvatarPickerDialog.AvatarListener
{

    final TPersonClickListener owner;

    PhotoUpdateCallback(TPersonClickListener tpersonclicklistener)
    {
        owner = tpersonclicklistener;
    }

    @Override
    public void onAvatarSelected(Bitmap bitmap, long l)
    {
        // A null bitmap falls to the deletion branch, which runs only for a contact id above 0;
        // for any other id nothing changes, not even the header.
        if(bitmap != null)
        {
            // A null array skips saving, but the header, masks and photo manager are still
            // updated.
            Long along[] = ModelContact.getRawContactIdByContactId(owner.owner.headerInfo.getContactId());
            if(along != null)
            {
                Long al[] = along;
                int i = al.length;
                for(int j = 0; j < i; j++)
                {
                    long rawContactId = al[j];
                    // Zero ids are skipped here and in the deletion loop.
                    if(rawContactId != 0L)
                        AppContext2.getInstance().getContactModel().saveRawContactPhoto(rawContactId, bitmap);
                }

            }
            owner.owner.header.setPhotoBitmap(bitmap);
            View upperMask = owner.owner.findViewById(R.id.detail_upper_mask);
            View lowerMask = owner.owner.findViewById(R.id.detail_lower_mask);
            upperMask.setVisibility(View.VISIBLE);
            lowerMask.setVisibility(View.VISIBLE);
            // The masks are shown and given to the scroll layout only when a bitmap is set; the
            // deletion path leaves them unchanged.
            owner.owner.scrollLayout.setMaskViews(upperMask, lowerMask);
            PhotoManager.getInstance().removeContactIds(Long.valueOf(owner.owner.contactId));
        } else
        if(owner.owner.headerInfo.getContactId() > 0L)
        {
            // No bitmap: remove the photo rows of the contact and of each of its raw contacts
            owner.owner.getContentResolver().delete(ContactsContract.Data.CONTENT_URI, (new StringBuilder()).append("contact_id=").append(owner.owner.headerInfo.getContactId()).append(" AND mimetype='vnd.android.cursor.item/photo'").toString(), null);
            Long rawContactIds[] = ModelContact.getRawContactIdByContactId(owner.owner.headerInfo.getContactId());
            if(rawContactIds != null)
            {
                int k = rawContactIds.length;
                for(int index = 0; index < k; index++)
                {
                    long rawContactId = rawContactIds[index];
                    if(rawContactId != 0L)
                        owner.owner.getContentResolver().delete(ContactsContract.Data.CONTENT_URI, (new StringBuilder()).append("raw_contact_id=").append(rawContactId).append(" AND mimetype='vnd.android.cursor.item/photo'").toString(), null);
                }

            }
            owner.owner.header.resetPhoto();
        }
    }

    @Override
    public void onAvatarRemoved(long l)
    {
    }
}
