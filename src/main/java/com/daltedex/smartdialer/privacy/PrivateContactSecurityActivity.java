package com.daltedex.smartdialer.privacy;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.common.R;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.model.AppContext2;

/**
 * The security question of the private contacts. security_type 0 sets it together with the new
 * password (password_value), 1 changes it, and 2 asks it when the password was forgotten: the
 * right answer leads on to setting a new password.
 */
public class PrivateContactSecurityActivity extends PrivateContactBaseActivity {

    /** The four questions to choose from; filled from the resources when the screen opens. */
    static String[] questions = new String[0];

    int securityType;
    String passwordValue;
    int selectedQuestion = -1;
    boolean questionChosen;

    View scrollView;
    View questionBox;
    TextView questionText;
    TextView questionLabel;
    EditText answerInput;
    TextView hintText;
    View submitButton;
    PopupWindow questionPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        questions = new String[] {
                getString(R.string.private_contact_security_question_number_1),
                getString(R.string.private_contact_security_question_number_2),
                getString(R.string.private_contact_security_question_number_3),
                getString(R.string.private_contact_security_question_number_4)};
        securityType = getIntent().getIntExtra("security_type", 0);
        passwordValue = getIntent().getStringExtra("password_value");

        setContentView(R.layout.private_contact_security);
        findViewById(R.id.security_back).setOnClickListener(new BackClickListener(this));
        QuestionTextHelper.setQuestionTitle((TextView) findViewById(R.id.security_title), securityType);
        scrollView = findViewById(R.id.security_main_layout);
        hintText = (TextView) findViewById(R.id.security_first_text);
        ((TextView) findViewById(R.id.security_second_text)).setText(R.string.private_contact_security_dont_forget_and_tell_others);
        questionBox = findViewById(R.id.security_question);
        questionText = (TextView) findViewById(R.id.security_question_text);
        questionLabel = (TextView) findViewById(R.id.security_question_key);
        answerInput = (EditText) findViewById(R.id.security_answer);
        submitButton = findViewById(R.id.security_sure_button);

        QuestionTextHelper.updateQuestionLabel(questionLabel, securityType);
        if (securityType == 2) {
            // The stored question is asked; it cannot be changed here.
            int stored = PrivatePasswordUtil.getQuestionNumber();
            if (stored >= 0 && stored < questions.length) {
                selectedQuestion = stored;
                questionChosen = true;
                questionText.setText(questions[stored]);
            }
        } else {
            questionBox.setOnClickListener(new SecurityQuestionClickListener(this));
            questionText.setText(R.string.private_contact_security_question);
        }
        answerInput.setEnabled(questionChosen);
        answerInput.setOnFocusChangeListener(new FocusScrollListener(this));
        answerInput.setOnKeyListener(new SecurityAnswerKeyListener(this));
        submitButton.setOnClickListener(new SecurityNextClickListener(this));
        QuestionTextHelper.setQuestionPrompt(hintText, securityType, questionChosen);

        if (scrollView instanceof ViewGroup) {
            ViewGroup main = (ViewGroup) scrollView;
            updateViewGroup(main, 0f);
            main.postDelayed(new ViewGroupAlphaRunnable(this, main, 1f), 100);
        }
    }

    /** Shows the questions under the question box; a tap on one chooses it. */
    final void showQuestionPicker() {
        if (questionPopup == null) {
            View content = LayoutInflater.from(this).inflate(R.layout.private_contact_question_more_action, null);
            View.OnClickListener listener = new SecurityQuestionChoiceListener(this);
            int[] rows = {R.id.first_question, R.id.second_question, R.id.third_question, R.id.forth_question};
            for (int i = 0; i < rows.length; i++) {
                View row = content.findViewById(rows[i]);
                if (row instanceof TextView) {
                    ((TextView) row).setText(questions[i]);
                }
                row.setOnClickListener(listener);
            }
            questionPopup = new PopupWindow(content, questionBox.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            questionPopup.setOutsideTouchable(true);
            questionPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.private_contact_security_question_normal_border));
            questionPopup.setOnDismissListener(new SecurityPopupDismissListener(this));
        }
        questionPopup.showAsDropDown(questionBox);
    }

    /** Sets how visible the group's views are, from 0 to 1. */
    final void updateViewGroup(ViewGroup group, float offset) {
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setAlpha(offset);
        }
    }

    /** After a wrong answer the stored question and answer are read again from the password file. */
    final void restorePasswordFromFile() {
        PrivatePasswordUtil.restorePasswordFromFile();
    }

    @Override
    public void finish() {
        if (questionPopup != null && questionPopup.isShowing()) {
            questionPopup.dismiss();
        }
        super.finish();
    }

    /**
     * Saves the question and answer in the background: type 0 with the new password, type 1 on
     * their own. A failure is shown in red and the screen stays.
     */
    class SecurityQuestionTask extends AsyncTask<Void, Void, Boolean> {

        private final int type;
        private final String password;
        private final int question;
        private final String answer;
        private ProgressDialog progress;

        SecurityQuestionTask(int type, String password, int question, String answer) {
            this.type = type;
            this.password = password;
            this.question = question;
            this.answer = answer;
        }

        SecurityQuestionTask(int type, int question, String answer) {
            this(type, null, question, answer);
        }

        @Override
        protected void onPreExecute() {
            progress = new ProgressDialog(PrivateContactSecurityActivity.this);
            progress.setCancelable(false);
            progress.setMessage(getString(R.string.private_contact_security_set_password_and_security_waiting));
            progress.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return type == 0 ? PrivatePasswordUtil.saveQuestionPassword(password, question, answer)
                    : PrivatePasswordUtil.saveQuestionAnswer(question, answer);
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
            if (!saved) {
                hintText.setText(R.string.private_contact_security_set_password_and_security_fail);
                hintText.setTextColor(AppContext2.getContext().getResources().getColor(R.color.red_500));
                return;
            }
            if (type == 0) {
                startActivity(new Intent(PrivateContactSecurityActivity.this, PrivateContactActivity.class).putExtra("unlocked", true));
            } else {
                ToastUtil.show(PrivateContactSecurityActivity.this, R.string.private_contact_security_change_security_success,
                        Toast.LENGTH_SHORT);
            }
            setResult(RESULT_OK);
            finish();
        }
    }
}
