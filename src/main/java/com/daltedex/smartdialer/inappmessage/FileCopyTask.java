/*
 * Copies a given file into the app's private files under a new name. If the copy is present
 * afterwards, it deletes the previously named data file, records the new name in preferences and
 * reloads the keyboard data. It runs as a Runnable, so the caller chooses the thread.
 */
package com.daltedex.smartdialer.inappmessage;

import android.content.Context;

import com.daltedex.smartdialer.utils.FileUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.VisualKeyboardData;

import java.io.File;

/**
 * 用来把本地一个配置文件进行改名字和更改key值操作。
 */

class FileCopyTask implements Runnable{
    final ActionCallbackReceiver receiver;
    final Context context;
    final String oldFileName;
    final File file;
    final String fileName;
    FileCopyTask(ActionCallbackReceiver receiver, Context context, String realFileName, File file, String oldFileName){
        this.receiver = receiver;
        this.context = context;
        this.fileName = realFileName;
        this.file = file;
        this.oldFileName= oldFileName;
    }

    public void run() {
        // This local shadows the field: it is the destination, and this.file is the source.
        File file = context.getFileStreamPath(fileName);
        FileUtil.copyFile(this.file, file);
        // Success is judged only by the destination existing after the copy.
        if(file.exists()) {
            File olfFile = context.getFileStreamPath(oldFileName);
            if(olfFile.exists()) {
                // delete the old data file so its data no longer takes effect
                olfFile.delete();
            }
            // The preference is set before the reload, so from now on it holds the name of the
            // current data file.
            PrefUtil.setKey("visual_keyboard_data_file_name", fileName);
            // reload the local data from the new file
            VisualKeyboardData.loadLocalData();
        }
    }
}
