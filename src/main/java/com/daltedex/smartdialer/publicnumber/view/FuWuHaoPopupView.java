package com.daltedex.smartdialer.publicnumber.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.daltedex.common.R;

/**
 * An entry of a service menu's popup: its name, centred, one fixed-height line.
 */
public class FuWuHaoPopupView extends TextView {

    public FuWuHaoPopupView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(0xff333333);
        setMinHeight((int) context.getResources().getDimension(R.dimen.fuwuhao_message_popup_item_height));
    }
}
