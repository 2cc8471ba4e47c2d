/*
 * Runs one reward claim for a named event. queryBonus asks the server for an available reward and
 * stores the answer, sendBonus claims that stored reward, and two static builders show the claim
 * and result dialogs. Outcomes go back through the caller's Callback, which the request
 * subscribers hold only weakly. A successful query must come before sendBonus, which otherwise
 * returns without sending. Both requests run on the io scheduler and deliver on the main thread,
 * so callbacks can touch views.
 */
package com.daltedex.smartdialer.touchlife.redpacket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.common.R;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.assist.LoginDialogActivity;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.bean.QueryFeedsBonus;
import com.daltedex.smartdialer.bean.SendFeedsBonus;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;
import com.daltedex.smartdialer.websearch.WebSearchStats;
import com.daltedex.smartdialer.widget.ConfirmDialog;

import java.lang.ref.WeakReference;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedsRedPacket {
    /**
     * Receives the outcomes; checkLoginAndClaim does nothing at all when this is null.
     */
    private Callback api;
    /**
     * Sent to both endpoints as event_name, and placed in the stats event names after a claim.
     */
    private String eventName;
    /**
     * Last accepted query answer, written by QueryBonusSubscriber on the main thread; sendBonus
     * reads its first reward entry.
     */
    private QueryFeedsBonus bonus;

    /**
     * Deletes three preference keys tied to earlier queries; no code in this class reads or writes
     * them.
     */
    public static void clearQueryCache() {
        PrefUtil.deleteKey("feeds_hangup_redpacket_query");
        PrefUtil.deleteKey("feeds_query_redpacket_in_list_time");
        PrefUtil.deleteKey("feeds_query_redpacket_in_detail_time");
    }

    public FeedsRedPacket(Callback api, String eventName) {
        this.api = api;
        this.eventName = eventName;
    }

    /**
     * Calls onRequestFailed first. It then hands a login intent to the caller with request code
     * 0x83, or reports onClaimRequested when an account is logged in.
     */
    public void checkLoginAndClaim() {
        if (api != null) {
            api.onRequestFailed();
            if (!AccountLogoutUtil.isLoggedIn()) {
                // The caller launches this intent, so the login result comes back to the caller
                // under request code 0x83.
                Intent intent = new Intent(AppContext2.getContext(), LoginDialogActivity.class);
                intent.putExtra("login_from", "feeds_red_packet");
                intent.putExtra("should_open_voip", true);
                api.onLoginRequired(intent, 0x83);
            } else {
                api.onClaimRequested();
            }
        }
    }

    /**
     * Logged-out users get onCancelled and no request is sent. Otherwise QueryBonusSubscriber
     * receives the answer and stores it in bonus when it is accepted.
     */
    public void queryBonus() {
        if (!AccountLogoutUtil.isLoggedIn()) {
            api.onCancelled();
            return;
        }

        // A new client is built on every call, with Gson parsing the JSON and the RxJava adapter
        // turning calls into Observables.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://service.example/yellowpage_v3/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        FeedsBonusApi service = retrofit.create(FeedsBonusApi.class);

        Observable<QueryFeedsBonus> queryBonus = service
                .queryBonus(WebSearchLocalAssistant.getAuthToken(), eventName);
        // The subscriber holds this object and the callback weakly, so a callback that has already
        // been collected gets no reply.
        queryBonus.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new QueryBonusSubscriber(api, this));
    }


    /**
     * Claims the reward found by the last accepted query. A null bonus is only logged and an empty
     * reward list ends quietly, so the caller gets no callback in either case.
     */
    public void sendBonus() {
        if (bonus == null) {
            com.daltedex.smartdialer.utils.debug.DebugLog.e(" bonus", " bonus");
            return;
        }

        if (bonus.getResult().getReward_info().isEmpty()) {
            return;
        }
        // s, ts and reward_id are sent back unchanged from the query answer. Only the first reward
        // entry supplies amount and type, so a list of two rewards claims only the first.
        String s = bonus.getResult().getS();
        String ts = bonus.getResult().getTs();
        String reward_id = bonus.getResult().getReward_id();
        String event_name = eventName;
        String amount = bonus.getResult().getReward_info().get(0).getAmount();
        String reward_type = bonus.getResult().getReward_info().get(0).getReward_type();
        // 2000 is the same code the subscribers accept; with any other result code no request is
        // sent and no callback fires.
        if (bonus.getResult_code() == 2000 && bonus.getResult() != null &&
                bonus.getResult().getReward_info().get(0) != null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://service.example/yellowpage_v3/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            FeedsBonusApi service = retrofit.create(FeedsBonusApi.class);

            Observable<SendFeedsBonus> sendBonus = service
                    .sendBonus(WebSearchLocalAssistant.getAuthToken(), s, reward_id, ts, amount, event_name, reward_type);

            // With observeOn written before subscribeOn, the request still runs on io and the
            // subscriber still runs on the main thread, because subscribeOn acts on the source
            // wherever it appears in the chain.
            sendBonus.observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new SendBonusSubscriber(api, this));
        }
    }


    /**
     * Shows the unopened reward in a dialog with a transparent window and no buttons. A tap on the
     * reward area claims through redPacket. The close button and a cancel both report onCancelled
     * to callback. The root listener makes taps elsewhere in the layout do nothing.
     */
    public static void showDetailDialog(Context context, final FeedsRedPacket redPacket, final Callback callback) {
        final ConfirmDialog dialog = new ConfirmDialog(context, 0);
        View mainView = SkinManager.getInstance().inflate3(context, R.layout.dlg_feeds_redpacket_detail_show);
        dialog.setContentView(mainView);
        dialog.setContainerBackground(R.color.black_transparency_0);
        dialog.hideButtons();
        dialog.setContentPadding(0, 0, 0, 0);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        mainView.setOnClickListener(new PassThroughClickListener());
        mainView.findViewById(R.id.feeds_red_packet_container).setOnClickListener(new ClaimClickListener(redPacket, dialog));
        mainView.findViewById(R.id.feeds_red_packet_close).setOnClickListener(new CloseClickListener(dialog, callback));
        dialog.setOnCancelListener(new CancelListener(callback));
    }

    /**
     * Shows the opened reward's amount and type label, records a stats event, and offers to
     * install the package named below when it is absent. bonus needs a non-empty reward list,
     * because the first entry is read without checks. A contentId of zero or less keeps the text
     * from the layout.
     */
    public static void showOpenDialog(Context context, QueryFeedsBonus bonus, final Callback callback, int contentId) {
        ConfirmDialog dialog = new ConfirmDialog(context, 0);
        View mainView = SkinManager.getInstance().inflate3(context, R.layout.dlg_feeds_redpacket_detail_open);
        dialog.setContentView(mainView);
        dialog.setContainerBackground(R.color.black_transparency_0);
        dialog.hideButtons();
        dialog.setContentPadding(0, 0, 0, 0);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        StatsLogger.record("path_toutiao", "show_red_packet_detail", 1);

        ((TextView) mainView.findViewById(R.id.feeds_red_packet_second_line_number)).setText(bonus.getResult().getReward_info().get(0).getAmount());
        ((TextView) mainView.findViewById(R.id.feeds_red_packet_second_line_content)).setText(getBonusTypeName(bonus.getResult().getReward_info().get(0).getReward_type()));

        boolean isInstalled = PackageUtil.isPackageInstalled("com.daltedex.smartdialer_ref");
        // The box starts ticked until the user changes it through CheckToggleListener, which saves
        // under the same key.
        boolean isChecked = PrefUtil.getKeyBoolean("install_app_is_checked", true);

        CheckedTextView checkBox = (CheckedTextView) mainView.findViewById(R.id.checkbox);
        View checkboxContainer = mainView.findViewById(R.id.checkbox_container);

        // The install checkbox is only offered while the app is not installed yet
        if (!isInstalled) {
            checkBox.setTypeface(IconFonts.ICON_FONT);
            checkBox.setChecked(isChecked);
            if (isChecked) {
                checkBox.setText(R.string.guide_checkbox_checked);
            } else {
                checkBox.setText(R.string.guide_checkbox_unchecked);
            }
            checkboxContainer.setOnClickListener(new CheckToggleListener(checkBox));
            checkboxContainer.setVisibility(View.VISIBLE);
        } else {
            // When the package is installed, the OK button ignores the hidden checkbox and only
            // dismisses the dialog.
            checkboxContainer.setVisibility(View.GONE);
        }


        mainView.setOnClickListener(new NoOpClickListener());
        if (contentId > 0) {
            ((TextView) mainView.findViewById(R.id.feeds_red_packet_content_text)).setText(contentId);
        }
        // This close only dismisses, so the callback hears nothing; only a cancel reaches it,
        // through CallbackCancelListener.
        mainView.findViewById(R.id.feeds_red_packet_close).setOnClickListener(new DismissClickListener(dialog));
        // The install runs only when the package is absent and the box is ticked.
        mainView.findViewById(R.id.feeds_red_packet_btn_ok).setOnClickListener(new InstallClickListener(isInstalled, checkBox, dialog));


        dialog.setOnCancelListener(new CallbackCancelListener(callback));
    }

    /**
     * Maps a server reward type to a localized label; for example TRAFFIC gives the data string.
     * Unknown types and null give an empty string, since each comparison calls equals on the
     * constant.
     */
    public static String getBonusTypeName(String type) {
        Context context = AppContext2.getContext();
        if ("TRAFFIC".equals(type)) {
            return context.getString(R.string.feeds_bonus_data);
        } else if ("FOREVER_MINUTES".equals(type)) {
            return context.getString(R.string.feeds_bonus_permanent_voip);
        } else if ("TMP_MINUTES".equals(type)) {
            return context.getString(R.string.feeds_bonus_temporary_voip);
        }
        return "";
    }

    /**
     * A raw Subscriber, so onNext casts each item. The weak references let the callback's owner be
     * collected while the request is still running.
     */
    private static class QueryBonusSubscriber extends Subscriber {
        private WeakReference<Callback> callbackRef;
        private WeakReference<FeedsRedPacket> redPacketRef;

        public QueryBonusSubscriber(Callback callback, FeedsRedPacket redPacket) {
            callbackRef = new WeakReference<>(callback);
            redPacketRef = new WeakReference<>(redPacket);
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            Callback callback = callbackRef.get();
            if (callback != null) {
                callback.onRequestFailed();
            }
        }

        @Override
        public void onNext(Object o) {
            handleQueryResult((QueryFeedsBonus) o);
        }

        /**
         * An answer is accepted only if it is non-null, has code 2000, and has a result and a
         * reward list, which may be empty. An accepted answer is stored for sendBonus and then
         * onCancelled is reported; any other answer reports onRequestFailed.
         */
        public void handleQueryResult(QueryFeedsBonus result) {
            if (result != null && result.getResult_code() == 2000 &&
                    result.getResult() != null && result.getResult().getReward_info() != null) {
                Callback callback = callbackRef.get();
                FeedsRedPacket redPacket = redPacketRef.get();

                if (redPacket != null) {
                    redPacket.bonus = result;
                }
                if (callback != null) {
                    callback.onCancelled();
                }
            } else {
                Callback callback = callbackRef.get();
                if (callback != null) {
                    callback.onRequestFailed();
                }
            }
        }
    }

    /**
     * Holds references weakly like QueryBonusSubscriber; request errors report onRequestFailed and
     * show the failure toast.
     */
    private static class SendBonusSubscriber extends Subscriber {
        private WeakReference<Callback> callbackRef;
        private WeakReference<FeedsRedPacket> redPacketRef;

        public SendBonusSubscriber(Callback callback, FeedsRedPacket redPacket) {
            callbackRef = new WeakReference<>(callback);
            redPacketRef = new WeakReference<>(redPacket);
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            Callback callback = callbackRef.get();
            if (callback != null) {
                callback.onRequestFailed();
            }
            ToastUtil.show(AppContext2.getContext(), AppContext2.getContext().getString(R.string.feeds_acquire_bonus_failed), Toast.LENGTH_LONG);
        }

        @Override
        public void onNext(Object o) {
            handleSendResult((SendFeedsBonus) o);
        }

        /**
         * Success needs 2000 both as the outer result code and as the error code inside the
         * result. On success it logs a success event, then calls onRequestFailed and then
         * onBonusLoaded. Any other answer logs a failure event and shows a toast, but calls no
         * callback.
         */
        public void handleSendResult(SendFeedsBonus result) {
            if (result.getResult_code() == 2000 && result.getResult().getError_code() == 2000) {
                Callback callback = callbackRef.get();
                FeedsRedPacket redPacket = redPacketRef.get();
                if (redPacket != null) {
                    WebSearchStats.reportCustomEvent(String.format("native get_news_feeds_redpacket_%s_success", redPacket.eventName));
                }
                // Both references must still be live, because onBonusLoaded receives the stored
                // query answer from FeedsRedPacket, not the send answer.
                if (callback != null && redPacket != null) {
                    callback.onRequestFailed();
                    callback.onBonusLoaded(redPacket.bonus);
                }
            } else {
                FeedsRedPacket redPacket = redPacketRef.get();
                if (redPacket != null) {
                    WebSearchStats.reportCustomEvent(String.format("native get_news_feeds_redpacket_%s_failed", redPacket.eventName));
                }
                ToastUtil.show(AppContext2.getContext(), AppContext2.getContext().getString(R.string.feeds_acquire_bonus_failed), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Calls made by the subscribers arrive on the main thread; the other calls run on the thread
     * that called checkLoginAndClaim or queryBonus.
     */
    public interface Callback {
        void onBonusLoaded(QueryFeedsBonus bonus);

        void onCancelled();

        void onRequestFailed();

        void onLoginRequired(Intent intent, int requestCode);

        void onClaimRequested();
    }
}
