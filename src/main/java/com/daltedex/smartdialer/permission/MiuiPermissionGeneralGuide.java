package com.daltedex.smartdialer.permission;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.TPBaseActivity;

/**
 * The hint shown over MIUI's permission editor: find this app, then allow the permission
 * (extra_permission_type 1) or switch it on (2). Any tap closes it.
 */
public class MiuiPermissionGeneralGuide extends TPBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.scr_miui_permission_general_guide, null);
        setContentView(root);
        int type = getIntent().getIntExtra("extra_permission_type", 1);
        View hintOne = findViewById(R.id.hint_one);
        if (hintOne instanceof TextView) {
            ((TextView) hintOne).setText(getString(R.string.miui_permission_guide_template_one, getString(R.string.app_name)));
        }
        View hint = findViewById(R.id.hint);
        if (hint instanceof TextView) {
            ((TextView) hint).setText(type == 2 ? R.string.miui_permission_action_switch_on
                    : R.string.miui_permission_action_set_allowed);
        }
        root.setOnClickListener(new GeneralGuideFinishListener(this));
    }
}
