/*
 * Posted after a group toggle. It updates the section's popup, anchored on the content field with
 * zero offsets, keeping its current size.
 */
package com.daltedex.smartdialer.editperson;

class GroupRefreshRunnable implements Runnable {

    final GroupItemClickListener parent;

    GroupRefreshRunnable(GroupItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // -1 keeps the popup's current width and height
        parent.section.popupWindow.update(parent.contentView, 0, 0, -1,
                -1);
    }
}
