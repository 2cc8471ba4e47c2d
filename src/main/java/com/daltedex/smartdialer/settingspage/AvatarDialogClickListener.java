/*
 * Handles every click inside the avatar chooser dialog: the six avatar views, the confirm and
 * negative buttons, and the close control. An avatar tap stores its Integer tag in the dialog.
 * Confirm later reads that tag back and passes it to the ChooseAvatarListener.
 */
package com.daltedex.smartdialer.settingspage;

import android.view.View;

import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

final class AvatarDialogClickListener implements View.OnClickListener {
    final ConfirmDialog dialog;
    final SettingsImageChooseCell.ChooseAvatarListener listener;

    AvatarDialogClickListener(ConfirmDialog dialog, SettingsImageChooseCell.ChooseAvatarListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Highlights are cleared on every click, buttons included, so after an avatar tap only the
        // tapped avatar is shown selected.
        this.dialog.findViewById(R.id.avatar_one_fg).setSelected(false);
        this.dialog.findViewById(R.id.avatar_two_fg).setSelected(false);
        this.dialog.findViewById(R.id.avatar_three_fg).setSelected(false);
        this.dialog.findViewById(R.id.avatar_four_fg).setSelected(false);
        this.dialog.findViewById(R.id.avatar_five_fg).setSelected(false);
        this.dialog.findViewById(R.id.avatar_six_fg).setSelected(false);

        int id = view.getId();
        switch (id) {
            case R.id.negativeBtn:
            case R.id.close:
                this.dialog.dismiss();
                break;

            case R.id.positiveBtn:
                // -1 means no avatar was picked; the dialog then closes without calling the
                // listener.
                if (this.dialog.getSelectedTag() != -1) {
                    this.listener.onAvatarChosen(this.dialog.getSelectedTag());
                }
                this.dialog.dismiss();
                break;

            case R.id.avatar_one_fg:
            case R.id.avatar_two_fg:
            case R.id.avatar_three_fg:
            case R.id.avatar_four_fg:
            case R.id.avatar_five_fg:
            case R.id.avatar_six_fg:
                view.setSelected(true);
                Object tag = view.getTag();
                // A view without an Integer tag is still highlighted, but the stored choice stays
                // as it was.
                if (tag instanceof Integer) {
                    this.dialog.setSelectedTag((Integer) tag);
                }
                break;
        }
    }
}
