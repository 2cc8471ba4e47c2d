package com.daltedex.smartdialer.widget;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The delete button asks the system to uninstall the item's skin package.
 */
class SkinDeleteClickListener implements View.OnClickListener {

    final SkinListItem item;

    SkinDeleteClickListener(SkinListItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (item.skin == null || item.skin.skinPackage == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + item.skin.skinPackage));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        v.getContext().startActivity(intent);
    }
}
