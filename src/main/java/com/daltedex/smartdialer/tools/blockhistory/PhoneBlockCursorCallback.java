/*
 * Receives the block record cursor loaded for PhoneBlockSlide, switches between the list and the
 * empty hint by row count, and hands the cursor to the slide's adapter.
 */
package com.daltedex.smartdialer.tools.blockhistory;

import android.database.Cursor;
import android.view.View;

import com.daltedex.smartdialer.sms.CursorCallback;

class PhoneBlockCursorCallback implements CursorCallback {
  private final PhoneBlockSlide slide;

  PhoneBlockCursorCallback(PhoneBlockSlide phoneBlockSlide) {
    slide = phoneBlockSlide;
  }

  @Override
  public void onCursorLoaded(Cursor cursor) {
    if (cursor != null) {
      if (cursor.getCount() == 0) {
        slide.showEmptyState();
      } else {
        slide.emptyHintView.setVisibility(View.GONE);
        slide.listView.setVisibility(View.VISIBLE);
      }
      // The adapter is attached on the first load, because getView creates it without setting it
      // on the list.
      if (slide.listView.getAdapter() == null) {
        slide.listView.setAdapter(slide.cursorAdapter);
      }
      slide.cursorAdapter.changeCursor(cursor);
    } else {
      slide.showEmptyState();
      // A null cursor empties the adapter; changeCursor also closes the cursor it held before.
      slide.cursorAdapter.changeCursor(null);
    }
  }
}
