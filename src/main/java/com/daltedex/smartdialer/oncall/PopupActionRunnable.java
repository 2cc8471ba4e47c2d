package com.daltedex.smartdialer.oncall;

/**
 * Holds the saveContact arguments fixed at construction, so the save can run later wherever this
 * Runnable is executed.
 */
class PopupActionRunnable implements Runnable {

    final DialogPopup popup;
    final String accountName;
    final String accountType;
    final String number;
    final String label;

    PopupActionRunnable(DialogPopup dialogPopup, String accountName, String accountType,
                        String number, String label) {
        popup = dialogPopup;
        this.accountName = accountName;
        this.accountType = accountType;
        this.number = number;
        this.label = label;
    }

    @Override
    public void run() {
        popup.saveContact(accountName, accountType, number, label);
    }
}
