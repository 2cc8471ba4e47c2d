package com.daltedex.smartdialer.assist;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;

/**
 * What to do when the login code does not arrive. hint_type 0 (after the first request) shows
 * the first hints; 1 (after more) shows all of them.
 */
public class LoginMessageHint extends TPBaseActivity {

    private static final int[] HINT_IDS = {R.id.message_hint1, R.id.message_hint2, R.id.message_hint3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_personal_center_message_hint);
        FuncBarSecondaryView funcBar = (FuncBarSecondaryView) findViewById(R.id.funcbar_secondary);
        funcBar.setTitleString(R.string.personal_center_message_hint_title);
        funcBar.findViewById(R.id.funcbar_back).setOnClickListener(new MessageHintClickListener(this));
        int shown = getIntent().getIntExtra("hint_type", 1) == 0 ? 2 : HINT_IDS.length;
        for (int i = 0; i < HINT_IDS.length; i++) {
            View hint = findViewById(HINT_IDS[i]);
            if (hint != null) {
                hint.setVisibility(i < shown ? View.VISIBLE : View.GONE);
            }
        }
        View main = findViewById(R.id.main_hint);
        if (main instanceof TextView) {
            ((TextView) main).setText(R.string.personal_center_message_hint);
        }
    }
}
