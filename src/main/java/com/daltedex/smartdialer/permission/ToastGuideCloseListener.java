/*
 * Close button handler that finishes the toast permission guide.
 */
package com.daltedex.smartdialer.permission;

import android.view.View;

class ToastGuideCloseListener implements View.OnClickListener {
  final MiuiV5ToastPermissionGuide guide;

  ToastGuideCloseListener(MiuiV5ToastPermissionGuide guide) {
    this.guide = guide;
  }

  @Override
  public void onClick(View view) {
    guide.finish();
  }
}
