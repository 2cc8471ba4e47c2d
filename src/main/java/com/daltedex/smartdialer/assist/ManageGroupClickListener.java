/*
 * Handles the group management screen's function bar buttons. Back sets RESULT_OK with an empty
 * intent on the controller's activity and finishes it. The right button opens the add-group dialog
 * with a null placeholder provider.
 */
package com.daltedex.smartdialer.assist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.utils.DialogUtils;
import com.daltedex.smartdialer.utils.PlaceholderProvider;
import com.daltedex.common.R;

class ManageGroupClickListener implements View.OnClickListener {
    final ManageGroupController controller;

    ManageGroupClickListener(ManageGroupController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        final Context context = v.getContext();
        switch (v.getId()) {
            case R.id.funcbar_back:
                // The result intent carries no extras; the caller receives only the OK code.
                Intent intent = new Intent();
                controller.activity.setResult(Activity.RESULT_OK, intent);
                controller.activity.finish();
                break;
            case R.id.funcbar_right:
                DialogUtils.showAddGroupDialog(context, (PlaceholderProvider)null);
                break;
            default:
                break;
        }
    }
}
