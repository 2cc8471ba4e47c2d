/*
 * Runs on the thread from CallRecordUtils.scanRecordFiles; the listing is discarded, and
 * RecordFileRenamer handles each file offered to it.
 */
package com.daltedex.smartdialer.oncall;

import com.daltedex.smartdialer.utils.StorageUtil;

import java.io.File;

final class RecordScanTask implements Runnable
{
    @Override
    public void run() {
        File rootDir = StorageUtil.getStorageDir(CallRecordUtils.getRecordDirectoryName());
        if (rootDir != null) {
            rootDir.listFiles(new RecordFileRenamer(this));
        }
    }
}
