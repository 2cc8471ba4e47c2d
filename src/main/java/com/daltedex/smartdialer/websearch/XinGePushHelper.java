package com.daltedex.smartdialer.websearch;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.publicnumber.manager.PublicMessageStore;
import com.daltedex.smartdialer.todos.TodoItemGenerator;
import com.daltedex.smartdialer.touchlife.TouchLifeConst;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XinGePushHelper {
    private final static String TAG = "ycs XinGePushManager";
    private final static String WEBSEARCH_XINGE_CLIENTID = "XINGE_KEY_CLIENTID";   //信鸽生成的 clientID
    private final static String WEBSEARCH_XINGE_ADDUSER = "XINGE_KEY_ADDUSER_SUCCESS";    //信鸽生成的 clientID 是否成功通知服务端
    private static final String WEBSEARCH_XINGE_CLOSED = "XINGE_CLOSED";
    private final static String WEBSEARCH_XINGE_CAN_OPEN = "XINGE_KEY_CAN_OPEN";    //判断用户是否接收通知
    private static final String XINGE_HAS_REGISTER = "XINGE_HAS_REGISTER";

    private static Handler handler = null;

    /**
     * Defaults to true, so pushes count as accepted until the user turns them off.
     */
    public static boolean isPushEnabled() {
        return PrefUtil.getKeyBoolean(WEBSEARCH_XINGE_CAN_OPEN, true);
    }

    /**
     * Stores the user's choice. On the first enable it registers through XGPushManager, clears the
     * closed flag and records XINGE_HAS_REGISTER, so later calls skip registration; with enable
     * false only the preference changes.
     */
    public static void setPushEnabled(boolean enable) {
        PrefUtil.setKey(WEBSEARCH_XINGE_CAN_OPEN, enable);
        if (handler == null) {
        }

        if (enable && !PrefUtil.getKeyBoolean(XINGE_HAS_REGISTER, false)) {
            try {
                if (isPushEnabled()) {
                    DebugLog.logInfo(TAG, "XinGePushManager init websearch xinge pushservice!");
                    XGPushManager.registerPush(AppContext2.getContext());
                    setPushClosed(false);
                    // Set only after registerPush returns without throwing; an exception leaves it
                    // false, so the next enable tries again.
                    PrefUtil.setKey(XINGE_HAS_REGISTER, true);
                } else if (!isPushClosed()) {
                    XGPushManager.unregisterPush(AppContext2.getContext());
                    DebugLog.logInfo(TAG, "XinGePushManager init websearch xinge unregisterPush!");
                    setPushClosed(true);
                } else {
                    DebugLog.logInfo(TAG, "not to closed the registerPush!");
                }
            } catch (final Exception e) {
                DebugLog.logException(e);
            }
        }

    }

    /**
     * An unset preference reads as closed; registration in setPushEnabled clears it.
     */
    public static boolean isPushClosed() {
        boolean isPushClosed = PrefUtil.getKeyBoolean(WEBSEARCH_XINGE_CLOSED, true);
        return isPushClosed;
    }

    public static void setPushClosed(boolean b) {
        PrefUtil.setKey(WEBSEARCH_XINGE_CLOSED, b);
    }

    public static void clearAddUserSuccess() {
        PrefUtil.setKey(WEBSEARCH_XINGE_ADDUSER, false);
    }

    /**
     * Returns null until saveClientId has stored an id.
     */
    public static String getClientId() {
        return PrefUtil.getKeyString(WEBSEARCH_XINGE_CLIENTID, null);
    }

    /**
     * Starts a thread only while no registration has succeeded and the id is non-empty, so calls
     * made before the first success can each start one.
     */
    public static void addUser(final String clientID) {
        if (!PrefUtil.getKeyBoolean("XINGE_KEY_ADDUSER_SUCCESS", false) && !TextUtils.isEmpty(clientID)) {
            new Thread(new AddUserTask(clientID)).start();
        }
    }

    /**
     * The first non-empty stored id stays: a later, different id is logged as an error and not
     * saved, and the same id changes nothing.
     */
    public static void saveClientId(String clientid) {
        String xingeClientID = PrefUtil.getKeyString(WEBSEARCH_XINGE_CLIENTID, null);
        if (TextUtils.isEmpty(xingeClientID)) {
            PrefUtil.setKey(WEBSEARCH_XINGE_CLIENTID, clientid);
        }
        else if (!xingeClientID.equals(clientid)) {
            DebugLog.logError(TAG, String.format("error id:%s, clientid:%s", xingeClientID, clientid));
        }
    }

    /**
     * Passes the raw payload to reportMessage before parsing; text that is not a JSON object is
     * logged and dropped.
     */
    public static void updatePushMsg(String message) {
        reportMessage(PrefUtil.getKeyString(WEBSEARCH_XINGE_CLIENTID, null), message);

        JSONObject json = null;
        try {
            json = new JSONObject(message);
        } catch (JSONException e) {
            e.printStackTrace();
            DebugLog.logError(TAG, String.format("updatePushMsg json load error, msg: %s", message));
            return;
        }

        // Wrapping the single object lets one payload take the same array path as a batch.
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(json);

        handlePushMsgs(jsonArray);
    }

    /**
     * Items are handled in order. Unparsable items, and items missing module, action or oid or
     * with a zero time, are skipped; a null array does nothing.
     */
    public static void handlePushMsgs(JSONArray json) {
        if (json != null){
            JSONObject item = null;

            for (int i=0; i<json.length(); i++){
                try {
                    item = json.getJSONObject(i);
                }catch(JSONException e){
                    e.printStackTrace();
                    continue;
                }

                // A message_new item returns from the method, so later items in the same array are
                // not handled; its msg_id is acknowledged before the message is stored.
                if (item.has("message_new")){
                    JSONObject msgNewJson = item.optJSONObject("message_new");
                    if (msgNewJson != null) {
                        String msgId = msgNewJson.optString("msg_id");
                        reportMsgCallback(msgId);
                        PublicMessageStore.getInstance().handleMessage(msgNewJson, "xinge");
                    }
                    return;
                }

                String module = item.optString("module");
                String action = item.optString("action");
                String oid = item.optString("oid");
                long time = item.optLong("time");

                // A time of 0 also covers a missing or non-numeric time, since optLong returns 0
                // in those cases.
                if (TextUtils.isEmpty(module) || TextUtils.isEmpty(action)
                        || TextUtils.isEmpty(oid) || time == 0){
                    continue;
                }

                if (action.equals("notification")){
                    String notificationTitle = item.optString("notification_title");
                    String notificationUrl = item.optString("notification_url");
                    String notificationMsg = item.optString("notification_msg");

                    // All three notification fields must be non-empty, or the item is skipped.
                    if (TextUtils.isEmpty(notificationTitle) ||
                            TextUtils.isEmpty(notificationUrl) ||
                            TextUtils.isEmpty(notificationMsg) ||
                            time == 0)
                    {
                        continue;
                    }else{
                        showNotification(module, oid, notificationTitle, notificationUrl, notificationMsg, time);
                    }
                }else if (action.equals("todo")){
                    String todoTitle = item.optString("todo_title");
                    String todoKey = item.optString("todo_key");
                    String todoContent = item.optString("todo_content");
                    String todoClickUrl = item.optString("todo_clickUrl");
                    long todoNotifyTime = item.optLong("todo_notify_time");

                    if (TextUtils.isEmpty(todoTitle) ||
                            TextUtils.isEmpty(todoClickUrl) ||
                            TextUtils.isEmpty(todoContent) ||
                            TextUtils.isEmpty(todoKey))
                    {
                        continue;
                    }else{
                        generateTodo(module, todoTitle, todoKey, todoContent, todoClickUrl, todoNotifyTime);
                    }
                }else if (action.equals("click_hidden")){
                    // The red-point cache gets one key of the form module:oid, for example
                    // express:123.
                    JSONArray jsonArr = new JSONArray();
                    jsonArr.put(module + ":" + oid);
                    RedPointManager.notifyCacheUpdated(true, jsonArr);
                }
            }
        }
    }

    /**
     * An empty msg id only produces a stats event; otherwise the acknowledgement GET runs on its
     * own thread through MsgCallbackTask.
     */
    private static void reportMsgCallback(String msgId) {
        if (TextUtils.isEmpty(msgId)){
            WebSearchStats.reportCustomEvent(
                    "native xinge_msg_id_is_null");
        }else{
            // Example: msg_id abc gives OPEN_URL followed by /message/cb?msg_id=abc&_token= and
            // the current auth token.
            String url = String.format("%s/message/cb?msg_id=%s&_token=%s",
                    TouchLifeConst.OPEN_URL, msgId, WebSearchLocalAssistant.getAuthToken());
            new Thread(new MsgCallbackTask(url)).start();
        }

    }

    public static void showNotification(String module, String oid, String title, String url, String msg, long time) {
        Context context = AppContext2.getContext();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.todo_notification_icon_list, 1);
        int length = context.getResources().getDimensionPixelOffset(R.dimen.todo_noti_photo_size);
        Bitmap LargeBitmap = BitmapFactory.decodeResource(context.getResources(),
                getNotificationIcon(module));
        LargeBitmap = Bitmap.createScaledBitmap(LargeBitmap, length, length,false);
        builder.setLargeIcon(LargeBitmap);
        builder.setContentTitle(title);
        builder.setContentText(msg);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_SOUND);

        Intent intent = IntentFactory.createTouchLifePageIntent(url, null, false, false, false);

        // Each call takes a new request code from nextNotificationId, so FLAG_UPDATE_CURRENT
        // yields a distinct PendingIntent and does not rewrite an earlier notification's intent.
        builder.setContentIntent(PendingIntent.getActivity(context,
                nextNotificationId(), intent, PendingIntent.FLAG_UPDATE_CURRENT));

        Notification notification = builder.build();
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        try {
            // With the tag oid and the fixed id 701, a later notification with the same oid
            // replaces the earlier one while different oids stack; a RuntimeException from notify
            // is logged and dropped.
            nm.notify(oid, 701, notification);
        } catch (RuntimeException e) {
            DebugLog.logException(e);
        }
    }

    /**
     * express and flight get their own icons; any other module uses the dialer icon.
     */
    private static int getNotificationIcon(String module) {
        if (module.equals("express")){
            return R.drawable.todo_express2;
        }else if (module.equals("flight")) {
            return R.drawable.todo_flight2;
        }
        return R.drawable.icon_dialer;
    }

    /**
     * Persisted counter: returns the stored value (0 when unset) and stores that value plus one,
     * so calls return 0, then 1, then 2.
     */
    private static int nextNotificationId() {
        int nextId = PrefUtil.getKeyInt("websearch_notification_intent_id", 0);
        PrefUtil.setKey("websearch_notification_intent_id", nextId + 1);
        return nextId;
    }

    private static void generateTodo(String module, String title, String key,
                                     String content, String url, long time)
    {
        if (module.equals("express")){
            TodoItemGenerator.generate(key, title, content, time, url, 2);
        }else if (module.equals("flight")){
            TodoItemGenerator.generate(key, title, content, time, url, 11);
        }else{
            TodoItemGenerator.generate(key, title, content, time, url, 3);
        }
    }

    /**
     * Reports scenario 133, named action_xinge, with kind adduser and the client id; AddUserTask
     * calls it after the server accepts the id.
     */
    static void reportAddUser(String clientid) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", 133);
        map.put("name", "action_xinge");
        map.put("kind", "adduser");
        map.put("clientid", clientid);
        WebSearchStats.reportScenario(map);
    }

    /**
     * Builds the same scenario map with kind msg, the raw payload, and the receive time in
     * milliseconds.
     */
    private static void reportMessage(String clientid, String msg) {
        Map map = new HashMap<String, Object>();
        map.put("id", 133);
        map.put("name", "action_xinge");
        map.put("kind", "msg");
        map.put("clientid", clientid);
        map.put("msg", msg);
        map.put("receivetime", System.currentTimeMillis());
    }
}
