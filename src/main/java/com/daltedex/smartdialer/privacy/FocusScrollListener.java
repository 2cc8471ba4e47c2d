/*
 * Keeps the security activity's scroll view in step with an input's focus: gaining focus scrolls
 * down, and losing it hides the soft keyboard through the answer field's window and scrolls back
 * to the top.
 */
package com.daltedex.smartdialer.privacy;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class FocusScrollListener implements View.OnFocusChangeListener {

  final PrivateContactSecurityActivity activity;

  FocusScrollListener(PrivateContactSecurityActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onFocusChange(View view, boolean focus) {
    float density = activity.getResources().getDisplayMetrics().density;
    if (!focus) {
      InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(activity.answerInput.getApplicationWindowToken(), 0);

      activity.scrollView.scrollTo(0, 0);
    } else {
      // 80 is in dp and density turns it into pixels, e.g. 80 * 2.0 = 160 px.
      activity.scrollView.scrollTo(0, (int) (density * 80));
    }
  }
}
