/*
 * Starts a prebuilt intent from the contact settings activity on click. The intent is fixed at
 * construction, so each tap launches the same target with the same extras.
 */
package com.daltedex.smartdialer.settingspage;

import android.content.Intent;
import android.view.View;

class ContactIntentClickListener
    implements View.OnClickListener
{

    final SettingsContactConfig config;
    final Intent intent;

    ContactIntentClickListener(SettingsContactConfig config, Intent intent)
    {
        this.config = config;
        this.intent = intent;
    }

    public void onClick(View view)
    {
        config.activity.startActivity(intent);
    }
}
