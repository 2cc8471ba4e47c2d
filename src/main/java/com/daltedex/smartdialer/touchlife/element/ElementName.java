/*
 * Holds one name string; fromJson returns null for a null object and otherwise reads the "name"
 * key, where a missing key yields optString's default instead of null.
 */
package com.daltedex.smartdialer.touchlife.element;

import org.json.JSONObject;

public class ElementName {

    public String name;

    public ElementName(String name) {
        this.name = name;
    }

    public static ElementName fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        String name = json.optString("name");
        return new ElementName(name);
    }
}
