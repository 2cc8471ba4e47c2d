/*
 * Runnable posted by GestureModel's handler; it starts a RecognizeTask on the model's
 * currentGesture as read at run time.
 */
package com.daltedex.smartdialer.model;

import android.gesture.Gesture;

class DelayedRecognizer implements Runnable
{
    public void run()
    {
        owner.new RecognizeTask().execute(new Gesture[]
		{ owner.currentGesture });
    }

	final GestureModel owner;
	
	DelayedRecognizer(GestureModel gestureModel)
	{
		this.owner = gestureModel;
	}
}
