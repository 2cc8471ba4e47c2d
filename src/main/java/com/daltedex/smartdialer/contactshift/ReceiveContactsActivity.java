/*
 * Receives contacts sent through a polling server and writes them into the device contacts
 * provider. The activity gets an id from a scanned QR code, or, with the retry extra, reloads rows
 * from a backup file, and then runs ReceiveTask. doInBackground repeatedly posts the id with its
 * own poll status and gathers each reply's JSON arrays into contactRows. Once the server's count
 * matches, it backs the rows up and inserts them in batches through mappers keyed by mimetype. The
 * preference keys contacts_shift_last_status and contacts_shift_has_file, and the backup file, are
 * shared with finish(), which clears them.
 */
package com.daltedex.smartdialer.contactshift;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.contactshift.fields.ContactDataMapper;
import com.daltedex.smartdialer.contactshift.fields.EmailMapper;
import com.daltedex.smartdialer.contactshift.fields.EventMapper;
import com.daltedex.smartdialer.contactshift.fields.GroupMapper;
import com.daltedex.smartdialer.contactshift.fields.ImMapper;
import com.daltedex.smartdialer.contactshift.fields.NameMapper;
import com.daltedex.smartdialer.contactshift.fields.NicknameMapper;
import com.daltedex.smartdialer.contactshift.fields.NoteMapper;
import com.daltedex.smartdialer.contactshift.fields.OrganizationMapper;
import com.daltedex.smartdialer.contactshift.fields.PhoneMapper;
import com.daltedex.smartdialer.contactshift.fields.PhotoMapper;
import com.daltedex.smartdialer.contactshift.fields.PostalAddressConverter;
import com.daltedex.smartdialer.contactshift.fields.WebsiteConverter;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.touchlife.TouchLifeApi;
import com.daltedex.smartdialer.utils.BitmapUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.StorageUtil;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen's states are driven by ReceiveTask callbacks; the activity itself holds the views,
 * the exit dialog and the task reference that back handling and finish() consult.
 */
public class ReceiveContactsActivity extends TPBaseActivity {

    /**
     * Kept so the task can look up the privacy_hint view when the stage changes.
     */
    private View rootView;
    /**
     * UI components
     */
    private FuncBarSecondaryView funcBar;
    private TextView lastStatusView;
    private TextView nowStatusView;
    private TextView actionView;
    private ImageView runningIcon;
    private View runningAction;
    /**
     * One shared animation: onProgressUpdate starts it on the running icon, and the end states
     * clear it.
     */
    private RotateAnimation rotateAnimation;

    /**
     * uuid which is scanned from the QRcode
     */
    private String uuid;
    /**
     * Read once from the intent; it decides both whether the scanner is launched and, in
     * onPreExecute, whether the poll loop is skipped.
     */
    private boolean retryInsert;

    /**
     * Stays null until a task starts, which is why finish() and onBackPressed() check it before
     * use.
     */
    private ReceiveTask receiveTask;

    /**
     * Built once in onCreate; its message text and positive listener are set again at each back
     * press.
     */
    ConfirmDialog exitDialog;
    TextView dialogMsgView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootView = SkinManager.getInstance().inflate3(this, R.layout.scr_contacts_shift_receive);
        setContentView(rootView);

        funcBar = (FuncBarSecondaryView) rootView.findViewById(R.id.funcbar_secondary);
        lastStatusView = (TextView) rootView.findViewById(R.id.last_status);
        runningIcon = (ImageView) rootView.findViewById(R.id.running);
        runningAction = rootView.findViewById(R.id.running_action);
        nowStatusView = (TextView) rootView.findViewById(R.id.now_status);
        actionView = (TextView) rootView.findViewById(R.id.action);

        funcBar.setTitleString(R.string.contacts_shift_receive_title);
        funcBar.findViewById(R.id.funcbar_back).setOnClickListener(new ReceiveBackListener(this));

