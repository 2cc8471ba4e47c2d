/*
 * Treats a keypad view's tag as the key text and passes it to the activity's handleKeyInput; a tag
 * that is not a String throws ClassCastException.
 */
package com.daltedex.smartdialer.privacy;

import android.view.View;

class TagClickListener implements View.OnClickListener {

  final PrivateContactInputPasswordActivity activity;

  TagClickListener(PrivateContactInputPasswordActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    String text = (String) view.getTag();
    PrivateContactInputPasswordActivity.handleKeyInput(activity, text);
  }
}
