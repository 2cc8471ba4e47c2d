/*
 * Shows the abroad guide as a dialog-style activity whose close icon and button share one click
 * listener that finishes it. On narrow screens the dialog view is re-laid out, centred with side
 * margins. Back presses are ignored, so the listener is the exit path. Once the activity stops,
 * the guide flag is cleared; the receiver in this package checks that flag before posting its
 * airplane-mode and Wi-Fi tasks.
 */
package com.daltedex.smartdialer.abroad;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

public class AbroadGuideWizard extends TSkinActivity {
    /**
     * One listener instance serves both views and branches on the clicked view's id.
     */
    private View.OnClickListener clickListener = new AbroadGuideClickListener(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_abroad_guide);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // A width of 480 pixels or less, such as a 320-pixel HVGA screen, gets a wrap-content
        // layout centred in the parent with 20-pixel left and right margins.
        if (displayMetrics.widthPixels <= 480) {//QHVGA,HVGA
            View v = findViewById(R.id.dlg);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(20, 0, 20, 0);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            v.setLayoutParams(params);
        }
        TextView close = (TextView) findViewById(R.id.close);
        close.setTypeface(IconFonts.ICON_FONT);
        close.setOnClickListener(clickListener);
        Button button = (Button) findViewById(R.id.button);
        button.setOnClickListener(clickListener);
    }

    /**
     * Left empty so the back key cannot dismiss the guide.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onStop() {
        // Clearing the flag in onStop marks the guide as shown however the activity leaves the
        // foreground, not only after a click.
        PrefUtil.setKey("need_show_abroad_guide", false);
        super.onStop();
    }
}
