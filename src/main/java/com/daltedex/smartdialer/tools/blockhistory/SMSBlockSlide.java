/*
 * Shows the blocked SMS records as one sliding page. getView and onRefresh ask the SMS block
 * manager for the list and receive it through smsObserver, while smsListener is registered only
 * between onStart and onStop. Tapping a record opens a detail dialog or a fraud warning, whose
 * buttons restore, delete, unsubscribe or report it. Reporting and unsubscribing open a
 * full-screen web panel laid over the activity; the page calls back into JSHandler, which shares
 * content or sends an unsubscribe SMS for the record kept in selectedSms. Status bits on each
 * record choose the buttons, tags and web address.
 */
package com.daltedex.smartdialer.tools.blockhistory;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.assist.slideframework.SlidingPageBase;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.adapter.SmsListAdapter;
import com.daltedex.smartdialer.sms.IdItemCallback;
import com.daltedex.smartdialer.sms.ListCallback;
import com.daltedex.smartdialer.sms.SmsRecord;
import com.daltedex.smartdialer.share.ShareCallback;
import com.daltedex.smartdialer.sns.ShareUtil;
import com.daltedex.smartdialer.utils.DialogUtils;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.wechat.WeChatShare;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.widget.OnlineSkinView;
import com.daltedex.smartdialer.widget.TextViewWithExtra;
import com.daltedex.common.R;

import java.util.ArrayList;

public class SMSBlockSlide extends SlidingPageBase {

    ListView listView;
    TextView emptyView;
    View hintView;
    SmsListAdapter adapter;
    /**
     * Set from the first context passed to getView or getTabText and kept after that.
     */
    Context context;
    /**
     * Looked up in getView; nothing in this page reads it after that.
     */
    private View maskView;

    /**
     * Last address loaded into the web panel, so opening the panel again for the same address does
     * not reload the page.
     */
    private String lastUrl;

    /**
     * Built on the first showDetailDialog call and reused for later records.
     */
    Dialog detailDialog;
    private DetailClickListener detailListener;

    /**
     * True from showWebPanel until onBackPressed hides the panel; it decides whether back is
     * consumed.
     */
    private boolean webPanelShown;
    OnlineSkinView webPanel;
    /**
     * Record behind the current web panel, read later by JSHandler and captureShareBitmap.
     */
    private SmsRecord selectedSms;

    /** Whether the unread state should be cleared when this slide stops. */
    boolean clearOnStop = false;
    /**
     * Set by highlightTabString when an unread count is seen, and cleared only in onStop after
     * everything is marked read.
     */
    boolean hasUnread = false;

    private AdapterView.OnItemClickListener itemClickListener = new SmsBlockItemClickListener(this);

    private View.OnClickListener buttonClickListener = new SmsBlockClickListener(this);

