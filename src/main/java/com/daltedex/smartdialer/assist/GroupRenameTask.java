/*
 * Runnable queued by EditGroupConfirmListener; it renames the group whose id is that listener's
 * groupId to newName through the group model.
 */
package com.daltedex.smartdialer.assist;

class GroupRenameTask implements Runnable{
    final EditGroupConfirmListener listener;
    final String newName;
    GroupRenameTask(EditGroupConfirmListener listener, String newName) {
        super();
        this.listener = listener;
        this.newName = newName;
    }
    @Override
    public void run() {
        listener.controller.modelManager.getGroupModel().renameGroup(listener.groupId, newName);
    }
}
