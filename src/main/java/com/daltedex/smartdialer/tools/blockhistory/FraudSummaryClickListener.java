/*
 * On a click on the fraud summary text, stops the animation of its right-hand icon and records in
 * preferences that the icon was clicked, then opens the web panel in mode 3 and closes the detail
 * dialog.
 */
package com.daltedex.smartdialer.tools.blockhistory;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.TextViewWithExtra;

class FraudSummaryClickListener implements View.OnClickListener{
    final SMSBlockSlide slide;

    FraudSummaryClickListener(SMSBlockSlide smsBlockSlide) {
        slide = smsBlockSlide;
    }

    @Override
    public void onClick(View view) {
        // The clicked view must be a TextViewWithExtra, or the cast throws.
        TextViewWithExtra textv = (TextViewWithExtra) view;
        Drawable drawableRight = textv.getDrawableRight();
        // The preference is stored only when the right icon is an AnimationDrawable; a static icon
        // or no icon skips both steps.
        if (drawableRight != null) {
            if (drawableRight instanceof AnimationDrawable) {
                ((AnimationDrawable) drawableRight).stop();
                PrefUtil.setKey("fraud_sms_icon_clicked", true);
            }
        }
        slide.showWebPanel(3, null, "fraud_summary");
        slide.detailDialog.dismiss();
    }
}
