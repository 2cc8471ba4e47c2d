/*
 * Collects a dual-SIM problem report: one of two error reasons, a description and contact details.
 * The submit button is enabled only while a reason is checked and both texts are long enough,
 * re-checked after every text edit. Submitting sends the report through the sync helper, shows a
 * status view and returns the chosen reason as the activity result. The settings screen reads that
 * result, and the activity is closed after a short delay.
 */
package com.daltedex.smartdialer.telephony.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.telephony.DualSimSyncHelper;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.common.R;

public class DualSimCardFeedback extends TSkinActivity {

    RadioButton reasonOneButton;
    RadioButton reasonTwoButton;
    private TextView reasonOneIndicator;
    private TextView reasonTwoIndicator;
    private EditText contentInput;
    private EditText contactInput;
    private TextView submitButton;
    /**
     * Set once a report has been sent; onBackPressed uses it to decide whether to open the startup
     * screen.
     */
    private boolean submitted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        View root = inflater.inflate(R.layout.scr_dualsimfeedback, null);
        setContentView(root);

        submitted = false;

        reasonOneButton = (RadioButton) findViewById(R.id.dual_sim_error_reason_1);
        reasonTwoButton = (RadioButton) findViewById(R.id.dual_sim_error_reason_2);
        reasonOneIndicator = (TextView) findViewById(R.id.dual_sim_error_reason_button_1);
        reasonTwoIndicator = (TextView) findViewById(R.id.dual_sim_error_reason_button_2);
        contentInput = (EditText) findViewById(R.id.dual_sim_feedback_content);
        contactInput = (EditText) findViewById(R.id.dual_sim_feedback_contact);
        submitButton = (TextView) findViewById(R.id.dual_sim_feedback_submit);
        contentInput.addTextChangedListener(new FeedbackTextWatcher());
        contactInput.addTextChangedListener(new FeedbackTextWatcher());

        appendRequiredMark((TextView) findViewById(R.id.dual_sim_error_type));
        appendRequiredMark((TextView) findViewById(R.id.suggestions));
        appendRequiredMark((TextView) findViewById(R.id.contact_information));

        reasonOneIndicator.setTypeface(IconFonts.ICON_TYPEFACE);
        reasonTwoIndicator.setTypeface(IconFonts.ICON_TYPEFACE);
        updateIndicators();

        // The reason labels depend on whether the phone reports dual SIM. submitFeedback sends the
        // visible label text as the report type, so it follows this choice.
        if (DualSimManager.getInstance().isDualSimPhone()) {
            reasonOneButton.setText(R.string.dualsim_adapter_error_type_as_dual);
            reasonTwoButton.setText(R.string.dualsim_adapter_error_type_dual);
        } else {
            reasonOneButton.setText(R.string.dualsim_adapter_error_type_as_single);
            reasonTwoButton.setText(R.string.dualsim_adapter_error_type_single);
        }

        // Starts disabled because no reason is checked and both inputs are empty;
        // updateSubmitEnabled turns it on later.
        submitButton.setEnabled(false);