        // Spins the icon about its own center, one turn per 2000 ms, restarting until
        // clearAnimation is called.
        rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);

        // The action area has no click target until the task publishes 905 and attaches the stop
        // listener.
        runningAction.setClickable(false);

        exitDialog = new ConfirmDialog(this, 2,
                false);
        View view = LayoutInflater.from(this).inflate(R.layout.dlg_contacts_shift_hint,
                null);
        exitDialog.setContentView(view);
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.setTitle(R.string.dlg_standard_title);
        dialogMsgView = (TextView) view.findViewById(R.id.msg);
        exitDialog.setPositiveButton(R.string.contacts_shift_exit_dialog_confirm);
        exitDialog.setNegativeButton(R.string.contacts_shift_exit_dialog_cancle);
        // Only the negative listener is fixed here; the positive one is attached in onBackPressed.
        exitDialog.setNegativeListener(new ReceiveDialogDismissListener(this));

        retryInsert = getIntent().getBooleanExtra("retry_to_insert_contacts", false);

        // The retry path starts the task at once with uuid unset; postStatus is not reached
        // because onPreExecute sets pollStatus to 805, which skips the loop.
        if (retryInsert) {
            receiveTask = new ReceiveTask();
            receiveTask.execute();
        } else {
            Intent intent = new Intent(this, ScanQRCodeActivity.class);
            // Request code 800 is the one onActivityResult matches.
            startActivityForResult(intent, 800);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 800) {
            // The error dialog is built before the result is checked and is shown only when the
            // scanned code is malformed; its button runs ReceiveDialogExitListener.
            final ConfirmDialog dialog = new ConfirmDialog(ReceiveContactsActivity.this,
                    1);
            View view = LayoutInflater.from(ReceiveContactsActivity.this).inflate(
                    R.layout.dlg_contacts_shift_hint, null);
            TextView msgView = (TextView) view.findViewById(R.id.msg);
            msgView.setText(R.string.contacts_shift_qrcode_format_wrong);
            dialog.setContentView(view);
            dialog.setTitle(R.string.dlg_standard_title);
            dialog.setPositiveButton(R.string.contacts_shift_dialog_btn_text);
            dialog.setPositiveListener(new ReceiveDialogExitListener(this, dialog));

            if (resultCode == RESULT_OK) {
                uuid = data.getStringExtra("qrcode");
                // A code is accepted only if it contains an underscore and its last
                // underscore-separated part parses as a long. For example, "abc_12345" passes and
                // "abc_x" fails the parse, while "abc_" splits to ["abc"] because trailing empty
                // strings are dropped, so "abc" fails. The whole string, suffix included, stays in
                // uuid and is sent to the server.
                if (uuid.contains("_")) {
                    String[] strs = uuid.split("_");
                    try {
                        // The parsed value is discarded; the call serves only as a format check.
                        Long.parseLong(strs[strs.length - 1]);
                        receiveTask = new ReceiveTask();
                        receiveTask.execute();
                    } catch (NumberFormatException e) {
                        dialog.show();
                    }
                } else {
                    dialog.show();
                }
            } else {
                // Any result other than RESULT_OK, such as leaving the scanner, ends the activity.
                finish();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Task cleanup and backup deletion come first, then the preferences are reset, so a later
        // launch finds neither a pending file flag nor a stored status.
        if (receiveTask != null) {
            receiveTask.cleanUpTask();
            receiveTask.deleteBackup();
        }
        PrefUtil.deleteKey("contacts_shift_last_status");
        PrefUtil.setKey("contacts_shift_has_file", false);
    }

    @Override
    public void onBackPressed() {
        if (receiveTask != null && !receiveTask.isDone()) {
            // contacts_shift_has_file becomes true only after backupContacts has written the file,
            // so the message tells whether the insertion stage was reached.
            if (PrefUtil.getKeyBoolean("contacts_shift_has_file", false)) {
                dialogMsgView.setText(R.string.contacts_shift_send_back_exit_dialog_content);
            } else {
                dialogMsgView.setText(R.string.contacts_shift_receive_back_exit_dialog_content);
            }
            exitDialog.setPositiveListener(new ReceiveCloseListener(this));
            exitDialog.show();
        } else {
            finish();
        }
    }

    /**
     * Runs the poll loop and the insertion off the UI thread. Its Integer result is a status code
     * that onPostExecute routes to an end screen. As an inner class, it changes the activity's
     * views directly.
     */
    class ReceiveTask extends CustomAsyncTask<Void, Integer, Integer> {

        final ReceiveContactsActivity activity = ReceiveContactsActivity.this;
        /**
         * Built in onPreExecute and reused by onPostExecute to show the failure messages.
         */
        ConfirmDialog progressDialog;
        private TextView dialogMsgView;
        /**
         * Holds the content object of the most recent reply.
         */
        private JSONObject content;

        private HashMap<String, ContactDataMapper> contactSerializers;
        /**
         * One JSONArray per contact, each element a JSON object with a mimetype field; filled from
         * poll replies or by restoreBackup.
         */
        private ArrayList<JSONArray> contactRows;
        /**
         * The status this client reports on each post, which is also the loop state: 805 and 804
         * end the loop, and 907 marks a cancel that has already been reported once.
         */
        private int pollStatus;
        /**
         * The last status read from a reply; doInBackground returns it when a reply fails to
         * parse.
         */
        private int serverStatus;
        /**
         * Counts replies whose status advanceStatus does not recognise. It is only incremented,
         * never reset, so the limit applies across the whole task.
         */
        private int retryCount;
        private final int maxRetries = 3;

        /**
         * Maps the index of a raw-contact insert within the current operationList to that
         * contact's photo bytes; it is cleared after every batch.
         */
        private SparseArray<byte[]> photoBytes;

        /**
         * An operation-count threshold. It is checked only after a whole contact row is added, so
         * one batch can go past 500.
         */
        private final int batchSize = 500;

        /**
         * Adds up unparseable backup lines and the rows of failed batches; the 809 message shows
         * the total.
         */
        private int failedCount;

        private ReceiveTask() {
            contactSerializers = new HashMap<String, ContactDataMapper>();
            contactRows = new ArrayList<JSONArray>();
            pollStatus = 905;
            // If the first reply breaks off before a status is read, doInBackground returns this
            // 911, which onPostExecute reports as a wrong contact format.
            serverStatus = 911;
            retryCount = 0;
            photoBytes = new SparseArray<byte[]>();
            failedCount = 0;
        }

        @Override
        protected void onPreExecute() {
            // The mappers must be registered before insertContacts looks them up by mimetype.
            registerSerializers();
            progressDialog = new ConfirmDialog(ReceiveContactsActivity.this,
                    1);
            View view = LayoutInflater.from(ReceiveContactsActivity.this).inflate(
                    R.layout.dlg_contacts_shift_hint, null);
            dialogMsgView = (TextView) view.findViewById(R.id.msg);
            progressDialog.setContentView(view);
            progressDialog.setTitle(R.string.dlg_standard_title);
            progressDialog.setPositiveButton(R.string.contacts_shift_dialog_btn_text);
            progressDialog.setPositiveListener(new ReceiveDialogCancelListener(this));

            // Setting 805 and 904 ahead of time makes doInBackground skip its loop and go straight
            // to backup and insertion with the rows that restoreBackup loads.
            if (retryInsert) {
                pollStatus = 805;
                serverStatus = 904;
                restoreBackup();
                PrefUtil.setKey("contacts_shift_last_status",
                        804);
            } else {
                PrefUtil.setKey("contacts_shift_last_status",
                        905);

                StatsLogger.log("path_contacts_shift", "contacts_shift_receive_connection",
                        true);
            }
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // The loop ends when advanceStatus or the caller sets 805 or 804, or when the second
            // cancelled iteration breaks.
            while (pollStatus != 805
                    && pollStatus != 804) {
                // Shows the status about to be sent, before the network call.
                publishProgress(pollStatus);

                String result = postStatus();

                // A null or empty reply is treated as a timeout.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject resultObject = new JSONObject(result);
                        // serverStatus is updated before content is read, so a JSONException later
                        // in this reply returns the new status.
                        serverStatus = resultObject.getInt("status");
                        DebugLog.logInfo("Robin", "send status:" + serverStatus);
                        content = resultObject.getJSONObject("content");
                        // For every status except 904, each key of content should hold one contact
                        // array. JSONObject key order is not guaranteed, so rows may arrive in any
                        // order.
                        if (serverStatus != 904) {
                            Iterator iterator = content.keys();
                            while (iterator.hasNext()) {
                                String key = (String) iterator.next();
                                JSONArray array = content.getJSONArray(key);
                                contactRows.add(array);
                            }
                        } else {
                            // On 904, content carries the total, which is compared with the rows
                            // gathered across all replies. For example, replies with 2, 2 and 1
                            // keys give 5 rows: a count of 5 passes, and a count of 6 returns 911.
                            int count = content.getInt("count");
                            DebugLog.logInfo("Robin", "count:" + count + ", " + contactRows.size());
                            if (contactRows.size() != count) {
                                StatsLogger.log("path_contacts_shift", "contacts_shift_receive_failed",
                                        "contacts_shift_wrong_contact_counts");
                                return 911;
                            } else {
                                PrefUtil.setKey("contacts_shift_last_status",
                                        904);
                                StatsLogger.log("path_contacts_shift", "contacts_shift_receive_success",
                                        true);
                            }
                        }
                        // Cancelling takes two rounds. The first sets 907, so the next post
                        // reports it to the server. The next cancelled iteration breaks with 907
                        // still set, and the method returns 804.
                        if (isCancelled()) {
                            if (pollStatus == 907) {
                                break;
                            }
                            pollStatus = 907;
                        } else {
                            advanceStatus();
                        }
                        continue;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Returns whatever status was last read, which onPostExecute routes by its
                        // value.
                        return serverStatus;
                    }
                } else {
                    // A failure while still posting 905 is logged as a failed connection; a later
                    // one is logged as a transfer dropped midway.
                    if (pollStatus == 905) {
                        StatsLogger.log("path_contacts_shift", "contacts_shift_receive_connect_failed",
                                "contacts_shift_timeout");
                    } else {
                        StatsLogger.log("path_contacts_shift", "contacts_shift_receive_failed",
                                "contacts_shift_timeout");
                    }
                    return 804;
                }
            }

            // After the loop, only 904 leads to insertion. A 903 or 912 is returned as it is and
            // reaches onPostExecute's default branch, which shows the insert-failed text because
            // pollStatus is 805.
            if (pollStatus == 805) {
                if (serverStatus == 904) {
                    // Publishing 805 switches the UI to the inserting stage before the slow work
                    // begins.
                    publishProgress(pollStatus);
                    // The backup is written before insertion so that a retry launch can restore
                    // the rows.
                    backupContacts();
                    return insertContacts();
                }
                return serverStatus;
            }

            return 804;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs for every result: the stored status, the file flag and the backup are dropped
            // before the end screen is chosen.
            PrefUtil.deleteKey("contacts_shift_last_status");
            PrefUtil.setKey("contacts_shift_has_file", false);
            deleteBackup();
            // A cancelled task leaves the views as they are.
            if (!isCancelled()) {
                switch (result) {
                    // 806 is the result when every batch was applied.
                    case 806:
                        runningIcon.clearAnimation();
                        runningIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.migration_end));

                        lastStatusView.setVisibility(View.INVISIBLE);
                        nowStatusView.setText(R.string.contacts_shift_now_status_insert_success);
                        actionView.setVisibility(View.GONE);
                        runningAction.setClickable(false);

                        if (retryInsert) {
                            StatsLogger.log("path_contacts_shift", "contacts_shift_retry_insert_success",
                                    true);
                        } else {
                            StatsLogger.log("path_contacts_shift", "contacts_shift_insert_success",
                                    true);
                        }
                        break;
                    // 807 is the result when there were no rows or insertion was cancelled.
                    case 807:
                        showFailedState();
                        break;
                    // 808 is the result when a batch came back empty or raised an operation,
                    // security or null-pointer exception.
                    case 808:
                        showFailedState();
                        dialogMsgView.setText(R.string.contacts_shift_insert_failed_security);
                        progressDialog.show();
                        if (retryInsert) {
                            StatsLogger.log("path_contacts_shift", "contacts_shift_retry_insert_failed",
                                    "contacts_shift_no_security");
                        } else {
                            StatsLogger.log("path_contacts_shift", "contacts_shift_insert_failed",
                                    "contacts_shift_no_security");
                        }
                        break;
                    // 809 is the result when a batch raised a remote or illegal-argument
                    // exception; the message includes failedCount.
                    case 809:
                        showFailedState();
                        dialogMsgView.setText(getString(R.string.contacts_shift_insert_failed_unknown, failedCount));
                        progressDialog.show();
                        if (retryInsert) {
                            StatsLogger.log("path_contacts_shift", "contacts_shift_retry_insert_failed",
                                    "contacts_shift_unknown_wrong");
                        } else {
                            StatsLogger.log("path_contacts_shift", "contacts_shift_insert_failed",
                                    "contacts_shift_unknown_wrong");
                        }
                        break;
                    // 911 is logged as a wrong format and then falls through to the default
                    // branch.
                    case 911:
                        StatsLogger.log("path_contacts_shift", "contacts_shift_receive_failed",
                                "contacts_shift_wrong_contact_format");
                        /* fallthrough */
                    default:
                        // Handles 804 and every unlisted status; the label depends on whether
                        // insertion had begun, and tapping leads to ReceiveScanAgainListener.
                        runningIcon.clearAnimation();
                        runningIcon.setImageDrawable(getResources().getDrawable(
                                R.drawable.migration_end));
                        if (pollStatus == 805) {
                            lastStatusView.setText(R.string.contacts_shift_now_status_insert_failed);
                        } else {
                            lastStatusView.setText(R.string.contacts_shift_last_status_receive_failed);
                        }
                        nowStatusView.setText(R.string.contacts_shift_now_status_retry_receive);
                        actionView.setVisibility(View.GONE);

                        runningAction.setOnClickListener(new ReceiveScanAgainListener(this));
                        runningAction.setClickable(true);
                        break;
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // values[0] is always the status; only the 810 update carries a second value, a
            // percentage.
            int status = values[0];
            // In retry mode every update, including 805 and 810, restarts the spinner. Otherwise
            // it starts only on 905.
            if (status == 905
                    || retryInsert) {
                actionView.setText(R.string.contacts_shift_action_cancel);
                actionView.setVisibility(View.VISIBLE);

                runningIcon.setImageDrawable(getResources().getDrawable(
                        R.drawable.migration_start));
                runningIcon.startAnimation(rotateAnimation);
            }
            switch (status) {
                case 905:
                    lastStatusView.setText(R.string.contacts_shift_last_status_check);
                    nowStatusView.setText(R.string.contacts_shift_now_status_connecting);
                    rootView.findViewById(R.id.privacy_hint).setVisibility(View.GONE);

                    // From the first status on, the action area becomes a stop button.
                    runningAction.setClickable(true);
                    runningAction.setOnClickListener(new ReceiveStopClickListener(this));
                    // Once the connecting status has been shown, the stored status advances to
                    // 906.
                    PrefUtil.setKey("contacts_shift_last_status",
                            906);

                    StatsLogger.log("path_contacts_shift", "contacts_shift_receive_connect_success",
                            true);
                    break;
                case 906:
                    lastStatusView.setText(R.string.contacts_shift_last_status_connection);
                    nowStatusView.setText(R.string.contacts_shift_now_status_receiving);
                    break;
                case 805:
                    lastStatusView.setText(R.string.contacts_shift_last_status_receive_success);
                    nowStatusView.setText(R.string.contacts_shift_now_status_inserting);
                    rootView.findViewById(R.id.privacy_hint).setVisibility(View.VISIBLE);

                    // At the inserting stage the stop action switches to ReceiveSendStopListener.
                    runningAction.setClickable(true);
                    runningAction.setOnClickListener(new ReceiveSendStopListener(this));
                    break;
                case 810:
                    // Only insertContacts publishes the two-value form.
                    if (values.length == 2) {
                        String progressText = getString(R.string.contacts_shift_now_status_inserting)
                                + values[1] + "%";
                        nowStatusView.setText(progressText);
                    }
                    break;
            }
        }

        private boolean isDone() {
            // onBackPressed uses this to decide between asking for confirmation and finishing
            // directly.
            return getStatus() == AsyncTask.Status.FINISHED || isCancelled();
        }

        /**
         * Sends uuid and the current pollStatus; the server's status in the reply decides the next
         * step.
         */
        private String postStatus() {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("uuid", uuid);
            params.put("status", String.valueOf(pollStatus));

            // Returns the reply text; doInBackground treats an empty result as a timeout.
            return TouchLifeApi.HttpFetcher.fetchTextWithHeaders(
                    "http://poll.example/contacts/shift", "utf-8", params);
        }

        /**
         * Maps the server's status to the next poll status: 901 and 902 move to 906, while 903,
         * 904 and 912 end the loop. Any other status keeps pollStatus for up to maxRetries
         * replies, so the fourth such reply since the task began sets 804.
         */
        private void advanceStatus() {
            switch (serverStatus) {
                case 901:
                case 902:
                    pollStatus = 906;
                    break;
                case 903:
                case 904:
                case 912:
                    pollStatus = 805;
                    break;
                default:
                    if (retryCount < maxRetries) {
                        retryCount ++;
                    } else {
                        pollStatus = 804;
                    }
                    break;
            }
        }

        /**
         * Shared end screen for 807 to 809; tapping runs ReceiveScanClickListener.
         */
        private void showFailedState() {
            runningIcon.clearAnimation();
            runningIcon.setImageDrawable(getResources().getDrawable(
                    R.drawable.migration_end));
            lastStatusView.setText(R.string.contacts_shift_now_status_insert_failed);
            nowStatusView.setText(R.string.contacts_shift_now_status_retry_receive);
            actionView.setVisibility(View.GONE);

            runningAction.setOnClickListener(new ReceiveScanClickListener(this));
            runningAction.setClickable(true);
        }

        /**
         * Keys come from each mapper's getMimeType. insertContacts handles entries whose mimetype
         * is "photo" itself, so those entries never reach a mapper.
         */
        private void registerSerializers() {
            registerSerializer(new EmailMapper("email"));
            registerSerializer(new EventMapper("event"));
            registerSerializer(new GroupMapper("group"));
            registerSerializer(new ImMapper("im"));
            registerSerializer(new NameMapper("display_name"));
            registerSerializer(new NicknameMapper("nickname"));
            registerSerializer(new NoteMapper("note"));
            registerSerializer(new OrganizationMapper("org"));
            registerSerializer(new PhoneMapper("number"));
            registerSerializer(new PhotoMapper("photo"));
            registerSerializer(new PostalAddressConverter("postal"));
            registerSerializer(new WebsiteConverter("website"));
        }

        /**
         * Register a serializer under its MIME type.
         *
         * @param serializer The serializer.
         */
        private void registerSerializer(ContactDataMapper serializer) {
            // A second mapper with the same mimetype replaces the first.
            contactSerializers.put(serializer.getMimeType(), serializer);
        }

        /**
         * The file holds the row count on its first line, then one row's JSON text per line.
         * org.json escapes newlines inside strings, so each row stays on one line. Without a
         * storage dir nothing is written.
         */
        private void backupContacts() {
            File dir = StorageUtil.getStorageDir("");
            if (dir != null) {
                File file = new File(dir, "contact_shift.bak");
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (file.exists()) {
                    FileWriter writer = null;
                    try {
                        // Passing false overwrites any earlier backup rather than appending to it.
                        writer = new FileWriter(file, false);
                        StringBuilder sb = new StringBuilder();
                        sb.append(contactRows.size());
                        for (int i = 0; i < contactRows.size(); i++) {
                            sb.append("\n").append(contactRows.get(i));
                        }
                        writer.append(sb);
                        writer.close();
                        // The flag is set only after the write finishes without an IOException.
                        PrefUtil.setKey("contacts_shift_has_file", true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        private void deleteBackup() {
            File dir = StorageUtil.getStorageDir("");
            if (dir != null) {
                File file = new File(dir, "contact_shift.bak");
                if (file.exists()) {
                    file.delete();
                }
            }
            // The flag is cleared even when there is no storage dir or no file.
            PrefUtil.setKey("contacts_shift_has_file", false);
        }

        /**
         * Reads the format written by backupContacts. The count line is skipped and not checked
         * against the rows actually read.
         */
        private void restoreBackup() {
            File dir = StorageUtil.getStorageDir("");
            if (dir != null) {
                File file = new File(dir, "contact_shift.bak");

                if (file.exists()) {
                    BufferedReader reader = null;
                    String line;

                    try {
                        reader = new BufferedReader(new FileReader(file));
                        // the first line holds the row count written by backupContacts()
                        reader.readLine();
                        // Each line is parsed on its own, so a bad line adds to failedCount and is
                        // skipped while the rest still load.
                        while ((line = reader.readLine()) != null) {
                            try {
                                JSONArray row = new JSONArray(line);
                                contactRows.add(row);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                failedCount++;
                            }
                        }
                    } catch (FileNotFoundException e) {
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
                    }
                }
            }
        }

        /**
         * Builds one raw-contact insert plus data inserts per row, applies them in batches and
         * then attaches photos using the ids the batch returns. The result starts at 806, or 807
         * for no rows, and failures overwrite it.
         */
        private Integer insertContacts() {
            long startTime = System.currentTimeMillis();
            File dir = StorageUtil.getStorageDir("");

            int status;
            if (contactRows.size() == 0) {
                status = 807;
            } else {
                status = 806;
            }

            ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
            ContentValues values;
            JSONArray array;
            // Percentage updates are sent only for more than 200 rows.
            boolean publish = contactRows.size() > 200;
            // The position of the current row's raw-contact insert in operationList; data inserts
            // refer back to it.
            int rawContactInsertIndex = 0;
            int cursor = 0;
            for (int i = 0; i < contactRows.size(); i++) {
                if (isCancelled()) {
                    status = 807;
                    break;
                }
                values = new ContentValues();
                // An empty account and disabled aggregation make each row a separate raw contact
                // that the provider does not merge automatically.
                values.put(ContactsContract.RawContacts.ACCOUNT_NAME, "");
                values.put(ContactsContract.RawContacts.ACCOUNT_TYPE, "");
                values.put(ContactsContract.RawContacts.AGGREGATION_MODE, ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED);
                operationList.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                        .withValues(values)
                        .withYieldAllowed(true)
                        .build());
                try {
                    array = contactRows.get(i);
                    JSONObject object;
                    String mimeType;
                    for (int j = 0; j < array.length(); j++) {
                        object = array.getJSONObject(j);
                        mimeType = object.getString("mimetype");
                        if (!TextUtils.isEmpty(mimeType)) {
                            // Photo entries are not data rows. Their bytes wait until the batch
                            // returns the raw-contact id.
                            if ("photo".equals(mimeType)) {
                                if (object.getBoolean("hasPhoto")) {
                                    try {
                                        // ISO-8859-1 maps each character from 0 to 255 to a single
                                        // byte, so a string carrying one byte per character
                                        // converts back byte for byte.
                                        byte[] bytes = object.getString("photo_content").getBytes("ISO-8859-1");
                                        photoBytes.put(rawContactInsertIndex, bytes);
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // The back reference resolves to the raw-contact id produced
                                // earlier in the same batch.
                                operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID,
                                                rawContactInsertIndex)
                                        .withValues(contactSerializers.get(mimeType).toContentValues(object))
                                        .withYieldAllowed(true)
                                        .build());
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A JSON error partway through a row keeps the operations already added for
                    // that row.
                    e.printStackTrace();
                }
                // The next row's raw insert will sit at the current size. For example, a raw
                // insert plus 3 data inserts leaves a size of 4, so the next raw insert is at
                // index 4.
                rawContactInsertIndex = operationList.size();
                // Flushes at 500 or more operations or at the last row. For example, rows of 4
                // operations fill a batch after 125 rows.
                if (operationList != null && (operationList.size() >= batchSize
                        || i == contactRows.size() - 1)) {
                    if (isCancelled()) {
                        status = 807;
                        break;
                    }

                    try {
                        // Results line up with operationList, so results[index] is the raw-contact
                        // insert for a photo's index.
                        ContentProviderResult[] results = AppContext2.getContext()
                                .getContentResolver()
                                .applyBatch(ContactsContract.AUTHORITY, operationList);
                        if (results != null && results.length != 0) {
                            if (publish) {
                                // The percentage uses the row index. For example, i=499 of 1000
                                // rows gives 49.
                                publishProgress(810,
                                        (i * 100 / contactRows.size()));
                            }
                            if (dir != null) {
                                // iterate backwards so removing the current entry keeps the remaining indices valid
                                for (int j = photoBytes.size() - 1; j >= 0; j--) {
                                    int index = photoBytes.keyAt(j);
                                    // parseId takes the trailing id from the URI of the inserted
                                    // raw contact.
                                    long rawContactId = ContentUris.parseId(results[index].uri);
                                    // The bytes are written to a temporary file named after the
                                    // id, decoded at reduced size, saved as the contact photo and
                                    // then deleted.
                                    File file = new File(dir, rawContactId + ".png");
                                    BufferedOutputStream bos = null;
                                    try {
                                        FileOutputStream fos = new FileOutputStream(file);
                                        bos = new BufferedOutputStream(fos);
                                        bos.write(photoBytes.get(index));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (bos != null) {
                                            try {
                                                bos.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    Bitmap thumbnailBm = BitmapUtil.decodeFileScaled(file.getAbsolutePath());
                                    AppContext2.getInstance().getContactManager()
                                            .saveRawContactPhoto(rawContactId, thumbnailBm);
                                    file.delete();
                                    photoBytes.remove(index);
                                }
                            }
                        } else {
                            // An empty result array is treated like a refusal: 808, and insertion
                            // stops.
                            status = 808;
                            break;
                        }
                    } catch (RemoteException e) {
                        // Rows since the last flush are counted as failed. For example, i=249
                        // after a flush at 124 adds 125. The loop continues, and the status stays
                        // 809 even if later batches succeed.
                        DebugLog.logException(e);
                        failedCount += i - cursor;
                        status = 809;
                    } catch (OperationApplicationException e) {
                        // These exceptions end insertion immediately with 808.
                        DebugLog.logException(e);
                        status = 808;
                        break;
                    } catch (SecurityException e) {
                        DebugLog.logException(e);
                        status = 808;
                        break;
                    } catch (NullPointerException e) {
                        DebugLog.logException(e);
                        status = 808;
                        break;
                    } catch (IllegalArgumentException e) {
                        DebugLog.logException(e);
                        failedCount += i - cursor;
                        status = 809;
                    }
                    // The reset runs whether the batch succeeded or failed, so the next batch
                    // starts at index 0, and photos of a failed batch are dropped.
                    operationList.clear();
                    photoBytes.clear();
                    rawContactInsertIndex = 0;
                    DebugLog.logInfo("Robin", "contacts count:" + ContactSnapshot.getInstance().getContactCount() + ", " + failedCount);
                    // Records the row index of this flush so the next failure can count rows from
                    // here.
                    cursor = i;
                }
            }
            // Logs the elapsed milliseconds for every outcome, cancelled or not.
            StatsLogger.log("path_contacts_shift", "contacts_shift_insert_time",
                    System.currentTimeMillis() - startTime);
            return status;
        }
    }
}
