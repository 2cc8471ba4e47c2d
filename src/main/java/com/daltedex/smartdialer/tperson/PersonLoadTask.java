/*
 * Background job that the page's constructor starts on a new thread. While holding the page's
 * monitor, it builds a new ContactDetail for the person and attaches a PersonLoadCallback. It
 * records whether WeChat is installed and then calls save.
 */
package com.daltedex.smartdialer.tperson;

import android.content.Context;

import com.daltedex.smartdialer.wechat.WeChatUtils;

class PersonLoadTask implements Runnable {
    final Context context;
    final long personId;
    final PersonSlidePage outer;

    PersonLoadTask(PersonSlidePage outer, long personId, Context context) {
        this.outer = outer;
        this.personId = personId;
        this.context = context;
    }

    @Override
    public void run() {
        synchronized (outer) {
            ContactDetail reloadedData = new ContactDetail(personId);
            // The listener is attached before save runs, so it is already in place for any events
            // save raises.
            reloadedData.addListener(new PersonLoadCallback(this));

            outer.weixinInstalled = WeChatUtils.isWeChatInstalled();

            reloadedData.save(context);
        }
    }
}
