/*
 * Dispatches clicks on the private-contact screen by view id: open settings, show the add-contact
 * dialog, finish the activity, or open the feature screen from the notice. The add dialog is built
 * once and cached in the activity's infoDialog field. Each option in it gets an
 * AddContactOptionClickListener that reads that field back through this listener. The field is
 * therefore set before any option can be tapped.
 */
package com.daltedex.smartdialer.privacy;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

class PrivateContactActivityClickListener implements OnClickListener {
    final PrivateContactActivity activity;

    PrivateContactActivityClickListener(PrivateContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.private_contact_setting:
                Intent intent = new Intent(this.activity, PrivateContactSettingActivity.class);
                this.activity.startActivity(intent);
                break;
            case R.id.add_private_contact:
            // Both ids open the same add-contact dialog.
            case R.id.add_button:
                // Built only on the first tap; later taps reuse the same dialog with its listeners
                // already attached.
                if (this.activity.infoDialog == null) {
                    this.activity.infoDialog = new ConfirmDialog(this.activity, 0);
                    this.activity.infoDialog.setContentView(R.layout.dlg_add_private_contact);
                    this.activity.infoDialog.setTitle(R.string.add_private_contact_dialog_title);
                    ViewGroup container = this.activity.infoDialog.getContainer();
                    // Only direct children of the container get a listener; a view nested deeper
                    // in the layout receives none.
                    for (int i = 0; i != container.getChildCount(); i++) {
                        View child = container.getChildAt(i);
                        child.setOnClickListener(new AddContactOptionClickListener(this));
                    }
                }
                this.activity.infoDialog.show();
                break;
            case R.id.back:
                this.activity.finish();
                break;
            case R.id.notice:
                // Hides the notice at once; the keys below then set the in-app guide flag to false
                // and the feature guide flag to true before the view is logged.
                this.activity.findViewById(R.id.notice).setVisibility(View.GONE);
                Intent info = new Intent(this.activity, PrivateContactFeatureActivity.class);
                this.activity.startActivity(info);
                PrefUtil.setKey("private_contact_show_inapp_guide", false);
                PrefUtil.setKey("private_contact_show_feature_guide", true);
                StatsLogger.log("path_private_contact", "view_feature", "inapp");
                break;
            default:
                break;
        }
    }
}
