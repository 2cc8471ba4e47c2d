/*
 * Presents one ad task, its action, icon, title and bonus, from Intent extras, and sends both
 * buttons to a single PrivilegeTaskClickListener built with this activity. readIntent must run
 * before the views are filled, since every displayed value comes from it. On a fresh start it also
 * hands the ad's edMonitorUrl list to ThreadStarter and logs a path_task_show event, and it
 * reports pause and resume to HMTAgent.
 */
package com.daltedex.smartdialer.voip.disconnect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.BitmapUtil;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.ThreadStarter;
import com.daltedex.common.R;
import com.hmt.analytics.HMTAgent;

import java.util.HashMap;
import java.util.Map;

public class PrivilegeTaskActivity extends Activity {
    /**
     * Package-private, so other classes in this package, such as the click listener given this
     * activity, can read them; adRawString and redial are not read inside this class.
     */
    String adRawString;
    CommercialData.AdData adData;
    boolean redial;
    String callType;
    private String iconUri;
    private int bonus;
    private View.OnClickListener clickListener = new PrivilegeTaskClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voip_privilege_task);
        // The ad_data extra is required, because adData is used without a null check right below.
        readIntent();
        TextView action = (TextView) findViewById(R.id.task_action);
        action.setText(getString(R.string.voip_privilege_task_action, adData.ttype));
        TextView object = (TextView) findViewById(R.id.task_object);
        Bitmap bitmap = BitmapUtil.decodeFileScaled(iconUri);
        if (bitmap != null) {
            Drawable d = new BitmapDrawable(getResources(), bitmap);
            int size = DimenUtil.getDimensionPixelSize(R.dimen.voip_privilege_task_icon_size);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to a
            // square of the icon size; with no bitmap the title shows without an icon.
            d.setBounds(0, 0, size, size);
            object.setCompoundDrawablePadding(DimenUtil.getDimensionPixelSize(R.dimen.voip_privilege_task_icon_padding));
            object.setCompoundDrawables(d, null, null, null);
        }
        object.setText(adData.title);
        TextView bonusView = (TextView) findViewById(R.id.task_bonus);
        bonusView.setText(getString(R.string.voip_privilege_task_bonus, bonus));
        findViewById(R.id.quit_task).setOnClickListener(clickListener);
        findViewById(R.id.take_task).setOnClickListener(clickListener);
        // This runs only on the first onCreate, so a recreated activity does not repeat these
        // monitor calls or the path_task_show event.
        if (savedInstanceState == null) {
            ThreadStarter.startThreads(adData.edMonitorUrl, 1);
            Map<String, Object> params = new HashMap<>();
            params.put("task_show_state", "shown");
            params.put("call_type", callType);
            params.put("ad_id", adData.adId);
            StatsLogger.logEvent("path_task_show", params);
        }
    }

    /**
     * The back key is ignored: super is not called, so back does not finish the activity.
     */
    @Override
    public void onBackPressed() {
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            adData = (CommercialData.AdData) intent.getSerializableExtra("ad_data");
            iconUri = intent.getStringExtra("icon_uri");
            callType = intent.getStringExtra("call_type");
            adRawString = intent.getStringExtra("ad_raw_string");
            // Missing extras fall back to a bonus of 0 and no redial; missing string extras become
            // null.
            bonus = intent.getIntExtra("bonus", 0);
            redial = intent.getBooleanExtra("redial", false);
        }
    }

    @Override
    public void onPause() {
        HMTAgent.onPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        HMTAgent.onResume(this);
        super.onResume();
    }
}
