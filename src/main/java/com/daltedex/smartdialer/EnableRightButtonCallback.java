/*
 * Refresh callback that re-enables the editor function bar's right button and restyles it with the
 * current skin's background and side padding.
 */
package com.daltedex.smartdialer;

import android.view.View;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.editperson.Refreshable;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.common.R;

class EnableRightButtonCallback implements Refreshable
{
    final TEditPerson editor;

    EnableRightButtonCallback(TEditPerson editor)
    {
        this.editor = editor;
    }

    @Override
    public void refresh()
    {
        final View v = editor.funcBar.findViewById(R.id.funcbar_right);
        v.setEnabled(true);
        // The background is set before the padding because setting a background drawable can
        // replace the view's padding with the drawable's own.
        v.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(
                R.drawable.funbar_sidebtn_right_none_bg));
        // The same dimension goes on the left and right, with 0 on the top and bottom.
        final int padding = DimenUtil.getDimen(R.dimen.funcbar_sidetxt_padding);
        v.setPadding(padding, 0, padding, 0);
    }
}
