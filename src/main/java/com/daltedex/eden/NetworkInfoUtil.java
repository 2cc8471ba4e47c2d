package com.daltedex.eden;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network facts that the activation request reports about the device.
 */
final class NetworkInfoUtil {

  private NetworkInfoUtil() {
  }

  /**
   * 1 while the active network is a connected Wi-Fi, otherwise 0. Without the network state
   * permission nothing can be read, which also gives 0.
   */
  static int getWifiStatus(Context context) {
    try {
      ConnectivityManager cm =
          (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (cm == null) {
        return 0;
      }
      NetworkInfo active = cm.getActiveNetworkInfo();
      if (active != null && active.isConnected()
          && active.getType() == ConnectivityManager.TYPE_WIFI) {
        return 1;
      }
    } catch (SecurityException e) {
      e.printStackTrace();
    }
    return 0;
  }
}