	/**
	 * 显示详情页面的webview
	 */
    final void showWebPanel(int type, SmsRecord sms, String msgTag) {
        int title;
        String url = null;
        // Remembered before any branch, so page actions and share images refer to this record even
        // for unknown types.
        selectedSms = sms;
        FuncBarSecondaryView bar = null;
        // The panel is created once, added over the whole screen_root, and given its back button
        // handler and a touch consumer. Later calls only show it again.
        if (webPanel == null) {
            webPanel = new OnlineSkinView(context, new JSHandler(), "JSHandler");
            RelativeLayout root = getActivity().findViewById(R.id.screen_root);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            root.addView(webPanel.getView(), params);
            bar = webPanel.getView().findViewById(R.id.funcbar_secondary);
            View back = bar.findViewById(R.id.funcbar_back);
            back.setOnClickListener(buttonClickListener);

            webPanel.getView().setOnTouchListener(new SlideTouchConsumer(this));
        }
        // Looked up again outside the creation block so the title is also set when the panel is
        // reused.
        bar = webPanel.getView().findViewById(R.id.funcbar_secondary);

        // Type 1 builds the report address from status bits, type 2 gives the unsubscribe page and
        // type 3 gives the fraud summary. Any other type sets only a title and leaves url null, so
        // nothing is loaded. For a status holding both 0x80 and 0x200 bits, the 0x80 check runs
        // first, so the commerce address wins.
        switch (type) {
        case 1:
            if ((sms.status & 0x80) == 0x80) {
                url = context.getString(R.string.share_spam_sms_url) + "?smstype=commerce";
                title = R.string.share_spam_sms_title_commerce;
            } else if ((sms.status & 0x200) == 0x200) {
                url = context.getString(R.string.share_spam_sms_url) + "?smstype=fraud";
                title = R.string.share_spam_sms_title_fraud;
            } else {
                url = context.getString(R.string.share_spam_sms_url);
                title = R.string.share_spam_sms_title_normal;
            }
            break;
        case 2:
            url = context.getString(R.string.unsubscribe_spam_sms_url);
            title = R.string.share_spam_sms_title_normal;
            break;
        case 3:
            url = context.getString(R.string.fraud_summary_url);
            title = R.string.fraud_summary_title;
            break;
        default:
            title = R.string.share_spam_sms_title_normal;
        }
        webPanel.show();
        // Example: reporting two plain records in a row loads the page once, because the second
        // address equals lastUrl. A commerce record then reloads, since its query suffix makes the
        // string differ.
        if (!TextUtils.isEmpty(url) && !url.equals(lastUrl)) {
            webPanel.loadUrl(url);
            lastUrl = url;
        }
        webPanelShown = true;
        if (bar != null) {
            bar.setTitleString(title);
        }
    }

    /**
     * OnlineSkinView.JSHandler
     */
    class JSHandler {
        /** The enclosing page, reached from the runnables this handler posts. */
        final SMSBlockSlide slide = SMSBlockSlide.this;

        private JSHandler() { }

        /**
         * Every action first posts HideSlideRunnable to the UI handler. Any other action does
         * nothing beyond that.
         */
        public void action(String param, String act) {
            AppContext2.getInstance().getUiHandler().post(new HideSlideRunnable(this));
            // Handle actions of buttons.
            if ("report_weibo".equals(act)) {
                // Relies on showWebPanel having set selectedSms before the page could call back.
                String body = selectedSms.body;
                String sender = selectedSms.sender;
                // Image sharing is posted to the UI handler along with the record's body and
                // sender and the page's parameter.
                AppContext2.getInstance().getUiHandler().post(new SaveShareImageRunnable(this, body, sender, param));
            } else if ("report_weixin_friend".equals(act)) {
                WeChatShare share = new WeChatShare(context);
                try
                {
                    share.shareWebpage("http://share.example/android/default/market/reportpsmsV520/sharefsms.html",
                            param, null, R.drawable.report_sms_weixin_pic, false, "share_sms_tag");
                } catch(OutOfMemoryError e)
                {
                    ;
                }
            } else if ("report_weixin_timeline".equals(act)) {
                WeChatShare share = new WeChatShare(context);
                try
                {
                    share.shareWebpage("http://share.example/android/default/market/reportpsmsV520/sharefsms.html",
                            param, null, R.drawable.report_sms_weixin_pic, true, "share_sms_tag");
                } catch(OutOfMemoryError e)
                {
                    ;
                }
            } else if ("unsubscribe".equals(act)) {
                // Unsubscribing sends an SMS intent, marks the record handled in the manager, and
                // sets the 0x100 bit on the local record. The next detail dialog for it then shows
                // the unsubscribed text with its positive button disabled.
                ArrayList<String> numbers = new ArrayList<String>();
                numbers.add(selectedSms.body);
                Intent intent = IntentFactory.createSmsIntent(
                        context, numbers, "0000");
                IntentFactory.startActivitySafely(intent, 0);
                AppContext2.getInstance().getSmsBlockManager().markBlockRecordHandled(selectedSms.id);
                selectedSms.status |= 0x100;
            } else if ("share_weibo".equals(act)) {
                // The remaining share actions pass the page's parameter straight on as the text to
                // share.
                ShareUtil.shareToWeibo(getActivity(), param, (String)null, true, (ShareCallback) null);
            } else if ("share_weixin_friend".equals(act)) {
                WeChatShare share = new WeChatShare(context);
                share.shareText(param, false, "share_sms_tag");
            } else if ("share_weixin_timeline".equals(act)) {
                WeChatShare share = new WeChatShare(context);
                share.shareText(param, true, "share_sms_tag");
            }
        }
    }

