/*
 * Sets keepShown on the call display view, then simulates a click on its record part.
 */
package com.daltedex.smartdialer.oncall;

class CallDisplayClickRunnable implements Runnable {

    final CallDisplayView displayView;
    
    CallDisplayClickRunnable(CallDisplayView view) {
        displayView = view;
    }
    
    @Override
    public void run() {
        displayView.keepShown = true;
        displayView.recordPart.performClick();
    }

}
