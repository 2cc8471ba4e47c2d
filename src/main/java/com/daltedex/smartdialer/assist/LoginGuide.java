package com.daltedex.smartdialer.assist;

import android.os.Bundle;
import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;

/**
 * Tells a new user what logging in brings; back and the button go on to the main screen.
 */
public class LoginGuide extends TPBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_personal_center_login_guide);
        View.OnClickListener listener = new LoginGuideClickListener(this);
        FuncBarSecondaryView funcBar = (FuncBarSecondaryView) findViewById(R.id.funcbar_secondary);
        funcBar.setTitleString(R.string.personal_center_login_guide_title);
        funcBar.findViewById(R.id.funcbar_back).setOnClickListener(listener);
        findViewById(R.id.guide_btn).setOnClickListener(listener);
    }

    @Override
    public void onBackPressed() {
        findViewById(R.id.guide_btn).performClick();
    }
}
