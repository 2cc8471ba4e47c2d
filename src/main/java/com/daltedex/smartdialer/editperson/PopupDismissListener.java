/*
 * When the popup closes, restores the anchor's normal skinned background and sets its indicator
 * child back to the icon-font glyph "b". The anchor must contain a TextView with id indicator.
 */
package com.daltedex.smartdialer.editperson;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final RawContactSectionEditor editor;
    final View anchor;

    PopupDismissListener(RawContactSectionEditor rawcontactsectioneditor, View view) {
        this.editor = rawcontactsectioneditor;
        this.anchor = view;
    }

    public void onDismiss() {
        this.anchor.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.edit_person_item_bg_n));
        TextView textview = (TextView) this.anchor.findViewById(R.id.indicator);
        textview.setTypeface(IconFonts.iconTypeface);
        textview.setText("b");
    }
}
