package com.daltedex.smartdialer.model.adapter;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.model.provider.SearchResultItem;
import com.daltedex.smartdialer.utils.IntentFactory;

/**
 * A tap on an app result of the super search starts the app.
 */
class AppItemClickListener implements View.OnClickListener {
    final SuperSearchAdapter adapter;
    final SearchResultItem app;

    AppItemClickListener(SuperSearchAdapter adapter, SearchResultItem app) {
        this.adapter = adapter;
        this.app = app;
    }

    @Override
    public void onClick(View view) {
        Intent intent = view.getContext().getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent != null) {
            IntentFactory.startActivitySafely(intent, 0);
        }
    }
}
