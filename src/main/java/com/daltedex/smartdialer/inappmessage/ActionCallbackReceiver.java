/*
 * Handles presentation broadcasts: token requests, status-bar notification clicks and dismissals,
 * download-failure toasts, and hidden dummy toasts that carry settings. Click and dismiss events
 * are reported to PresentationHelper at once when it is initialized. Otherwise the receiver starts
 * its initialization and parks the toast id in a static map, which is flushed when the
 * message-ready broadcast arrives. Dummy toasts are drained one at a time; each is applied
 * according to its tag, then reported as shown, clicked and cleaned.
 */
package com.daltedex.smartdialer.inappmessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.daltedex.presentation.sdk.PresentationManager;
import com.daltedex.presentation.service.toast.DummyToast;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.commercial.AdStrategyManager;
import com.daltedex.smartdialer.listener.BalloonLauncher;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelEvents;
import com.daltedex.smartdialer.publicnumber.manager.PublicMessageStore;
import com.daltedex.smartdialer.utils.LauncherBadge;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.VoipServiceNumbers;
import com.daltedex.common.R;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionCallbackReceiver extends BroadcastReceiver
{
    /**
     * Action strings are compared with intent.getAction() in onReceive; the public ones, and
     * toastIdExtra, are reachable from other classes.
     */
    private static String needTokenAction = "com.daltedex.presentation.action.NEED_TOKEN";
    private static String refreshTokenAction = "com.daltedex.presentation.action.REFRESH_TOKEN";
    private static String messageReadyAction = "com.daltedex.presentation.action.MESSAGE_READY";
    public static String statusbarAction = "com.daltedex.presentation.action.STATUSBAR";
    public static String deleteStatusbarAction = "com.daltedex.presentation.delete.STATUSBAR";
    public static String failedDownloadAction = "com.daltedex.presentation.failed.DOWNLOAD";
    public static String failedDownloadingAction = "com.daltedex.presentation.failed.DOWNLOADING";

    public static String toastIdExtra = "toast_id";
    
    /**
     * Maps each toast id seen before PresentationHelper was initialized to the action that arrived
     * for it. Being static, it outlives each receiver instance within the process; a second event
     * for the same id replaces the first action.
     */
    private static HashMap<String, String> pendingNotifications = new HashMap<String, String>();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        
        // A token request that arrives before AppContext2 exists is dropped; every other action
        // first initializes AppContext2 with the application context, so the calls below can use
        // it.
        if(!AppContext2.isInitialized() && needTokenAction.equals(action))
        {
            return;
        }
        
        AppContext2.initialize(context.getApplicationContext());
        

        if (needTokenAction.equals(action))
        {   	
        	// The token is forwarded only when non-empty, so an empty or null token is never
        	// pushed to PresentationManager.
        	if(!TextUtils.isEmpty(PresentationHelper.getAuthToken()))
        	{
        		PresentationManager.onUserTokenUpdated(PresentationHelper.getAuthToken());
        	}
        }
        else if (messageReadyAction.equals(action))
        {
        	AppContext2.getInstance().notifyObservers(new ModelEvents.CommandResult(1527));
        	// An explicit Iterator lets plsIt.remove() drop each entry during the walk without a
        	// ConcurrentModificationException; the map is empty afterwards.
        	Iterator<String> plsIt = pendingNotifications.keySet().iterator();
        	while(plsIt.hasNext())
        	{
        		String toast_id = plsIt.next();
        		// A parked click is reported as clicked and cleaned. The only other action ever
        		// parked is a dismissal, which is only cleaned, matching the direct branches
        		// below.
        		if(statusbarAction.equals(pendingNotifications.get(toast_id)))
        		{
        			PresentationHelper.getInstance().reportClicked(toast_id);
        			PresentationHelper.getInstance().reportCleaned(toast_id);
        			PresentationHelper.getInstance().saveData();
        		}
        		else
        		{
        			PresentationHelper.getInstance().reportCleaned(toast_id);
        			PresentationHelper.getInstance().saveData();
        		} 		
        		plsIt.remove();
        	}
        }
        else if (statusbarAction.equals(action))
        {
        	String toast_id = intent.getStringExtra(toastIdExtra);
        	// When PresentationHelper is ready, the click is reported and saved and the stored
        	// notification tag key is removed. Otherwise the event waits in pendingNotifications,
        	// and the key is left in place.
        	if(PresentationHelper.isInitialized())
        	{
        		PresentationHelper.getInstance().reportClicked(toast_id);
        		PresentationHelper.getInstance().reportCleaned(toast_id);
        		PresentationHelper.getInstance().saveData();

        		// Delete the key in SharedPrefs any way:
                PrefUtil.deleteKey("presentation_notification_tag");
        	}
        	else
        	{
        		// Initialization is only started here; the report is sent later from the
        		// message-ready branch.
        		PresentationHelper.initialize(AppContext2.getContext());
        		pendingNotifications.put(toast_id, statusbarAction);
        	}
        }
        else if (deleteStatusbarAction.equals(action))
        {
        	String toast_id = intent.getStringExtra(toastIdExtra);
        	// Same ready-or-park split as the click branch, but a dismissal is reported as cleaned
        	// only.
        	if(PresentationHelper.isInitialized())
        	{
        		PresentationHelper.getInstance().reportCleaned(toast_id);
        		PresentationHelper.getInstance().saveData();

        		// Delete the key in SharedPrefs any way:
                PrefUtil.deleteKey("presentation_notification_tag");
        	}
        	else
        	{
        		PresentationHelper.initialize(AppContext2.getContext());
        		pendingNotifications.put(toast_id, deleteStatusbarAction);
        	}

            // This runs whether or not the helper is ready: a delete_notification extra equal to
            // that same word bumps close_toast_number, starting from 0 when unset, so a stored 2
            // becomes 3.
            String delete = intent.getStringExtra("delete_notification");
            if ("delete_notification".equals(delete)) {
                PrefUtil.setKey("close_toast_number", PrefUtil.getKeyInt("close_toast_number", 0) + 1);
            }
        }
        else if (failedDownloadAction.equals(action))
        {
            // Both download-failure actions only show a long toast with a fixed string resource.
            ToastUtil.show(context, context.getString(R.string.yp_city_listbg_error),
                    Toast.LENGTH_LONG);
        }
        else if (failedDownloadingAction.equals(action))
        {
            ToastUtil.show(context, context.getString(R.string.jssdk_download_disable),
                    Toast.LENGTH_LONG);
        }
        else if("com.daltedex.presentation.action.CHECK_DUMMY_TOAST".equals(action))
        {
        	// Dummy toasts are handled only when PresentationHelper is already initialized. Unlike
        	// clicks, they are not parked, so the broadcast is otherwise ignored. The loop keeps
        	// fetching until getDummyToast returns null.
        	if(PresentationHelper.isInitialized())
        	{
        		DummyToast dummyToast = PresentationHelper.getInstance().getDummyToast();
        		while(dummyToast != null)
        		{
        			if("voip_share".equals(dummyToast.getTag()))
        			{
        				PrefUtil.setKey("voip_share_photo", dummyToast.getImagePath());
        			}
        			else if("visual_keyboard".equals(dummyToast.getTag()))
        			{
        				String downloadFilePath = dummyToast.getDownloadFilePath();
        				File file = new File(downloadFilePath);
        				// FileCopyTask runs on a new thread, keeping the copy off the receiver's
        				// thread, and only when the file exists and both the new name and the
        				// stored current name are non-empty.
        				if(file.exists())
        				{
            				String newFileName = file.getName();
            				String currentFileName = PrefUtil.getKeyString("visual_keyboard_data_file_name", "");
            				if(!TextUtils.isEmpty(newFileName) &&
            						!TextUtils.isEmpty(currentFileName))
            				{
            					new Thread(new FileCopyTask(this, context, newFileName, file, currentFileName)).start();
            				}
        				}

                    } else if ("bonus_toast".equals(dummyToast.getTag())) {
                        // The badge is set to 1 only when the top activity's class name does not
                        // contain the app package.
                        if (!BalloonLauncher.getTopActivityClass().contains("com.daltedex.smartdialer"))
                            LauncherBadge.updateBadge(1);
                    } else if ("voip_callback_numbers".equals(dummyToast.getTag())) {
                        String display = dummyToast.getDisplay();
                        // An empty display leaves the stored numbers unchanged; otherwise they are
                        // saved before VoipServiceNumbers reloads them.
                        if (!TextUtils.isEmpty(display)) {
                            PrefUtil.setKey("voip_service_numbers", display);
                            VoipServiceNumbers.getInstance().reload();
                        }
                    } else if ("rate_app".equals(dummyToast.getTag())) {
                        String market = dummyToast.getDescription();
                        PrefUtil.setKey("rate_app_market_package", market);
                    } else if ("fuwuhao_noah_toast".equals(dummyToast.getTag())) {
                        String description = dummyToast.getDescription();
                        try {
                            // The description must be a JSON object. A parse failure is logged
                            // with the raw text and any other exception as a warning; either way
                            // the toast is still reported below.
                            JSONObject obj = new JSONObject(description);
                            PublicMessageStore.getInstance().addMessage(obj, "noah");
                            // The tip appears once: the flag defaults to true and is cleared
                            // before the launch is posted on the app handler 1000 ms later.
                            if (PrefUtil.getKeyBoolean("fuwuhao_point_first_shown", true)) {
                                PrefUtil.setKey("fuwuhao_point_first_shown", false);
                                AppContext2.getInstance().getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        BalloonLauncher.launchFuWuHaoPointTip();
                                    }
                                }, 1000);
                            }
                        } catch (JSONException e) {
                            DebugLog.printStackTrace(e);
                            DebugLog.logError(ActionCallbackReceiver.class,
                                    String.format("error fuwuhao noah toast description: %s", description));
                        } catch (Exception e) {
                            DebugLog.printStackTrace(e);
                            DebugLog.logWarning(ActionCallbackReceiver.class, "error %s", e);
                        }
                    }
                    else if ("voip_error_code".equals(dummyToast.getTag())) {
                        String display = dummyToast.getDisplay();
                        String downloadFile = dummyToast.getDownloadFilePath();
                        AdStrategyManager.getInstance().handleVoipErrorCode(display, downloadFile);
                    }
                    else if ("personal_center_update_alone".equals(dummyToast.getTag()))
                    {
                        PrefUtil.setKey("dialer_personal_center_show_point", true);
                        AppContext2.getInstance().notifyObservers(new ModelEvents.CommandResult(1536));
                    }
        			// Every dummy toast, including one with an unknown tag, is reported as shown,
        			// clicked and cleaned and then saved before the next one is fetched.
        			PresentationHelper.getInstance().reportShown(dummyToast.getId());       		
	        		PresentationHelper.getInstance().reportClicked(dummyToast.getId());
	        		PresentationHelper.getInstance().reportCleaned(dummyToast.getId());
	        		PresentationHelper.getInstance().saveData();	

        			dummyToast = PresentationHelper.getInstance().getDummyToast();
        		}
        	}
        }
    }
}
