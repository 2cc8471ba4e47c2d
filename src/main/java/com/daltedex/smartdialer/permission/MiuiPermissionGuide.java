package com.daltedex.smartdialer.permission;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.TPBaseActivity;

/**
 * MIUI's animated background protection hint: step one blinks in, then step two slides down
 * and back and the result shows with its confirm button; any tap leaves.
 */
public class MiuiPermissionGuide extends TPBaseActivity {

    TextView stepText;
    TextView stepHintText;
    View stepOneIcon;
    View stepOneHighlight;
    View slideView;
    View slideMaskView;
    View resultView;
    View confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.scr_miui_permission_guide, null);
        setContentView(root);
        stepText = (TextView) findViewById(R.id.step_title);
        stepHintText = (TextView) findViewById(R.id.step_subtitle);
        stepOneIcon = findViewById(R.id.step_one);
        stepOneHighlight = findViewById(R.id.step_two);
        slideView = findViewById(R.id.guide_hand);
        slideMaskView = findViewById(R.id.mask);
        resultView = findViewById(R.id.alt);
        confirmButton = findViewById(R.id.confirm);
        stepText.setText(R.string.miui_background_protect_step_one);
        stepHintText.setText(R.string.miui_background_protect_step_one_hint);
        stepText.setVisibility(View.INVISIBLE);
        stepHintText.setVisibility(View.INVISIBLE);
        stepOneIcon.setVisibility(View.INVISIBLE);
        stepOneHighlight.setVisibility(View.INVISIBLE);
        slideView.setVisibility(View.INVISIBLE);
        slideMaskView.setVisibility(View.INVISIBLE);
        resultView.setVisibility(View.INVISIBLE);
        confirmButton.setVisibility(View.INVISIBLE);
        View.OnClickListener close = new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        };
        root.setOnClickListener(close);
        confirmButton.setOnClickListener(close);
        // Step one blinks for two seconds (in and out again), then step two starts.
        root.postDelayed(new StartAlphaAnimationRunnable(this), 500);
        root.postDelayed(new StartTranslateAnimationRunnable(this), 2600);
    }
}
