/*
 * Runnable that, each time it runs, starts a fresh LoadRecordsTask instance of its CallRecordsTab.
 */
package com.daltedex.smartdialer.tperson;

class LoadTaskStarter implements Runnable {
    final CallRecordsTab owner;

    LoadTaskStarter(CallRecordsTab alpha) {
        owner = alpha;
    }

    @Override
    public void run() {
        owner.new LoadRecordsTask().execute();
    }
}
