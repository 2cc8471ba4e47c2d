/*
 * Copies the current skin preference (the app package by default) into last_upload_skin whenever
 * they differ. This code sends nothing anywhere.
 */
package com.daltedex.smartdialer.listener;

import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.utils.PrefUtil;

class UploadSkinStatusTask implements AlarmAction {
    @Override
    public void onAlarm(Context context, Intent intent) {

        // 记录是否上传过使用皮肤的状态。
        String lastUploadSkin = PrefUtil.getKeyString("last_upload_skin", "");
        String currentSkin = PrefUtil.getKeyString("skin", "com.daltedex.smartdialer");

        // Because last_upload_skin defaults to empty, the first run always writes.
        if (!currentSkin.equals(lastUploadSkin)) {
            PrefUtil.setKey("last_upload_skin", currentSkin);
        }
    }
}
