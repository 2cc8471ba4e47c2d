/*
 * Opens the block-call dialog for the tab's secondaryText number, also passing the tab's
 * phoneTitles(); the second argument is null.
 */
package com.daltedex.smartdialer.tperson;

import android.view.View;

import com.daltedex.smartdialer.utils.DialogUtils;

class BlockCallClickListener implements View.OnClickListener {

	final PersonDetailTab owner;

    BlockCallClickListener(PersonDetailTab owner) {
		this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        DialogUtils.showBlockCallDialogWithNames(owner.getActivity(), null, owner.secondaryText, owner.phoneTitles());
    }

}
