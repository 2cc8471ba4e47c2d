/*
 * Identifies a photo by source type and an id string and serves as the cache key, with value
 * equality on both fields. The factory methods set the type; contact ids are stored in decimal
 * form.
 */
package com.daltedex.smartdialer.utils.photo;

public class PhotoKey {
    public enum KeyType {
        CONTACT, SHOP_VIP, APP
    }

    String id;
    KeyType type;

    @Override
    public boolean equals(Object that) {
        if (that instanceof PhotoKey) {
            PhotoKey key = (PhotoKey) that;
            // Both fields must be set, since id.equals is called on this key's id.
            return type == key.type && id.equals(key.id);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int hash = 17;
        // The hash shifts 17 by the type ordinal, multiplies by 13, then adds the id hash. For
        // example CONTACT (0) gives 221 + id hash and APP (2) gives 68*13 = 884 + id hash.
        hash = hash << type.ordinal();
        hash *= 13;
        hash += id.hashCode();
        return hash;
    }

    @Override
    public String toString() {
        return "type: " + type.ordinal() + ", id: " + id;
    }

    public static PhotoKey ofContact(long contactId) {
        PhotoKey key = new PhotoKey();
        // Other code turns this back into a number with Long.parseLong, so the decimal form must
        // be kept.
        key.id = String.valueOf(contactId);
        key.type = KeyType.CONTACT;
        return key;
    }


    public static PhotoKey ofShopVip(String shopId) {
        PhotoKey key = new PhotoKey();
        key.id = shopId;
        key.type = KeyType.SHOP_VIP;
        return key;
    }

    public static PhotoKey ofApp(String packageName) {
        PhotoKey key = new PhotoKey();
        key.id = packageName;
        key.type = KeyType.APP;
        return key;
    }
}
