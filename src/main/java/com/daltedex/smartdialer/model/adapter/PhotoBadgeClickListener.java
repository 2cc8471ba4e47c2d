package com.daltedex.smartdialer.model.adapter;

import android.content.Intent;
import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.PreviewPhoto;
import com.daltedex.smartdialer.model.entity.ContactInfo;

/**
 * A tap on the photo of a contact's call log row opens the photo's preview, where it can be
 * changed; the dialer hears of the change through the result (request 2000, as from the detail
 * screen). The photo of any other row opens the same detail screen as the row's detail button.
 */
class PhotoBadgeClickListener implements View.OnClickListener {
    final DialerCallLogAdapter panel;
    final View row;

    PhotoBadgeClickListener(DialerCallLogAdapter panel, View row) {
        this.panel = panel;
        this.row = row;
    }

    @Override
    public void onClick(View view) {
        Object info = row.findViewById(R.id.detailbtn).getTag();
        if (info instanceof ContactInfo && ((ContactInfo) info).getContactId() > 0) {
            Intent intent = new Intent(panel.activity, PreviewPhoto.class);
            intent.putExtra("photo_preview_contact_id", ((ContactInfo) info).getContactId());
            panel.activity.startActivityForResult(intent, 2000);
        } else {
            row.findViewById(R.id.detailbtn).performClick();
        }
    }
}
