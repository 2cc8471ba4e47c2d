/*
 * Lets the menu key close the screen's function popup. All other keys, actions and popup states
 * return false, so the event passes on.
 */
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
        // The menu key's down action is consumed only while the
        // popup is showing.
        if(i == KeyEvent.KEYCODE_MENU && owner.funcPopup != null && owner.funcPopup.isShowing() && keyevent.getAction() == KeyEvent.ACTION_DOWN)
        {
            owner.funcPopup.dismiss();
            return true;
        } else
        {
            return false;
        }
    }
}
