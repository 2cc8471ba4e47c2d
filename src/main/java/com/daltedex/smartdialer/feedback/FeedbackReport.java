/*
 * Activity for a call-report form. onCreate picks a form type from the extra_url_from intent
 * extra. initViews then wires containers, text inputs and the date and time pickers to listener
 * and watcher objects that hold a reference to this activity and use its package-private fields. A
 * choice is stored only as the enabled state of the first child, a circle icon, in each container.
 * selectContainer toggles these choices and updateSubmitState recomputes the submit button's
 * enabled flag after each change, before handleFormSubmit sends a slash-separated summary.
 */
package com.daltedex.smartdialer.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.DatePickerWindow;
import com.daltedex.common.R;
import com.hmt.analytics.HMTAgent;

import java.util.ArrayList;

public class FeedbackReport extends Activity {

    /**
     * The lists built from these ids keep this order, and buildFeedbackContent and
     * updateSubmitState scan them in it, so the first enabled entry wins.
     */
    private static int[] networkContainerIds = new int[]{
            R.id.network_2G_container,
            R.id.network_3G_container,
            R.id.network_4G_container,
            R.id.network_WIFI_container};

    private static int[] callingTypeContainerIds = new int[]{
            R.id.calling_type_direct_container,
            R.id.calling_type_callback_container
    };

    /**
     * Circle icons of both groups; setCirclesEnabled(false) in initViews turns them all off, which
     * is the unselected state.
     */
    private static int[] circleIds = new int[]{
            R.id.network_2G_circle,
            R.id.network_3G_circle,
            R.id.network_4G_circle,
            R.id.network_WIFI_circle,
            R.id.calling_type_callback_circle,
            R.id.calling_type_direct_circle
    };

    /**
     * Filled in initViews from the id arrays; ReportClickListener passes the matching list to
     * selectContainer so selection stays within one group.
     */
    ArrayList<ViewGroup> networkContainers = new ArrayList<>();
    ArrayList<ViewGroup> callingTypeContainers = new ArrayList<>();

    private LinearLayout thanksView;
    private RelativeLayout feedbackFormView;

    TextView callingDateView;
    TextView callingTimeView;

    /**
     * Markers searched for in the source URL; if both appear, the quality form is chosen because
     * it is tested first.
     */
    private static final String FROM_QUALITY = "formQuality=true";
    private static final String FROM_NUMBER = "formNumber=true";
    private String sourceUrl;

    EditText qqNumberInput;
    EditText calleeNumberInput;
    EditText displayedCalleeInput;
    private TextView moreThanOnceView;

    private TextView titleView;

    private ViewGroup displayedCalleeContainer;

    private static final int STATE_QUALITY = 0;
    private static final int STATE_NUMBER = 1;
    /**
     * Stays -1 when the URL is missing or holds neither marker; then no switch branch in initViews
     * or updateSubmitState applies and the layout's default visibility stands.
     */
    private int formType = -1;

    DatePickerWindow datePicker;
    FeedbackTimePickerDialog timePicker;
    /**
     * Set only by the date and time confirm listeners; both must be true before updateSubmitState
     * can enable submit.
     */
    boolean dateChosen = false;
    boolean timeChosen = false;

