/*
 * Pushes the stored login cookie to EdenActive and to PresentationManager, and pulls the auth
 * token out of a cookie string. refreshEdenCookie reads the cookie preference and does nothing
 * when it is empty. Otherwise it gives the whole cookie to EdenActive and the token parsed by
 * getAuthToken to PresentationManager.
 */
package com.daltedex.smartdialer.utils;

import android.text.TextUtils;

import com.daltedex.eden.EdenActive;
import com.daltedex.presentation.sdk.PresentationManager;
import com.daltedex.smartdialer.model.AppContext2;

public class EdenUtil {
    public static final String AUTH_TOKEN_PREFIX = "auth_token";

    public static void refreshEdenCookie() {
        String cookie = PrefEssentialUtil.getKeyString("seattle_tp_cookie", null);
        if (!TextUtils.isEmpty(cookie)) {
            EdenActive.setToken(cookie, AppContext2.getAppContext());
            // getAuthToken may return null here when the cookie has no matching part.
            PresentationManager.onUserTokenUpdated(getAuthToken(cookie));
        }
    }

    /**
     * Splits the cookie on ';' and returns the text after the first '=' in the first trimmed part
     * that contains "auth_token" and has an '='. For example, "uid=1; auth_token=abc; x=y" gives
     * "abc". Returns null for an empty cookie or when no part matches.
     */
    public static String getAuthToken(String cookie) {
        if(!TextUtils.isEmpty(cookie)) {
            String[] parts = cookie.split(";");
            if (parts != null && parts.length != 0) {
                for(String part : parts){
                    // The match is a substring test, so a part such as "my_auth_token=z" also
                    // matches.
                    if(part != null && part.contains(AUTH_TOKEN_PREFIX)) {
                        String authToken = part.trim();
                        int equalIndex = authToken.indexOf("=");
                        if(equalIndex >= 0) {
                            try {
                                authToken = authToken.substring(equalIndex + 1);
                                return authToken;
                            } catch (IndexOutOfBoundsException e) {
                            }
                        }
                    }
                }
            } else {
                return null;
            }
        }

        return null;
    }
}
