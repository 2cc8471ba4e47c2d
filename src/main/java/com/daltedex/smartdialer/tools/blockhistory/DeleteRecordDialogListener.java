/*
 * Acts on the choice made in the options dialog for one blocked call record: option 0 deletes the
 * record, and any other option moves it back to the call log and then offers to whitelist its
 * number.
 */
package com.daltedex.smartdialer.tools.blockhistory;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.settingspage.SettingsListDialog;
import com.daltedex.smartdialer.utils.DialogUtils;

class DeleteRecordDialogListener implements SettingsListDialog.ItemSelectListener {
  /**
   * Package-visible so that RefreshAfterRestoreCallback can reach the slide through it.
   */
  final PhoneBlockItemClickListener parentListener;
  private final long recordId;
  private final String recordNumber;

  DeleteRecordDialogListener(PhoneBlockItemClickListener phoneBlockItemClickListener, long id, String phone) {
    parentListener = phoneBlockItemClickListener;
    recordId = id;
    recordNumber = phone;
  }

  @Override
  public void onItemSelected(int which) {
    if (which == 0) {
      AppContext2.getInstance().getBlockListModel().deleteBlockRecord(recordId);
      parentListener.slide.refresh();
    } else {
      AppContext2.getInstance().getBlockListModel().moveRecordToCallLog(recordId);

      // Refreshes right after the move, and again through RefreshAfterRestoreCallback when the
      // whitelist dialog calls it back.
      parentListener.slide.refresh();
      DialogUtils.showAddWhitelistDialog(
          parentListener.slide.getActivity(), recordNumber,
          new RefreshAfterRestoreCallback(this),
          null);
    }
  }

}
