/*
 * Keeps an ordering of group ids and saves it in a private app file. Every method reads or edits,
 * in place, the list returned by the group manager's getGroupIds. A static initializer loads the
 * saved order the first time the class is used, so the application context must already be
 * available. The file holds a count followed by that many ids; saveGroupOrder writes it and
 * loadGroupOrder reads it.
 */
package com.daltedex.smartdialer.utils;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class GroupOrderStore {
    static {
       // Runs once at class initialization; if no file exists, the list is left as it was.
       loadGroupOrder(AppContext2.getAppContext());

    }
    public static int indexOfGroup(Context context, long groupId) {
        ArrayList<Long> orderList = AppContext2.getInstance().getGroupManager().getGroupIds();
        // Returns -1 when the group is not in the list.
        return orderList.indexOf(groupId);
    }

    public static void removeGroup(Context context, long groupId) {
        ArrayList<Long> orderList = AppContext2.getInstance().getGroupManager().getGroupIds();
        // Removes the first occurrence by value; an absent id changes nothing.
        orderList.remove(Long.valueOf(groupId));
    }

    public static void addGroup(Context context, Uri uri) {
        ArrayList<Long> orderList = AppContext2.getInstance().getGroupManager().getGroupIds();
        // The id is the last path segment of the uri and is appended at the end; an id already
        // present is added again.
        orderList.add(ContentUris.parseId(uri));
    }

    public static void moveGroup(Context context, int fromIndex, int toIndex) {
        if (fromIndex != toIndex) {
            ArrayList<Long> orderList = AppContext2.getInstance().getGroupManager().getGroupIds();
            if (fromIndex >= 0 && fromIndex < orderList.size()) {
                // fromIndex is bounds-checked but toIndex is not, so toIndex must lie within the
                // shortened list. For example, in [5, 7, 9] moving 0 to 2 removes 5 to give [7,
                // 9], then inserts it at 2 to give [7, 9, 5].
                orderList.add(toIndex, orderList.remove(fromIndex));
            }
        }
    }

    public static void saveGroupOrder(Context context) {
        DataOutputStream out = null;
        try {
            // The order is written to a temporary file that replaces the config only after every
            // write succeeds, so a failed save leaves the previous file intact.
            out = new DataOutputStream(context.openFileOutput("group_order.config.tmp", Context.MODE_PRIVATE));
            ArrayList<Long> orderList = AppContext2.getInstance().getGroupManager().getGroupIds();
            int size = orderList.size();
            // DataOutputStream writes the count as a 4-byte int and each id as an 8-byte long,
            // both big-endian, which is the layout loadGroupOrder reads back.
            out.writeInt(size);
            for (int i = 0; i < size; i ++) {
                out.writeLong(orderList.get(i));
            }
            out.close();
            // Clearing out after the explicit close keeps the finally block from closing it again.
            out = null;
            if (!context.getFileStreamPath("group_order.config.tmp")
                    .renameTo(context.getFileStreamPath("group_order.config"))) {
                DebugLog.printException(new IOException("group_order.config not replaced"));
            }
        } catch (FileNotFoundException e) {
        } catch (SecurityException e) {
        } catch (IOException e) {
            // Only I/O errors are logged; a missing file or a SecurityException is dropped
            // silently.
            DebugLog.printException(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    DebugLog.printException(e);
                }
            }
        }
    }

    public static void loadGroupOrder(Context context) {
        DataInputStream in = null;
        try {
            in = new DataInputStream(context.openFileInput("group_order.config"));
            int size = in.readInt();
            ArrayList<Long> orderList = AppContext2.getInstance().getGroupManager().getGroupIds();
            // The list is cleared only after the count has been read, so a missing or empty file
            // leaves the order untouched. A file that ends early keeps just the ids read before
            // its end.
            orderList.clear();
            for (int i = 0; i < size; i ++) {
                orderList.add(in.readLong());
            }
        } catch (FileNotFoundException e) {
        } catch (SecurityException e) {
        } catch (IOException e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    DebugLog.printException(e);
                }
            }
        }
    }
}
