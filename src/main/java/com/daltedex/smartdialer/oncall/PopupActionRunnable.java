/*
 * Runnable that carries a contact's name, number and account and forwards them unchanged to
 * popup.saveContact when it runs, so the save can be deferred to whoever runs it.
 */
package com.daltedex.smartdialer.oncall;

class PopupActionRunnable implements Runnable {

    final DialogPopup popup;
    final String userName;
    final String number;
    final String accountName;
    final String accountType;

    PopupActionRunnable(DialogPopup dialogPopup, String userName, String number,
                        String accountName, String accountType) {
        popup = dialogPopup;
        this.userName = userName;
        this.number = number;
        this.accountName = accountName;
        this.accountType = accountType;
    }

    @Override
    public void run() {
        popup.saveContact(userName, number, accountName, accountType);
    }
}
