package com.daltedex.smartdialer.websearch;

/**
 * Task that delivers service information to the main thread for updating UI.
 *
 * @see FetchServiceInfoTask#run()
 */
class DeliverServiceInfoTask implements Runnable {
    final FetchServiceInfoTask task;
    final String info;

    DeliverServiceInfoTask(FetchServiceInfoTask task, String info) {
        this.task = task;
        this.info = info;
    }

    @Override
    public void run() {
        // Runs on the UI handler. info is null when the fetch or parse failed.
        task.fragment.bottomLayout.renderMenus(info);
    }
}
