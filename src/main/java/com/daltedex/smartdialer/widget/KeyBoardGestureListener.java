/*
 * Forwards gesture-start and gesture-recognized events from an inner view to the KeyBoard's own
 * gestureListener, passing the keyboard in place of the source view. Events are dropped while no
 * listener is set.
 */
package com.daltedex.smartdialer.widget;

import android.gesture.Gesture;
import android.view.View;

class KeyBoardGestureListener implements KeyBoard.GestureListener
{

    final KeyBoard keyBoard;

    KeyBoardGestureListener(KeyBoard keyboard)
    {
        keyBoard = keyboard;
    }

    public void onGestureStart(View view)
    {
        if(keyBoard.gestureListener != null)
            keyBoard.gestureListener.onGestureStart(keyBoard);
    }

    public void onGestureRecognized(View view, Gesture gesture)
    {
        if(keyBoard.gestureListener != null)
            keyBoard.gestureListener.onGestureRecognized(keyBoard, gesture);
    }
}
