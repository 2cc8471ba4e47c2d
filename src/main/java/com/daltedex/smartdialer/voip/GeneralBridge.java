/*
 * Handles calls that arrive as plain strings, most of them JSON, and turns them into app actions:
 * it reports app environment data, forwards page push and pop requests to a ShareResultCallback,
 * shows confirm dialogs and toasts, and starts activities built from JSON. Dialog button callbacks
 * reach the web side through listener objects given this bridge and a callback name. popWeb sends
 * whatever flag setPopWebFlag last stored.
 */
package com.daltedex.smartdialer.voip;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.ChannelUtil;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GeneralBridge {
    public static final String JS_HANDLER_NAME = "generalBridge";

    /**
     * A null value turns off popWeb, pushWeb and dialog button callbacks.
     */
    final ShareResultCallback webCallback;
    private final Activity activity;
    /**
     * Passed to onError by popWeb; it is 0 until setPopWebFlag changes it and stays set across
     * calls.
     */
    private int popWebFlag = 0;

    public GeneralBridge(Activity activity, ShareResultCallback webCallback) {
        this.activity = activity;
        this.webCallback = webCallback;
    }

    /**
     * The locale takes the form language-country, such as "en-US". On JSONException the keys
     * already added are kept, so a partial object is returned rather than null.
     */
    public String getAppEnv() {
        JSONObject json = new JSONObject();
        try {
            json.put("version", TPApplication.getVersionCode());
            json.put("channelcode", ChannelUtil.getChannelCode(AppContext2.getContext()));
            json.put("locale", activity.getResources().getConfiguration().locale.getLanguage()
                    + "-" + activity.getResources().getConfiguration().locale.getCountry());
            json.put("apiDomain", VoipServiceConfig.getInstance().getDynamicPath());
        } catch (JSONException e) {
            DebugLog.logException(e);
        }
        return json.toString();
    }

    public void setPopWebFlag(int flag){
        popWebFlag = flag;
    }

    public void popWeb(final String result) {
        if (webCallback != null) {
            // The result is passed on unchanged with the current flag through onError.
            webCallback.onError(popWebFlag, result);
        }
    }

    public void pushWeb(final String urlJson) {
        JSONObject json;
        try {
            json = new JSONObject(urlJson);
            // Only "url" and "title" are read; other keys are ignored and missing ones stay empty.
            // Example: {"url":"u"} calls pushWeb("u", ""). Malformed JSON is logged and nothing is
            // pushed.
            Iterator i = json.keys();
            String url = "";
            String title = "";
            while (i.hasNext()) {
                String key = (String) i.next();
                if ("url".equals(key)) {
                    url = json.getString(key);
                } else if ("title".equals(key)) {
                    title = json.getString(key);
                }
            }
            pushWeb(url, title);
        } catch (JSONException e) {
            DebugLog.logException(e);
        }
    }

    public void pushWeb(final String url, final String title) {
        if (webCallback != null) {
            webCallback.onPairResult(url, title);
        }
    }

    public void showDialog(final String json) {
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(json);
            Iterator i = jsonObj.keys();

            // Defaults apply when a key is absent: empty message, title from the resource, a
            // single button, empty button texts (which keep the dialog's own labels) and no
            // callbacks. A wrongly typed value throws, and no dialog is shown.
            String message = "";
            String title = activity.getString(R.string.voip_notification);
            boolean positiveOnly = true;
            String positive_button = "";
            String negative_button = "";
            String positive_cb = null;
            String negative_cb = null;
            while (i.hasNext()) {
                String key = (String) i.next();
                if ("message".equals(key)) {
                    message = jsonObj.getString(key);
                } else if ("title".equals(key)) {
                    title = jsonObj.getString(key);
                } else if ("positive_only".equals(key)) {
                    positiveOnly = jsonObj.getBoolean(key);
                } else if ("positive_text".equals(key)) {
                    positive_button = jsonObj.getString(key);
                } else if ("positive_cb".equals(key)) {
                    positive_cb = jsonObj.getString(key);
                } else if ("negative_text".equals(key)) {
                    negative_button = jsonObj.getString(key);
                } else if ("negative_cb".equals(key)) {
                    negative_cb = jsonObj.getString(key);
                }
            }

            showDialog(message, title, positiveOnly, positive_button, positive_cb, negative_button,
                    negative_cb);
        } catch (JSONException e) {
            DebugLog.logException(e);
        }
    }

    public void showDialog(final String message, final String title,
                           final boolean positiveOnly,
                           final String posButton, final String posCb,
                           final String negButton, final String negCb) {
        ConfirmDialog dialog;
        // positiveOnly alone decides which create variant is used.
        if (positiveOnly) {
            dialog = ConfirmDialog.create(activity, 1, title,
                    message);
        } else {
            dialog = ConfirmDialog.create(activity, 2, title,
                    message);
        }
        if (!TextUtils.isEmpty(posButton)) {
            dialog.setPositiveBtnText(posButton);
        }
        // A listener is attached only when the callback name is non-empty and webCallback is set;
        // it receives this bridge, the callback name and the dialog.
        if (!TextUtils.isEmpty(posCb) && webCallback != null) {
            dialog.setOnPositiveBtnClickListener(new BridgeActionClickListener(this, posCb, dialog));
        }
        // For a single-button dialog, negative text and callback are ignored even when they are
        // given.
        if (!positiveOnly) {
            if (!TextUtils.isEmpty(negButton)) {
                dialog.setNegativeBtnText(negButton);
            }
            if (!TextUtils.isEmpty(negCb) && webCallback != null) {
                dialog.setOnNegativeBtnClickListener(new BridgeActionDismissListener(this, negCb, dialog));
            }
        }
        dialog.show();
    }

    public void showMessageToast(final String message, final int duration) {
        ToastUtil.show(activity, message, duration);
    }

    public void sendIntent(final String json) {
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(json);
            Intent intent = new Intent();
            // Example: {"action":"a","flags":0,"id":"7"} builds an intent with action "a", no
            // flags and a string extra id="7".
            Iterator i = jsonObj.keys();
            while (i.hasNext()) {
                String key = (String) i.next();
                if ("className".equals(key)) {
                    String className = jsonObj.getString(key);
                    if (!TextUtils.isEmpty(className)) {
                        intent.setClassName(activity, className);
                    }
                } else if ("action".equals(key)) {
                    String action = jsonObj.getString(key);
                    if (!TextUtils.isEmpty(action)) {
                        intent.setAction(action);
                    }
                } else if ("flags".equals(key)) {
                    int flags = jsonObj.getInt(key);
                    if (flags != 0) {
                        // setFlags replaces all existing flags; 0 leaves them unset.
                        intent.setFlags(flags);
                    }
                } else {
                    // Any other key becomes a string extra under the same name.
                    intent.putExtra(key, jsonObj.getString(key));
                }
            }
            // The intent is started only when IntentFactory.isStartableByPage accepts it;
            // otherwise it is dropped without notice. A missing target activity is logged.
            if (IntentFactory.isStartableByPage(activity, intent)) activity.startActivity(intent);
        } catch (JSONException e) {
            DebugLog.logException(e);
        } catch (ActivityNotFoundException e) {
            DebugLog.logException(e);
        }
    }
}
