package com.daltedex.smartdialer.assist;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.TPBaseActivity;

/**
 * The hint shown over MIUI's permission editor for the call permission: allow this app to make
 * calls. Its button, or a tap anywhere, closes it.
 */
public class MiuiGuide extends TPBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.miui_dial_sercurity_guide, null);
        setContentView(root);
        View content = findViewById(R.id.content);
        if (content instanceof TextView) {
            ((TextView) content).setText(Html.fromHtml(getString(R.string.miui_dial_sercurity_guide_content)));
        }
        View.OnClickListener close = new MiuiGuideClickListener(this);
        root.setOnClickListener(close);
        View button = findViewById(R.id.confirm);
        if (button != null) {
            button.setOnClickListener(close);
        }
    }
}
