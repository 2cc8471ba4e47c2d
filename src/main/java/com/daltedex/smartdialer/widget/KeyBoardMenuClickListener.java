/*
 * Handles taps in the keyboard's copy/paste popup. The tapped view's tag chooses which command
 * result is broadcast to AppContext2 observers, and the popup is then dismissed.
 */
package com.daltedex.smartdialer.widget;

import android.view.View;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelEvents;

class KeyBoardMenuClickListener implements View.OnClickListener {

    final KeyBoard keyBoard;

    KeyBoardMenuClickListener(KeyBoard keyboard) {
        keyBoard = keyboard;
    }

    public void onClick(View view) {
        // The tag must be non-null; a tag other than copy or paste sends nothing but still closes
        // the popup.
        if (view.getTag().equals("copy"))
            AppContext2.getInstance().notifyObservers(new ModelEvents.CommandResult(1518));

        if (view.getTag().equals("paste"))
            AppContext2.getInstance().notifyObservers(new ModelEvents.CommandResult(1519));

        if (keyBoard.copyPopup != null && keyBoard.copyPopup.isShowing())
            keyBoard.copyPopup.dismiss();
    }
}
