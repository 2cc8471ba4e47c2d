/*
 * Signals a startup listener when run. If TStartup.startupListener is set, it first reports state
 * 2 with false, then calls onComplete. With no listener set, the task does nothing.
 */
package com.daltedex.smartdialer.commercial;

import com.daltedex.smartdialer.TStartup;

class AdRefreshTask implements Runnable{

    final AdJavascriptHandler handler;
    AdRefreshTask(AdJavascriptHandler handler){
        this.handler = handler;
    }

    @Override
    public void run(){
        if(TStartup.startupListener != null) {
            TStartup.startupListener.onStateChanged(2, false);
            TStartup.startupListener.onComplete();
        }
    }
}
