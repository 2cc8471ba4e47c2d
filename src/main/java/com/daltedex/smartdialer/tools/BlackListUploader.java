package com.daltedex.smartdialer.tools;

import android.database.Cursor;

import com.daltedex.smartdialer.model.provider.BlackListDatabase;
import com.daltedex.smartdialer.net.BlackItem;
import com.daltedex.smartdialer.net.NetEngine;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Building one sends the user's black and white list to the server, on the calling thread, when
 * it changed since the last upload that went through.
 */
public class BlackListUploader {
    static final String KEY_UPLOADED_HASH = "blacklist_uploaded_hash";

    public BlackListUploader() {
        List<BlackItem> items = new ArrayList<BlackItem>();
        StringBuilder digest = new StringBuilder();
        Cursor cursor = null;
        try {
            cursor = BlackListDatabase.getInstance().query(new String[]{"number", "formalized_number", "black_or_white"},
                    null, null, "number");
            while (cursor != null && cursor.moveToNext()) {
                BlackItem item = new BlackItem(cursor.getString(0), cursor.getString(1), cursor.getInt(2));
                items.add(item);
                digest.append(item.number).append('/').append(item.blackOrWhite).append(';');
            }
        } catch (RuntimeException e) {
            DebugLog.logException(e);
            return;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        int hash = digest.toString().hashCode();
        if (hash == PrefUtil.getKeyInt(KEY_UPLOADED_HASH, 0)) {
            return;
        }
        if (NetEngine.getInst().uploadBlackList(items)) {
            PrefUtil.setKey(KEY_UPLOADED_HASH, hash);
        }
    }
}
