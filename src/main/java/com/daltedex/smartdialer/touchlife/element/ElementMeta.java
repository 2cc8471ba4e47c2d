package com.daltedex.smartdialer.touchlife.element;

public class ElementMeta {
    private String title;
    private int count;

    public String getTitle(){
        return title;
    }
    public int getCount(){
        return count;
    }
}
