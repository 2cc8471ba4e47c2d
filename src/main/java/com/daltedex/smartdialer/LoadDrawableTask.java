/*
 * Loads a skin drawable from the file named by key and, on success, sets it as the icon at index 2
 * of the item's tab view and shows the highlight.
 */
package com.daltedex.smartdialer;

import android.graphics.drawable.Drawable;

import com.daltedex.smartdialer.attached.SkinManager;

class LoadDrawableTask implements Runnable
{
    final DefaultSkinItem.TouchLifeCallback owner;
    final String key;

    LoadDrawableTask(DefaultSkinItem.TouchLifeCallback owner, String key)
    {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void run()
    {
        final Drawable drawable = SkinManager.getInstance().loadDrawableFromFile(key);
        // A null drawable leaves both the icon and the highlight as they were.
        if (drawable != null) {
            owner.item.tabView.setIcon(2, drawable);
            owner.item.showHighlight(" ");
        }
    }
}
