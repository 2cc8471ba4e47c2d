/*
 * Opens the slide's detail dialog for the tapped SMS block row and passes only the list position.
 */
package com.daltedex.smartdialer.tools.blockhistory;

import android.view.View;
import android.widget.AdapterView;

class SmsBlockItemClickListener implements AdapterView.OnItemClickListener {
  private final SMSBlockSlide slide;

  SmsBlockItemClickListener(SMSBlockSlide smsBlockSlide) {
    slide = smsBlockSlide;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view,
      int position, long id) {
    slide.showDetailDialog(position);
  }
}
