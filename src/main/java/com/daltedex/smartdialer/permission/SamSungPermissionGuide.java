/*
 * Shows a fixed guide dialog layout as its own screen. On displays 480 pixels wide or less it
 * re-centers the dialog with side margins. The close icon and the confirm button share one click
 * listener, and Back simply closes the screen.
 */
package com.daltedex.smartdialer.permission;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.common.R;

public class SamSungPermissionGuide extends TPBaseActivity {
    private View.OnClickListener clickListener = new GuideClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_s6_guide);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Narrow screens swap the layout's own params for wrap-content params centered in the
        // parent, with 20 raw pixels (not dp) on each side.
        if (dm.widthPixels <= 480) {
            View dlg = findViewById(R.id.dlg);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(20, 0, 20, 0);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            dlg.setLayoutParams(lp);
        }
        TextView iconClose = (TextView) findViewById(R.id.close);
        // The close text is drawn with the icon font, so its text renders as a glyph.
        iconClose.setTypeface(IconFonts.iconFont);
        iconClose.setOnClickListener(clickListener);
        findViewById(R.id.confirm).setOnClickListener(clickListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
