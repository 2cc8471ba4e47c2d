/*
 * Checks for a newer app version on request and shows the outcome in a dialog. The background step
 * tests, in order: an update already running, no network, and stored update info. Otherwise it
 * fetches a version list, saves it to preferences and compares it with the installed version code.
 * During the fetch, a progress event shows the dialog with animated dots. The result either opens
 * AppUpdateActivity or shows a message with an OK button. The context must be an Activity, because
 * it is cast for isFinishing checks.
 */
package com.daltedex.smartdialer.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.SleepUtil;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.hmt.analytics.HMTHttpFilter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class UpdateCheckTask extends CustomAsyncTask<Void, Integer, Integer> {
    /**
     * checkUpdate returns one of these codes. showResult treats 3 as a new version and gives 1 and
     * 4 their own messages. Both 0 and 2 fall to the up-to-date message.
     */
    private final static int STATE_IDLE = 0;
    private final static int STATE_UPDATING = 1;
    private final static int STATE_CHECK = 2;

    private final static int RESULT_NEW_VERSION = 3;
    private final static int RESULT_NO_NETWORK = 4;

    final Context context;
    ConfirmDialog dialog = null;
    View positiveButton = null;

    /**
     * Set true when the progress stage starts and false when a result is shown.
     * ProgressDotsAnimator keeps reposting only while it is true.
     */
    boolean updating = false;

    private final int state;

    UpdateCheckTask(Context context) {
        super();
        this.context = context;
        this.state = STATE_UPDATING;
    }

    @Override
    protected Integer doInBackground(Void... arg0) {
        return checkUpdate(arg0);
    }

    @Override
    protected void onPostExecute(Integer message) {
        showResult(message);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        showProgress(progress);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is built but not shown here. It appears only when progress is published or a
        // message result arrives, so an immediate new-version result never shows it.
        this.dialog = new ConfirmDialog(this.context, 1);
        this.dialog.setTitle(R.string.update_title);
        this.dialog.setContentView(R.layout.dlg_update_check);
        this.positiveButton = this.dialog.findViewById(R.id.positiveBtn);
        // The button stays hidden while checking. It is revealed with a dismiss listener once a
        // message is shown.
        this.positiveButton.setVisibility(View.GONE);
    }

    protected void showProgress(Integer... progress) {
        super.onProgressUpdate(progress);
        // Only stage 1 is handled, and checkUpdate publishes only that value.
        int stage = progress[0];

        DebugLog.logInfo("ycsss", "onProgressUpdate message: " + stage);

        switch (stage) {
            case STATE_UPDATING:
                this.updating = true;
                // Draws the first dot frame now; after that the animator reposts itself.
                new ProgressDotsAnimator(this).run();
                this.dialog.setOnCancelListener(new UpdateCancelListener(this));
                // The dialog is not shown for an activity that is finishing.
                if (!this.dialog.isShowing() && !((Activity) context).isFinishing()) {
                    this.dialog.show();
                }
                break;
        }
    }

    protected void showResult(Integer result) {
        super.onPostExecute(result);

        Activity activity = (Activity) this.context;
        // A cancelled task or a finishing activity takes the else branch, which only closes the
        // dialog.
        if (!isCancelled() && !activity.isFinishing()) {
            this.updating = false;

            DebugLog.logInfo("ycsss", "onPostExecute result: " + result);

            switch (result) {
                case RESULT_NEW_VERSION:
                    if (this.dialog.isShowing()) {
                        this.dialog.dismiss();
                    }
                    Intent intent = new Intent(this.context, AppUpdateActivity.class);
                    IntentFactory.startActivityInNewTask(intent, 0);
                    break;
                default:
                    // Swaps the check layout for the standard message container, which supplies
                    // the msg text view used below.
                    this.dialog.setContentView(SkinManager.getInstance().inflate3(this.context, R.layout.dlg_standard_container));
                    TextView textView = (TextView) this.dialog.getContentContainer().findViewById(R.id.msg);
                    // For example, an update already running returns 1 and shows update_ongoing. A
                    // fetch that finds no newer version returns 2 and shows update_uptodate.
                    if (result == UpdateCheckTask.STATE_UPDATING) {
                        textView.setText(R.string.update_ongoing);
                    } else if (result == RESULT_NO_NETWORK) {
                        textView.setText(R.string.update_no_network);
                    } else {
                        textView.setText(R.string.update_uptodate);
                    }
                    this.positiveButton.setVisibility(View.VISIBLE);
                    this.positiveButton.setOnClickListener(new UpdateDismissListener(this));
                    if (!this.dialog.isShowing()) {
                        this.dialog.show();
                    }
                    break;

            }
        } else {
            // Once the activity is destroyed its windows are gone, and dismissing would throw.
            if (this.dialog != null && this.dialog.isShowing()
                    && this.dialog.getWindow().getDecorView().getParent() != null) {
                this.dialog.dismiss();
            }
            // Clearing the field stops the dots animator, which returns early when the dialog is
            // null.
            this.dialog = null;
        }
    }


    /**
     * Runs on the background thread, and the first matching check wins. An AppUpdater update
     * already running gives 1. No network gives 4. Non-empty "app_updater_info" in preferences
     * gives 3. Only when none of these apply is progress published and the server asked.
     */
    protected Integer checkUpdate(Void... params) {

        int result = STATE_IDLE;
        if (AppUpdater.isUpdating) {
            result = STATE_UPDATING;

            DebugLog.logInfo("ycsss", "doInBackground 1");
        } else if (!NetworkUtil.isNetworkAvailable()) {
            result = RESULT_NO_NETWORK;

            DebugLog.logInfo("ycsss", "doInBackground 2");
        } else if (!TextUtils.isEmpty(PrefUtil.getKeyString("app_updater_info", null))) {
            result = RESULT_NEW_VERSION;

            DebugLog.logInfo("ycsss", "doInBackground 3");
        } else {
            DebugLog.logInfo("ycsss", "doInBackground 4");

            // Publishing stage 1 makes the UI thread show the dialog and dots. The 1.5 second
            // sleep before fetching keeps the dialog up for at least that long.
            publishProgress(STATE_UPDATING);
            SleepUtil.sleep(1500);

            boolean net = fetchVersionInfo();
            // A successful fetch saves the list to preferences, and hasNewerManualVersion reads it
            // back from there. For example, installed code 120 and a list holding {"version":125}
            // gives 3.
            if (net && hasNewerManualVersion()) {
                result = RESULT_NEW_VERSION;

                DebugLog.logInfo("ycsss", "doInBackground 5");

            } else if (!net) {
                // When both downloads fail, the result is reported as no network, even though the
                // network check above passed.
                result = RESULT_NO_NETWORK;

                DebugLog.logInfo("ycsss", "doInBackground 6");

            } else {
                result = STATE_CHECK;
                // Logs a stats event recording that a manual check found no newer version.
                StatsLogger.record("path_date", "manual_check_update", Boolean.valueOf(false));
            }
        }

        return result;
    }

    /**
     * Parses "app_updater_info_manual" as a JSON array. Returns true at the first object whose
     * "version" is greater than the installed code. Missing, empty or malformed data, or entries
     * without "version", give false. A parse error is printed and then ignored.
     */
    private boolean hasNewerManualVersion() {

        boolean bNewer = false;

        int versionCode = TPApplication.getVersionCode();
        String pref_info = PrefUtil.getKeyString("app_updater_info_manual", null);

        if (!TextUtils.isEmpty(pref_info)) {
            try {
                JSONArray versions = new JSONArray(pref_info);
                if (versions != null && versions.length() > 0) {
                    for (int i = 0; i < versions.length(); i++) {
                        JSONObject version = versions.getJSONObject(i);
                        if (version.has("version")) {
                            // optInt returns 0 for a non-numeric value, so such an entry never
                            // counts as newer.
                            if (version.optInt("version") > versionCode) {
                                bNewer = true;
                                break;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return bNewer;
    }

    /**
     * Fetches the version list named after this build's version code and falls back to a default
     * list. A body counts only with HTTP 200 and text starting "[{". The first such body is saved
     * and true is returned. Any other outcome, including an I/O error, returns false. The finally
     * block shuts down the client's connection manager.
     */
    private boolean fetchVersionInfo() {

        BufferedReader reader = null;
        HttpClient mHttpClient = null;
        try {
            int versionCode = TPApplication.getVersionCode();

            mHttpClient = new DefaultHttpClient();
            String url = "http://version-host.example/android/default/version/" + versionCode + ".ver";
            HttpGet request = new HttpGet(url);
            HttpResponse response;

            if (!(mHttpClient instanceof HttpClient))
                response = mHttpClient.execute(request);
            else
                response = HMTHttpFilter.execute(mHttpClient, request);

            StringBuffer sb = new StringBuffer();
            if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                reader = new BufferedReader(new InputStreamReader(response.getEntity()
                        .getContent()));
                String inputLine = null;
                // Lines are joined without separators, so the stored text is the body with its
                // line breaks removed.
                while ((inputLine = reader.readLine()) != null)
                    sb.append(inputLine);
                String result = sb.toString();
                if (!TextUtils.isEmpty(result) && result.startsWith("[{")) {
                    PrefUtil.setKey("app_updater_info_manual", sb.toString());
                    return true;
                }
            }


            // fall back to the default version file
            if (response != null) EntityUtils.consume(response.getEntity());
            sb.setLength(0);
            // Uses the same path with a fixed default file in place of the per-version one.
            url = "http://version-host.example/android/default/version/default.ver";
            request = new HttpGet(url);
            if (!(mHttpClient instanceof HttpClient))
                response = mHttpClient.execute(request);
            else
                response = HMTHttpFilter.execute(mHttpClient, request);

            if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                reader = new BufferedReader(new InputStreamReader(response.getEntity()
                        .getContent()));
                String inputLine = null;
                while ((inputLine = reader.readLine()) != null)
                    sb.append(inputLine);
                String result = sb.toString();
                if (!TextUtils.isEmpty(result) && result.startsWith("[{")) {
                    PrefUtil.setKey("app_updater_info_manual", sb.toString());
                    return true;
                }
            }


        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (mHttpClient != null) {
                mHttpClient.getConnectionManager().shutdown();
            }
        }
        return false;
    }
}