    /**
     * Registered in onStart and removed in onStop, so it only receives events while the page is
     * started.
     */
    private IdItemCallback smsListener = new SmsBlockSlideReceiver(this);
    /**
     * Receives query results requested by getView and onRefresh.
     */
    ListCallback smsObserver = new SmsListCallback(this);

    @Override
    public String highlightTabString() {
        // Example: 3 unread gives "3"; 0 gives null. Once set, hasUnread stays true even if the
        // count later drops.
        int sms = AppContext2.getInstance().getSmsBlockManager().countUnread();
        String smsStr = null;
        if (sms > 0) {
            smsStr = "" + sms;
            hasUnread = true;
        }
        return smsStr;
    }

    @Override
    public View getView(Context context) {
        // Only the first context is kept, so later calls with a different context do not replace
        // it.
        if (this.context == null)
            this.context = context;
        View view = View.inflate(context, R.layout.blockhistory_sms_slide, null);
        listView = view.findViewById(R.id.list);
        hintView = view.findViewById(R.id.ll_hint);
        emptyView = view.findViewById(R.id.empty);
        maskView = view.findViewById(R.id.mask);
        View btnPanel = view.findViewById(R.id.report_btn_container);
        btnPanel.setOnClickListener(buttonClickListener);

        listView.setDividerHeight(0);
        listView.setOnItemClickListener(itemClickListener);
        adapter = new SmsListAdapter(context);
        // The page starts in its empty state with a cleared adapter until the query answers
        // through smsObserver.
        showEmptyHint();

        AppContext2.getInstance().getSmsBlockManager().queryBlockList(smsObserver);
        return view;
    }

    @Override
    public String getCurrentSlideName() {
        return null;
    }

    @Override
    public void onStart() {
        // Must stay paired with the removal in onStop so the manager does not keep a listener for
        // a stopped page.
        AppContext2.getInstance().getSmsBlockManager().addSmsListener(smsListener);
    }

    @Override
    public void onStop() {
        AppContext2.getInstance().getSmsBlockManager().removeSmsListener(smsListener);
        // Everything is marked read only when clearOnStop is set and an unread count was seen
        // since the last clear.
        if (clearOnStop && hasUnread) {
            AppContext2.getInstance().getSmsBlockManager().markAllRead();
            hasUnread = false;
        }
    }

    @Override
    public String getTabText(Context context) {
        if (this.context == null)
            this.context = context;
        return this.context.getString(R.string.block_history_subtitle_sms);
    }

