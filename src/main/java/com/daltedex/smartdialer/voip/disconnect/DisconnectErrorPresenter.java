/*
 * Turns a call's disconnect result code into what the error screen shows and what its buttons do.
 * showErrorView looks up DisconnectErrorData from the source, stores it on the view, resets the
 * layout and banner, plays the end-of-call sound and logs stats. Each action handler maps an
 * action string to at most one DisconnectActions call: the error action reads the data stored on
 * the view, while header and footer actions query the source again by call.result.code. Unmatched
 * or null actions do nothing.
 */
package com.daltedex.smartdialer.voip.disconnect;

import android.content.res.AssetFileDescriptor;
import java.io.IOException;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.feedback.FeedBackActivity;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.voip.VoipCall;
import com.daltedex.smartdialer.voip.util.MediaPlayerUtil;
import com.daltedex.common.R;

public class DisconnectErrorPresenter {

    private DisconnectErrorSource errorSource;

    private DisconnectActions actions;

    private DisconnectErrorView errorView;

    public DisconnectErrorPresenter(DisconnectErrorSource s, DisconnectActions a, DisconnectErrorView v) {
        errorSource = s;
        actions = a;
        errorView = v;
    }

    /**
     * Reads the data last stored on the view through showErrorData, so it acts only after
     * showErrorView has run. Null or unmatched action strings do nothing.
     */
    public void handleErrorAction() {
        DisconnectErrorData ed = errorView.getErrorData();
        if (ed != null) {
            String action = ed.info.errorAction;

            if ("appeal".equals(action)) {
                actions.openActivity(FeedBackActivity.class, true);
            } else if ("upgrade".equals(action)) {
                actions.openUpgrade();
            } else if ("launch_activity_center".equals(action)) {
                actions.launchActivityCenter(true);
            } else if ("compensate".equals(action)) {
                actions.compensate(errorView);
            } else if ("fix".equals(action)) {
                actions.fixError();
            }
        }
    }

    /**
     * Accepts a wider set than the error action: launch_earn_money passes false, and wifi, invite
     * and normalCall are added, with normalCall handing the call target's number to openUrl.
     * "close" returns early, which has the same effect as an unmatched action.
     */
    public void handleHeaderAction(VoipCall call) {
        DisconnectErrorData ed = errorSource.getErrorData(call.result.code);
        if (ed != null) {
            String action = ed.info.headerAction;

            if ("appeal".equals(action)) {
                actions.openActivity(FeedBackActivity.class, true);
            } else if ("upgrade".equals(action)) {
                actions.openUpgrade();
            } else if ("launch_earn_money".equals(action)) {
                actions.launchEarnMoney(false);
            } else if ("compensate".equals(action)) {
                actions.compensate(errorView);
            } else if ("fix".equals(action)) {
                actions.fixError();
            } else if ("wifi".equals(action)) {
                actions.openWifiSettings();
            } else if ("invite".equals(action)) {
                actions.openInvite();
            } else if ("normalCall".equals(action)) {
                actions.openUrl(call.target.number);
            } else if ("close".equals(action)) {
                return;
            }
        }
    }

    /**
     * Same action table as handleHeaderAction except that it reads footerAction; the two need
     * matching edits to stay alike.
     */
    public void handleFooterAction(VoipCall call) {
        DisconnectErrorData ed = errorSource.getErrorData(call.result.code);
        if (ed != null) {
            String action = ed.info.footerAction;

            if ("appeal".equals(action)) {
                actions.openActivity(FeedBackActivity.class, true);
            } else if ("upgrade".equals(action)) {
                actions.openUpgrade();
            } else if ("launch_earn_money".equals(action)) {
                actions.launchEarnMoney(false);
            } else if ("compensate".equals(action)) {
                actions.compensate(errorView);
            } else if ("fix".equals(action)) {
                actions.fixError();
            } else if ("wifi".equals(action)) {
                actions.openWifiSettings();
            } else if ("invite".equals(action)) {
                actions.openInvite();
            } else if ("normalCall".equals(action)) {
                actions.openUrl(call.target.number);
            } else if ("close".equals(action)) {
                return;
            }
        }
    }

