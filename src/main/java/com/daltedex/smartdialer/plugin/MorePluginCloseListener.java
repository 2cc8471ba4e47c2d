/*
 * Click handler that closes the owning MorePlugin screen by calling its finish method on any tap.
 */
package com.daltedex.smartdialer.plugin;

import android.view.View;

class MorePluginCloseListener implements View.OnClickListener {

    final MorePlugin morePlugin;

    MorePluginCloseListener(MorePlugin morePlugin) {
        this.morePlugin = morePlugin;
    }

    @Override
    public void onClick(View view) {
        morePlugin.finish();
    }
}
