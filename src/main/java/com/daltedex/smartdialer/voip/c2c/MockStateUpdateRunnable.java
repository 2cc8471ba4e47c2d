/*
 * Runnable that applies one step of the mock ring sequence. It passes ringSteps[index] to the call
 * info layout, first marking the target's answer state "1" when the step is 3.
 */
package com.daltedex.smartdialer.voip.c2c;

class MockStateUpdateRunnable implements Runnable
{
    final VoipOutgoingMockActivity activity;
    final int index;

    MockStateUpdateRunnable(VoipOutgoingMockActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run()
    {
        if (activity.ringSteps[index] == 3)
            activity.call.target.answerState = "1";
        activity.callInfoLayout.onCallStateChanged(activity.ringSteps[index], activity.call);
    }
}
