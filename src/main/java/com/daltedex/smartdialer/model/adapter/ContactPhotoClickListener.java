/*
 * Opens the contact detail screen for the contact id captured at bind time when a row's photo is
 * tapped.
 */
package com.daltedex.smartdialer.model.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.daltedex.smartdialer.utils.IntentFactory;

class ContactPhotoClickListener implements View.OnClickListener
{
    final ContactCursorAdapter adapter;
    final long contactId;

    ContactPhotoClickListener(final ContactCursorAdapter adapter, final long contactId)
    {
        this.adapter = adapter;
        this.contactId = contactId;
    }

    @Override
    public void onClick(View v)
    {
        // The intent is built with no context, number or extras, and request code 0 goes to the
        // launcher.
        IntentFactory.startActivitySafely(
                IntentFactory.createViewDetailIntent((Context) null, Long.valueOf(contactId), (String) null, (Bundle) null), 0);
    }
}
