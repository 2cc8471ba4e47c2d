/*
 * Background task that, when executed, calls HttpHelper.getResponseCode with the key and flag
 * captured at construction.
 */
package com.daltedex.smartdialer.touchlife.element;

import com.daltedex.smartdialer.thread.TTask;
import com.daltedex.smartdialer.touchlife.http.HttpHelper;

public class ElementTask extends TTask {

	private String key;
	private boolean flag = false;
	
	public ElementTask(int taskId, String key, boolean flag) {
		super(taskId, true);
		this.key = key;
		this.flag = flag;
	}

	@Override
	protected void onExecute() {
		HttpHelper.getResponseCode(key, flag);
	}

}
