/*
 * On a tap in the phone block list, reads the tapped row's number from the adapter cursor and
 * shows an options dialog titled with the formatted number, offering delete or restore. The choice
 * goes to DeleteRecordDialogListener with the row id and the raw number.
 */
package com.daltedex.smartdialer.tools.blockhistory;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.settingspage.SettingsListDialog;
import com.daltedex.common.R;

class PhoneBlockItemClickListener implements AdapterView.OnItemClickListener {
  final PhoneBlockSlide slide;

  PhoneBlockItemClickListener(PhoneBlockSlide phoneBlockSlide) {
    slide = phoneBlockSlide;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, final long id) {
    final String phone;

    // getItem returns the adapter's cursor moved to this position, so the number must be read
    // before anything else moves it.
    Cursor smsItem = (Cursor) slide.cursorAdapter.getItem(position);
    // Throws if the cursor has no "number" column; the slide's query includes one.
    int columnIndex = smsItem.getColumnIndexOrThrow("number");

    SettingsListDialog dlg = new SettingsListDialog(slide.context);

    // Order matters: DeleteRecordDialogListener treats index 0 as delete and any other index as
    // restore.
    final String[] items = {
        slide.context.getResources().getString(R.string.delete_sms_block_record),
        slide.context.getResources().getString(R.string.restore_phone_block_record)
    };
    phone = smsItem.getString(columnIndex);

    dlg.showOptions(
        PhoneNumber.displayNumber(phone),
        items,
        null,
        null,
        new DeleteRecordDialogListener(this, id, phone));
  }
}
