package com.daltedex.smartdialer.widget;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * A tap on the row selects the item's skin through the item's listener; the delete button asks the
 * system to uninstall the item's skin package.
 */
class SkinItemClickListener implements View.OnClickListener {

    final SkinListItem item;

    SkinItemClickListener(SkinListItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (item.skin == null) {
            return;
        }
        if (v == item) {
            if (item.skinUpdateListener != null) {
                item.skinUpdateListener.onSkinSelected(item.skin.getIdentifier());
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + item.skin.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        v.getContext().startActivity(intent);
    }
}
