/*
 * Receives a contact query cursor and passes it to the NumberPicker's adapter, with empty rows
 * shown rather than hidden.
 */
package com.daltedex.smartdialer.assist;

import android.database.Cursor;

import com.daltedex.smartdialer.model.ModelContact;

class CursorCallbackListener implements ModelContact.CursorCallback
{

    NumberPicker picker;


    CursorCallbackListener(NumberPicker picker)
    {
        this.picker = picker;
    }


    @Override
    public void onResult(Cursor cursor)
    {

        // Set before the swap so the flag is already in place when the adapter gets the new
        // cursor.
        picker.adapter.setHideEmpty(false);

        picker.adapter.changeCursor(cursor);
    }
}
