package com.daltedex.smartdialer.voip.disconnect;

import android.os.AsyncTask;

/**
 * Asks the ad server for commercial data in the background (the parameters of
 * CommercialResourceManager.queryCommercialData, in that order), then makes the first answer that
 * holds an ad ready: its file is downloaded unless it is there already, and the listener gets it.
 */
public class CommercialDataRequest extends AsyncTask<Object, Void, CommercialData> {
    private final CommercialResourceManager.ResourceDownloadListener listener;

    public CommercialDataRequest(CommercialResourceManager.ResourceDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    protected CommercialData doInBackground(Object... p) {
        CommercialData[] data = CommercialResourceManager.getInstance().queryCommercialData(
                (String) p[0], (String) p[1], ((Number) p[2]).longValue(), (String) p[3], (String) p[4],
                ((Number) p[5]).intValue(), (String) p[6], (String) p[7], (String) p[8],
                ((Number) p[9]).intValue(), ((Number) p[10]).intValue(), (String) p[11], (String) p[12],
                ((Number) p[13]).doubleValue(), ((Number) p[14]).doubleValue(), (String) p[15], (String) p[16],
                (String) p[17], ((Number) p[18]).intValue(), ((Number) p[19]).intValue(), (Boolean) p[20],
                (String) p[21]);
        if (data != null) {
            for (CommercialData cd : data) {
                if (cd != null && cd.ads != null && cd.ads.length > 0 && cd.ads[0] != null) {
                    return cd;
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(CommercialData data) {
        if (data != null) {
            CommercialResourceManager.getInstance().prepareCommercialResource(data, listener);
        }
    }
}
