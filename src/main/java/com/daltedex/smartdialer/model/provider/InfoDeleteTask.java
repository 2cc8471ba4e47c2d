/*
 * Runnable used by deleteAsync; it deletes every public_number_info row whose send_id equals the
 * given info's, through the supplied dao.
 */
package com.daltedex.smartdialer.model.provider;

import com.daltedex.smartdialer.yellowpage.PublicNumberInfo;

class InfoDeleteTask implements Runnable {

    final PublicNumberDao dao;
    final PublicNumberInfo info;

    InfoDeleteTask(PublicNumberDao dao, PublicNumberInfo info) {
        this.dao = dao;
        this.info = info;
    }

    @Override
    public void run() {
        this.dao.deleteInfo("send_id=?", new String[] {this.info.getSendId()});
    }
}
