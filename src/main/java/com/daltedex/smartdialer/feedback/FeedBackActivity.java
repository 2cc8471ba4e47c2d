/*
 * Sets up the feedback form: a detail field that takes focus, a contact field, a submit button and
 * a thanks panel. Text changes in the detail field go to a FeedbackTextWatcher. All clicks,
 * including back in the function bar, go to one FeedbackClickListener, and both of these receive
 * this activity.
 */
package com.daltedex.smartdialer.feedback;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.common.R;

/**
 * 用户意见反馈
 */
public class FeedBackActivity extends TPBaseActivity {

    /**
     * These views are package-private, so classes in this package, such as the watcher and
     * listener given this activity, can reach them.
     */
    TextView submitButton;
    EditText detailInput;
    EditText contactInput;

    View contentView;
    View thanksView;

    private TextWatcher textWatcher = new FeedbackTextWatcher(this);

    private View.OnClickListener clickListener = new FeedbackClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_feedback_activity);

        detailInput = (EditText) findViewById(R.id.detail);
        // Puts the cursor at the start of the detail field and focuses it so typing begins there.
        detailInput.setSelection(0);
        detailInput.requestFocus();
        detailInput.addTextChangedListener(textWatcher);

        contactInput = (EditText) findViewById(R.id.contact);
        contactInput.setSelection(0);

        submitButton = (TextView) findViewById(R.id.submit);
        submitButton.setOnClickListener(clickListener);

        contentView = findViewById(R.id.content);
        thanksView = findViewById(R.id.thanks);

        // Applies the icon typeface to the glyph view in the thanks panel.
        TextView thanks = (TextView) thanksView.findViewById(R.id.ticker_blube_large);
        thanks.setTypeface(IconFonts.tickerTypeface);

        FuncBarSecondaryView funcBarSecondaryView =
                (FuncBarSecondaryView) findViewById(R.id.funcbar_secondary);
        funcBarSecondaryView.findViewById(R.id.funcbar_back).setOnClickListener(clickListener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
