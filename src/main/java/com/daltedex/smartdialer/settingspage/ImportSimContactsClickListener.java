/*
 * Starts ImportSIMContacts from the contact settings, marked with "from_settings_page". On a
 * dual-SIM phone it asks DualSimManager which cards are ready. With both ready it shows a dialog
 * whose text items each get a SimSlotClickListener that adds the slot and launches. With one ready
 * it adds that slot and launches at once, and single-SIM phones launch with no slot.
 */
package com.daltedex.smartdialer.settingspage;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.smartdialer.assist.ImportSIMContacts;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

class ImportSimContactsClickListener
    implements android.view.View.OnClickListener
{

    final SettingsContactConfig config;

    ImportSimContactsClickListener(SettingsContactConfig config)
    {
        this.config = config;
    }

    public void onClick(View view)
    {
        Intent intent = new Intent(config.activity, ImportSIMContacts.class);
        intent.putExtra("from_settings_page", true);
        if (DualSimManager.getInstance().isDualSimPhone())
        {
            int i = DualSimManager.getInstance().getReadySim();
            // A result of 3 means both cards, and 1 or 2 means that slot alone. Any other value
            // starts nothing.
            if (i == 3)
            {
                // both cards ready: let the user choose the slot
                final ConfirmDialog dialog = new ConfirmDialog(config.activity, 0);
                dialog.setContentView(R.layout.dlg_dual_sim_register);
                dialog.setTitle(R.string.dlg_standard_title);
                ViewGroup group = dialog.getContainer();
                for (int j = 0; j < group.getChildCount(); j++)
                {
                    View child = group.getChildAt(j);
                    if (child instanceof TextView)
                    {
                        TextView textView = (TextView)child;
                        // All items share the one intent, so only the slot of the tapped item is
                        // added before launch.
                        textView.setOnClickListener(new SimSlotClickListener(this, intent, dialog));
                        int k;
                        // Child index 0 gets SIM 1's name and every other TextView child gets SIM
                        // 2's. If index 0 is not a TextView, no item shows SIM 1's name.
                        if (j == 0)
                            k = 1;
                        else
                            k = 2;
                        textView.setText(DualSimManager.getInstance().getSimName(k));
                    }
                }

                dialog.show();
            } else
            if (i == 1)
            {
                intent.putExtra("dual_sim_slot", 1);
                config.activity.startActivity(intent);
            } else
            if (i == 2)
            {
                intent.putExtra("dual_sim_slot", 2);
                config.activity.startActivity(intent);
            }
        } else
        {
            config.activity.startActivity(intent);
        }
    }

}
