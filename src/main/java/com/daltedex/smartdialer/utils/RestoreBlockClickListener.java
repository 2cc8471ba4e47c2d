/*
 * Handles the confirm button of a dialog about one phone number. A click sets the number's state
 * to 2 through AppContext2. When the checkbox is ticked it starts one background task for that
 * number. The checkbox choice is saved to preferences and the dialog is closed.
 */
package com.daltedex.smartdialer.utils;

import android.view.View;
import android.widget.CheckBox;

import com.daltedex.smartdialer.listener.Callback;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.widget.ConfirmDialog;

final class RestoreBlockClickListener implements View.OnClickListener
{
	final String phoneNumber;
	final CheckBox checkBox;
	final Callback primaryListener;
	final Callback fallbackListener;
	final ConfirmDialog dialog;

	RestoreBlockClickListener(String phoneNumber, CheckBox checkBox, Callback primaryListener, Callback fallbackListener, ConfirmDialog dialog)
	{
		this.phoneNumber = phoneNumber;
		this.checkBox = checkBox;
		this.primaryListener = primaryListener;
		this.fallbackListener = fallbackListener;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view)
	{
		AppContext2.getInstance().setNumberState(phoneNumber, 2);

		// when checked, run the task for this number with whichever listener was given
		if (checkBox.isChecked())
		{
			// The fallback task is started whenever the primary listener is null, even if the
			// fallback listener is null as well.
			if (primaryListener != null)
			{
				AppContext2.getInstance().getBlockListModel().new MoveRecordsToCallLogTask(primaryListener).execute(phoneNumber);
			}
			else
			{
				AppContext2.getInstance().getSmsModel().new ObsoleteSmsSyncTask(fallbackListener).execute(phoneNumber);
			}
		}
		// Saved after the tasks are started, whether or not the box is ticked, so the next dialog
		// can restore the last choice.
		PrefUtil.setKey("restore_all_block_for_phonenumber", checkBox.isChecked());
		dialog.dismiss();
	}
}
