/*
 * Holds one UDP server entry (room id, coordinates, type, address and port) and saves or loads a
 * whole Vector of entries as a Java-serialized file in the app's private files directory. The
 * one-argument methods use udp_list.temp, the file that prepareUDP in UDPChannel reads from.
 */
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

public class UDPListItem implements Serializable{

    /**
     * Part of the serialized form; changing it makes previously saved lists fail to load with
     * InvalidClassException, an IOException that restoreUDPList turns into an empty list.
     */
    private static final long     serialVersionUID = 2L;
    private static final String UDP_LIST_PATH = "udp_list.temp";
    public int roomId;
    public double latitude;
    public double longitude;
    public int type;
    public String ip;
    public int port;
    
    public UDPListItem(int roomId, double latitude, double longitude, int type, String ip, int port) {
        super();
        this.roomId = roomId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.type = type;
        this.ip = ip;
        this.port = port;
    }

    public static void saveUDPList(Vector<UDPListItem> udpList) {
        saveUDPList(udpList, UDP_LIST_PATH);
    }

    /**
     * Overwrites the file at path. fos.close() runs in finally even when serialization fails, and
     * write errors are only logged, so callers get no signal of failure.
     */
    static public void saveUDPList(Vector<UDPListItem> udpList, String path) {
        try {
            File file = AppContext2.getContext().getFileStreamPath(path);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                ObjectOutputStream out = new ObjectOutputStream(fos);
                DebugLog.logVerbose("Ronan", "Serializable UDP list out succeed");
                out.writeObject(udpList);
                out.flush();
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            DebugLog.logException(e);
        } catch (IOException e) {
            DebugLog.logException(e);
        }
    }
    
    public static Vector<UDPListItem> restoreUDPList() {
        return restoreUDPList(UDP_LIST_PATH);
    }
    
    /**
     * Starts from an empty Vector, so a missing, unreadable or incompatible file yields an empty
     * list; the cast is unchecked, so element types are not verified here.
     */
    public static Vector<UDPListItem> restoreUDPList(String path) {
        Vector<UDPListItem> udpList = new Vector<UDPListItem>();
        try {
            File file = AppContext2.getContext().getFileStreamPath(path);
            FileInputStream fis = new FileInputStream(file);
            try {
                ObjectInputStream in = new ObjectInputStream(fis);
                udpList = (Vector<UDPListItem>) in.readObject();
            } finally {
                fis.close();
            }
            DebugLog.logVerbose("Ronan", "Serializable UDP list restore succeed");
        } catch (FileNotFoundException e) {
            DebugLog.logException(e);
        } catch (IOException e) {
            DebugLog.logException(e);
        } catch (ClassNotFoundException e) {
            DebugLog.logException(e);
        }
        return udpList;
    }
  
}
