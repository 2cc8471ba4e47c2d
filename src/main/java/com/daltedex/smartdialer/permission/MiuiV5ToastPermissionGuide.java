package com.daltedex.smartdialer.permission;

import android.os.Bundle;
import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.TPBaseActivity;

/**
 * MIUI v5's hint for allowing floating windows; its close button leaves it.
 */
public class MiuiV5ToastPermissionGuide extends TPBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.scr_miui_permission_toast_guide, null);
        setContentView(root);
        View close = findViewById(R.id.close);
        (close != null ? close : root).setOnClickListener(new ToastGuideCloseListener(this));
    }
}
