package com.daltedex.smartdialer.contactshift;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.common.R;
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
import com.daltedex.smartdialer.touchlife.TouchLifeApi;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * The old phone's side of moving contacts: it shows a QR code that carries this transfer's id,
 * then posts the contacts to the relay in batches under that id, where ReceiveContactsActivity on
 * the new phone polls them. A batch is posted with status 902 and the end with status 904 and the
 * count of contacts sent, the same statuses the receiver reads.
 */
public class SendContactsActivity extends TPBaseActivity {
    private static final String RELAY_URL = "http://poll.example/contacts/shift";

    private View rootView;
    private TextView lastStatusView;
    private TextView nowStatusView;
    private TextView actionView;
    private ImageView runningIcon;
    private View runningAction;
    private RotateAnimation rotateAnimation;

    /**
     * Id of this transfer, shown in the QR code. It ends with "_" and a number, as the receiver
     * checks.
     */
    private String uuid;

    private SendContactsTask sendTask;

    ConfirmDialog hintDialog;
    TextView hintMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootView = SkinManager.getInstance().inflate3(this, R.layout.scr_contacts_shift_send);
        setContentView(rootView);

        FuncBarSecondaryView funcBar = (FuncBarSecondaryView) rootView.findViewById(R.id.funcbar_secondary);
        lastStatusView = (TextView) rootView.findViewById(R.id.last_status);
        nowStatusView = (TextView) rootView.findViewById(R.id.now_status);
        actionView = (TextView) rootView.findViewById(R.id.action);
        runningIcon = (ImageView) rootView.findViewById(R.id.running);
        runningAction = rootView.findViewById(R.id.running_action);

        funcBar.setTitleString(R.string.contacts_shift_send_title);
        funcBar.findViewById(R.id.funcbar_back).setOnClickListener(new SendBackListener(this));

        rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);

        hintDialog = new ConfirmDialog(this, 2, false);
        View view = LayoutInflater.from(this).inflate(R.layout.dlg_contacts_shift_hint, null);
        hintDialog.setContentView(view);
        hintDialog.setCanceledOnTouchOutside(false);
        hintDialog.setTitle(R.string.dlg_standard_title);
        hintMessage = (TextView) view.findViewById(R.id.msg);
        hintDialog.setPositiveButton(R.string.contacts_shift_exit_dialog_confirm);
        hintDialog.setNegativeButton(R.string.contacts_shift_exit_dialog_cancle);
        hintDialog.setNegativeListener(new SendDialogDismissListener(this));

        uuid = UUID.randomUUID().toString().replace("-", "") + "_" + System.currentTimeMillis();
        showQrCode((ImageView) rootView.findViewById(R.id.qrcode_img), uuid);

        showIdleState();
        cancelActivity(801);
    }

    private void showQrCode(ImageView view, String text) {
        int size = getResources().getDimensionPixelSize(R.dimen.contacts_shift_qrcode_width);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            view.setImageBitmap(Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888));
        } catch (WriterException e) {
            DebugLog.logException(e);
        }
    }

    private void showIdleState() {
        runningIcon.clearAnimation();
        runningIcon.setImageDrawable(getResources().getDrawable(R.drawable.migration_end));
        lastStatusView.setText(R.string.contacts_shift_qrcode_title);
        nowStatusView.setText(R.string.contacts_shift_send_text);
        actionView.setVisibility(View.GONE);
        runningAction.setOnClickListener(new SendTaskStartListener(this));
        runningAction.setClickable(true);
    }

    /**
     * 801 starts sending unless a send is running; 804 stops a running send, and the screen
     * offers to send again.
     */
    final void cancelActivity(int code) {
        if (code == 801) {
            if (sendTask == null || sendTask.isDone()) {
                sendTask = new SendContactsTask();
                sendTask.execute();
            }
        } else if (code == 804) {
            if (sendTask != null && !sendTask.isDone()) {
                sendTask.handleResult(804);
                sendTask.cleanUpTask();
            } else {
                showIdleState();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (sendTask != null && !sendTask.isDone()) {
            hintMessage.setText(R.string.contacts_shift_send_back_exit_dialog_content);
            hintDialog.setPositiveListener(new SendDialogExitListener(this));
            hintDialog.show();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (sendTask != null) {
            sendTask.cleanUpTask();
        }
    }

    class SendContactsTask extends CustomAsyncTask<Void, Integer, Integer> {
        final SendContactsActivity activity = SendContactsActivity.this;
        ConfirmDialog progressDialog;

        private final HashMap<String, ContactDataMapper> serializers = new HashMap<String, ContactDataMapper>();
        private final int batchSize = 50;
        private boolean reported = false;

        private SendContactsTask() {
            serializers.put(CommonDataKinds.Email.CONTENT_ITEM_TYPE, new EmailMapper("email"));
            serializers.put(CommonDataKinds.Event.CONTENT_ITEM_TYPE, new EventMapper("event"));
            serializers.put(CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, new GroupMapper("group"));
            serializers.put(CommonDataKinds.Im.CONTENT_ITEM_TYPE, new ImMapper("im"));
            serializers.put(CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, new NameMapper("display_name"));
            serializers.put(CommonDataKinds.Nickname.CONTENT_ITEM_TYPE, new NicknameMapper("nickname"));
            serializers.put(CommonDataKinds.Note.CONTENT_ITEM_TYPE, new NoteMapper("note"));
            serializers.put(CommonDataKinds.Organization.CONTENT_ITEM_TYPE, new OrganizationMapper("org"));
            serializers.put(CommonDataKinds.Phone.CONTENT_ITEM_TYPE, new PhoneMapper("number"));
            serializers.put(CommonDataKinds.Photo.CONTENT_ITEM_TYPE, new PhotoMapper("photo"));
            serializers.put(CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, new PostalAddressConverter("postal"));
            serializers.put(CommonDataKinds.Website.CONTENT_ITEM_TYPE, new WebsiteConverter("website"));
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ConfirmDialog(activity, 2);
            View view = LayoutInflater.from(activity).inflate(R.layout.dlg_contacts_shift_hint, null);
            ((TextView) view.findViewById(R.id.msg)).setText(R.string.contacts_shift_no_contacts_info);
            progressDialog.setContentView(view);
            progressDialog.setTitle(R.string.dlg_standard_title);
            progressDialog.setPositiveButton(R.string.contacts_shift_dialog_btn_text);
            progressDialog.setPositiveListener(new DismissFinishClickListener(this));
            progressDialog.setNegativeListener(new SendTaskCancelListener(this));

            runningIcon.setImageDrawable(getResources().getDrawable(R.drawable.migration_start));
            runningIcon.startAnimation(rotateAnimation);
            lastStatusView.setText(R.string.contacts_shift_last_status_check);
            nowStatusView.setText(R.string.contacts_shift_now_status_connecting);
            actionView.setText(R.string.contacts_shift_action_cancel);
            actionView.setVisibility(View.VISIBLE);
            actionView.setOnClickListener(new SendTaskStopListener(activity));
            runningAction.setOnClickListener(new SendStopDialogListener(this));
            runningAction.setClickable(true);
            StatsLogger.log("path_contacts_shift", "contacts_shift_send_start", true);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            ArrayList<JSONArray> rows = readContacts();
            if (rows == null) {
                return 804;
            }
            if (rows.isEmpty()) {
                return 807;
            }
            publishProgress(906);
            JSONObject batch = new JSONObject();
            try {
                for (int i = 0; i < rows.size(); i++) {
                    if (isCancelled()) {
                        return 804;
                    }
                    batch.put(String.valueOf(i), rows.get(i));
                    if (batch.length() >= batchSize || i == rows.size() - 1) {
                        if (!post(902, batch)) {
                            return 804;
                        }
                        batch = new JSONObject();
                    }
                }
                JSONObject end = new JSONObject();
                end.put("count", rows.size());
                return post(904, end) ? 806 : 804;
            } catch (JSONException e) {
                DebugLog.logException(e);
                return 804;
            }
        }

        /**
         * One JSON array per raw contact, one object per data row that its mapper can write.
         */
        private ArrayList<JSONArray> readContacts() {
            ArrayList<JSONArray> rows = new ArrayList<JSONArray>();
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
                        ContactsContract.Data.MIMETYPE + " IN (" + placeholders(serializers.size()) + ")",
                        serializers.keySet().toArray(new String[0]), ContactsContract.Data.RAW_CONTACT_ID);
                long rawContactId = -1;
                JSONArray row = null;
                while (cursor != null && cursor.moveToNext() && !isCancelled()) {
                    long id = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
                    if (id != rawContactId) {
                        if (row != null && row.length() > 0) {
                            rows.add(row);
                        }
                        row = new JSONArray();
                        rawContactId = id;
                    }
                    ContactDataMapper mapper = serializers.get(cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE)));
                    try {
                        JSONObject data = mapper == null ? null : mapper.toJson(cursor);
                        if (data != null) {
                            row.put(data);
                        }
                    } catch (JSONException e) {
                        DebugLog.logException(e);
                    }
                }
                if (row != null && row.length() > 0) {
                    rows.add(row);
                }
            } catch (RuntimeException e) {
                DebugLog.logException(e);
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return rows;
        }

        private String placeholders(int count) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < count; i++) {
                sb.append(i == 0 ? "?" : ",?");
            }
            return sb.toString();
        }

        /**
         * False when the relay does not answer or answers with a failure status (804 or 911).
         */
        private boolean post(int status, JSONObject content) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("uuid", uuid);
            params.put("status", String.valueOf(status));
            params.put("content", content.toString());
            String result = TouchLifeApi.HttpFetcher.fetchTextWithHeaders(RELAY_URL, "utf-8", params);
            if (TextUtils.isEmpty(result)) {
                return false;
            }
            try {
                int serverStatus = new JSONObject(result).getInt("status");
                return serverStatus != 804 && serverStatus != 911;
            } catch (JSONException e) {
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (values[0] == 906) {
                lastStatusView.setText(R.string.contacts_shift_last_status_connection);
                nowStatusView.setText(R.string.contacts_shift_now_status_sending);
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (!isCancelled()) {
                handleResult(result);
            }
        }

        /**
         * 806 sent, 807 nothing to send, anything else failed or stopped. Only the first result
         * is shown.
         */
        final void handleResult(Integer result) {
            if (reported) {
                return;
            }
            reported = true;
            runningIcon.clearAnimation();
            runningIcon.setImageDrawable(getResources().getDrawable(R.drawable.migration_end));
            actionView.setVisibility(View.GONE);
            switch (result) {
                case 806:
                    lastStatusView.setVisibility(View.INVISIBLE);
                    nowStatusView.setText(R.string.contacts_shift_now_status_send_success);
                    actionView.setText(R.string.contacts_shift_dialog_btn_text);
                    actionView.setVisibility(View.VISIBLE);
                    actionView.setOnClickListener(new SendTaskResetListener(activity));
                    runningAction.setClickable(false);
                    StatsLogger.log("path_contacts_shift", "contacts_shift_send_success", true);
                    break;
                case 807:
                    showIdleState();
                    progressDialog.show();
                    break;
                default:
                    lastStatusView.setVisibility(View.VISIBLE);
                    lastStatusView.setText(R.string.contacts_shift_last_status_send_failed);
                    nowStatusView.setText(R.string.contacts_shift_now_status_retry_send);
                    runningAction.setOnClickListener(new SendTaskStartListener(activity));
                    runningAction.setClickable(true);
                    StatsLogger.log("path_contacts_shift", "contacts_shift_send_failed", result);
                    break;
            }
        }

        private boolean isDone() {
            return getStatus() == AsyncTask.Status.FINISHED || isCancelled();
        }
    }
}
