/*
 * Shows a dialog asking the user to let this app take over from the system dialer. Its close and
 * confirm buttons share one click listener, and its text changes when it is opened after an
 * outgoing call hangs up. onStop rewrites the system_dialer preference, and sendPrefKeyBroadcast
 * announces a value for that key.
 */
package com.daltedex.smartdialer.assist;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.utils.PrefUtil;

public class TakeOverWizard extends TSkinActivity {

    /**
     * Value of the "from" extra; it is null when the intent has no such extra.
     */
    String fromSource;

    private View.OnClickListener clickListener = new WizardClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_takeover_system);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // On screens 480 pixels wide or narrower, the dialog is re-centred at wrap-content size
        // with 20-pixel side margins.
        if (dm.widthPixels <= 480) {
            final View dlg = findViewById(R.id.dlg);
            final RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlp.setMargins(20, 0, 20, 0);
            rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
            dlg.setLayoutParams(rlp);
        }

        TextView closeBtn = (TextView) findViewById(R.id.close);
        closeBtn.setTypeface(IconFonts.typeface);
        closeBtn.setOnClickListener(clickListener);

        findViewById(R.id.confirm).setOnClickListener(clickListener);

        Intent data = getIntent();
        if (data != null) {
            fromSource = data.getStringExtra("from");
        }

        // Putting the literal first means a null fromSource simply fails the check.
        if("from_hangup_outgoing".equals(fromSource)) {
            ((TextView) findViewById(R.id.title)).setText(R.string.takeover_system_title_when_hangup_outgoing);
            ((TextView) findViewById(R.id.content_2)).setText(R.string.takeover_system_content2_when_hangup_outgoing);
        }

    }

    @Override
    protected void onStop() {
        // Stores the current value back under the key, using the resource default when none is
        // saved, so the key always holds an explicit value.
        PrefUtil.setKey("system_dialer", PrefUtil.getKeyBooleanRes("system_dialer", R.bool.default_app_system_dialer));
        super.onStop();
    }

    /**
     * The empty body stops the back key from closing the dialog.
     */
    @Override
    public void onBackPressed() {
    }

    final void sendPrefKeyBroadcast(Boolean isEnable){
        Intent i = new Intent();
        i.setAction("com.daltedex.smartdialer.balloon.takeover_prefkey_set");
        // Packs the key and value as "key-value", for example "system_dialer-true".
        String[] keyValues = new String[]{
                String.format("%s-%s", "system_dialer", String.valueOf(isEnable))
        };
        i.putExtra("extra_boolean_prefkey_value", keyValues);
        sendBroadcast(i);
    }
}
