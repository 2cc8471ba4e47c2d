/*
 * Receives a token string through the ITokenRequirer callback. When it contains auth_token, the
 * string is stored under two preference keys, written to a private file, and kept under a numbered
 * key per activation. It then marks the app activated and passes the extracted auth token to
 * PresentationManager. Any other string only clears Activator.activating. Recommended channels are
 * saved as a preference.
 */
package com.daltedex.smartdialer.tools;

import android.content.Context;

import com.daltedex.eden.ITokenRequirer;
import com.daltedex.presentation.sdk.PresentationManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.EdenUtil;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

final class EdenTokenListener implements ITokenRequirer {

    @Override
    public void onTokenAvailable(String s) {
        // Null, empty and strings without auth_token all go to the else branch.
        if (s != null && s.length() > 0 && s.contains("auth_token")) {
            PrefEssentialUtil.setKey("eden_tp_cookie", s);
            PrefEssentialUtil.setKey("seattle_tp_cookie", s);
            DebugLog.logVerbose("Robin", "settoken %s", "***");

            try {
                // the token is kept in the app's private storage, out of other apps' reach
                File file = AppContext2.getContext().getDir("sequence", Context.MODE_PRIVATE);
                if (file != null) {
                    File uniFile = new File(file, "uni.txt");

                    // false opens the file for overwriting, so uni.txt holds only the latest
                    // token.
                    FileOutputStream fos = new FileOutputStream(uniFile.getAbsolutePath(), false);
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos));
                    try {
                        writer.write(s);
                        writer.flush();
                    } finally {
                        fos.close();
                        writer.close();
                    }
                }
            } catch (Exception e) {

            }

            // The counter is bumped first so each token gets its own key: with a stored count of
            // 2, the token goes under the cookie key suffixed 3 and the count becomes 3.
            int keyInt = PrefUtil.getKeyInt("activate_count", 0) + 1;
            PrefEssentialUtil.setKey("seattle_tp_cookie" + keyInt, s);
            PrefUtil.setKey("activate_count", keyInt);

            DebugLog.logVerbose(Activator.class, "settoken %s", "***");
            // The last activation type is marked done and activating is set true before the token
            // is passed on.
            Activator.markActivated(Activator.lastActivateType);
            Activator.activating = true;
            PresentationManager.onUserTokenUpdated(EdenUtil.getAuthToken(s));
        } else {
            Activator.activating = false;
        }
    }

    @Override
    public void onActivateResult(boolean b) {
    }

    @Override
    public void onRecommendAvailable(String s) {
        // The value is stored as given, with no check for null or empty.
        PrefUtil.setKey("recommend_channel_from_eden", s);
    }
}
