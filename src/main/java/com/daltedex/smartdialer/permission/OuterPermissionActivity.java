package com.daltedex.smartdialer.permission;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.TPBaseActivity;

/**
 * A see-through hint shown over a vendor's settings screen: the layout viewstub_id with its
 * hint lines (guide_hintone/guide_hinttwo, or the huawei_general_guide_ ones), the alternative
 * text, the guide picture guidepic_id and the indicator moved by indicator_right_margin. With
 * no_btn the button is hidden; any tap closes the hint.
 */
public class OuterPermissionActivity extends TPBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = getIntent().getIntExtra("viewstub_id", 0);
        if (layout == 0) {
            finish();
            return;
        }
        View root = getLayoutInflater().inflate(layout, null);
        setContentView(root);
        setText(R.id.hint_one, extra("guide_hintone", "huawei_general_guide_hintone"));
        setText(R.id.hint, extra("guide_hinttwo", "huawei_general_guide_hinttwo"));
        setText(R.id.alt, getIntent().getStringExtra("huawei_general_guide_alt"));
        setText(R.id.huawei_guide_alt, getIntent().getStringExtra("huawei_general_guide_alt"));
        int picture = getIntent().getIntExtra("guidepic_id", 0);
        View pictureView = findViewById(R.id.guide_pic);
        if (picture != 0 && pictureView instanceof ImageView) {
            ((ImageView) pictureView).setImageResource(picture);
        }
        int rightMargin = getIntent().getIntExtra("indicator_right_margin", -1);
        View indicator = findViewById(R.id.indicator);
        if (rightMargin >= 0 && indicator != null
                && indicator.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) indicator.getLayoutParams()).rightMargin = rightMargin;
        }
        View button = findViewById(R.id.permission_guide_btn);
        if (button != null && getIntent().getBooleanExtra("no_btn", false)) {
            button.setVisibility(View.GONE);
        }
        View.OnClickListener close = new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        };
        root.setOnClickListener(close);
        if (button != null) {
            button.setOnClickListener(close);
        }
    }

    private String extra(String name, String otherName) {
        String value = getIntent().getStringExtra(name);
        return value != null ? value : getIntent().getStringExtra(otherName);
    }

    private void setText(int id, String text) {
        View view = findViewById(id);
        if (text != null && view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
