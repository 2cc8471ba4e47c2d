/*
 * Posts the app's status-bar notifications: summaries of blocked calls and SMS, alerts for unread
 * blocked SMS of particular block types, presentation toasts, and missed-call alerts. Each public
 * method gathers its data from PrefUtil preferences, the blocked-SMS model or BlockSmsDatabase,
 * the contact snapshot or the cached caller-id results. It then builds either a legacy
 * Notification with a RemoteViews layout or a NotificationCompat builder, attaches PendingIntents,
 * and posts through NotificationManager. The blocked-call and blocked-SMS notifications all share
 * smsNotificationId, so each new one replaces whichever of them is showing. Missed calls use id
 * 720, private-contact missed calls use 727, and toasts use their own id as tag with id 719.
 */
package com.daltedex.smartdialer.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.daltedex.presentation.service.toast.StatusbarToast;
import com.daltedex.smartdialer.inappmessage.ActionCallbackReceiver;
import com.daltedex.smartdialer.inappmessage.PresentationHelper;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.provider.BlockSmsDatabase;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.tools.MissedCallCancelActivity;
import com.daltedex.smartdialer.tools.blockhistory.BlockHistory;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.yellowpage.CallerIdLookup;
import com.daltedex.smartdialer.yellowpage.callerid2.AbsCallerIdResult;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;
import com.daltedex.common.R;

import java.util.List;
import java.util.Locale;

/**
 * Stateless helper made only of static methods. Most methods get their context from AppContext2;
 * the two missed-call methods take theirs as an argument.
 */
public class NotificationHelper {

    /**
     * Shared notification id for the combined blocking summary and the fraud, fake-service-center
     * and commerce SMS alerts, so posting any one of them replaces the others. It is public and
     * mutable, so a value assigned elsewhere applies only to later posts.
     */
    public static int smsNotificationId = 711;

    /**
     * Shows the combined blocking notification only when the stored count of unreviewed blocking
     * records is positive and the user preference (defaulting to a bool resource) allows it. When
     * that count is 0, nothing is posted here even if blocked SMS are unread;
     * showBlockingNotificationFromDb is gated on the SMS count instead.
     */
    public static void showBlockingNotificationIfNeeded() {
        int count = PrefUtil.getKeyInt("not_review_blocking_record_count", 0);

        DebugLog.logVerbose("Quillon", "not review block phone count is %d", count);
        if (count > 0 && PrefUtil.getKeyBooleanRes("block_show_notification", R.bool.block_call_show_notification)) {
            DebugLog.logVerbose("Quillon", "unread block phone count %d", count);

            // The unread blocked-SMS count is queried only after the gate passes, so a disabled
            // preference costs no model query.
            int unreadSmsCount = AppContext2.getInst().getBlockedSmsModel().countUnread();
            showBlockingNotification(count, unreadSmsCount);
            // Sets the personal-center dot flag after the post attempt, whether or not notify
            // succeeded, because showBlockingNotification catches its own RuntimeException.
            PrefUtil.setKey("dialer_personal_center_show_point", true);
        }
    }

    /**
     * Mirror of showBlockingNotificationIfNeeded, gated on the unread blocked-SMS count. The call
     * count read from preferences may be 0, which showBlockingNotification handles by showing only
     * the SMS figure.
     */
    public static void showBlockingNotificationFromDb() {
        int unreadSmsCount = AppContext2.getInst().getBlockedSmsModel().countUnread();

        if (unreadSmsCount > 0 && PrefUtil.getKeyBooleanRes("block_show_notification", R.bool.block_call_show_notification)) {
            showBlockingNotification(PrefUtil.getKeyInt("not_review_blocking_record_count", 0), unreadSmsCount);
            PrefUtil.setKey("dialer_personal_center_show_point", true);
        }
    }

