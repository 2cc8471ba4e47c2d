/*
 * Wires up the group management screen and builds its rename dialog. bindActivity must be called
 * before any click arrives, because the listeners reach the activity and the model through this
 * controller. Tapping a list item routes through showEditGroupDialog. The confirm listener of that
 * dialog queues a rename that goes through modelManager.
 */
package com.daltedex.smartdialer.assist;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

public class ManageGroupController {

    AppContext2 modelManager;
    ManageGroupActivity activity;

    public ManageGroupController(AppContext2 modelManager) {
        super();
        this.modelManager = modelManager;
    }

    /**
     * Both listeners are created during field initialisation with this controller, and each later
     * bind reuses the same instances.
     */
    private AdapterView.OnItemClickListener itemClickListener = new GroupItemClickListener(this);

    private View.OnClickListener clickListener = new ManageGroupClickListener(this);

    public void bindActivity(ManageGroupActivity activity) {
        this.activity = activity;
        // The function bar is looked up under the activity's root view, so the view hierarchy must
        // already exist when binding.
        FuncBarSecondaryView funcBar = (FuncBarSecondaryView) this.activity.getRootView().findViewById(R.id.funcbar_secondary);
        TextView rightButton = (TextView) funcBar.findViewById(R.id.funcbar_right);
        // A missing right or back button is skipped, leaving that button without a handler.
        if (rightButton != null)
            rightButton.setOnClickListener(clickListener);

        View backButton = funcBar.findViewById(R.id.funcbar_back);
        if (backButton != null) {
            backButton.setOnClickListener(clickListener);
        }

        this.activity.getListView().setOnItemClickListener(itemClickListener);
    }

    public void showEditGroupDialog(Context context, long groupId, String displayName) {
        ConfirmDialog dialog = new ConfirmDialog(context, 2);
        dialog.setContentView(R.layout.dlg_edit_group_name);
        dialog.setTitle(R.string.edit_group_title);

        // The EditText comes from dlg_edit_group_name, which is set as the content view just
        // above; the lookup depends on that order.
        EditText editText = (EditText) dialog.getContentView().findViewById(R.id.edit);

        editText.setText(displayName);
        // Places the cursor after the last character; for example, "Family" gives selection index
        // 6.
        editText.setSelection(displayName.length());

        dialog.setCancelListener(new EditGroupCancelListener(this,dialog));
        // The confirm listener keeps the original name so that an unchanged or emptied name causes
        // no rename.
        dialog.setConfirmListener(new EditGroupConfirmListener(this,dialog, editText, displayName, groupId));
        dialog.show();
    }

}
