package com.daltedex.smartdialer.permission;

import android.os.Bundle;
import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.TPBaseActivity;

/**
 * The vivo hint: confirm opens the i Manager's guide, close just leaves.
 */
public class VivoPermissionGeneralGuide extends TPBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_vivo_permission_general_guide);
        View close = findViewById(R.id.close);
        if (close != null) {
            close.setOnClickListener(new FinishGuideClickListener(this));
        }
        View confirm = findViewById(R.id.confirm);
        if (confirm != null) {
            confirm.setOnClickListener(new OpenVivoSecureClickListener(this));
        }
    }
}
