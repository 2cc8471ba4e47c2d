package com.daltedex.smartdialer.yellowpage.data.datastruct;

/**
 * The offline answer for a number: the rule result (name, value, type) joined with the database
 * record (recordName, recordValue, recordType). A value packs, from the low end: the classify
 * code (8 bits), the sub-classify code (8 bits), the tag id (16 bits) and the VIP id (32 bits).
 */
public class CallerIdRecord {
    private String name;
    private long value;
    private String type;
    private String recordName;
    private long recordValue;
    private String recordType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRecordName() {
        return recordName;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    public long getRecordValue() {
        return recordValue;
    }

    public void setRecordValue(long recordValue) {
        this.recordValue = recordValue;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    /**
     * A fraud or crank rule decides the classify code (11 or 10); otherwise the record value does.
     */
    public int getClassifyCode() {
        if (PhoneInfo.FRAUD.toString().equals(type)) {
            return 11;
        } else if (PhoneInfo.CRANK.toString().equals(type)) {
            return 10;
        }
        return (int) (recordValue & 0xFF);
    }

    public int getSubClassifyCode() {
        return (int) ((recordValue >> 8) & 0xFF);
    }

    /**
     * The offline data carries no city, so none is shown beside the name.
     */
    public String getCity() {
        return null;
    }

    /**
     * Null when the record has no tag.
     */
    public String getTagId() {
        long tagId = (recordValue >> 16) & 0xFFFF;
        return tagId == 0 ? null : String.valueOf(tagId);
    }

    /**
     * Null when the record has no VIP id.
     */
    public String getVipId() {
        long vipId = (recordValue >>> 32) & 0xFFFFFFFFL;
        return vipId == 0 ? null : String.valueOf(vipId);
    }
}