        FeedbackClickListener listener = new FeedbackClickListener(this);
        findViewById(R.id.dual_sim_error_reason_1).setOnClickListener(listener);
        findViewById(R.id.dual_sim_error_reason_2).setOnClickListener(listener);
        findViewById(R.id.dual_sim_error_reason_container_1).setOnClickListener(listener);
        findViewById(R.id.dual_sim_error_reason_container_2).setOnClickListener(listener);
        findViewById(R.id.dual_sim_feedback_submit).setOnClickListener(listener);
        findViewById(R.id.funcbar_back).setOnClickListener(listener);
    }

    @Override
    public void onBackPressed() {
        // Backing out unsubmitted from a screen opened by DualSimCardSetting just finishes and
        // returns there. Any other case, including a missing upstream extra or a sent report,
        // opens the startup screen first.
        String upstream = getIntent().getStringExtra("DualSimCardFeedback-Upstream");
        if (!submitted && TextUtils.equals(upstream, DualSimCardSetting.class.getName())) {
            // do nothing here
        } else {
            startActivity(IntentFactory.getStartupIntent(this));
        }
        finish();
    }

    /**
     * Only afterTextChanged acts, re-evaluating the submit button after each edit of either input.
     */
    private class FeedbackTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            updateSubmitEnabled();
        }
    }

    /**
     * Appends a red "*" to a label, with the colour span covering only that character. Example:
     * "Contact" becomes "Contact*" with the span over index 7 to 8, exclusive at both ends so
     * later inserts are not coloured.
     */
    private void appendRequiredMark(TextView target) {
        String original = target.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(original);
        int start = builder.length();
        builder.append("*");
        int end = builder.length();
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_400)),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        target.setText(builder);
    }

    /**
     * A checked button gets one icon-font glyph in the active colour, an unchecked one the other
     * glyph in the faded colour. Each indicator mirrors its radio button independently.
     */
    final void updateIndicators() {
        int activeColor = getResources().getColor(R.color.deep_blue_500);
        int inactiveColor = getResources().getColor(R.color.black_transparency_450);

        reasonOneIndicator.setText(reasonOneButton.isChecked() ? "R" : "Q");
        reasonOneIndicator.setTextColor(reasonOneButton.isChecked() ? activeColor : inactiveColor);
        reasonTwoIndicator.setText(reasonTwoButton.isChecked() ? "R" : "Q");
        reasonTwoIndicator.setTextColor(reasonTwoButton.isChecked() ? activeColor : inactiveColor);
    }

    /**
     * Lengths count the untrimmed text. The description needs at least 6 characters and the
     * contact at least 4, so "hello!" and "1234" qualify once a reason is checked.
     */
    final void updateSubmitEnabled() {
        boolean enabled = (reasonOneButton.isChecked() || reasonTwoButton.isChecked()) && contentInput.getText().length() > 5 && contactInput.getText().length() > 3;
        submitButton.setEnabled(enabled);
    }

    /**
     * The report type is the first reason's label if it is checked, otherwise the second's. The
     * enabled-button rule guarantees one of them is checked on a normal tap.
     */
    final void submitFeedback() {
        String type;
        if (reasonOneButton.isChecked()) {
            type = reasonOneButton.getText().toString();
        } else {
            type = reasonTwoButton.getText().toString();
        }
        String content = contentInput.getText().toString().trim();
        String contact = contactInput.getText().toString().trim();

        // Without a network only a toast is shown; nothing is sent, the form stays and the button
        // remains enabled for a retry.
        if (!NetworkUtil.isNetworkAvailable()) {
            Toast.makeText(this, R.string.feedback_warning_no_network, Toast.LENGTH_LONG).show();
        } else {
            // The button is disabled before sending so a second tap cannot send the report twice.
            submitButton.setEnabled(false);
            DualSimSyncHelper.sendDualSimFeedback(this, type, content, contact);
            findViewById(R.id.feedback_container).setVisibility(View.GONE);
            findViewById(R.id.feedback_submit_status).setVisibility(View.VISIBLE);
            submitted = true;
            // DualSimCardSetting.onActivityResult maps "feedback_type_one" to its reverse dialog
            // and "feedback_type_two" to its other-solution dialog.
            Intent result = new Intent();
            if (reasonOneButton.isChecked()) {
                result.putExtra("feedback_type", "feedback_type_one");
                setResult(RESULT_OK, result);
            } else if (reasonTwoButton.isChecked()) {
                result.putExtra("feedback_type", "feedback_type_two");
                setResult(RESULT_OK, result);
            }
            // The 500 ms delay leaves the submit status visible briefly before the runnable acts
            // on this activity.
            AppContext2.getInstance().getMainHandler().postDelayed(new FeedbackFinishRunnable(this), 500);

        }
    }

}
