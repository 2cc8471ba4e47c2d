/*
 * Touch listener that returns true for every event, so the view it is set on consumes all touches
 * and its own touch handling never runs.
 */
package com.daltedex.smartdialer.tools.blockhistory;

import android.view.MotionEvent;
import android.view.View;

class SlideTouchConsumer implements View.OnTouchListener {
  private final SMSBlockSlide slide;

  SlideTouchConsumer(SMSBlockSlide smsBlockSlide) {
    slide = smsBlockSlide;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Consume every touch event
    return true;
  }
}
