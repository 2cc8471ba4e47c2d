/*
 * Removes the given contacts from a group through the owner's deleteContactsFromGroup as an async
 * task. Afterwards it notifies the owner's observers with CommandResult code 1102, both when the
 * task finishes and when it is cancelled.
 */
package com.daltedex.smartdialer.model;

import com.daltedex.smartdialer.model.ModelEvents.CommandResult;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;

class DeleteRecordsTask extends CustomAsyncTask<Void, Integer, Integer> {
        
    final ContactGroupManager owner;
    final Long [] ids;
    final long [] times;
        
    DeleteRecordsTask(ContactGroupManager owner, Long[] ids, long[] times){
    	this.owner = owner;
    	this.ids = ids;
    	this.times = times;
    }
        
    @Override
    protected Integer doInBackground(Void... params) {

        return this.runDelete(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }
        
    protected Integer runDelete(Void... params) {
        this.owner.deleteContactsFromGroup(this.ids, this.times);
        // The result is always null, so completion carries no count.
        return null;
    }
        
    @Override
    protected void onCancelled() {
    	super.onCancelled();
    	// Same code as on completion, so observers see both outcomes alike.
    	owner.events.notifyObservers(new CommandResult(1102));
    }
        
    protected void notifyResult(Integer result) {
    	owner.events.notifyObservers(new CommandResult(1102));
    }
}
