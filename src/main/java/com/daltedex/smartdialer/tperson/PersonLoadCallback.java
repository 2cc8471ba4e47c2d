/*
 * Listener that PersonLoadTask attaches to a freshly built ContactDetail. Load events are ignored.
 * On a change event it adds the new detail's WeChat records to the page's current personData. It
 * then refreshes the operations widget, if one exists, and gives personData to the adapter.
 */
package com.daltedex.smartdialer.tperson;

import com.daltedex.common.R;

class PersonLoadCallback implements ContactDetail.ContactDetailListener {
    final PersonLoadTask task;
    PersonLoadCallback(PersonLoadTask task) {
        this.task = task;
    }

    @Override
    public void onDataLoaded(ContactDetail detail) {
        // Do nothing
    }

    @Override
    public void onDataChanged(ContactDetail detail) {
        task.outer.personData.getRecords(R.id.detail_weixin_id).addAll(detail.weixinRecords);
        if (task.outer.operationsWidget != null) {
            task.outer.operationsWidget.setContactDetail(task.outer.personData);
            task.outer.operationsWidget.setWeixinInstalled(task.outer.weixinInstalled);
        }
        // Listeners are cleared before the adapter receives personData, so the page's detail goes
        // to the adapter without any listeners attached.
        task.outer.personData.clearListeners();
        task.outer.adapter.setDetail(task.outer.personData);
    }
}
