package com.daltedex.smartdialer.net;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

public class EdgeItem implements Serializable {
    /**
     * Changing this value, or the fields, can make lists saved earlier fail to restore.
     */
    private static final long serialVersionUID = 1;
    public String address;
    public int group;
    public int port;
    private static String EDGE_LIST_PATH = "edge_list_2.temp";

    public EdgeItem(String address, int port, int group) {
        this.address = address;
        this.port = port;
        this.group = group;
    }

    /**
     * Overwrites the whole saved list with edgeItems. Failures are only logged, so callers get no
     * signal.
     */
    public static void saveEdgeList(Vector<EdgeItem> edgeItems) {
        try {
            File file = AppContext2.getContext().getFileStreamPath(EDGE_LIST_PATH);
            try (FileOutputStream edgeListPath = new FileOutputStream(file);
                 ObjectOutputStream objectOutputStream = new ObjectOutputStream(edgeListPath)) {
                DebugLog.logInfo("EdgeList", "Serializable EdgeList succeed");
                objectOutputStream.writeObject(edgeItems);
                objectOutputStream.flush();
            }
        } catch (FileNotFoundException ex) {
            DebugLog.logException(ex);
        } catch (IOException ex) {
            DebugLog.logException(ex);
        }
    }

    /**
     * A missing or unreadable file yields an empty Vector rather than an exception.
     */
    public static Vector<EdgeItem> restoreEdgeList() {
        Vector<EdgeItem> edgeItems = new Vector<>();
        try {
            File file = AppContext2.getContext().getFileStreamPath(EDGE_LIST_PATH);
            try (FileInputStream edgeListPath = new FileInputStream(file);
                 ObjectInputStream objectInputStream = new ObjectInputStream(edgeListPath)) {
                // The cast is unchecked, so the stored element types are not verified here.
                edgeItems = (Vector) objectInputStream.readObject();
                DebugLog.logInfo("EdgeList", "Serializable EdgeList restore succeed");
            }
        } catch (FileNotFoundException ex) {
            // Logged as a warning, not an exception, since no list has been saved yet.
            DebugLog.logWarning("EdgeList", "FileNotFoundException: " + ex.getMessage());
        } catch (IOException ex) {
            DebugLog.logException(ex);
        } catch (ClassNotFoundException ex) {
            DebugLog.logException(ex);
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
        return edgeItems;
    }
}
