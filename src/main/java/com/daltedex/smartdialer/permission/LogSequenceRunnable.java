package com.daltedex.smartdialer.permission;

import com.daltedex.smartdialer.utils.FileUtil;
import com.daltedex.smartdialer.utils.PrefUtil;

class LogSequenceRunnable implements Runnable {
    private final MiuiPermissionStartupGuide owner;

    LogSequenceRunnable(MiuiPermissionStartupGuide owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Writes the preference string stored for this key to sequence.txt under "sequence".
        String perm08 = PrefUtil.getKeyString("path_usage_sequence", "039");
        FileUtil.writeToFile("sequence", "sequence.txt", perm08);
    }
}
