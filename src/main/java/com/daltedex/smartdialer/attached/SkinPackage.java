/*
 * Skin item carrying a skin name and a package string, with a getter for the name.
 */
package com.daltedex.smartdialer.attached;

public class SkinPackage extends SkinItem
{

    public String skinName;
    public String skinPackage;

    public String getSkinName() {
        return skinName;
    }

}
