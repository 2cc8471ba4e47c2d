/*
 * Runnable that moves a downloaded proxy table from ws2_ip_table.temp to ws2_ip_table. When the
 * temp file exists, it deletes the old target and copies the temp bytes over. Only after a
 * successful copy does it store proxyInfo.variant under current_proxy_address_version and call
 * NetworkUtil.resetProxyAddress. The temp file is deleted whether the copy succeeds or fails;
 * without a temp file nothing happens.
 */
package com.daltedex.smartdialer.utils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

class ProxyFileInstallTask implements Runnable {

    final NetworkUtil.ProxyMessageHandler proxyInfo;

    ProxyFileInstallTask(NetworkUtil.ProxyMessageHandler proxyInfo) {
        this.proxyInfo = proxyInfo;
    }

    @Override
    public void run() {
        File fileTemp = AppContext2.getContext().getFileStreamPath("ws2_ip_table.temp");
        if (fileTemp.exists()) {
            FileInputStream in = null;
            FileOutputStream out = null;
            File fileTarget = AppContext2.getContext().getFileStreamPath("ws2_ip_table");
            if (fileTarget.exists())
                fileTarget.delete();
            try {
                out = new FileOutputStream(fileTarget);
                in = new FileInputStream(fileTemp);
                FileUtil.copy(in, out);
                // Both streams are closed before the version is recorded and the proxy address is
                // reset.
                out.close();
                in.close();
                DebugLog.log("NetworkUtil", "proxy file update successfully");
                PrefUtil.setKey("current_proxy_address_version", proxyInfo.variant);
                NetworkUtil.resetProxyAddress();
            } catch (IOException e1) {
                try { if (out != null) out.close(); } catch (IOException ignored) { }
                try { if (in != null) in.close(); } catch (IOException ignored) { }
                return;
            } finally {
            	// This runs on success and failure alike, so another install needs a fresh
            	// download.
            	fileTemp.delete();
            }
        }
    }

}
