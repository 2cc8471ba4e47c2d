/*
 * Builds the overlay windows shown around a call and keeps three small sets of numbers on disk.
 * resolveCallerInfo matches a number against the contact snapshot and assembles a name, a subtitle
 * and an optional photo. The subtitle is a block-list note, organization text, or a last-call
 * phrase from describeLastCall. The show methods add a MarkCallerPopup layout to the WindowManager
 * with animations and keep that popup in a static field, so the matching dismiss method can later
 * remove the same layout. The reported, marked and exceeded number sets are static HashSets, each
 * loaded from a private file on first use and rewritten in full after every add.
 */
package com.daltedex.smartdialer.yellowpage;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.cursor.CachedEntityCursor;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.share.ShareCallback;
import com.daltedex.smartdialer.sns.ShareUtil;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.DateTextFormatter;
import com.daltedex.smartdialer.utils.DeviceUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.utils.photo.PhotoManager;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.widget.WindowManagerLayout;
import com.daltedex.smartdialer.yellowpage.callerid2.CallerIdImageResult;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;
import com.daltedex.common.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Every member is static, so all state lives in static fields shared by every caller in the
 * process.
 */
public class CallerIdWindowHelper {

    /**
     * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
     */
    private static final long DURATION_HOUR = 3600000L;
    /**
     * One day in milliseconds: 24 * 3,600,000 = 86,400,000.
     */
    private static final long DURATION_DAY = 86400000L;

    /**
     * Set by showCallerIdWindow and read by dismissCallerIdWindow. Only the latest popup is held,
     * so a second show replaces the reference to the first. It is cleared only after removeView
     * succeeds.
     */
    public static MarkCallerPopup fullWindowView = null;
    /**
     * Same role as fullWindowView, but for showToastWindow and dismissToastWindow.
     */
    public static MarkCallerPopup toastWindowView = null;

