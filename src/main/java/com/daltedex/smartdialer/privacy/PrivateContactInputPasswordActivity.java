package com.daltedex.smartdialer.privacy;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * The four-digit password of the private contacts, typed on its own keypad. input_type 0 sets
 * a new password (entered twice; then the security question follows unless only_password), 1
 * unlocks the private contacts, and 2 changes the password (old, new, new again). A full entry
 * is checked a moment after its last digit, so the last dot shows.
 */
public class PrivateContactInputPasswordActivity extends PrivateContactBaseActivity {

    private static final int LENGTH = 4;
    private static final String DELETE = "del";
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};

    final StringBuilder input = new StringBuilder();
    final StringBuilder repeat = new StringBuilder();
    /** The step of PasswordDisplayUtil: 0 set, 1 confirm, 2 old, 3 new, 4 confirm new, 5 unlock. */
    int step;
    private boolean onlyPassword;
    private boolean failed;
    private TextView titleView;
    private TextView hintView;
    private final List<TextView> dots = new ArrayList<TextView>();
    private Timer checkTimer;

    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                checkInput();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int inputType = getIntent().getIntExtra("input_type", 1);
        onlyPassword = getIntent().getBooleanExtra("only_password", false);
        step = inputType == 0 ? 0 : inputType == 2 ? 2 : 5;

        setContentView(R.layout.private_contact_input_password);
        findViewById(R.id.input_password_back).setOnClickListener(new PasswordBackClickListener(this));
        titleView = (TextView) findViewById(R.id.input_password_title);
        hintView = (TextView) findViewById(R.id.input_password_first_label);
        View why = findViewById(R.id.input_password_second_label);
        if (step == 5) {
            ((TextView) why).setText(R.string.private_contact_input_password_password_forget_password);
            why.setOnClickListener(new GoToSecurityListener(this));
        } else {
            ((TextView) why).setText(R.string.private_contact_input_password_why);
            why.setOnClickListener(new PasswordWhyClickListener(this));
        }

        ViewGroup dotRow = (ViewGroup) findViewById(R.id.input_password_view);
        for (int i = 0; i < LENGTH; i++) {
            TextView dot = newKey("");
            dots.add(dot);
            dotRow.addView(dot, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        ViewGroup keyboard = (ViewGroup) findViewById(R.id.input_password_keyboard);
        View.OnClickListener keyListener = new TagClickListener(this);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(this);
                keyboard.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            TextView key = newKey(DELETE.equals(KEYS[i]) ? "\u2190" : KEYS[i]);
            if (KEYS[i].length() > 0) {
                key.setTag(KEYS[i]);
                key.setOnClickListener(keyListener);
            }
            row.addView(key, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        refreshViews();
    }

    private TextView newKey(String text) {
        TextView key = new TextView(this);
        key.setText(text);
        key.setGravity(Gravity.CENTER);
        key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        key.setPadding(0, padding, 0, padding);
        return key;
    }

    private StringBuilder current() {
        return step == 1 || step == 4 ? repeat : input;
    }

    /** A key was typed: a digit is added, "del" takes the last one back. */
    static void handleKeyInput(PrivateContactInputPasswordActivity activity, String text) {
        StringBuilder entry = activity.current();
        if (DELETE.equals(text)) {
            if (entry.length() > 0 && activity.checkTimer == null) {
                PasswordDisplayUtil.deleteLastInput(activity.input, activity.repeat, activity.step);
            }
        } else if (entry.length() < LENGTH && activity.checkTimer == null) {
            activity.failed = false;
            PasswordDisplayUtil.appendInput(text, activity.input, activity.repeat, activity.step);
            if (activity.current().length() == LENGTH) {
                activity.checkTimer = new Timer();
                activity.checkTimer.schedule(new PasswordCheckTimerTask(activity), 200);
            }
        }
        activity.handler.post(new RefreshRunnable(activity.new RefreshTask()));
    }

    /** A full entry: on to the next step, or done, or back with an error. */
    private void checkInput() {
        checkTimer = null;
        switch (step) {
            case 0:
                step = 1;
                break;
            case 1:
                if (repeat.toString().equals(input.toString())) {
                    passwordSet();
                    return;
                }
                fail(0);
                break;
            case 2:
                if (PrivatePasswordUtil.hashSha(input.toString()).equals(PrivatePasswordUtil.getPasswordKey())) {
                    input.setLength(0);
                    step = 3;
                } else {
                    fail(2);
                }
                break;
            case 3:
                step = 4;
                break;
            case 4:
                if (repeat.toString().equals(input.toString()) && PrivatePasswordUtil.savePassword(input.toString())) {
                    finish();
                    return;
                }
                fail(3);
                break;
            default:
                if (PrivatePasswordUtil.verifyLockCode("#" + input)) {
                    startActivity(new Intent(this, PrivateContactActivity.class).putExtra("unlocked", true));
                    finish();
                    return;
                }
                fail(5);
                break;
        }
        refreshViews();
    }

    private void fail(int backToStep) {
        input.setLength(0);
        repeat.setLength(0);
        step = backToStep;
        failed = true;
    }

    /** The new password is confirmed: with its security question, or on its own. */
    private void passwordSet() {
        if (onlyPassword) {
            PrivatePasswordUtil.savePassword(input.toString());
            startActivity(new Intent(this, PrivateContactActivity.class).putExtra("unlocked", true));
        } else {
            Intent intent = new Intent(this, PrivateContactSecurityActivity.class);
            intent.putExtra("security_type", 0);
            intent.putExtra("password_value", input.toString());
            startActivity(intent);
        }
        finish();
    }

    /** Shows the step's title and hint, and a dot for each typed digit. */
    final void refreshViews() {
        PasswordDisplayUtil.setStepTitle(titleView, step);
        PasswordDisplayUtil.setStepHint(hintView, step);
        if (failed) {
            hintView.setText(step == 5 || step == 2 ? R.string.private_contact_input_password_password_uncorrect
                    : R.string.private_contact_input_password_password_uncorrect_reinput);
            hintView.setTextColor(Color.RED);
        }
        int typed = current().length();
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setText(i < typed ? "\u25cf" : "\u25cb");
        }
    }

    @Override
    protected void onDestroy() {
        if (checkTimer != null) {
            checkTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** One redraw of the screen, posted after each key. */
    class RefreshTask {
        final PrivateContactInputPasswordActivity outer = PrivateContactInputPasswordActivity.this;
    }
}
