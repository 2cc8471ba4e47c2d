/*
 * Guards the caller-ID mark action. A hidden number gets an error toast instead of the mark flow,
 * and every other number goes to the screen's mark handler.
 */
package com.daltedex.smartdialer.tperson;

import android.view.View;

import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.model.BlockingSetting;
import com.daltedex.common.R;

class CallerIdMarkClickListener implements android.view.View.OnClickListener
{

    final TPersonNew owner;

    CallerIdMarkClickListener(TPersonNew tpersonnew)
    {
        owner = tpersonnew;
    }

    @Override
    public void onClick(View view)
    {
        if(BlockingSetting.isHiddenNumber(owner.unknownNumber))
            ToastUtil.showToastText(owner.getActivityContext(), owner.getString(R.string.yp_callerid_mark_error), 1);
        else
            owner.handleMarkClick();
    }
}
