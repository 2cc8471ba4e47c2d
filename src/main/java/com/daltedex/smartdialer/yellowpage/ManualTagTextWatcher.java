/*
 * Restyles the manual tag screen's right button after each edit of the tag text; the before-change
 * and on-change hooks are empty. It does nothing until the activity has a right button.
 */
package com.daltedex.smartdialer.yellowpage;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.common.R;

class ManualTagTextWatcher implements TextWatcher
{

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void afterTextChanged(Editable lookupTagEditView)
    {
        if (this.activity.rightButton != null) {
            if (TextUtils.isEmpty(lookupTagEditView.toString())) {
                this.activity.rightButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(
                        R.drawable.funbar_sidebtn_right_bg));
            } else {
                this.activity.rightButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(
                        R.drawable.funbar_sidebtn_right_bg));
            }
            // Padding is set again after the background because setting a background drawable can
            // replace the view's padding with the drawable's own.
            int padding = DimenUtil.getPixelSize(R.dimen.funcbar_sidetxt_padding);
            // Only left and right padding are given; top and bottom are set to 0.
            this.activity.rightButton.setPadding(padding, 0, padding, 0);
        }

    }

    ManualTagTextWatcher(ManualTagActivity activity)
    {
        super();
        this.activity = activity;
    }
    
    private final ManualTagActivity activity;
}
