/*
 * Background task that reads the proxy white-list file line by line and publishes the lines to
 * ProxyWhiteList.proxyWhiteList, replacing the placeholder list.
 */
package com.daltedex.smartdialer.touchlife.banner;

import android.os.AsyncTask;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

final class ProxyWhiteListLoader extends AsyncTask<Void, Void, Void> {
    @Override
    protected Void doInBackground(Void... params) {
        // Lookup order is the web pages directory, then the app's private files directory, then
        // the bundled webpages/ asset. The asset is used only when neither file exists.
        File proxyWhiteListFile = new File(WebSearchLocalAssistant.getWebpagesDir(), ProxyWhiteList.proxyWhiteListFileName);
        InputStream is = null;
        if (!proxyWhiteListFile.exists()) {
            proxyWhiteListFile = AppContext2.getContext().getFileStreamPath(ProxyWhiteList.proxyWhiteListFileName);
        }
        // If a file exists but cannot be opened, is stays null and no asset fallback is tried,
        // leaving the empty placeholder list in place.
        if (proxyWhiteListFile.exists()) {
            try {
                is = new FileInputStream(proxyWhiteListFile);
            } catch (FileNotFoundException e) {
            }
        } else {
            try {
                is = AppContext2.getContext().getAssets().open("webpages/" + ProxyWhiteList.proxyWhiteListFileName);
            } catch (IOException e) {
            }
        }
        if (is != null) {
            try {
                ArrayList<String> whiteList = new ArrayList<String>();
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String str = null;
                while ((str = br.readLine()) != null) {
                    whiteList.add(str);
                }
                // The new list is assigned only after every line has been read, so a read error
                // leaves the earlier empty list rather than a partial one.
                ProxyWhiteList.proxyWhiteList = whiteList;
                return null;
            } catch (IOException e) {
                return null;
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }
}
