/*
 * Builds the intents the dialer uses to reach its own screens, other apps and system settings, and
 * starts them. Most methods only assemble an Intent and return it. Callers then pass it to
 * startActivitySafely, startActivityInNewTask or startActivityForResultSafely. Those first check
 * through isIntentResolvable that some activity matches, and otherwise show the given error string
 * as a toast. Several methods (getSystemIntent, getSmsIntent, hasVoiceDialer, startActivity,
 * createCalllogLoadIntent) only forward to another method here. The only shared state is the
 * application context from AppContext2, used to resolve intents, query contacts and start
 * activities.
 */
package com.daltedex.smartdialer.utils;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract.Contacts;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.TStartup;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.inappmessage.PresentationJsHandlerCallback;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.touchlife.TouchLifePageActivity;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class IntentFactory {
    /**
     * Launcher-style intent for TStartup. NEW_TASK with CLEAR_TOP brings an existing instance
     * forward and drops the activities above it, and the slide extra is fixed at 1.
     */
    public static Intent getStartupIntent(Context context) {
        Intent intent = new Intent(context, TStartup.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("slide", 1);
        return intent;
    }

    /**
     * Rebuilds an intent that reached one of the entry activities as an intent for TStartup. It
     * carries over every extra and adds the dialed number and a slide value chosen by which entry
     * class received it.
     */
    public static Intent createSlidedIntent(Context context, Intent receivedIntent) {
        Intent newIntent = new Intent(context, TStartup.class);
        newIntent.setAction(Intent.ACTION_MAIN);
        newIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // replaceExtras copies all of the received intent's extras first, so the data and slide
        // values put afterwards override any extras of the same name.
        newIntent.replaceExtras(receivedIntent);
        String action = receivedIntent.getAction();
        if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_DIAL.equals(action)) {
            try {
                // For VIEW or DIAL intents the number is pulled from the intent data, such as a
                // tel: URI. Any failure is only printed, so the rest of the intent is still built.
                String number = PhoneNumberUtils.getNumberFromIntent(receivedIntent, context);
                if (!TextUtils.isEmpty(number)) {
                    newIntent.putExtra("data", number);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Precondition: the received intent must name a component, because getComponent() is
        // dereferenced without a null check.
        String className = receivedIntent.getComponent().getClassName();
        // TDialer and any unlisted class give 1, TContact gives 0 and TWebSearch gives 2.
        int slide = 1;
        if ("com.daltedex.smartdialer.TDialer".equals(className)) {
            slide = 1;
        } else if ("com.daltedex.smartdialer.TContact".equals(className)) {
            slide = 0;
        } else if ("com.daltedex.smartdialer.TWebSearch".equals(className)) {
            slide = 2;
        }
        newIntent.putExtra("slide", slide);
        return newIntent;
    }

    /**
     * Asks the package manager for activities matching with MATCH_DEFAULT_ONLY, so only activities
     * declaring the default category count. A null intent or an empty result gives false.
     */
    public static boolean isIntentResolvable(Intent intent) {
        if (intent != null) {
            List<ResolveInfo> resolveInfos = AppContext2.getContext().getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return (resolveInfos != null && !resolveInfos.isEmpty());
        }

        return false;
    }

    /**
     * Joins the recipients into one address string, used both as the address extra and as the
     * smsto: URI. For example, ["123", "456"] becomes "123;456", or "123,456" on devices whose
     * manufacturer matches the check below. The context parameter is not read.
     */
    public static Intent createSmsIntent(Context context, List<String> recipients, String smsBody) {
        // Lower-casing with Locale.US keeps the substring test independent of the device locale.
        String manufact = Build.MANUFACTURER.toLowerCase(Locale.US);
        String SEPARATOR = ";";

        // use comma as a separator for sony, samsung.
        if (manufact.contains("sony") || manufact.contains("samsung")) {
            SEPARATOR = ",";
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SENDTO);


        StringBuilder sb = new StringBuilder();
        for (String recipient : recipients) {
            if (sb.length() > 0) sb.append(SEPARATOR);
            sb.append(recipient);
        }
        intent.putExtra("address", sb.toString());

        if (!TextUtils.isEmpty(smsBody)) {
            intent.putExtra("sms_body", smsBody);
        }
        // The same joined string becomes the smsto: URI, so an empty recipient list gives an
        // smsto: URI with no number.
        intent.setData(Uri.fromParts("smsto", sb.toString(), null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * On KITKAT and later, sends plain text with ACTION_SEND, aimed at the default SMS app when
     * one is found. Before KITKAT it uses ACTION_VIEW with the mms-sms MIME type and an sms_body
     * extra instead.
     */
    public static Intent createSmsShareIntent(Context context, String text) {
        Intent shareIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String defaultSmsPackage = null;
            try {
                // Telephony.Sms.getDefaultSmsPackage is looked up by reflection. Any reflection
                // failure leaves the package null, and the share then goes to whatever app handles
                // ACTION_SEND for plain text.
                defaultSmsPackage = (String) Class.forName("android.provider.Telephony$Sms")
                        .getMethod("getDefaultSmsPackage", Context.class)
                        .invoke(null, context);
            } catch (ClassNotFoundException | IllegalAccessException | NoSuchMethodException | IllegalArgumentException | InvocationTargetException e) {
                // do nothing
            }

            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);

            if (defaultSmsPackage != null) {
                shareIntent.setPackage(defaultSmsPackage);
            }
        } else {
            shareIntent = new Intent(Intent.ACTION_VIEW);
            shareIntent.putExtra("sms_body", text);
            shareIntent.setType("vnd.android-dir/mms-sms");
        }
        return shareIntent;
    }

    /**
     * Subject, text and file are each added only when non-empty. The file is a path relative to
     * the external storage root and is attached as a file: URI. The result is a chooser wrapping
     * the send intent, with its title taken from resources.
     */
    public static Intent createShareIntent(Context context, String subject, String textBody, String file) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        if (!TextUtils.isEmpty(subject)) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (!TextUtils.isEmpty(textBody)) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, textBody);
        }
        if (!TextUtils.isEmpty(file)) {
            shareIntent.putExtra(Intent.EXTRA_STREAM,
                    Uri.fromFile(new File(Environment.getExternalStorageDirectory(), file)));
        }
        shareIntent.setType("text/plain");
        String shareChooserTitle = context.getString(R.string.dialog_text_share_chooser);
        return Intent.createChooser(shareIntent, shareChooserTitle);
    }

    /**
     * Builds a SENDTO intent with a mailto: URI for the address plus an optional subject and body,
     * wrapped in a chooser titled from resources.
     */
    public static Intent createEmailIntent(Context context, String email, String subject, String message) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);

        try {
            intent.setData(Uri.fromParts("mailto", email, null));
        } catch (NullPointerException e) {
        }
        if (!TextUtils.isEmpty(subject)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        if (!TextUtils.isEmpty(message)) {
            intent.putExtra(Intent.EXTRA_TEXT, message);
        }
        return Intent.createChooser(intent, context.getString(R.string.dialog_email_chooser));
    }

    /**
     * Turns an action type code and its data string into an intent; null data is treated as an
     * empty string. Every type except the ringtone picker ends with FLAG_ACTIVITY_NEW_TASK set
     * through setFlags, which replaces the flags set earlier. A code not listed yields an intent
     * with no action and only that flag.
     */
    public static Intent createActionIntent(int actionType, String actionData) {
        Uri data = null;
        Intent intent = new Intent();
        actionData = actionData == null ? "" : actionData;

        switch (actionType) {
            case 11:
                data = Uri.parse(Pattern.matches("^[\\w-]+://.*$", actionData) ?
                        actionData : "http://" + actionData);
                intent.setAction(Intent.ACTION_VIEW);
                break;

            case 6:
                data = Uri.fromParts("smsto", actionData, null);
                intent.setAction(Intent.ACTION_SENDTO);
                break;

            case 12:
                // The data is appended unencoded as the query of a geo:0,0 URI.
                data = Uri.parse("geo:0,0?q=" + actionData);
                intent.setAction(Intent.ACTION_VIEW);
                break;

            case 10:
                intent.setAction(Intent.ACTION_WEB_SEARCH);
                intent.putExtra(SearchManager.QUERY, actionData);
                break;

            case 13:
                intent.setAction("com.daltedex.smartdialer.action.PREF_BLOCK_SETTING");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case 15:
                Uri.Builder builder = Uri.parse("content://com.android.calendar").buildUpon();
                builder.appendPath("time");
                // Falls back to the current time when the data is not in the yyyy-[m]m-[d]d form
                // that Date.valueOf accepts. The failure is logged together with the bad string.
                Date date = new Date(System.currentTimeMillis());
                try {
                    date = Date.valueOf(actionData);
                } catch (IllegalArgumentException e) {
                    DebugLog.printException(new IllegalArgumentException(actionData, e));
                }
                ContentUris.appendId(builder, date.getTime());
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(builder.build());
                break;
            case 16:
                // Replaces the intent built so far and returns early, so this picker gets no
                // NEW_TASK flag. The data is parsed as the URI of the currently selected ringtone.
                intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(actionData));
                return intent;
        }

        if (data != null) {
            intent.setData(data);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }


    /**
     * Opens TEditPerson in edit mode on the contact's URI. The Long is unboxed, so a null id
     * throws.
     */
    public static Intent createEditContactIntent(Long mIdContacts) {
        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_EDIT);
        Uri itemUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, mIdContacts);
        intent.setData(itemUri);
        intent.setClass(AppContext2.getContext(),
                com.daltedex.smartdialer.TEditPerson.class);
        return intent;
    }

    /**
     * Builds fixed intents by type code: inserting a contact through TEditPerson, two market:
     * URIs, a web page, calling voicemail and the voice command action. An unlisted code returns a
     * bare intent with no action, data or flags.
     */
    public static Intent createQuickActionIntent(int actionType) {
        Intent intent = new Intent();
        Uri data;

        switch (actionType) {
            case 3:
                data = Contacts.CONTENT_URI;
                intent.setAction(Intent.ACTION_INSERT);
                intent.setData(data);
                // add_info carries an empty JSON object, "{}".
                intent.putExtra("add_info", new JSONObject().toString());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(AppContext2.getContext(),
                        com.daltedex.smartdialer.TEditPerson.class);
                break;

            case 1:
                data = Uri.parse("market://search?q=examplevendor");
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(data);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;

            case 14:
                data = Uri.parse("market://details?id=com.daltedex.smartdialer");
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(data);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;

            case 2:
                data = Uri.parse("http://www.examplevendor.example/");
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(data);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;

            case 7:
                intent.setAction(Intent.ACTION_CALL);
                // A voicemail: URI with an empty number part.
                intent.setData(Uri.fromParts("voicemail", "", null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;

            case 8:
                // isVoiceCommandAvailable checks this type for a resolving activity.
                intent.setAction(Intent.ACTION_VOICE_COMMAND);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
        }

        return intent;
    }


    /**
     * Opens the dialer, which loads the call log.
     */
    public static Intent createCalllogLoadIntent(Context context) {
        return getStartupIntent(context);
    }

    public static Intent getSystemIntent(int actionType) {
        return createQuickActionIntent(actionType);
    }

    public static Intent getSmsIntent(Context context, List<String> recipients, String smsBody) {
        return createSmsIntent(context, recipients, smsBody);
    }

    public static boolean hasVoiceDialer() {
        return isVoiceCommandAvailable();
    }

    /**
     * Whether a web page may start the intent it built: only what any other app could start, or
     * the screen that calls a number for a page, and it drops the URI grants the page asked for.
     */
    public static boolean isStartableByPage(Context context, Intent intent) {
        // Clears all four URI grant flags on the caller's own intent before resolving, so a later
        // start of that same intent object carries none of them.
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        // Flags 0 resolves without the default-category filter. An unresolvable intent returns
        // true, as does an exported activity or one whose class name equals
        // PresentationJsHandlerCallback's name.
        ActivityInfo target = intent.resolveActivityInfo(context.getPackageManager(), 0);
        return target == null || target.exported || PresentationJsHandlerCallback.class.getName().equals(target.name);
    }

    /** Whether a web page may start the service it named: only one that any other app could start. */
    public static boolean isServiceStartableByPage(Context context, Intent intent) {
        // A null resolution returns true; otherwise the exported flag of the matched service
        // decides.
        ResolveInfo target = context.getPackageManager().resolveService(intent, 0);
        return target == null || target.serviceInfo.exported;
    }

    public static boolean startActivity(Intent intent, int errorId) {
        return startActivitySafely(intent, errorId);
    }

    public static boolean isVoiceCommandAvailable() {
        return isIntentResolvable(createQuickActionIntent(8));
    }

    /**
     * Starts the intent from the application context after isIntentResolvable succeeds, and
     * returns true only when startActivity returned without throwing. A null or unresolvable
     * intent shows a non-zero errorId as a toast and returns false. Launch exceptions are only
     * logged.
     */
    public static boolean startActivitySafely(Intent intent, int errorId) {
        boolean success = false;
        if (intent != null && isIntentResolvable(intent)) {
            try {
                // setFlags replaces every flag already on the intent, so only NEW_TASK remains.
                // That flag is needed because the application context is not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext2.getContext().startActivity(intent);
                success = true;
            } catch (ActivityNotFoundException e) {
                DebugLog.printException(e);
            } catch (SecurityException e) {
                DebugLog.printException(e);
            }
        } else {
            if (errorId != 0) {
                ToastUtil.show(AppContext2.getContext(), errorId, 0);
            }
        }
        return success;
    }

    /**
     * Same checks and error toast as startActivitySafely, but adds MULTIPLE_TASK so a new task is
     * created on each call. It reports no success value.
     */
    public static void startActivityInNewTask(Intent intent, int errorId) {
        if (intent != null && isIntentResolvable(intent)) {
            try {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                AppContext2.getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                DebugLog.printException(e);
            } catch (SecurityException e) {
                DebugLog.printException(e);
            }
        } else {
            if (errorId != 0) {
                ToastUtil.show(AppContext2.getContext(), errorId, 0);
            }
        }
    }

    /**
     * Starts from the given activity so that its onActivityResult receives requestCode. The
     * intent's flags are left untouched, and the error toast still uses the application context.
     */
    public static boolean startActivityForResultSafely(Activity activity, Intent intent, int requestCode, int errorId) {
        boolean success = false;
        if (intent != null && isIntentResolvable(intent)) {
            try {
                activity.startActivityForResult(intent, requestCode);
                success = true;
            } catch (ActivityNotFoundException e) {
                DebugLog.printException(e);
            } catch (SecurityException e) {
                DebugLog.printException(e);
            }
        } else {
            if (errorId != 0) {
                ToastUtil.show(AppContext2.getContext(), errorId, 0);
            }
        }
        return success;
    }

    /**
     * Shares the given contacts as vCards. Ids are queried in OR clauses of at most 800 each,
     * every lookup key found becomes a CONTENT_VCARD_URI entry, and the list goes into a
     * SEND_MULTIPLE chooser. It returns null when a query or the build throws a RuntimeException,
     * and every cursor is closed in the finally block either way.
     */
    public static Intent createShareContactsIntent(long[] ids) {
        // One slot per full block plus one for the remainder. For example, 1700 ids give
        // 1700/800+1 = 3 slots, filled by blocks of 800, 800 and 100. With 1600 ids the third slot
        // stays null, which both loops below skip. An empty array runs no query and shares an
        // empty list.
        Cursor[] cursors = new Cursor[ids.length / 800 + 1];
        int c = 0;
        try {
            // Separate all contacts id into several blocks, 800 id per block.
            StringBuilder blockOfIds = new StringBuilder();
            int blockSize = 0;
            for (long id : ids) {
                if (blockOfIds.length() > 0) {
                    blockOfIds.append(" OR ");
                }
                blockOfIds.append(Contacts._ID).append("=").append(id);

                blockSize++;

                // Runs the query as soon as a block reaches 800 ids, then starts a fresh clause.
                if (blockSize > 799) {
                    cursors[c++] = AppContext2.getInst().getContentResolver().query(Contacts.CONTENT_URI, new String[]{Contacts.LOOKUP_KEY},
                            blockOfIds.toString(), null, null);
                    blockOfIds = new StringBuilder();
                    blockSize = 0;
                }
            }

            // The last block includes all contacts remaining behind.
            if (blockSize > 0) {
                cursors[c] = AppContext2.getInst().getContentResolver().query(Contacts.CONTENT_URI, new String[]{Contacts.LOOKUP_KEY},
                        blockOfIds.toString(), null, null);
            }

            // Put the uri of each contact's vCard data into ArrayList shareUris.
            ArrayList shareUris = new ArrayList<Uri>();
            for (Cursor cursor : cursors) {
                // moveToFirst is false for an empty cursor, so ids that match no contact add
                // nothing.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        String lookupKey = cursor.getString(0);
                        shareUris.add(Uri.withAppendedPath(Contacts.CONTENT_VCARD_URI, lookupKey));
                    } while (cursor.moveToNext());
                }
            }

            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("text/x-vcard");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, shareUris);
            return Intent.createChooser(intent, AppContext2.getContext().getText(R.string.om_share_contact));
        } catch (RuntimeException e) {
            DebugLog.printException(e);
        } finally {
            if (cursors != null && cursors.length > 0) {
                for (Cursor cursor : cursors) {
                    if (cursor != null) {
                        try {
                            if (!cursor.isClosed()) cursor.close();
                        } catch (RuntimeException re) {
                            re.printStackTrace();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Wraps buildViewDetailIntent with no normalized number and adds NEW_TASK so the intent can be
     * started from a non-activity context.
     */
    public static Intent createViewDetailIntent(Context context, Long contactId,
                                                String unknownNumber, Bundle extra) {
        Intent intent = buildViewDetailIntent(context, contactId, unknownNumber, null, extra);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Non-positive ids return null. The intent names the contacts app's detail activity
     * explicitly, so it resolves only where that package and class exist.
     */
    public static Intent createContactDetailIntent(long mIdContacts) {
        if(mIdContacts <= 0){
            return null;
        }
        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_VIEW);
        intent.setClassName("com.android.contacts", "com.android.contacts.activities.ContactDetailActivity");
        Uri personUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, mIdContacts);
        intent.setData(personUri);

        return intent;
    }

    public static Intent createPeopleIntent() {
        Intent intent = new Intent();

        intent.setClassName("com.android.contacts", "com.android.contacts.activities.PeopleActivity");
        return intent;
    }

    /**
     * A null or empty package name returns null. Otherwise the intent opens the system app-details
     * screen through a package: URI.
     */
    public static Intent createAppSettingsIntent(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", packageName, null));
        return intent;
    }

    /**
     * Picks a screen for managing this app's permissions, checked in this order: app details when
     * DeviceUtil says so, then a system manager activity chosen by system UI version prefix 2 or
     * 3, then activities keyed by manufacturer name. It returns null when none of these applies,
     * so callers must check the result.
     */
    public static Intent createPermissionManagerIntent () {
        if (DeviceUtil.useAppDetailsForPermission()) {
            return createAppSettingsIntent(TPApplication.getAppContext().getPackageName());
        }

        Intent appPermissionIntent = null;
        String eui = DeviceUtil.getEmuiVersion();
        if (eui != null && !TextUtils.isEmpty(eui)) {
            if (eui.startsWith("EmotionUI_2")) {
                appPermissionIntent = new Intent();
                appPermissionIntent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.SystemManagerMainActivity");
            } else if (eui.startsWith("EmotionUI_3")) {
                appPermissionIntent = new Intent();
                appPermissionIntent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.mainscreen.MainScreenActivity");
            }
        }
        if (appPermissionIntent == null) {
            if (Build.MANUFACTURER.equalsIgnoreCase("smartisan")) {
                appPermissionIntent = new Intent();
                appPermissionIntent.setClassName("com.smartisanos.security", "com.smartisanos.security.MainActivity");
            } else if (Build.MANUFACTURER.equalsIgnoreCase("YuLong") || Build.MANUFACTURER.equalsIgnoreCase("coolpad")) {
                appPermissionIntent = new Intent();
                appPermissionIntent.setClassName("com.yulong.android.seccenter", "com.yulong.android.seccenter.dataprotection.ui.ContactWriteAppListActivity");
            } else if (Build.MANUFACTURER.equalsIgnoreCase("Meizu")) {
                appPermissionIntent = IntentFactory.createAppSettingsIntent(TPApplication.getAppContext().getPackageName());
            }
        }
        return appPermissionIntent;

    }

    /**
     * Builds the app's own VIEW_DETAIL action intent. A null contactId is sent as 0, and the
     * numbers and original extras are passed through as given.
     */
    public static Intent buildViewDetailIntent(Context context, Long contactId,
                                               String umber, String normalizedNumber, Bundle originExtra) {
        Intent intent = new Intent();
        intent.setAction("com.daltedex.smartdialer.action.VIEW_DETAIL");
        intent.putExtra("view_detail_extra", originExtra);
        intent.putExtra("view_extra_contact_id", contactId == null ? 0 : contactId);
        intent.putExtra("view_detail_extra_unknown_number",
                umber);
        intent.putExtra("view_detail_extra_normalized_number",
                normalizedNumber);

        return intent;
    }

    /**
     * Same shape as buildViewDetailIntent, under VIEW_HISTORY and history-prefixed keys; the
     * contact id key is shared between the two.
     */
    public static Intent buildViewHistoryIntent(Context context, Long contactId,
                                                String unknownNumber, String normalizedNumber, Bundle originExtra) {
        Intent intent = new Intent();
        intent.setAction("com.daltedex.smartdialer.action.VIEW_HISTORY");
        intent.putExtra("view_history_extra", originExtra);
        intent.putExtra("view_extra_contact_id",
                contactId == null ? 0 : contactId);
        intent.putExtra("view_history_extra_unknown_number", unknownNumber);
        intent.putExtra("view_history_extra_normalized_number",
                normalizedNumber);

        return intent;
    }

    /**
     * Same shape again for VIEW_CALL_NOTE, without an extras bundle.
     */
    public static Intent buildViewCallNoteIntent(Context context, Long contactId,
                                                 String unknownNumber, String normalizedNumber) {
        Intent intent = new Intent();
        intent.setAction("com.daltedex.smartdialer.action.VIEW_CALL_NOTE");
        intent.putExtra("view_extra_contact_id",
                contactId == null ? 0 : contactId);
        intent.putExtra("view_call_note_extra_unknown_number", unknownNumber);
        intent.putExtra("view_call_note_extra_normalized_number",
                normalizedNumber);

        return intent;

    }

    public static Intent createImagePickerIntent() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return intent;
    }

    /**
     * Builds the camera crop action intent. The size extras go in only when both outputX and
     * outputY are non-zero, so a 0 for either leaves the output size to the handling app.
     */
    public static Intent createCropIntent(Uri imageUri, int aspectX, int aspectY, int outputX, int outputY, Uri output) {
        // intent for crop action.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        DebugLog.infoFormat("Robin", "crop out size is %d", outputX);
        if (outputX != 0 && outputY != 0) {
            intent.putExtra("outputX", outputX);
            intent.putExtra("outputY", outputY);
        }
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("aspectX", aspectX); // output aspectX
        intent.putExtra("aspectY", aspectY); // output aspectY
        intent.putExtra("noFaceDetection", true);

        // With no output URI, the cropped image is requested back as data in the result intent;
        // otherwise it is written to the given URI.
        if (output == null) {
            intent.putExtra("return-data", true);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        }

        return intent;
    }

    public static Intent createImageCaptureIntent(Uri output) {
        // intent for camera
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        return intent;
    }

    /**
     * Opens TouchLifePageActivity for the url from any context through NEW_TASK. The skin id is
     * read from SkinManager when the intent is built, and slotId is sent as the commercial source
     * extra.
     */
    public static Intent createTouchLifePageIntent(String url, String slotId, boolean backConfirmDialog, boolean showRefreshBtn, boolean hideBackCloseBtn) {
        Intent intent = new Intent(AppContext2.getContext(), TouchLifePageActivity.class);
        intent.putExtra("EXTRA_URL_STRING", url);
        intent.putExtra("skin",
                SkinManager.getInstance().getCurrentSkinId());
        intent.putExtra("EXTRA_SHOW_BACK_ON_MAIN_PAGE", true);
        intent.putExtra("EXTRA_SHOW_TAB_BAR", false);
        intent.putExtra("EXTRA_SHOW_REFRESH_BTN", showRefreshBtn);
        intent.putExtra("EXTRA_HIDE_BACKCLOSE_BTN", hideBackCloseBtn);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_back_confirm", backConfirmDialog);
        DebugLog.info("Jordan", "source: " + slotId);
        intent.putExtra("EXTRA_COMMERCIAL_SOURCE", slotId);
        return intent;
    }
}