    private View.OnClickListener clickListener = new ReportClickListener(this);
    private TextWatcher qqNumberWatcher = new QqNumberWatcher(this);
    private TextWatcher calleeNumberWatcher = new CalleeNumberWatcher(this);
    private TextWatcher displayedNumberWatcher = new DisplayedNumberWatcher(this);

    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scr_feedback_report);
        sourceUrl = getIntent().getStringExtra("extra_url_from");
        if (sourceUrl != null)
            if (sourceUrl.contains(FROM_QUALITY))
                formType = STATE_QUALITY;
            else if (sourceUrl.contains(FROM_NUMBER))
                formType = STATE_NUMBER;

        initViews();
    }

    private void initViews() {
        FuncBarSecondaryView funcBarSecondaryView = findViewById(R.id.funcbar_secondary);
        titleView = funcBarSecondaryView.findViewById(R.id.funcbar_title);

        View backIcon = funcBarSecondaryView.findViewById(R.id.funcbar_back);
        View rightIcon = funcBarSecondaryView.findViewById(R.id.funcbar_right);
        rightIcon.setVisibility(View.GONE);

        backIcon.setOnClickListener(clickListener);

        funcBarSecondaryView.setIconFont(IconFonts.ICON_TYPEFACE, "8", SkinManager.getInstance().getColor(R.color.light_blue_600));

        for (int containerId : networkContainerIds) {
            ViewGroup container = findViewById(containerId);
            networkContainers.add(container);
            container.setOnClickListener(clickListener);
        }

        for (int containerId : callingTypeContainerIds) {
            ViewGroup container = findViewById(containerId);
            callingTypeContainers.add(container);
            container.setOnClickListener(clickListener);
        }
        moreThanOnceView = findViewById(R.id.feedback_more_than_once);
        qqNumberInput = findViewById(R.id.qq_number);
        calleeNumberInput = findViewById(R.id.callee_number);
        displayedCalleeInput = findViewById(R.id.displayed_callee_number);
        displayedCalleeInput.addTextChangedListener(displayedNumberWatcher);
        qqNumberInput.addTextChangedListener(qqNumberWatcher);
        calleeNumberInput.addTextChangedListener(calleeNumberWatcher);

        callingDateView = findViewById(R.id.calling_date);
        callingTimeView = findViewById(R.id.calling_time);

        ((TextView) findViewById(R.id.calling_date_arrow)).setTypeface(IconFonts.ICON_TYPEFACE);
        ((TextView) findViewById(R.id.calling_time_arrow)).setTypeface(IconFonts.ICON_TYPEFACE);

        findViewById(R.id.calling_date_container).setOnClickListener(clickListener);
        findViewById(R.id.calling_time_container).setOnClickListener(clickListener);

        callingDateView.setTag(findViewById(R.id.calling_date_underline));
        callingTimeView.setTag(findViewById(R.id.calling_time_underline));
        displayedCalleeContainer = (LinearLayout) findViewById(R.id.displayed_callee_number_container);

        // Every circle starts off, so no choice is selected and the first tap on a container
        // selects it.
        setCirclesEnabled(false);
        datePicker = new DatePickerWindow(this);
        datePicker.setTitle(getResources().getString(R.string.feedback_calling_date_picker_dialog_title));
        datePicker.setNegativeClickListener(new DatePickerShowListener(this));
        datePicker.setPositiveClickListener(new DatePickerSetListener(this));
        timePicker = new FeedbackTimePickerDialog(this);
        // The inner picker is null-checked before being switched to 24-hour display.
        if (timePicker.getTimePicker() != null)
            timePicker.getTimePicker().setIs24Hour(true);

        timePicker.setTitle(getResources().getString(R.string.feedback_calling_time_picker_dialog_title));
        timePicker.setNegativeListener(new TimePickerShowListener(this));
        timePicker.setPositiveListener(new TimePickerSetListener(this));

        // The quality form hides the displayed-number row and shows the repeat note. The number
        // form does the reverse, and that visible row makes updateSubmitState also require a
        // calling type.
        switch (formType) {
            case STATE_QUALITY:
                displayedCalleeContainer.setVisibility(View.GONE);
                moreThanOnceView.setVisibility(View.VISIBLE);
                break;
            case STATE_NUMBER:
                displayedCalleeContainer.setVisibility(View.VISIBLE);
                moreThanOnceView.setVisibility(View.GONE);

                break;
        }

        submitButton = findViewById(R.id.feedback_submit);
        submitButton.setOnClickListener(clickListener);

        thanksView = findViewById(R.id.thanks);
        ((TextView) thanksView.findViewById(R.id.ticker_blube_large)).setTypeface(IconFonts.TICKER_TYPEFACE);

        feedbackFormView = findViewById(R.id.feedback_form);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Applies one enabled state to every circle and sets the icon typeface on each.
     */
    private void setCirclesEnabled(boolean enable) {
        for (int id : circleIds) {
            TextView circle = findViewById(id);
            circle.setEnabled(enable);
            circle.setTypeface(IconFonts.ICON_TYPEFACE);
        }
    }

    /**
     * view is the submit button; its enabled flag, kept current by updateSubmitState, gates
     * submission, and then the network is checked.
     */
    void handleFormSubmit(View view) {
        DebugLog.logDebug(FeedbackReport.class.getSimpleName(), "handleFormSubmit, isEnabled: " + view.isEnabled());
        if (!view.isEnabled()) {
            ToastUtil.showMessage(FeedbackReport.this, getResources().getString(R.string.feedback_warning_format_incomplete), 1);
            return;
        }

        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtil.showMessage(FeedbackReport.this, getResources().getString(R.string.feedback_warning_no_network), 1);
            return;
        }

        // Nothing is sent when the screen opened without a source URL. Otherwise the form is
        // swapped for the thanks view and the stored reply counter is incremented first, so a
        // stored 4 becomes 5.
        if (sourceUrl != null) {
            thanksView.setVisibility(View.VISIBLE);
            feedbackFormView.setVisibility(View.GONE);
            long feedbackNum = PrefUtil.getKeyLong("pref_feedback_user_reply_id", 0);
            PrefUtil.setKey("pref_feedback_user_reply_id", ++feedbackNum);
            submitFeedback();
        }
    }

    /**
     * Uses the qqNumberInput text as the account id, with the same question-path and first-segment
     * suffix handling as FeedbackClickListener.
     */
    private void submitFeedback() {

        String accountId = qqNumberInput.getEditableText().toString();
        String feedbackText = buildFeedbackContent();

        if (feedbackText == null)
            return;

        String questionPath = PrefUtil.getKeyString("feedback_question_path", "");
        String suffix = questionPath.split("/")[0];

        FeedBackAndCrashUtil.getInstance().sendFeedBackMessage(questionPath, suffix, accountId, feedbackText);
    }

    // Fields joined by '/': date_time, network, calling type, callee number, displayed number.
    private String buildFeedbackContent() {
        // With date 3-15, time 14:05, network label N, calling-type label T, callee 10086 and no
        // displayed number, the result is 3-15_14:05/N/T/10086/. An unselected group leaves an
        // empty field, as in 3-15_14:05//T/10086/.
        StringBuilder builder = new StringBuilder();
        builder.append(callingDateView.getText() + "_" + callingTimeView.getText()).append("/");
        String net = "";
        for (ViewGroup container : networkContainers) {
            // Child 0 must be the circle and child 1 a TextView label, or the cast fails.
            View circle = container.getChildAt(0);
            TextView textView = (TextView) container.getChildAt(1);
            if (circle.isEnabled()) {
                net = textView.getText().toString();
                break;
            }
        }
        builder.append(net).append("/");
        String callType = "";
        for (ViewGroup container : callingTypeContainers) {
            View circle = container.getChildAt(0);
            TextView textView = (TextView) container.getChildAt(1);
            if (circle.isEnabled()) {
                callType = textView.getText().toString();
                break;
            }
        }
        builder.append(callType).append("/");
        builder.append(calleeNumberInput.getEditableText().toString()).append("/");
        builder.append(displayedCalleeInput.getEditableText().toString());
        return builder.toString();
    }

    /**
     * Submit needs a chosen date and time, a numeric callee number and a selected network. When
     * the displayed-number row is visible, a calling type must also be selected. Returns the same
     * flag it applies to the button.
     */
    final boolean updateSubmitState() {
        boolean directCall = true;
        boolean shouldDisplay = true;
        boolean network = false;
        if (displayedCalleeContainer.getVisibility() != View.GONE) {
            shouldDisplay = false;
            for (ViewGroup container : callingTypeContainers) {
                View circle = container.getChildAt(0);
                if (circle.isEnabled()) {
                    shouldDisplay = true;
                    break;
                }
            }
        }
        for (ViewGroup container : networkContainers) {
            network = false;
            View circle = container.getChildAt(0);
            if (circle.isEnabled()) {
                network = true;
                break;
            }
        }
        boolean calleeNumberInput = isNumeric(this.calleeNumberInput.getText().toString());
        boolean needEnable = dateChosen && timeChosen && shouldDisplay && calleeNumberInput && network;
        switch (formType) {
            case STATE_QUALITY:
                break;
            case STATE_NUMBER:
                needEnable &= directCall;
                break;
        }
        if (needEnable)
            submitButton.setEnabled(true);
        else
            submitButton.setEnabled(false);


        return needEnable;
    }

    /**
     * Accepts trimmed, non-empty text made only of digits, '-', '+' and spaces: +86 10-1234
     * passes, while 12a or whitespace-only text fails.
     */
    private boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str) || str.trim().isEmpty())
            return false;
        for (char c : str.trim().toCharArray()) {
            if (c < '0' || c > '9') {
                if (c == '-' || c == ' ' || c == '+')
                    continue;
                return false;
            }
        }
        return true;
    }

    /**
     * Toggles the clicked container's circle. Turning it on highlights it and turns off every
     * other enabled circle in the same list, compared by view id, so at most one stays on. Turning
     * it off greys it and leaves the group empty. Either way, the submit state is recomputed.
     */
    void selectContainer(ArrayList<ViewGroup> containers, ViewGroup container) {
        TextView circle = (TextView) container.getChildAt(0);
        if (circle != null) {
            boolean calculatedState = !circle.isEnabled();
            DebugLog.logDebug(FeedbackReport.class.getSimpleName(), "newEnableState: " + calculatedState);
            circle.setEnabled(calculatedState);
            if (calculatedState) {
                setTextColorRes(circle, R.color.highlight_color);
                for (ViewGroup other : containers) {
                    if (other.getId() == container.getId())
                        continue;

                    TextView t = (TextView) other.getChildAt(0);
                    DebugLog.logDebug(FeedbackReport.class.getSimpleName(), "t.isEnabled():" + t.isEnabled());
                    if (t.isEnabled()) {
                        t.setEnabled(false);
                        setTextColorRes(t, R.color.black_transparency_300);
                    }
                }
            } else {
                setTextColorRes(circle, R.color.black_transparency_300);
            }
            updateSubmitState();
        }
    }

    private void setTextColorRes(TextView textView, int resId) {
        textView.setTextColor(getResources().getColor(resId));
    }

    @Override
    public void onPause() {
        HMTAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        HMTAgent.onResume(this);
        super.onResume();
    }


}
