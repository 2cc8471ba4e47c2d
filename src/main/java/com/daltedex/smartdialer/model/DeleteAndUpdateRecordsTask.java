/*
 * Runs a group membership change as an async task. deleteContactsFromGroup removes ids, then
 * insertContactsIntoGroup adds otherIds, and both use the same times array. The owner's observers
 * then get a CommandResult with code 1102, on both completion and cancellation.
 */
package com.daltedex.smartdialer.model;

import com.daltedex.smartdialer.model.ModelEvents.CommandResult;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;

class DeleteAndUpdateRecordsTask extends CustomAsyncTask<Void, Integer, Integer> {
        
    final ContactGroupManager owner;
    final Long [] ids;
    final long [] times;
    final Long[] otherIds;
        
    DeleteAndUpdateRecordsTask(ContactGroupManager owner, Long[] ids, long[] times, Long[] otherIds){
    	this.owner = owner;
    	this.ids = ids;
    	this.times = times;
    	this.otherIds = otherIds;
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
    	// Deletion runs before insertion.
    	this.owner.deleteContactsFromGroup(this.ids, this.times);
    	this.owner.insertContactsIntoGroup(this.otherIds, this.times);
        // The result is always null, so the result passed to onPostExecute is null and observers
        // learn only that the command ended.
        return null;
    }
        
    @Override
    protected void onCancelled() {
    	super.onCancelled();
    	// Cancellation sends the same 1102 result as completion, so the code alone does not tell
    	// observers which one happened.
    	owner.events.notifyObservers(new CommandResult(1102));
    }
        
    protected void notifyResult(Integer result) {
    	owner.events.notifyObservers(new CommandResult(1102));
    }
}
