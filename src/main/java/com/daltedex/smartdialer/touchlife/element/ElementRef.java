/*
 * Points at either an ElementInfo or a NewsSection, depending on which constructor ran; the other
 * field stays null, and hasNode/hasItem tell callers which getter returns a value.
 */
package com.daltedex.smartdialer.touchlife.element;

public class ElementRef {
    private ElementInfo node;
    private NewsSection item;

    public ElementRef(ElementInfo info){
        node = info;
    }
    public ElementRef(NewsSection newsSection){
        item = newsSection;
    }

    public ElementInfo getNode(){
        return node;
    }
    public NewsSection getItem(){
        return item;
    }

    public boolean hasNode(){
        return node != null;
    }
    public boolean hasItem(){
        return item != null;
    }
}
