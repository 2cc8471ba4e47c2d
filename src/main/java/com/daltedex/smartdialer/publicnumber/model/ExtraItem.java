/*
 * Message view that adds nothing beyond BaseItem's parsed data and record getters.
 */
package com.daltedex.smartdialer.publicnumber.model;

import com.daltedex.smartdialer.yellowpage.YellowPageMessage;

public class ExtraItem extends BaseItem {
	public ExtraItem(YellowPageMessage msg){
		super(msg);
	}
}
