package com.daltedex.smartdialer.permission;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;

/**
 * The permission page of the settings: each permission of the settings list (type 5) opens
 * its system screen, and a last row explains why the app asks for them.
 */
public class PermissionGuideActivityForSettings extends TPBaseActivity {

    PermissionGuideStrategy guideStrategy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guideStrategy = PermissionManager.getStrategy(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FuncBarSecondaryView funcBar = new FuncBarSecondaryView(this);
        funcBar.setTitleString(guideStrategy.getTitle());
        funcBar.findViewById(R.id.funcbar_back).setOnClickListener(new FinishClickListener(this));
        root.addView(funcBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.funcbar_height)));

        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (String key : guideStrategy.getPermissionKeys(5)) {
            list.addView(newRow(guideStrategy.getPermissionTitle(key, 5), new SettingsItemClickListener(this, key)));
        }
        list.addView(newRow(getString(R.string.about_permissions_title), new AboutPermissionsClickListener(this)));
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private View newRow(String text, View.OnClickListener listener) {
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        TextView row = new TextView(this);
        row.setText(text);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);
        row.setOnClickListener(listener);
        return row;
    }

    @Override
    protected void onResume() {
        super.onResume();
        guideStrategy.recheckPermissions();
    }
}
