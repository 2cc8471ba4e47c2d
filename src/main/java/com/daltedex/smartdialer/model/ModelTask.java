package com.daltedex.smartdialer.model;

import com.daltedex.smartdialer.thread.BlockingResult;

class ModelTask extends BlockingResult.ValueSupplier {
    final ContactGroupManager owner;

    ModelTask(ContactGroupManager owner) {
        this.owner = owner;
    }

    @Override
    public Object computeValue() {
        return createResult();
    }

    public ContactGroupManager.GroupQueryHandler createResult() {
        return new ContactGroupManager.GroupQueryHandler(AppContext2.getInstance());
    }
}
