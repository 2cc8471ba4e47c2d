/*
 * Runs on the app handler and starts a new BackupRestoreTask, executed with the single argument
 * commandbackup, each time it runs.
 */
package com.daltedex.smartdialer.listener;

import com.daltedex.smartdialer.assist.BackupRestoreTask;

class BackupRunnable implements Runnable {
    final BackupAndRestoreTask owner;

    BackupRunnable(BackupAndRestoreTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        new BackupRestoreTask().execute("commandbackup");
    }
}
