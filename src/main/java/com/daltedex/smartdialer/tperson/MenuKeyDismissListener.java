package com.daltedex.smartdialer.tperson;

import android.view.KeyEvent;
import android.view.View;

class MenuKeyDismissListener implements View.OnKeyListener
{

    final TPersonNew owner;

    MenuKeyDismissListener(TPersonNew tpersonnew)
    {
        owner = tpersonnew;
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyevent)
    {
        // Key 82 is KEYCODE_MENU and action 0 is ACTION_DOWN. The key is consumed only while the
        // popup is showing.
        if(i == 82 && owner.funcPopup != null && owner.funcPopup.isShowing() && keyevent.getAction() == 0)
        {
            owner.funcPopup.dismiss();
            return true;
        } else
        {
            return false;
        }
    }
}
