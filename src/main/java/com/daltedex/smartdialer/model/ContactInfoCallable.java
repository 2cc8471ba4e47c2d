/*
 * Supplies BlockingResult with a ContactQueryHandler built from the application's AppModel. Each
 * computeValue call constructs a new handler.
 */
package com.daltedex.smartdialer.model;

import com.daltedex.smartdialer.thread.BlockingResult;

class ContactInfoCallable extends BlockingResult.ValueSupplier<ModelContact.ContactQueryHandler> {
    final ModelContact contact;
    
    ContactInfoCallable(final ModelContact contact) {
        this.contact = contact;
    }
    
    @Override
    public ModelContact.ContactQueryHandler computeValue() {
        return this.createInfo();
    }
    
    public ModelContact.ContactQueryHandler createInfo() {
        return new ModelContact.ContactQueryHandler(AppContext2.getAppModel());
    }
}
