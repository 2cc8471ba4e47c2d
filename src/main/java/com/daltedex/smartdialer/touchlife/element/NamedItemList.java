/*
 * Keeps a name with a growable list of strings. getItems returns the live list, so changes made
 * through it and through addItem are both seen.
 */
package com.daltedex.smartdialer.touchlife.element;

import java.util.ArrayList;

public class NamedItemList {
    private String name;
    private ArrayList<String> items;

    public NamedItemList(String name) {
        this.name = name;
        items = new ArrayList<String>();
    }

    public String getName() {
        return name;
    }

    public ArrayList<String> getItems() {
        return items;
    }

    public void addItem(String item) {
        items.add(item);
    }
}
