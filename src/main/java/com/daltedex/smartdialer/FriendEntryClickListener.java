package com.daltedex.smartdialer;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.assist.VoipFriendActivity;
import com.daltedex.smartdialer.utils.PrefUtil;

/**
 * Opens the free-call friends. From then on the badge counts all of them.
 */
class FriendEntryClickListener implements View.OnClickListener {
    final SlideContact contact;

    FriendEntryClickListener(SlideContact contact) {
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        PrefUtil.setKey("first_show_voip_friend", true);
        contact.getActivity().startActivity(new Intent(contact.getActivity(), VoipFriendActivity.class));
    }
}
