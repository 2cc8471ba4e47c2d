/*
 * Dismiss listener for the SMS detail dialog: it switches the slide to its empty hint when the
 * adapter has no records left, and stops any animation on the dialog title's right-hand icon.
 */
package com.daltedex.smartdialer.tools.blockhistory;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.daltedex.smartdialer.widget.TextViewWithExtra;
import com.daltedex.common.R;

class OnPopupDismissStopAnimation implements DialogInterface.OnDismissListener {
  private final SMSBlockSlide slide;

  OnPopupDismissStopAnimation(SMSBlockSlide smsBlockSlide) {
    slide = smsBlockSlide;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // The adapter can shrink while the dialog is open, so the empty case is checked again on
    // dismiss.
    if (slide.adapter.getCount() == 0) {
      slide.emptyView.setText(R.string.no_message_block_hint);
      slide.hintView.setVisibility(View.VISIBLE);
      slide.listView.setVisibility(View.GONE);
    }
    TextViewWithExtra title = (TextViewWithExtra) slide.detailDialog.findViewById(R.id.title);
    // findViewById returns null when the dialog has no title view.
    if (title != null) {
      Drawable titleRight = title.getDrawableRight();
      // instanceof is false for null, so a missing icon is skipped.
      if (titleRight instanceof AnimationDrawable) {
        ((AnimationDrawable) (titleRight)).stop();
      }
    }
  }
}
