/*
 * Handles taps on the detail page's remove, delete and name-edit controls by dispatching on the
 * view id. Remove and delete each use a confirmation dialog that is made once and kept on the
 * slide. That dialog's listeners reach the slide back through this handler.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.widget.ConfirmDialog;

class PrivateDetailClickListener implements View.OnClickListener {
    final PrivateDetailSlide slide;

    PrivateDetailClickListener(PrivateDetailSlide slide) {
        this.slide = slide;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remove:
                // Confirming remove starts a RestoreTask with keepData true; confirming delete
                // starts one with keepData false.
                if (slide.removeDialog == null) {
                    slide.removeDialog = ConfirmDialog.create(slide.getActivity(), 2,
                            R.string.private_contact_dialog_important_title, R.string.private_contact_remove_prompt);
                    slide.removeDialog.setNegativeListener(new RemoveCancelListener(this));
                    slide.removeDialog.setPositiveListener(new RemoveConfirmListener(this));
                }
                slide.removeDialog.show();
                break;
            case R.id.edit_toast_name_container:
                // The name dialog is built anew on every tap.
                slide.showEditNameDialog();
                break;
            case R.id.delete:
                if (slide.deleteDialog == null) {
                    slide.deleteDialog = ConfirmDialog.create(slide.getActivity(), 2,
                            R.string.private_contact_dialog_important_title, R.string.private_contact_delete_prompt);
                    slide.deleteDialog.setNegativeListener(new DeleteCancelListener(this));
                    slide.deleteDialog.setPositiveListener(new DeleteConfirmListener(this));
                }
                slide.deleteDialog.show();
                break;
        }
    }
}