    /**
     * Alerts about unread blocked SMS whose block_type is 512. The title carries the number of
     * matching rows and the content shows the body of the newest one. For example, three unread
     * rows produce a title formatted with 3 and the most recent body beneath it.
     */
    public static void showFraudSmsNotification() {
        String body = null;
        Cursor c = null;
        int count = 0;
        try {
            // The two "?" placeholders bind in order: "0" to read and "512" to block_type. Rows
            // come back newest first, so the first row is the latest message.
            c = BlockSmsDatabase.getInstance().query(new String[] { "body", "block_type" },
                    "read=? AND block_type=?", new String[] {
                            String.valueOf(0), String.valueOf(512) },
                    "date DESC");

            // On an empty cursor moveToFirst returns false, which leaves body null and count 0, so
            // the method returns below without posting.
            if (c != null && c.moveToFirst()) {
                body = c.getString(0);
                count = c.getCount();
            }
        } catch (SQLiteException e) {
            // nothing is shown when the query fails
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // Also returns when the newest body is empty, even if matching rows exist.
        if (TextUtils.isEmpty(body) || count == 0) {
            return;
        }

        // A legacy Notification is filled field by field instead of being built, so its icon,
        // content view, intent, ticker and flags all have to be set explicitly below.
        Notification notification = new Notification();

        Context context = AppContext2.getContext();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // This layout is shared by all three SMS alerts; only the title, subtitle, content text
        // and subtitle color differ between them.
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.blocking_fraud_sms_notification);
        contentView.setTextViewText(R.id.title, AppContext2.getContext().getString(R.string.fraud_sms_notification_title, count));
        contentView.setTextViewText(R.id.subtitle, AppContext2.getContext().getString(R.string.fraud_sms_notification_subtitle));
        contentView.setTextViewText(R.id.content, body);
        // setInt calls setBackgroundColor on the remote subtitle view with the resolved color int,
        // because RemoteViews can only invoke methods by name.
        contentView.setInt(R.id.subtitle, "setBackgroundColor", AppContext2.getContext().getResources().getColor(R.color.red_500));

        // Tapping the notification opens BlockHistory in a new task on tab 0, with extras marking
        // it as launched from a notification and carrying the SMS type 64.
        Intent intent = new Intent(AppContext2.getContext(), BlockHistory.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("tab_on_start", 0);
        intent.putExtra("from_noti", true);
        intent.putExtra("notification_sms_type", 64);
        // Request code 0 with FLAG_UPDATE_CURRENT means every BlockHistory PendingIntent in this
        // class resolves to the same entry, because Intent matching ignores extras. Each post
        // therefore rewrites the extras that earlier notifications will deliver.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.icon = R.drawable.shortcut_icon;
        notification.contentIntent = pendingIntent;
        notification.contentView = contentView;
        notification.tickerText = context.getString(R.string.fraud_sms_notification_ticker, count);
        // Only AUTO_CANCEL is set, so the notification goes away when tapped and can also be
        // swiped away.
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        // A RuntimeException from notify is logged and swallowed, so callers never see a failure
        // to post.
        try {
            notificationManager.notify(smsNotificationId, notification);
        } catch (RuntimeException e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Same flow as showFraudSmsNotification, but it matches unread rows whose block_type is any of
     * 64, 576 or 80 and uses its own subtitle and ticker. The count covers all three types
     * together; for example, two unread type-64 rows plus one type-80 row give 3.
     */
    public static void showFakeServiceCenterNotification() {
        String body = null;
        Cursor c = null;
        int count = 0;
        try {
            // Four placeholders bind in order: "0" to read, then "64", "576" and "80" to the three
            // block_type alternatives.
            c = BlockSmsDatabase.getInstance().query(new String[] { "body", "block_type" },
                    "read=? AND (block_type=? OR block_type=? OR block_type=?)",
                    new String[] { String.valueOf(0), String.valueOf(64),
                            String.valueOf(576), String.valueOf(80) },
                    "date DESC");

            if (c != null && c.moveToFirst()) {
                body = c.getString(0);
                count = c.getCount();
            }
        } catch (SQLiteException e) {
            // nothing is shown when the query fails
        } finally {
            if (c != null) {
                c.close();
            }
        }

        // Nothing is posted when the newest matching body is empty or there are no matching rows.
        if (TextUtils.isEmpty(body) || count == 0) {
            return;
        }

        Notification notification = new Notification();

        Context context = AppContext2.getContext();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.blocking_fraud_sms_notification);
        contentView.setTextViewText(R.id.title, AppContext2.getContext().getString(R.string.fraud_sms_notification_title, count));
        contentView.setTextViewText(R.id.subtitle, AppContext2.getContext().getString(R.string.fake_service_center_notification_subtitle));
        contentView.setTextViewText(R.id.content, body);
        // The subtitle background is red, the same as for fraud SMS.
        contentView.setInt(R.id.subtitle, "setBackgroundColor", AppContext2.getContext().getResources().getColor(R.color.red_500));

        Intent intent = new Intent(AppContext2.getContext(), BlockHistory.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("tab_on_start", 0);
        intent.putExtra("from_noti", true);
        intent.putExtra("notification_sms_type", 64);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.icon = R.drawable.shortcut_icon;
        notification.contentIntent = pendingIntent;
        notification.contentView = contentView;
        notification.tickerText = context.getString(R.string.fake_sms_notification_ticker, count);
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        try {
            // Posting under smsNotificationId replaces a fraud, commerce or blocking summary
            // notification if one is showing.
            notificationManager.notify(smsNotificationId, notification);
        } catch (RuntimeException e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Same flow again for unread rows with block_type 144. It differs in its title and subtitle
     * strings, a light-blue subtitle background, and notification_sms_type 128 in the tap intent.
     */
    public static void showCommerceSmsNotification() {
        String body = null;
        Cursor c = null;
        int count = 0;
        try {
            // Only the body column is requested here, since nothing else is read from the cursor.
            c = BlockSmsDatabase.getInstance().query(new String[] { "body" },
                    "read=? AND block_type=?", new String[] {
                            String.valueOf(0), String.valueOf(144) },
                    "date DESC");

            if (c != null && c.moveToFirst()) {
                body = c.getString(0);
                count = c.getCount();
            }
        } catch (SQLiteException e) {
            // nothing is shown when the query fails
        } finally {
            if (c != null) {
                c.close();
            }
        }

        if (TextUtils.isEmpty(body) || count == 0) {
            return;
        }

        Notification notification = new Notification();

        Context context = AppContext2.getContext();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.blocking_fraud_sms_notification);
        contentView.setTextViewText(R.id.title, AppContext2.getContext().getString(R.string.commerce_sms_notification_titile, count));
        contentView.setTextViewText(R.id.subtitle, AppContext2.getContext().getString(R.string.commerce_sms_notification_subtitle));
        contentView.setTextViewText(R.id.content, body);
        contentView.setInt(R.id.subtitle, "setBackgroundColor", AppContext2.getContext().getResources().getColor(R.color.light_blue_600));

        Intent intent = new Intent(AppContext2.getContext(), BlockHistory.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("tab_on_start", 0);
        intent.putExtra("from_noti", true);
        // This SMS type extra is what BlockHistory receives when the user taps this notification,
        // unless a later post through the shared PendingIntent has rewritten it.
        intent.putExtra("notification_sms_type", 128);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.icon = R.drawable.shortcut_icon;
        notification.contentIntent = pendingIntent;
        notification.contentView = contentView;
        notification.tickerText = context.getString(R.string.commerce_sms_notification_ticker, count);
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        try {
            notificationManager.notify(smsNotificationId, notification);
        } catch (RuntimeException e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Builds the combined blocked calls and SMS notification. Nothing is posted when both counts
     * are 0. Each branch sets the start tab, toggles the phone and SMS sections between their
     * count views and their zero views, and picks a ticker string.
     */
    private static void showBlockingNotification(int blockingPhoneCallCount, int blockingSmsCount) {
        if (blockingPhoneCallCount == 0 && blockingSmsCount == 0)
            return;

        Context context = AppContext2.getContext();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.blocking_notification);

        Intent intent = new Intent(context, BlockHistory.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Notification notification = new Notification();
        // Both counts are positive: both sections show their numbers and the ticker uses the sum.
        // For example, 2 calls and 3 SMS give a ticker formatted with 5.
        if (blockingPhoneCallCount > 0 && blockingSmsCount > 0) {
            // The tab extra is stored as a byte in this method, whereas the SMS alerts store an
            // int, so a reader has to use the matching type to get the value.
            intent.putExtra("tab_on_start", (byte) 2);
            contentView.setViewVisibility(R.id.unread_phone_icon, View.VISIBLE);
            contentView.setViewVisibility(R.id.unread_phone_zero_icon, View.GONE);
            contentView.setViewVisibility(R.id.unread_phone_count, View.VISIBLE);
            contentView.setViewVisibility(R.id.phone_count_zero, View.GONE);
            contentView.setTextViewText(R.id.unread_phone_count, String.valueOf(blockingPhoneCallCount));

            contentView.setViewVisibility(R.id.unread_sms_icon, View.VISIBLE);
            contentView.setViewVisibility(R.id.unread_sms_zero_icon, View.GONE);
            contentView.setViewVisibility(R.id.unread_sms_count, View.VISIBLE);
            contentView.setViewVisibility(R.id.sms_count_zero, View.GONE);
            contentView.setTextViewText(R.id.unread_sms_count, String.valueOf(blockingSmsCount));

            notification.tickerText = context.getString(R.string.blocking_both_notification_content, blockingPhoneCallCount + blockingSmsCount);
        } else if (blockingPhoneCallCount > 0) {
            intent.putExtra("tab_on_start", (byte) 1);

            contentView.setViewVisibility(R.id.unread_phone_icon, View.VISIBLE);
            contentView.setViewVisibility(R.id.unread_phone_zero_icon, View.GONE);
            contentView.setViewVisibility(R.id.unread_phone_count, View.VISIBLE);
            contentView.setTextViewText(R.id.unread_phone_count, String.valueOf(blockingPhoneCallCount));
            contentView.setViewVisibility(R.id.phone_count_zero, View.GONE);

            contentView.setViewVisibility(R.id.unread_sms_icon, View.GONE);
            contentView.setViewVisibility(R.id.unread_sms_zero_icon, View.VISIBLE);
            contentView.setViewVisibility(R.id.unread_sms_count, View.GONE);
            contentView.setViewVisibility(R.id.sms_count_zero, View.VISIBLE);
            contentView.setTextViewText(R.id.sms_count_zero, String.valueOf(0));

            notification.tickerText = context.getString(R.string.blocking_phone_notification_content, blockingPhoneCallCount);
        } else {
            intent.putExtra("tab_on_start", (byte) 2);

            contentView.setViewVisibility(R.id.unread_phone_icon, View.GONE);
            contentView.setViewVisibility(R.id.unread_phone_zero_icon, View.VISIBLE);
            contentView.setViewVisibility(R.id.unread_sms_count, View.VISIBLE);
            contentView.setViewVisibility(R.id.sms_count_zero, View.GONE);
            contentView.setTextViewText(R.id.unread_sms_count, String.valueOf(blockingSmsCount));

            contentView.setViewVisibility(R.id.unread_sms_icon, View.VISIBLE);
            contentView.setViewVisibility(R.id.unread_sms_zero_icon, View.GONE);
            contentView.setViewVisibility(R.id.unread_phone_count, View.GONE);
            contentView.setViewVisibility(R.id.phone_count_zero, View.VISIBLE);
            contentView.setTextViewText(R.id.phone_count_zero, String.valueOf(0));

            notification.tickerText = context.getString(R.string.blocking_sms_notification_content, blockingSmsCount);
        }

        // Added after the branches so that every case carries the from-notification marker.
        intent.putExtra("from_noti", true);
        // Shares request code 0 and the BlockHistory target with the SMS alerts, so
        // FLAG_UPDATE_CURRENT replaces their extras with this tab choice.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.icon = R.drawable.shortcut_icon;
        notification.contentIntent = pendingIntent;
        notification.contentView = contentView;
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        try {
            // Posting under smsNotificationId replaces any SMS alert currently shown.
            notificationManager.notify(smsNotificationId, notification);
        } catch (RuntimeException e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Shows a presentation toast as a notification. The tag, compared case-insensitively, selects
     * one of three forms: a full-width image layout, an image-plus-two-texts layout, or a standard
     * notification with title, text and an optional large icon. A tap and a dismissal each send a
     * broadcast carrying the toast id to ActionCallbackReceiver.
     */
    public static void showStatusbarToast(StatusbarToast toast) {
        NotificationManager notificationManager = (NotificationManager) AppContext2.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppContext2.getContext());
        if ("statusbar_fullscreen_ad".equalsIgnoreCase(toast.getTag())) {
            RemoteViews contentView = new RemoteViews(AppContext2.getContext().getPackageName(), R.layout.statusbar_fullscreen_ad);
            // The image is loaded only when a path is given; otherwise the layout's default image
            // view content stays in place.
            if (!TextUtils.isEmpty(toast.getImagePath())) {
                contentView.setImageViewBitmap(R.id.img, ImageUtil.loadBitmap(toast.getImagePath()));
            }
            builder.setContent(contentView);
            builder.setSmallIcon(R.drawable.shortcut_icon);
            builder.setAutoCancel(true);
        } else if ("statusbar_icon_text_ad".equalsIgnoreCase(toast.getTag())) {
            RemoteViews contentView = new RemoteViews(AppContext2.getContext().getPackageName(), R.layout.statusbar_icon_test_ad);
            if (!TextUtils.isEmpty(toast.getImagePath())) {
                contentView.setImageViewBitmap(R.id.img, ImageUtil.loadBitmap(toast.getImagePath()));
            }
            // RemoteViews sets the text by invoking setText by name, filling the main and
            // alternate lines from the toast's display and description.
            contentView.setCharSequence(R.id.main, "setText", toast.getDisplay());
            contentView.setCharSequence(R.id.alt, "setText", toast.getDescription());
            builder.setContent(contentView);
            builder.setSmallIcon(R.drawable.shortcut_icon);
            builder.setAutoCancel(true);
        } else {
            if (!TextUtils.isEmpty(toast.getImagePath())) {
                builder.setLargeIcon(ImageUtil.loadBitmap(toast.getImagePath()));
            }
            builder.setSmallIcon(R.drawable.shortcut_icon);
            builder.setContentTitle(toast.getDisplay());
            builder.setContentText(toast.getDescription());
            builder.setAutoCancel(true);
        }
        Intent intent = new Intent(ActionCallbackReceiver.statusbarAction);
        intent.putExtra(ActionCallbackReceiver.toastIdExtra, toast.getId());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using the toast id's hash as the request code gives each toast id its own content
        // PendingIntent, so tapping one toast reports that toast's id.
        final PendingIntent contentIntent = PendingIntent.getBroadcast(AppContext2.getContext(), toast.getId().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(contentIntent);
        Intent deleteIntent = new Intent(ActionCallbackReceiver.deleteStatusbarAction);
        deleteIntent.putExtra(ActionCallbackReceiver.toastIdExtra, toast.getId());
        deleteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The delete broadcast uses request code 0 with FLAG_UPDATE_CURRENT, so each post rewrites
        // the extras of this one PendingIntent.
        final PendingIntent deletePendingIntent = PendingIntent.getBroadcast(AppContext2.getContext(), 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setDeleteIntent(deletePendingIntent);
        Notification notification = builder.build();

        // For toasts that must not be closable, the flags are overwritten with NO_CLEAR plus
        // AUTO_CANCEL. Swiping and clear-all no longer remove the notification, but tapping still
        // does. The assignment also discards any flags the builder set.
        if (!toast.canShowClose()) {
            notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_AUTO_CANCEL;
        }
        try {
            // Tag is the toast id and id is 719, so every toast id occupies its own slot and
            // re-posting the same id replaces it. The preference write and the shown report happen
            // only if notify did not throw.
            notificationManager.notify(toast.getId(), 719, notification);
            PrefUtil.setKey("presentation_notification_tag", toast.getId());
            // Shows are reported only when PresentationHelper is already initialized; otherwise
            // they go unreported.
            if (PresentationHelper.isInitialized()) {
                PresentationHelper.getInstance().reportShown(toast.getId());
            }
        } catch (RuntimeException e) {
            DebugLog.logException(e);
        }
    }

    /**
     * Shows one missed-call notification for a list of caller numbers. It picks a title, a summary
     * and an action set, where actionType 1 means call plus SMS, 2 means call plus the black
     * action, and 0 means no number actions. The list size also drives the count text.
     */
    @SuppressLint("InlinedApi")
    public static void showMissedCallNotification(Context context, List<String> numbers, int ringTime, long date) {
        // An empty list posts nothing and leaves any existing missed-call notification untouched;
        // the first entry is then the reference number.
        if (numbers.isEmpty())
            return;
        Spanned title;
        Spanned summary;

        int actionType = 0;
        boolean isSameNumber = true;
        String firstNumber = numbers.get(0);

        // Null entries are skipped in the comparison. For example, ["123", null, "123"] counts as
        // the same number, while ["123", "456"] does not.
        for (String number : numbers) {
            if (number != null && !number.equals(firstNumber)) {
                isSameNumber = false;
            }
        }
        // Looked up once for the first number; only the same-number branch uses the result.
        ContactItem contact = ContactSnapshot.getInstance().findContactByNumber(firstNumber);
        if (isSameNumber) {
            actionType = 1;
            if (contact != null) {
                title = buildMissedCallSummary(context, contact.mName);
                summary = buildMissedCallText(context, numbers, ringTime);
            } else {
                // No saved contact, so the cached caller-id result for the number's international
                // form decides the text. Only a cached value is used here.
                YellowPageCallerIdResult yellowPageInfo = CallerIdLookup.getCachedResult(new PhoneNumber(firstNumber).getInternational());
                if (yellowPageInfo != null && !yellowPageInfo.isEmpty()) {
                    String callerId = yellowPageInfo.name;
                    String callerIdCat = yellowPageInfo.getClassifyText();
                    int markCount = yellowPageInfo.markedCount;

                    if (!TextUtils.isEmpty(callerId)) {
                        // Renders "missed call" followed by the caller-id name in light blue. The
                        // color is written as the decimal int returned by getColor.
                        String callerIdHtml = String.format(Locale.US, "%s <font color=\"%d\">%s</font>",
                                context.getString(R.string.missed_call), context.getResources().getColor(R.color.light_blue_300), callerId);
                        title = Html.fromHtml(callerIdHtml);
                        summary = buildMissedCallText(context, numbers, ringTime);
                        actionType = 1;
                    } else if (!TextUtils.isEmpty(callerIdCat)) {
                        title = buildMissedCallSummary(context, firstNumber);
                        // With a positive mark count, FRAUD and CRANK classifications use the
                        // missed_call_fraud template and any other classification uses
                        // missed_call_fraud2. For example, 12 marks on a fraud entry format that
                        // template with 12 and the category text. A mark count of 0 leaves the
                        // bare category text.
                        if (markCount > 0 && (yellowPageInfo.classify.equals(AbsCallerIdResult.Classify.FRAUD.key) || yellowPageInfo.classify.equals(AbsCallerIdResult.Classify.CRANK.key))) {
                            callerIdCat = String.format(context.getString(R.string.missed_call_fraud), markCount, callerIdCat);
                        } else if (markCount > 0) {
                            callerIdCat = String.format(context.getString(R.string.missed_call_fraud2), markCount, callerIdCat);
                        }

                        callerIdCat = String.format(Locale.US, "<font color=\"%d\">%s</font>",
                                context.getResources().getColor(R.color.red_300), callerIdCat);
                        summary = Html.fromHtml(callerIdCat);
                        actionType = 2;
                    } else {
                        title = buildMissedCallSummary(context, firstNumber);
                        summary = buildMissedCallText(context, numbers, ringTime);
                        actionType = 1;
                    }
                } else {
                    title = buildMissedCallSummary(context, firstNumber);
                    summary = buildMissedCallText(context, numbers, ringTime);
                    actionType = 1;
                }
            }
        } else {
            // Different numbers: the title is a comma-joined list in which each entry is its
            // contact name if known, else its cached caller-id name, else the raw number. For
            // example, a known contact and an unknown "555" give "Alice, 555".
            StringBuilder sb = new StringBuilder();
            for (String number : numbers) {
                ContactItem contactTemp = ContactSnapshot.getInstance().findContactByNumber(number);
                if (contactTemp != null) {
                    number = contactTemp.mName;
                } else {
                    YellowPageCallerIdResult yellowPageInfo = CallerIdLookup.getCachedResult(new PhoneNumber(number).getInternational());
                    if (yellowPageInfo != null && !yellowPageInfo.isEmpty()) {
                        String callerId = yellowPageInfo.name;
                        if (!TextUtils.isEmpty(callerId)) {
                            String callerIdHtml = String.format(Locale.US, "<font color=\"%d\">%s</font>",
                                    context.getResources().getColor(R.color.red_400), callerId);
                            // Converting the span back to a String drops the color, so only the
                            // plain caller-id name is joined into the list.
                            Spanned callerIdSpan = Html.fromHtml(callerIdHtml);
                            number = callerIdSpan.toString();
                        }
                    }
                }

                if (sb.length() > 0)
                    sb.append(", ");
                sb.append(number);
            }
            title = new SpannableString(sb.toString());
            // The count is the list size including repeats, so ["A", "B", "A"] reports 3.
            // actionType stays 0 in this branch, so no call or SMS actions are added.
            summary = new SpannableString(String.format(context.getString(R.string.missed_call_count), numbers.size()));
        }
        String ticker = title.toString();
        NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Removes the previous missed-call notification before posting the new one under the same
        // id 720.
        notificationMgr.cancel(720);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.missed_call);
        builder.setTicker(ticker);
        builder.setContentTitle(title);
        builder.setContentText(summary);
        if (date > 0) {
            builder.setWhen(date);
        }
        // Number actions are added only when the device model is known and does not start with
        // "nx4" (compared in lower case).
        if (Build.MODEL != null && !Build.MODEL.toLowerCase(Locale.US).startsWith("nx4")) {
            if (actionType == 1) {
                Intent phoneIntent = buildMissedCallActionIntent(context,
                        firstNumber, "com.daltedex.smartdialer.MISSED_CALL_PHONE", 0);
                Intent smsIntent = buildMissedCallActionIntent(context,
                        firstNumber, "com.daltedex.smartdialer.MISSED_CALL_SMS", 0);
                // All of these use request code 0, but their intents carry different actions, so
                // Intent matching keeps them as separate PendingIntents while FLAG_UPDATE_CURRENT
                // refreshes their extras.
                PendingIntent phonePIntent = PendingIntent.getActivity(context, 0, phoneIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                PendingIntent smsPIntent = PendingIntent.getActivity(context, 0, smsIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                builder.addAction(R.drawable.call, context.getString(R.string.missed_call_phone), phonePIntent);
                builder.addAction(R.drawable.sms, context.getString(R.string.missed_call_sms), smsPIntent);
            } else if (actionType == 2) {
                Intent phoneIntent = buildMissedCallActionIntent(context,
                        firstNumber, "com.daltedex.smartdialer.MISSED_CALL_PHONE", 0);
                Intent blackIntent = buildMissedCallActionIntent(context,
                        firstNumber, "com.daltedex.smartdialer.MISSED_CALL_BLACK", 0);
                PendingIntent phonePIntent = PendingIntent.getActivity(context, 0, phoneIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                PendingIntent blackPIntent = PendingIntent.getActivity(context, 0, blackIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                builder.addAction(R.drawable.call, context.getString(R.string.missed_call_phone), phonePIntent);
                builder.addAction(R.drawable.notes, context.getString(R.string.missed_call_black), blackPIntent);
            }
            // The to-do action is offered only for a single caller who is a saved contact. Its
            // intent carries the contact id and the call time.
            if (isSameNumber) {
                ContactItem contactItem = ContactSnapshot.getInstance().findContactByNumber(firstNumber);
                if (contactItem != null) {
                    Intent intent = buildMissedCallIntent(context, firstNumber,
                            "com.daltedex.smattdialer.MISSED_CALL_TODO", contactItem.id, date);
                    PendingIntent todoPendingIntent = PendingIntent.getActivity(
                            context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.addAction(R.drawable.notification_notebook, context.getString(
                            R.string.todo_missed_call_add), todoPendingIntent);
                }
            }
        }
        Notification notification = builder.build();
        // Overwrites the flags that build() produced with AUTO_CANCEL and HIGH_PRIORITY. Tapping
        // opens the app's startup intent, and dismissing sends the cancel broadcast.
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_HIGH_PRIORITY;
        notification.contentIntent = PendingIntent.getActivity(context, 0, IntentFactory.getStartupIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
        notification.deleteIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.daltedex.smartdialer.CANCEL_MISSED_NOTI"), 0);
        // Only SecurityException is caught here; any other runtime exception from notify reaches
        // the caller.
        try {
            notificationMgr.notify(720, notification);
            DebugLog.logInfo("noti91", "post noti");
        } catch (SecurityException se) {
            DebugLog.logException(se);
        }
    }

    /**
     * Posts a fixed notice under id 727 for a missed call from a private contact, without
     * revealing the number. Any earlier notice is cancelled first, and the time is applied only
     * when date is positive.
     */
    public static void showPrivateContactMissedCallNotification(Context context, long date) {
        NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationMgr.cancel(727);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        int iconSize =
                AppContext2.getContext().getResources().getDimensionPixelOffset(R.dimen.private_contact_noti_icon_size);
        // The app icon is decoded from resources and scaled to a square whose side is the
        // dimension resource in pixels.
        builder.setLargeIcon(
                Bitmap.createScaledBitmap(BitmapFactory.decodeResource(AppContext2.getContext().getResources(), R.drawable.icon_dialer), iconSize, iconSize,
                        false));
        builder.setSmallIcon(R.drawable.shortcut_icon);
        // The title is a user-configurable preference string, falling back to a string resource
        // when the preference is unset.
        builder.setContentTitle(PrefUtil.getKeyString("private_contact_missed_call_notification",
                context.getString(R.string.private_contact_missed_call_notification_default)));
        builder.setContentText(context.getString(R.string.private_contact_missed_call_notification_alt));
        if (date > 0) {
            builder.setWhen(date);
        }
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_HIGH_PRIORITY;
        // Request code 727 keeps this startup PendingIntent apart from the missed-call one, which
        // uses 0.
        notification.contentIntent = PendingIntent.getActivity(context,
                727, IntentFactory.getStartupIntent(context),
                PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            notificationMgr.notify(727, notification);
        } catch (SecurityException se) {
            DebugLog.logException(se);
        }
    }

    /**
     * With exactly one entry the summary shows the ring time; with more it shows the entry count.
     * Because this depends on list size alone, a same-number list such as ["123", "123"] gets the
     * count text with 2.
     */
    private static Spanned buildMissedCallText(Context context, List<String> numbers, int ringTime) {
        if (numbers.size() == 1) {
            return new SpannableString(String.format(context.getString(R.string.missed_call_ring_time), ringTime));
        } else {
            return new SpannableString(String.format(context.getString(R.string.missed_call_count), numbers.size()));
        }
    }

    /**
     * Produces the title text "<missed call> <number>", with a space between the resource string
     * and the number or name.
     */
    private static Spanned buildMissedCallSummary(Context context, String number) {
        // add a blank before number.
        return new SpannableString(String.format("%s %s", context.getString(R.string.missed_call), number));
    }

    /**
     * Builds an explicit intent for MissedCallCancelActivity. The action tells the activity which
     * button was pressed and also keeps each button's PendingIntent distinct.
     */
    private static Intent buildMissedCallIntent(Context context, String number, String action,
                                                long contactId, long date) {
        Intent intent = new Intent(context, MissedCallCancelActivity.class);
        intent.putExtra("number", number);
        intent.putExtra("contactId", contactId);
        intent.putExtra("when", date);
        intent.setAction(action);
        return intent;
    }

    /**
     * Convenience form that passes 0 for the "when" extra. Every caller shown also passes 0 for
     * contactId.
     */
    private static Intent buildMissedCallActionIntent(Context context,
                                                      String number, String action, long contactId) {
        return buildMissedCallIntent(context, number, action, contactId, 0);
    }
}
