package com.daltedex.smartdialer.yellowpage.data.datastruct;

/**
 * One row of an offline database. Its data blob holds the number's value as 8 bytes, big end
 * first, followed by its name; the name bytes are UTF-16 with each byte XOR 0xAA. An update row
 * also carries its status: 0 unchanged, STATUS_UPDATED or STATUS_DELETED.
 */
public class RawPhoneData {
    public static final int STATUS_UPDATED = 1;
    public static final int STATUS_DELETED = 2;

    private long id;
    private byte[] data;
    private int version;
    private int updateStatus;

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public int getStatus() {
        return updateStatus;
    }

    /**
     * 0 when the row has no data.
     */
    public long getValue() {
        long value = 0;
        if (data != null && data.length >= 8) {
            for (int i = 0; i < 8; i++) {
                value = (value << 8) | (data[i] & 0xFF);
            }
        }
        return value;
    }

    /**
     * A copy of the encoded name, or null when the row has none.
     */
    public byte[] getNameBytes() {
        if (data == null || data.length <= 8) {
            return null;
        }
        byte[] name = new byte[data.length - 8];
        System.arraycopy(data, 8, name, 0, name.length);
        return name;
    }
}
