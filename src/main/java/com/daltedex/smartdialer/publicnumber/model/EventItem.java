/*
 * Event view of a message: getEventType returns 1 when the data's event field is "update", and 0
 * when it differs or is absent.
 */
package com.daltedex.smartdialer.publicnumber.model;

import com.daltedex.smartdialer.publicnumber.util.NotificationHelper;
import com.daltedex.smartdialer.yellowpage.YellowPageMessage;

public class EventItem extends BaseItem {

	public EventItem(YellowPageMessage msg) {
		super(msg);
	}

	public int getEventType() {
		String event = getStringValue("event");
		return event == null ? 0 : NotificationHelper.isUpdate(event);
	}
}
