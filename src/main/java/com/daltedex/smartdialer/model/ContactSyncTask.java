package com.daltedex.smartdialer.model;

import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;

class ContactSyncTask extends CustomAsyncTask {

    final ContactGroupManager owner;
    final Long[] ids;
    final long[] rawIds;

    ContactSyncTask(ContactGroupManager owner, Long[] ids, long[] rawIds) {
        this.owner = owner;
        this.ids = ids;
        this.rawIds = rawIds;
    }

    @Override
    protected Object doInBackground(Object[] longs) {
        return this.syncInBackground((Long[]) longs);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.notifyResult((Integer) result);
    }

    protected Integer syncInBackground(Long... params) {
        owner.insertContactsIntoGroup(ids, rawIds);

        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        owner.observable.notifyObservers(new ModelEvents.CommandResult(1102));
    }

    protected void notifyResult(Integer result) {
        owner.observable.notifyObservers(new ModelEvents.CommandResult(1102));
    }
}
