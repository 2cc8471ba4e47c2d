package com.daltedex.smartdialer.assist;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.daltedex.common.R;

/**
 * Invites friends to free calls by SMS, with the invitation text filled in.
 */
class InviteClickListener implements View.OnClickListener {

    final VoipFriendActivity activity;

    InviteClickListener(VoipFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", activity.getString(R.string.voip_invite_friend_content_sms));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