    @Override
    public void onSlideIn() {
        // The flag is turned off before the checks, so the reminder is considered only once, even
        // when no reminder text applies.
        if (PrefUtil.getKeyBoolean("first_time_enter_sms_block", true)) {
            PrefUtil.setKey("first_time_enter_sms_block", false);
            int resid = 0;
            // The version check runs first, so on newer systems the manufacturer checks never
            // apply. resid stays 0 when nothing matches, and then no dialog is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                resid = R.string.sms_block_kitkat_reminder;
            } else if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
                resid = R.string.sms_block_miui_reminder;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                    && Build.MANUFACTURER.equalsIgnoreCase("Coolpad")
                    && PackageUtil.isPackageInstalled("com.yulong.android.seccenter")) {
                resid = R.string.sms_block_coolpad_reminder;
            }
            if (resid > 0) {
                ConfirmDialog dialog = ConfirmDialog.create(
                        getActivity(), 1, R.string.touchpal_tips_title, resid);
                dialog.setPositiveBtnListener(new PopupDismissClickListener(this, dialog));
                dialog.show();
            }
        }
    }

	/**
	 * 点击列表弹出诈骗提示
	 */
    void showFraudWarning(SmsRecord record, int position) {
        // A null record is ignored. Otherwise the row at position is marked read before the
        // warning opens.
        if (record != null) {
            adapter.markRead(position);
            ConfirmDialog dialog = new ConfirmDialog(getActivity(), 2);
            View v = SkinManager.getInstance().inflate3(getActivity(), R.layout.dlg_fraud_sms_warning);
            ((TextView) v.findViewById(R.id.number)).setText(record.body);
            ((TextView) v.findViewById(R.id.content)).setText(record.sender);
            dialog.setPositiveBtnText(R.string.fraud_sms_warning_dialog_positive_btn);
            dialog.setTitle(R.string.fraud_sms_warning_dialog_title);
            dialog.setNegativeBtnText(R.string.fraud_sms_warning_dialog_negtive_btn);
            // Negative closes the dialog, while positive goes to FraudPopupClickListener with the
            // record.
            dialog.setNegativeBtnListener(new PopupCloseClickListener(this, dialog));
            dialog.setPositiveBtnListener(new FraudPopupClickListener(this, record, dialog));
            dialog.setContentView(v);
            dialog.findViewById(R.id.positiveBtn).setBackgroundResource(R.drawable.yp_dialog_down_right);
            dialog.show();
        }
    }

	/**
	 * 显示短信详情对话框
	 * @param position
	 */
    void showDetailDialog(int position) {
        // Rows of kind 0 are marked read and the list is redrawn; other kinds keep their state.
        SmsRecord sms = adapter.getItem(position);
        if (sms.kind == 0) {
        	// mark read
            adapter.markRead(position);
            adapter.notifyDataSetChanged();
        }
        // The dialog is built once with full-screen width and height (-1 is MATCH_PARENT), and a
        // single DetailClickListener handles every button. The title's click opens the fraud
        // summary.
        if (detailDialog == null) {
            detailDialog = new Dialog(getActivity(), R.style.dlg_standard_theme);
            detailDialog.setContentView(SkinManager.getInstance().inflate3(context, R.layout.block_sms_detail_dlg));
            detailDialog.getWindow().setLayout(-1, -1);

            detailListener = new DetailClickListener();
            ((Button) detailDialog.findViewById(R.id.positiveBtn)).setOnClickListener(detailListener);
            ((Button) detailDialog.findViewById(R.id.negativeBtn)).setOnClickListener(detailListener);
            ((Button) detailDialog.findViewById(R.id.neutralBtn)).setOnClickListener(detailListener);
            detailDialog.findViewById(R.id.report).setOnClickListener(detailListener);
            detailDialog.setOnDismissListener(new OnPopupDismissStopAnimation(this));

            ((TextViewWithExtra)detailDialog.findViewById(R.id.title)).setOnClickListener(new FraudSummaryClickListener(this));
        }

        // Content is refreshed on every show. The right drawable is reset so a fraud icon from an
        // earlier record does not carry over.
        TextViewWithExtra title = ((TextViewWithExtra)detailDialog.findViewById(R.id.title));
        title.setTexts(sms.body, null);
        title.setDrawableRight(null);
        ((TextView) detailDialog.findViewById(R.id.content)).setText(sms.sender);
        // The shared listener is pointed at this record before the dialog appears.
        detailListener.setSmsItem(sms);

        Button positiveBtn = detailDialog.findViewById(R.id.positiveBtn);
        Button negativeBtn = detailDialog.findViewById(R.id.negativeBtn);
        Button neutralBtn = detailDialog.findViewById(R.id.neutralBtn);
        ImageView tagImage = detailDialog.findViewById(R.id.sms_tag);

        // Three button layouts follow. Records with the 0x80 bit get an unsubscribe button
        // (disabled once 0x100 is set) plus a visible neutral restore. Records with 0x40 get the
        // animated icon and a clickable title. All others get plain restore and delete.
        if ((sms.status & 0x80) == 0x80) {
            if ((sms.status & 0x100) == 0x100) {
                positiveBtn.setText(R.string.sms_unsubscribed);
                positiveBtn.setEnabled(false);
            } else {
                positiveBtn.setEnabled(true);
                positiveBtn.setText(R.string.unsubscribe_sms);
            }
            neutralBtn.setText(R.string.restore_sms_block_record);
            negativeBtn.setText(R.string.delete_sms_block_record);
            neutralBtn.setVisibility(View.VISIBLE);
            title.setEnabled(false);
        } else if ((sms.status & 0x40) == 0x40) {
            Drawable icon = AppContext2.getContext().getResources().getDrawable(R.drawable.fraud_animation);
            title.setDrawableRight(icon);
            boolean iconClicked = PrefUtil.getKeyBoolean("fraud_sms_icon_clicked", false);
            if (!iconClicked && icon instanceof AnimationDrawable) {
                // The animation start is posted rather than run directly, and only until the
                // "fraud_sms_icon_clicked" preference becomes true.
                AppContext2.getInstance().getUiHandler().post(new StartAnimationRunnable(this, icon));
            }
            title.setEnabled(true);
            positiveBtn.setEnabled(true);
            positiveBtn.setText(R.string.restore_sms_block_record);
            negativeBtn.setText(R.string.delete_sms_block_record);
            neutralBtn.setVisibility(View.GONE);
        } else {
            title.setEnabled(false);
            positiveBtn.setText(R.string.restore_sms_block_record);
            positiveBtn.setEnabled(true);
            negativeBtn.setText(R.string.delete_sms_block_record);
            neutralBtn.setVisibility(View.GONE);
        }

        // The tag checks 0x200 before 0x80, unlike the buttons above. Example: status 0x280 gets
        // the unsubscribe buttons but shows the fraud tag.
        if ((sms.status & 0x200) == 0x200) {
            tagImage.setVisibility(View.VISIBLE);
            tagImage.setImageDrawable(AppContext2.getContext().getResources().getDrawable(R.drawable.fraud_sms_tag));
        } else if ((sms.status & 0x80) == 0x80) {
            tagImage.setVisibility(View.VISIBLE);
            tagImage.setImageDrawable(AppContext2.getContext().getResources().getDrawable(R.drawable.promotion_sms_tag));
        } else {
            tagImage.setVisibility(View.GONE);
        }

        detailDialog.show();
    }

	/**
	 * 显示无数据空白页
	 */
    private void showEmptyHint() {
        // Hides the list, shows the hint text and empties the adapter.
        emptyView.setText(R.string.no_message_block_hint);
        listView.setVisibility(View.GONE);
        hintView.setVisibility(View.VISIBLE);

        adapter.clear();
    }

    @Override
    protected void onRefresh() {
        // Queries again; results arrive through smsObserver as on first load.
        AppContext2.getInstance().getSmsBlockManager().queryBlockList(smsObserver);
    }

    @Override
    public boolean onBackPressed() {
        boolean consumed = false;
        // Back is consumed only while the web panel is up; it then hides the panel and the soft
        // keyboard.
        if (webPanelShown) {
            webPanel.hide();
            hideKeyboard(webPanel.getView().getWindowToken());
            consumed = true;
            webPanelShown = false;
        }
        return consumed;
    }

    private void hideKeyboard(IBinder binder) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(binder, 0);
    }

    /**
     * Draws the screen root and then a warning card on one bitmap the size of the root, and scales
     * it to two thirds. Example: 1080x1920 becomes 720x1280. Returns null if memory runs out.
     */
    Bitmap captureShareBitmap(final String title, final String content) {
        Bitmap bitmap = null;

        try
        {
            RelativeLayout root = getActivity().findViewById(R.id.screen_root);
            int width = root.getWidth();
            int height = root.getHeight();

            View v = ConfirmDialog.inflateView(context, R.layout.dlg_fraud_sms_warning);
            v.findViewById(R.id.number).setVisibility(View.GONE);
            ((TextView) v.findViewById(R.id.title)).setText(title);
            ((TextView) v.findViewById(R.id.content)).setText(content);
            ImageView tagImage = v.findViewById(R.id.sms_tag);
            // The tag follows selectedSms, checking 0x200 before 0x80 as the detail dialog does.
            if ((selectedSms.status & 0x200) == 0x200) {
                tagImage.setVisibility(View.VISIBLE);
                tagImage.setImageResource(R.drawable.fraud_sms_tag);
            } else if ((selectedSms.status & 0x80) == 0x80) {
                tagImage.setVisibility(View.VISIBLE);
                tagImage.setImageResource(R.drawable.promotion_sms_tag);
            } else {
                tagImage.setVisibility(View.GONE);
            }

            // EXACTLY specs size the off-screen card to the root. layout must run before draw, or
            // the card has no bounds to draw into.
            v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            int viewWidth = v.getMeasuredWidth();
            int viewHeight = v.getMeasuredHeight();
            DebugLog.logWarning("Marlo", "share view measured width %d, height %d", viewWidth, viewHeight);
            v.layout(0, 0, viewWidth, viewHeight);

            final Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            // The root is drawn first and the card second, so the card sits on top in the image.
            root.draw(c);
            v.draw(c);
            bitmap = Bitmap.createScaledBitmap(b, width*2/3, height*2/3, false);
        } catch (OutOfMemoryError e){
        }

        return bitmap;
    }

    /**
     * Handles the buttons of the sms detail dialog.
     */
    class DetailClickListener implements View.OnClickListener {
        /** The enclosing page, reached from the callbacks this listener creates. */
        final SMSBlockSlide slide = SMSBlockSlide.this;
        /**
         * Replaced through setSmsItem before each dialog show, so every click acts on the record
         * currently displayed.
         */
        SmsRecord sms;

        private DetailClickListener() { }

        public void setSmsItem(SmsRecord sms) {
            this.sms = sms;
        }

        @Override
        public void onClick(View v) {
            // A new callback is built on each click, though only the restore branches use it.
            SmsRestoreCallback callback = new SmsRestoreCallback(SMSBlockSlide.this);
            switch (v.getId()) {
            // Report opens the web panel in type 1 mode for this record.
            case R.id.report:
                showWebPanel(1, sms, "detail_report_click");
                detailDialog.dismiss();
                break;
            case R.id.negativeBtn:
                // The row is removed from the adapter before the manager deletes the stored record
                // by id.
                adapter.remove(sms);
                adapter.notifyDataSetChanged();
                AppContext2.getInstance().getSmsBlockManager().deleteSmsById(sms.id);
                detailDialog.dismiss();
                break;
            case R.id.neutralBtn:
                // The neutral button is visible only for records with the 0x80 bit, and it
                // restores them.
                if ((sms.status & 0x80) == 0x80) {
                    adapter.remove(sms);
                    adapter.notifyDataSetChanged();
                    AppContext2.getInstance().getSmsBlockManager().restoreBlockedSms(sms.id);
                    detailDialog.dismiss();
                    DialogUtils.showNumberDialog(getActivity(), sms.body, null, callback);
                }
                break;
            case R.id.positiveBtn:
                // For records with the 0x80 bit, positive means unsubscribe and opens the type 2
                // web panel. For all others it restores the record, then opens the number dialog
                // for its body.
                if ((sms.status & 0x80) == 0x80) {
                    showWebPanel(2, sms, "detail_pos_click");
                    detailDialog.dismiss();
                    break;
                }
                adapter.remove(sms);
                adapter.notifyDataSetChanged();
                AppContext2.getInstance().getSmsBlockManager().restoreBlockedSms(sms.id);
                detailDialog.dismiss();
                DialogUtils.showNumberDialog(getActivity(), sms.body, null, callback);
                break;
            default:
                break;
            }
        }
    }
}
