/*
 * Shared click handler for the SMS block slide's buttons that branches on view id: the report
 * button opens ReportSpamActivity, the back button behaves like the back key, and other ids are
 * ignored.
 */
package com.daltedex.smartdialer.tools.blockhistory;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.sms.ReportSpamActivity;
import com.daltedex.common.R;

class SmsBlockClickListener implements View.OnClickListener {
  private final SMSBlockSlide slide;

  SmsBlockClickListener(SMSBlockSlide smsBlockSlide) {
    slide = smsBlockSlide;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.report_btn_container:
        // Starts the activity from the slide's context, which must be able to start activities.
        slide.context.startActivity(
            new Intent(slide.context, ReportSpamActivity.class));
        break;
      case R.id.funcbar_back:
        slide.onBackPressed();
        break;
      default:
        break;
    }
  }
}
