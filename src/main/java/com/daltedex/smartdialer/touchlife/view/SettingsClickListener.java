/*
 * Opens the system Settings screen when the view is tapped.
 */
package com.daltedex.smartdialer.touchlife.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;

class SettingsClickListener implements View.OnClickListener {
    final IndexMainView mainView;
    final Context context;

    SettingsClickListener(IndexMainView view, Context context) {
        this.mainView = view;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // The context's startActivity is used directly, with no task flag added.
        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
        context.startActivity(intent);
    }
}
