package com.daltedex.smartdialer.yellowpage.data.datastruct;

/**
 * A number as an offline database knows it: its name, its value and its PhoneInfo type. An empty
 * record stands for a number that an update deleted.
 */
public class PhoneRecord {
    private String name;
    private long value;
    private String type;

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
}