    /**
     * Returns null for an empty number or an unmatched contact. A non-blocked contact without a
     * name also gives null. Precedence is: block-list note, then organization text, then a
     * last-call description.
     */
    public static CallerIdImageResult resolveCallerInfo(String number, String normalizedNumber) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }

        ContactItem contact = ContactSnapshot.getInstance().findContactByNumberAndName(number, normalizedNumber);
        if (contact == null)
            return null;

        long contactId = 0;
        // If the number also belongs to the contact being called, that id is used for the
        // organization and call-log lookups. Otherwise the matched contact's id is used.
        long[] ids = ContactSnapshot.getInstance().getContactIdsByNumber(normalizedNumber);
        boolean hasMyContactId = false;
        // If no contact ids are stored for the normalized number, the loop does nothing and the
        // matched contact's own id is used.
        for (long item : ids) {
            if (item == AppContext2.getInstance().getCalllogModel().getLastCalledContact()) {
                contactId = item;
                hasMyContactId = true;
                break;
            }
        }
        if (!hasMyContactId) {
            contactId = contact.id;
        }

        // A block state of 1 returns early, before any organization or call-log lookup. The result
        // carries the block-list note and no photo, and the name may be null here, unlike on the
        // normal path.
        if (AppContext2.getInstance().getBlockListModel().getBlockState(AppContext2.getContext(), number) == 1) {
            String name = null, company = null;
            try {
                name = contact.mName;
            } catch (NullPointerException e) {
                name = null;
            }
            company = AppContext2.getContext().getString(R.string.callerinfo_note_blocklist);
            return new CallerIdImageResult(name, company, null);
        }

        String name = null;
        try {
            name = contact.mName;
        } catch (NullPointerException e) {
            name = null;
        }

        // A non-blocked contact without a name gives no caller info at all.
        if (name == null)
            return null;

        String company = null;
        String title = null;
        // The organization query runs only once the snapshot reports contacts ready. Until then
        // company and title stay null and the call-log branch below supplies the subtitle.
        if (ContactSnapshot.getInstance().isContactsReady()) {
            final Uri URI = ContactsContract.Data.CONTENT_URI;
            final String SELECTION =
                    ContactsContract.CommonDataKinds.Organization.CONTACT_ID + " = ? AND " +
                            ContactsContract.Data.MIMETYPE + " = ?";
            final String[] PROJECTION = new String[]{
                    ContactsContract.CommonDataKinds.Organization.COMPANY,
                    ContactsContract.CommonDataKinds.Organization.TITLE};
            String[] selectionArgs = new String[]{String.valueOf(contactId),
                    ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};

            Cursor cursor = null;
            try {
                cursor = AppContext2.getInstance().getContentResolver().query(URI, PROJECTION, SELECTION, selectionArgs,
                        null);

                // If the contact has several organization rows, the last row in provider order
                // wins. No sort order is passed to the query.
                if (cursor != null && cursor.moveToLast()) {
                    company =
                            cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
                    title =
                            cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
                }
            } catch (RuntimeException e) {
                // A failed query is only logged; company and title stay null, so the call-log
                // fallback is used.
                e.printStackTrace();
            } finally {
                // Closing is guarded separately, so an error while closing cannot escape the
                // method after a successful read.
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (RuntimeException re) {
                        re.printStackTrace();
                    }
                }
            }
        }

        String extra = null;

        new PhoneNumber(number, true);

        // With company "A" and title "B", extra becomes "A B". Title alone or company alone is
        // used as is; if both are empty, extra stays null.
        if (!TextUtils.isEmpty(title)) {
            if (!TextUtils.isEmpty(company)) {
                extra = String.format("%s %s", company, title);
            } else {
                extra = title;
            }
        } else if (!TextUtils.isEmpty(company)) {
            extra = company;
        }

        // Without organization info, describe the last call with this contact instead
        if (extra == null) {
            CachedEntityCursor cursor = null;
            try {
                cursor = AppContext2.getInstance().getCallLogModel().queryCalllogByNumberSync(contactId, "");
                // Only the first entry is read. Its firstSeenTime is taken as the last call time,
                // its clickCount is passed as the call type, and its useCount is passed as the
                // accept count.
                if (cursor.moveToFirst()) {
                    long lastTime = cursor.getEntry().firstSeenTime;
                    // A time of zero or less leaves extra null, so the result has a name and no
                    // subtitle.
                    if (lastTime > 0) {
                        extra = describeLastCall(System.currentTimeMillis()
                                - lastTime, cursor.getEntry().clickCount, cursor.getEntry().useCount, new DateTextFormatter(AppContext2.getContext(), lastTime, 2, false));
                    }

                }
            } catch (Exception e) {
                // Any failure here leaves extra null. The finally block closes the cursor only
                // when one was obtained.
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }

        Bitmap image = null;
        // The photo is looked up by the matched contact's id, not by the contactId chosen above
        // for the lookups.
        if (contact.hasPhoto())
            image = PhotoManager.getInstance().getContactBitmap(contact.id, false);

        return new CallerIdImageResult(name, extra, image);
    }

    /**
     * Builds a time phrase from diff, then appends a call-type suffix. The bands are: under 1
     * hour, minute text; under 3 hours, whole hours (2.5 h gives 2); under 2 days with a short
     * date text, a day-plus-hour phrase; under 31 days, whole days (10 days gives 10); under 364
     * days, diff over 30 days (100 days gives 3); otherwise, diff over 364 days.
     */
    public static String describeLastCall(long diff, int isIncoming, long incomingAccept, DateTextFormatter lastCallTimeDate) {
        String temp = "";
        if (diff < DURATION_HOUR) {
            temp += AppContext2.getContext().getString(R.string.callerinfo_lastcall_minute);
        } else if (diff < DURATION_HOUR * 3) {
            temp += AppContext2.getContext().getString(R.string.callerinfo_lastcall_hour, (int) (diff / DURATION_HOUR));
        } else if (diff < DURATION_DAY * 2 && lastCallTimeDate.dateText.length() < 3) {
            temp += AppContext2.getContext().getString(R.string.callerinfo_lastcall_few_day, lastCallTimeDate.dateText, lastCallTimeDate.timeText.substring(0, lastCallTimeDate.timeText.indexOf(":")));
        } else if (diff < DURATION_DAY * 31) {
            temp += AppContext2.getContext().getString(R.string.callerinfo_lastcall_day, (int) (diff / DURATION_DAY));
        } else if (diff < DURATION_DAY * 364) {
            // Months are counted in 30-day units within a 364-day year, so 363 days gives 12.
            temp += AppContext2.getContext().getString(R.string.callerinfo_lastcall_month, (int) (diff / (DURATION_DAY * 30)));
        } else {
            temp += AppContext2.getContext().getString(R.string.callerinfo_lastcall_year, (int) (diff / (DURATION_DAY * 364)));
        }

        // isIncoming is compared with the CallLog type constants. An outgoing call with an accept
        // count of 0 gets both the outgoing and the missed-outgoing suffix. Any other type value
        // appends nothing.
        switch (isIncoming) {
            case CallLog.Calls.OUTGOING_TYPE:
                if (incomingAccept == 0) {
                    temp = String.format("%s%s%s",
                            temp,
                            AppContext2.getContext().getString(R.string.callerinfo_lastcall_type_outgoing),
                            AppContext2.getContext().getString(R.string.callerinfo_lastcall_miss_outgoing));
                } else {
                    temp = String.format("%s%s", temp,
                            AppContext2.getContext().getString(R.string.callerinfo_lastcall_type_outgoing));
                }
                break;
            case CallLog.Calls.INCOMING_TYPE:
                temp = String.format("%s%s", temp,
                        AppContext2.getContext().getString(R.string.callerinfo_lastcall_type_incoming));
                break;
            case CallLog.Calls.MISSED_TYPE:
                temp = String.format("%s%s%s", temp,
                        AppContext2.getContext().getString(R.string.callerinfo_lastcall_type_incoming),
                        AppContext2.getContext().getString(R.string.callerinfo_lastcall_miss_incoming));
                break;

        }
        return temp;
    }

    /**
     * Shows a full-width, content-high overlay holding the popup's survey layout. The popup
     * reports its results through a SlideOutDismisser wrapping listener. result and result.survey
     * must be non-null, since both are dereferenced for the stats record.
     */
    public static void showCallerIdWindow(Context context, String from, String number, YellowPageCallerIdResult result, MarkCallerPopup.MarkResultListener listener) {
        final WindowManager windowManager;
        windowManager = (WindowManager) AppContext2.getContext().getSystemService(Context.WINDOW_SERVICE);

        final WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);

        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        wmParams.x = 0;
        wmParams.y = 0;
        wmParams.type = DeviceUtil.getOverlayWindowType();
        wmParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        wmParams.format = PixelFormat.RGBA_8888;

        MarkCallerPopup contactBookPopup = new MarkCallerPopup(context, from, number, null, result);
        // The reference is stored before addView, so dismissCallerIdWindow can find the popup. If
        // addView throws, the exception reaches the caller while fullWindowView is already set.
        fullWindowView = contactBookPopup;
        View surveyLayout = contactBookPopup.getSurveyLayout();

        View frame = surveyLayout.findViewById(R.id.frame);

        // The Y delta runs from 1.0 to 0.0 of the frame's own height, so the frame slides up into
        // place over 200 ms.
        Animation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translate.setDuration(200);

        SlideOutDismisser dismiss = new SlideOutDismisser(surveyLayout, windowManager, frame, listener);

        // The dismisser is installed before the view is attached, so any result the popup delivers
        // goes through it.
        contactBookPopup.setResultListener(dismiss);
        windowManager.addView(surveyLayout, wmParams);
        // Started after addView so the frame is attached when the animation begins.
        frame.startAnimation(translate);

        // The survey number is always logged. Answer and question are added only when non-empty.
        Map<String, Object> attrs = new HashMap<String, Object>();
        attrs.put("survey_number", from);
        if (!TextUtils.isEmpty(result.survey.answer)) {
            attrs.put("survey_name", result.survey.answer);
        }
        if (!TextUtils.isEmpty(result.survey.question)) {
            attrs.put("survey_tag", result.survey.question);
        }
        StatsLogger.recordPath("path_survey", attrs);
    }

    /**
     * Removes the survey layout through the application context's WindowManager. Any exception,
     * such as a layout that is not attached, is swallowed. In that case fullWindowView keeps its
     * value, because it is nulled only after removeView returns.
     */
    public static void dismissCallerIdWindow() {
        if (null != fullWindowView) {
            try {
                WindowManagerLayout unmarkLayout = fullWindowView.getSurveyLayout();
                WindowManager wm = (WindowManager) AppContext2.getContext().getSystemService(Context.WINDOW_SERVICE);
                wm.removeView(unmarkLayout);
                fullWindowView = null;
            } catch (Exception e) {

            }
        }
    }

    /**
     * With style "toast", the window uses the overlay type and RGBA_8888. Any other style keeps
     * the LayoutParams default type, TYPE_APPLICATION, with a translucent format. Unlike the
     * caller-id window, it covers the whole screen.
     */
    public static void showToastWindow(Context context, String from, String number, YellowPageCallerIdResult result,
                                       String style, String path, MarkCallerPopup.MarkResultListener listener) {
        // Logged before the window is built, so the entry is recorded even if adding the window
        // fails later.
        StatsLogger.recordPathValue("path_mark","mark_enter", path);

        final WindowManager windowManager;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        final WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);

        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        wmParams.x = 0;
        wmParams.y = 0;
        wmParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;

        if ("toast".equals(style)) {
            wmParams.type = DeviceUtil.getOverlayWindowType();
            wmParams.format = PixelFormat.RGBA_8888;
        } else {
            wmParams.format = PixelFormat.TRANSLUCENT;
        }

        MarkCallerPopup contactBookPopup = new MarkCallerPopup(context, from, number, path, result);
        toastWindowView = contactBookPopup;
        // The boolean passed to getMarkLayout is the same "toast" style test used for the window
        // type.
        View markLayout = contactBookPopup.getMarkLayout("toast".equals(style));

        View frame = markLayout.findViewById(R.id.frame);
        View shadow = markLayout.findViewById(R.id.shadow);

        Animation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translate.setDuration(200);

        // The shadow fades from 0 to 1 over the same 200 ms as the frame's slide, so both finish
        // together.
        Animation fadein = new AlphaAnimation(0.0f, 1.0f);
        fadein.setDuration(200);

        FadeOutDismisser dismiss = new FadeOutDismisser(markLayout, windowManager, frame, shadow, listener);

        contactBookPopup.setResultListener(dismiss);
        // A failed addView is swallowed. In that case toastWindowView is still set and neither
        // animation starts.
        try {
            windowManager.addView(markLayout, wmParams);

            frame.startAnimation(translate);
            shadow.startAnimation(fadein);
        } catch(Exception e) {

        }
    }

    public static void dismissToastWindow() {
        if (null != toastWindowView) {
            try {
                // Any exception is swallowed, and toastWindowView is nulled only after removeView
                // returns.
                WindowManagerLayout unmarkLayout = toastWindowView.getMarkLayout(false);
                WindowManager wm = (WindowManager) AppContext2.getContext().getSystemService(Context.WINDOW_SERVICE);
                wm.removeView(unmarkLayout);
                toastWindowView = null;
            } catch (Exception e) {

            }
        }
    }

    /**
     * The cached result may be null and is handed to both listeners as is. The two options of the
     * select layout are relabeled: the confirm text goes to ReportConfirmClickListener and the
     * cancel text goes to ReportClickListener.
     */
    public static void showMarkReportDialog(Context context, String from, String number, String path) {
        YellowPageCallerIdResult result = CallerIdLookup.getCachedResult(number);
        String title = context.getString(R.string.callerid_mark_report_title);
        ConfirmDialog dialog = new ConfirmDialog(context, 0);
        dialog.setContentView(R.layout.dlg_unmarked_select);
        dialog.setTitle(title);
        LinearLayout mBody = dialog.getBodyView().findViewById(R.id.root);

        TextView mUnmarkedText = mBody.findViewById(R.id.unmarked);
        mUnmarkedText.setText(R.string.callerid_mark_report_ok);
        mUnmarkedText.setOnClickListener(new ReportConfirmClickListener(path, dialog, result, number, context));

        TextView mRemarkText = mBody.findViewById(R.id.reselected);
        mRemarkText.setText(R.string.callerid_mark_report_cancel);
        mRemarkText.setOnClickListener(new ReportClickListener(
                dialog, path, context, from, number, result));

        dialog.show();
    }


    /**
     * Delegates to shareCallerInfoWithCallback with a null callback.
     */
    public static void shareCallerInfo(Context context, String number, String message, boolean hasLogo, boolean blocked) {
        shareCallerInfoWithCallback(context, number, message, hasLogo, false, null, blocked);
    }

    /**
     * context is cast to Activity, so any other Context throws ClassCastException. When hasLogo is
     * set, the activity is finished as soon as ShareUtil.share returns.
     */
    public static void shareCallerInfoWithCallback(Context context, String number,
                                                   String message, boolean hasLogo, boolean blocked, final ShareCallback callback,
                                                   boolean needSaveCache) {
        DelegatingShareListener listener = new DelegatingShareListener(callback);

        ShareUtil.share((Activity) context, number, message, needSaveCache, listener);

        if (hasLogo) {
            ((Activity) context).finish();
        }
    }

    /**
     * A null value means not yet loaded. The first method that needs the set loads it from its own
     * cache file.
     */
    private static volatile HashSet<String> markedIncomingCalls = null;
    /**
     * Holds numbers flagged with marked false; it is read and written through its own cache file.
     */
    private static volatile HashSet<String> exceededIncomingCalls = null;
    /**
     * Holds reported numbers, backed by its own cache file and loaded on first use by isReported
     * or addReported.
     */
    private static volatile HashSet<String> reportedCallerIds = null;

    /**
     * Loads the set on first call, so the first lookup may read a file.
     */
    public static boolean isReported(String normalizedNumber) {
        if (reportedCallerIds == null) {
            reportedCallerIds = loadReportedSet();
        }
        return reportedCallerIds.contains(normalizedNumber);
    }

    /**
     * Adding a duplicate leaves the set unchanged, but the whole file is still rewritten.
     */
    public static void addReported(String normalizedNumber) {
        if (reportedCallerIds == null) {
            reportedCallerIds = loadReportedSet();
        }
        reportedCallerIds.add(normalizedNumber);
        saveReportedSet();
    }

    /**
     * Any read failure yields an empty set instead of null: a missing file on first run, bad data,
     * or an unknown class. Callers can therefore use the result without a null check.
     */
    @SuppressWarnings("unchecked")
    private static HashSet<String> loadReportedSet() {
        HashSet<String> result = null;
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(AppContext2.getContext().openFileInput("reportcallerid.cache"));
            result = (HashSet<String>) ois.readObject();
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        } catch (ClassNotFoundException e) {
            DebugLog.logException(e);
            result = null;
        } catch (RuntimeException re) {
            DebugLog.logException(re);
            result = null;
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (null == result) {
            result = new HashSet<String>();
        }

        return result;
    }

    /**
     * Overwrites the file with the whole current set in private mode. Write errors are only
     * logged, and the in-memory set keeps the new entry either way.
     */
    private static void saveReportedSet() {
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(AppContext2.getContext().openFileOutput("reportcallerid.cache", Context.MODE_PRIVATE));
            if (null != oos) {
                oos.writeObject(reportedCallerIds);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != oos) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true only when a cached result exists, is non-empty, is not CUSTOMIZED, shows no VIP
     * logo, and the number is not reported. Because isReported runs last, the reported set is not
     * loaded unless the earlier checks pass.
     */
    public static boolean shouldShowCallerId(String normalizedNumber) {
        boolean result = false;
        // do nothing for customized numbers
        YellowPageCallerIdResult idResult = CallerIdLookup.getCachedResult(normalizedNumber);
        if (idResult != null && !idResult.isEmpty() && idResult.source != YellowPageCallerIdResult.Source.CUSTOMIZED.ordinal()) {
            if (!idResult.showVIPLogo() && !isReported(normalizedNumber)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Query the cache to see if we need to give this number some information.
     */
    public static boolean isIncomingCallFlagged(String normalizedNumber, boolean marked) {
        // With marked true, only the marked set is consulted; with marked false, membership in
        // either set counts. loadSetFromFile never returns null, so the null checks pass once
        // loading has run.
        boolean result = false;
        if (markedIncomingCalls == null) {
            markedIncomingCalls = loadSetFromFile("markedincomingcall.cache");
        }
        if (marked == false) {
            if (exceededIncomingCalls == null) {
                exceededIncomingCalls = loadSetFromFile("exceededincomingcall.cache");
            }
        }

        if (marked && markedIncomingCalls != null) {
            result = markedIncomingCalls.contains(normalizedNumber);
        } else if (marked == false && exceededIncomingCalls != null && markedIncomingCalls != null) {
            result = markedIncomingCalls.contains(normalizedNumber) || exceededIncomingCalls.contains(normalizedNumber);
        }

        return result;
    }

    /**
     * marked selects both the set that receives the number and the file rewritten afterwards. The
     * other set is neither loaded nor saved.
     */
    public static void addIncomingCallFlag(String normalizedNumber, boolean marked) {
        if (marked) {
            if (markedIncomingCalls == null) {
                markedIncomingCalls = loadSetFromFile("markedincomingcall.cache");
            }
            markedIncomingCalls.add(normalizedNumber);
            saveIncomingCallSets(marked);
        } else {
            if (exceededIncomingCalls == null) {
                exceededIncomingCalls = loadSetFromFile("exceededincomingcall.cache");
            }
            exceededIncomingCalls.add(normalizedNumber);
            saveIncomingCallSets(marked);
        }
    }

    /**
     * Writes only the set chosen by marked, replacing its file. Errors are logged and the
     * in-memory sets stay as they are.
     */
    private static void saveIncomingCallSets(boolean marked) {
        ObjectOutputStream oos = null;
        try {
            if (marked) {
                oos = new ObjectOutputStream(AppContext2.getContext().openFileOutput("markedincomingcall.cache", Context.MODE_PRIVATE));
                if (null != oos) {
                    oos.writeObject(markedIncomingCalls);
                }
            } else {
                oos = new ObjectOutputStream(AppContext2.getContext().openFileOutput("exceededincomingcall.cache", Context.MODE_PRIVATE));
                if (null != oos) {
                    oos.writeObject(exceededIncomingCalls);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != oos) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Behaves like loadReportedSet but takes the file name as a parameter. Read and class errors
     * are dropped silently, and the result falls back to an empty set, never null.
     */
    @SuppressWarnings("unchecked")
    private static HashSet<String> loadSetFromFile(String filename) {
        HashSet<String> result = null;
        ObjectInputStream ois = null;

        try {
            ois = new ObjectInputStream(AppContext2.getContext().openFileInput(filename));
            result = (HashSet<String>) ois.readObject();
        } catch (IOException e) {
            result = null;
        } catch (ClassNotFoundException e) {
            result = null;
        } catch (RuntimeException re) {
            DebugLog.logException(re);
            result = null;
        } finally {
            try {
                if (ois != null) {
                    ois.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (null == result) {
            result = new HashSet<String>();
        }

        return result;
    }

    /**
     * Return if this number is blocked by customer phone.
     *
     * @param number Number of the caller.
     * @return true if the phone number is black listed.
     */
    public static boolean isBlocked(String number) {
        // A null or empty number returns false without consulting the block list. A block state of
        // 1 is the same test resolveCallerInfo applies.
        return !TextUtils.isEmpty(number) &&
                (AppContext2.getInstance().getBlockListModel().getBlockState(AppContext2.getContext(), number) == 1);
    }
}
