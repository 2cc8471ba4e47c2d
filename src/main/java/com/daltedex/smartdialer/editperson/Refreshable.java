/*
 * Callback interface with a single refresh method that takes no arguments and returns nothing.
 */
package com.daltedex.smartdialer.editperson;

public interface Refreshable
{
    void refresh();
}
