/*
 * Receives a section and its new visibility each time EditPersonItem.setContainerVisible actually
 * changes it.
 */
package com.daltedex.smartdialer.editperson;

public interface VisibilityListener
{
    public void onVisibilityChanged(EditPersonItem item, boolean isShow);
}
