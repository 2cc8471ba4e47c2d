package com.daltedex.smartdialer.permission;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.TPBaseActivity;

/**
 * A see-through hint of up to three rows over a vendor's settings screen: row n shows the text
 * guide_text_row_n and the picture guide_img_row_n. Any tap closes it.
 */
public class OuterTwoStepPermissionActivity extends TPBaseActivity {

    private static final int[] ROWS = {R.id.permission_row1, R.id.permission_row2, R.id.permission_row3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.permission_two_step_layout, null);
        setContentView(root);
        for (int i = 0; i < ROWS.length; i++) {
            View row = findViewById(ROWS[i]);
            if (row == null) {
                continue;
            }
            String text = getIntent().getStringExtra("guide_text_row_" + (i + 1));
            int image = getIntent().getIntExtra("guide_img_row_" + (i + 1), 0);
            if (text == null && image == 0) {
                row.setVisibility(View.GONE);
                continue;
            }
            TextView textView = find(row, TextView.class);
            if (textView != null && text != null) {
                textView.setText(text);
            }
            ImageView imageView = find(row, ImageView.class);
            if (imageView != null && image != 0) {
                imageView.setImageResource(image);
            }
        }
        root.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** The first view of the type in the row, the row itself included. */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
