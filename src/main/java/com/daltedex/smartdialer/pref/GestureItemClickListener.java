/*
 * Routes clicks on a gesture cell's photo and delete views; one instance of this listener serves
 * every cell of an adapter. The cell's position comes from the view's tag, which
 * GestureAdapter.getView sets on each bind. A delete click opens a confirmation dialog whose
 * buttons go to DismissClickListener and DeleteConfirmListener. A photo click opens the gesture
 * editor with request code 0, and PGestureSetting.onActivityResult handles its result.
 */
package com.daltedex.smartdialer.pref;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.daltedex.smartdialer.assist.EditGesture;
import com.daltedex.smartdialer.model.GestureModel;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

class GestureItemClickListener implements View.OnClickListener {

    final PGestureSetting.GestureAdapter adapter;

    GestureItemClickListener(PGestureSetting.GestureAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // getView re-tags both views on every bind, so a recycled cell reports its current
        // position.
        final int position = (Integer) v.getTag();
        switch (v.getId()) {
            case R.id.delete:
                // The dialog is owned by the activity, so it is shown over the gesture screen.
                final ConfirmDialog dlg = ConfirmDialog.create(this.adapter.owner, 2, R.string.dlg_standard_title, R.string.gesture_confirm_delete);
                dlg.setOnNegativeClickListener(new DismissClickListener(this, dlg));
                dlg.setOnPositiveClickListener(new DeleteConfirmListener(this, position, dlg));
                dlg.show();
                break;
            case R.id.photo:
                // Photo clicks are ignored while edit mode is on.
                if (!this.adapter.owner.editing) {
                    final long contactId = this.adapter.getItemId(position);
                    Intent intent = new Intent(this.adapter.owner, EditGesture.class);
                    // An id of 0 marks the trailing add cell, so the editor starts without a
                    // gesture name; other cells pass the entry's name.
                    if (contactId != 0) {
                        intent.putExtra("com.daltedex.smartdialer.EditGesture", ((GestureModel.GestureEntry) this.adapter.getItem(position)).name);
                    }

                    this.adapter.owner.startActivityForResult(intent, 0);
                    this.adapter.owner.overridePendingTransition(R.anim.gesture_select_in, R.anim.push_up_out);

                    if (this.adapter.owner.editing) {
                        PGestureSetting.accessToggleEditMode(this.adapter.owner, (TextView) this.adapter.owner.funcBar.findViewById(R.id.funcbar_right));
                    }
                }
                break;
        }
    }

}
