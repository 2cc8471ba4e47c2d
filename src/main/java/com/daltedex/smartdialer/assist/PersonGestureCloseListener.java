/*
 * Click listener that closes the given PersonGesture screen.
 */
package com.daltedex.smartdialer.assist;

import android.view.View;

class PersonGestureCloseListener implements View.OnClickListener
{

    PersonGesture gesture;


    PersonGestureCloseListener(PersonGesture gesture)
    {
        this.gesture = gesture;
    }


    @Override
    public void onClick(View v)
    {
        gesture.finish();
    }

}
