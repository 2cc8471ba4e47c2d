package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.voip.VoipCalllog;
import com.daltedex.smartdialer.voip.VoipService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * What the free-call service needs from the rest of the app: the contacts and the call log, the
 * phone's state and the device, and a place to run its work once it has started.
 */
public class CallLogHelper {

	/**
	 * Work handed a context on the main thread.
	 */
	public interface ContextCallback {
		void onContext(Context context);
	}

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static final List<ContextCallback> waiting = new LinkedList<ContextCallback>();
	private static Context readyContext;
	private static boolean inCall;

	private static final Pattern ADDRESS = Pattern.compile("[A-Za-z0-9.-]+(:\\d{1,5})?");

	private static void post(final Context context, final ContextCallback callback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onContext(context);
			}
		});
	}

	/**
	 * Called by the service once it is up: runs its callback, then the work that was waiting for
	 * it.
	 */
	public static void init(Context context, ContextCallback callback) {
		List<ContextCallback> pending;
		synchronized (waiting) {
			readyContext = context;
			pending = new ArrayList<ContextCallback>(waiting);
			waiting.clear();
		}
		post(context, callback);
		for (ContextCallback waitingCallback : pending) {
			post(context, waitingCallback);
		}
	}

	/**
	 * Runs the callback now when the service is up, else once it is.
	 */
	public static void runWhenReady(Context context, ContextCallback callback) {
		synchronized (waiting) {
			if (readyContext == null) {
				waiting.add(callback);
				return;
			}
		}
		post(context, callback);
	}

	/**
	 * Starts the service if needed and runs the callback when it is up.
	 */
	public static void execute(Context context, ContextCallback callback) {
		context.startService(new Intent(context, VoipService.class));
		runWhenReady(context, callback);
	}

	// ---- numbers and contacts ----

	/**
	 * The number in its international form, as the call log keeps it.
	 */
	public static String normalizeNumber(String number) {
		return new PhoneNumber(number).getInternational();
	}

	/**
	 * The number without the characters that are not dialed.
	 */
	public static String cleanNumber(String number) {
		return PhoneNumberFormatUtil.removeUnsearchableChars(number);
	}

	/**
	 * The ids of the contacts with the number, or null when there are none.
	 */
	public static long[] lookupContactIds(String number) {
		long[] ids = ContactSnapshot.getInstance().getContactIdsByNumber(number);
		return ids == null || ids.length == 0 ? null : ids;
	}

	public static String getContactName(long contactId) {
		ContactItem item = ContactSnapshot.getInstance().getContactById(contactId);
		return item == null ? null : item.mName;
	}

	/**
	 * The phone type and label the contacts give the number; null when no contact has it.
	 */
	private static Object[] lookupPhoneType(String number) {
		if (TextUtils.isEmpty(number)) {
			return null;
		}
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
		Cursor cursor = null;
		try {
			cursor = AppContext2.getContext().getContentResolver().query(uri,
					new String[] {ContactsContract.PhoneLookup.TYPE, ContactsContract.PhoneLookup.LABEL}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return new Object[] {cursor.getInt(0), cursor.getString(1)};
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	public static int getNumberType(long contactId, String normalizedNumber, String number) {
		Object[] type = lookupPhoneType(contactId > 0 ? number : null);
		return type == null ? 0 : (Integer) type[0];
	}

	public static String getNumberLabel(long contactId, String normalizedNumber, String number) {
		return contactId > 0 ? getNumberLabel(number) : null;
	}

	/**
	 * The label shown for the number's type, such as "Mobile"; null when no contact has it.
	 */
	public static String getNumberLabel(String number) {
		Object[] type = lookupPhoneType(number);
		if (type == null) {
			return null;
		}
		return ContactsContract.CommonDataKinds.Phone.getTypeLabel(AppContext2.getContext().getResources(),
				(Integer) type[0], (String) type[1]).toString();
	}

	/**
	 * A number worth calling back after a failed invite: a phone number, not a short code.
	 */
	public static boolean isRetryableNumber(String number) {
		return PhoneNumberValidator.isValidPhoneNumber(number) && !PhoneNumberValidator.isShortCode(number);
	}

	/**
	 * SIP answers after which a call may be tried again: timeouts and a peer or server that is
	 * away for now.
	 */
	public static boolean isRetryableError(int code) {
		return code == 408 || code == 480 || code == 486 || code == 503 || code == 504;
	}

	/**
	 * A server address as "host" or "host:port".
	 */
	public static boolean isValidAddress(String address) {
		return !TextUtils.isEmpty(address) && ADDRESS.matcher(address.trim()).matches();
	}

	// ---- the call log ----

	public static void saveCalllog(VoipCalllog calllog) {
		AppContext2.getInstance().getCalllogModel().insertCalllog(calllog, null);
	}

	public static void asyncInsertCallLog(VoipCalllog calllog) {
		saveCalllog(calllog);
	}

	public static void insertMissedCall(VoipCalllog calllog) {
		calllog.type = CallLog.Calls.MISSED_TYPE;
		saveCalllog(calllog);
	}

	public static void insertBlockedCall(String number, int blockType) {
		addBlockHistory(number, blockType);
	}

	public static void addBlockHistory(String number, int blockType) {
		AppContext2.getInstance().getBlockListModel().addBlockRecord(AppContext2.getContext(), number, blockType, null);
	}

	/**
	 * Remembers the call just placed to the number, at the given time.
	 */
	public static void noteCall(long time, String number) {
		PrefUtil.setKey("voip_noted_call_number", number);
		PrefUtil.setKey("voip_noted_call_time", time);
	}

	public static void saveRemoteInfo(long time, String number) {
		noteCall(time, number);
	}

	/**
	 * Whether the app may read the system call log.
	 */
	public static boolean isCallLogEnabled() {
		return PrefUtil.getKeyBoolean("authority_calllog_enable", true);
	}

	// ---- statistics ----

	/**
	 * Records a finished call; a latitude or longitude of -1000 is not known and left out.
	 */
	public static void sendCallLogData(String otherPhone, long duration, String callType, String category,
			boolean isContact, double latitude, double longitude) {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("number", otherPhone);
		values.put("duration", duration);
		values.put("type", callType);
		values.put("category", category);
		values.put("is_contact", isContact);
		if (latitude != -1000d && longitude != -1000d) {
			values.put("latitude", latitude);
			values.put("longitude", longitude);
		}
		StatsLogger.record("path_calllog_data", values);
	}

	public static void reportCall(String caller, long callTime, String callType, String mode, boolean matched,
			double latitude, double longitude) {
		sendCallLogData(caller, callTime, callType, mode, matched, latitude, longitude);
	}

	public static void saveCallStats(List<String> stats) {
		for (String stat : stats) {
			StatsLogger.record("path_voip_call_stat", "stat", stat);
		}
	}

	// ---- the phone and the device ----

	public static void setInCallState(boolean state) {
		inCall = state;
	}

	/**
	 * Whether a call of the phone itself is ringing or going on.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isNormalCallInProgress() {
		if (inCall) {
			return true;
		}
		TelephonyManager tm = (TelephonyManager) AppContext2.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		try {
			return tm != null && tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
		} catch (SecurityException e) {
			return false;
		}
	}

	public static void setSpeakerOn(boolean on) {
		AudioManager am = (AudioManager) AppContext2.getContext().getSystemService(Context.AUDIO_SERVICE);
		if (am != null) {
			am.setSpeakerphoneOn(on);
		}
	}

	public static boolean isRoaming() {
		TelephonyManager tm = (TelephonyManager) AppContext2.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && tm.isNetworkRoaming();
	}

	/**
	 * Roaming in another country than the SIM's.
	 */
	public static boolean isInternationalRoaming() {
		TelephonyManager tm = (TelephonyManager) AppContext2.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null || !tm.isNetworkRoaming()) {
			return false;
		}
		String network = tm.getNetworkCountryIso();
		String sim = tm.getSimCountryIso();
		return !TextUtils.isEmpty(network) && !TextUtils.isEmpty(sim) && !network.equalsIgnoreCase(sim);
	}

	public static boolean isHuaweiDevice() {
		return DeviceUtil.isHuawei();
	}

	public static boolean isHuawei() {
		return isHuaweiDevice();
	}

	public static boolean isXiaomiDevice() {
		return DeviceUtil.isMiui() || "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
	}

	public static boolean isXiaomi() {
		return isXiaomiDevice();
	}

	/**
	 * The app came with the phone, and its free-call account is the maker's.
	 */
	public static boolean isOemDevice() {
		return !TextUtils.isEmpty(PrefEssentialUtil.getKeyString("touchpal_phonenumber_oem_account", ""));
	}

	/**
	 * The general push service is not used: these devices get pushes from their maker's service.
	 */
	public static boolean isPushDisabled() {
		return isHuaweiDevice() || isXiaomiDevice();
	}

	/**
	 * The system stops an app's own push connection in the background.
	 */
	public static boolean isPushBlocked() {
		return DeviceUtil.isBackgroundRestrictedRom();
	}
}
