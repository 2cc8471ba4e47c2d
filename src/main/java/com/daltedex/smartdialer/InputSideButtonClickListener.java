package com.daltedex.smartdialer;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The button at the end of the number input saves the typed number as a new contact.
 */
class InputSideButtonClickListener implements View.OnClickListener {
    final DialerSlideScreen screen;

    InputSideButtonClickListener(DialerSlideScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.setClass(AppContext2.getContext(), TEditPerson.class);
        JSONObject info = new JSONObject();
        try {
            info.put("phone", screen.currentInput);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.putExtra("add_info", info.toString());
        screen.getActivity().startActivity(intent);
    }
}
