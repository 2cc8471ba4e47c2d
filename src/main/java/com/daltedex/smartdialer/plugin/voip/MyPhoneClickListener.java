/*
 * Routes clicks on the my-phone settings screen by view id. The roaming-status and operator rows
 * open an option dialog keyed by that same id, with a matching title. The area-code row opens the
 * area-code dialog, the information row opens a details screen for the same SIM tab, and back
 * closes the screen.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.content.Intent;
import android.view.View;

import com.daltedex.common.R;

class MyPhoneClickListener implements View.OnClickListener {
    final DialAssistantMyPhone phone;

    MyPhoneClickListener(DialAssistantMyPhone phone) {
        this.phone = phone;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.roaming_status:
                this.phone.showOptionDialog(R.id.roaming_status, this.phone.getString(R.string.dial_assistant_roaming_status_title));
                break;

            case R.id.auto_fake_operator:
                this.phone.showOptionDialog(R.id.auto_fake_operator, this.phone.getString(R.string.pref_smartdial_set_operator_title));
                break;

            case R.id.main_areacode:
                this.phone.showAreaCodeDialog();
                break;

            case R.id.information:
                Intent intent = new Intent();
                intent.putExtra("dual_sim_tab", this.phone.simTab);
                intent.setClass(this.phone, DialAssistantMyPhoneInformation.class);
                this.phone.startActivity(intent);
                break;

            case R.id.funcbar_back:
                this.phone.finish();
                break;

            // Clicks from any other view are ignored.
            default:
                break;
        }

    }
}