    /**
     * Visibility is reset first, showing the error container and actions and hiding feedback and
     * close, whatever a previous showing left behind.
     */
    public void showErrorView(int code, boolean overSound, RelativeLayout errorLayout, String fromActive) {
        errorLayout.findViewById(R.id.error_container).setVisibility(View.VISIBLE);
        errorLayout.findViewById(R.id.error_actions).setVisibility(View.VISIBLE);
        errorLayout.findViewById(R.id.feedback).setVisibility(View.GONE);
        errorLayout.findViewById(R.id.close).setVisibility(View.GONE);

        errorView.setErrorCode(code);
        DisconnectErrorData ed = errorSource.getErrorData(code);
        errorView.showErrorData(ed);

        // Reads the same preference as DisconnectErrorProvider, which, when it is above zero, has
        // already put the compensation text into ed.info.content; that text is used as a format
        // string with the amount as its single argument. Running after showErrorData makes it the
        // last content set on the view. With -1 or 0 the block is skipped and the content from
        // showErrorData stays.
        int highestAmount = PrefUtil.getKeyInt("voip_compensation_bonus_alert", -1);
        if (highestAmount > 0) {
            errorView.setErrorContent(String.format(ed.info.content, highestAmount));
            errorView.setErrorSolutionVisibility(View.VISIBLE);
            errorView.setErrorGuideVisibility(View.GONE);
        }
        styleBanner(errorLayout, ed);
        styleHeaderFooter(errorLayout);

        // overSound is passed as the player's vibrate flag.
        playVoipOverSound(overSound);

        // The commercial event is logged on every showing; the second event goes to the callback
        // path only for fromActive "back", and any other value, null included, logs the disconnect
        // path.
        StatsLogger.logEvent("path_disconnect_commercial", "error_show", code);
        if ("back".equals(fromActive)) {
            StatsLogger.logEvent("path_c2c_callback", "show_error_view", code);
        } else {
            StatsLogger.logEvent("path_c2c_disconnect", "show_error_view", code);
        }
    }

    /**
     * Plays the voipover raw resource by file descriptor, start offset and length. The descriptor
     * is closed in finally even if play throws, and a failing close is ignored.
     */
    private void playVoipOverSound(boolean shouldVibrate) {
        AssetFileDescriptor afd = AppContext2.getContext().getResources().openRawResourceFd(R.raw.voipover);
        try {
            MediaPlayerUtil.getInstance(AppContext2.getContext().getApplicationContext()).play(afd.getFileDescriptor(),
                    afd.getStartOffset(), afd.getLength(), null, shouldVibrate);
        } finally {
            try {
                afd.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * The main banner always shows the fixed main text in white; only the alt line depends on the
     * error data, taking its title.
     */
    private void styleBanner(RelativeLayout errorLayout, DisconnectErrorData ed) {
        TextView bannerMain = (TextView) errorLayout.findViewById(R.id.top_banner_main);
        TextView bannerAlt = (TextView) errorLayout.findViewById(R.id.top_banner_alt);
        bannerMain.setText(AppContext2.getContext().getString(R.string.voip_disconnect_error_main_text));
        bannerMain.setTextColor(AppContext2.getContext().getResources().getColor(R.color.white));
        bannerAlt.setText(ed.info.title);
    }

    /**
     * Header and footer get the same grey_50 background on every showing.
     */
    private void styleHeaderFooter(RelativeLayout errorLayout) {
        View headerView = errorLayout.findViewById(R.id.error_header);
        View footerView = errorLayout.findViewById(R.id.error_footer);
        headerView.setBackgroundColor(AppContext2.getContext().getResources().getColor(R.color.grey_50));
        footerView.setBackgroundColor(AppContext2.getContext().getResources().getColor(R.color.grey_50));
    }
}
