package com.daltedex.smartdialer;

import android.os.AsyncTask;

import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;
import com.daltedex.smartdialer.utils.ZipUtil;

/**
 * Deploys the web pages that were asked for ("pref_websearch_deploy") in the background; the
 * request is done once they are in place.
 */
class DeployPackagesTask extends AsyncTask<Void, Void, Boolean> {
    final DefaultSkinItem item;

    DeployPackagesTask(DefaultSkinItem item) {
        this.item = item;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return ZipUtil.deployWebpages();
    }

    @Override
    protected void onPostExecute(Boolean deployed) {
        if (deployed) {
            WebSearchLocalAssistant.addAvailableSkin(item.getActivity().getPackageName());
            PrefUtil.setKey("pref_websearch_deploy", false);
        }
    }
}
