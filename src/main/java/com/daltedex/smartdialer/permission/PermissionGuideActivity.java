package com.daltedex.smartdialer.permission;

import android.content.Intent;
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
import com.daltedex.smartdialer.assist.LoginGuide;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.guide.FreeCallGuide;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the permissions of this phone's guide (permission_list_type, 0 when absent) as steps
 * to tap in turn; a tap opens the step's system screen and marks the step. Leaving early asks
 * for confirmation when the guide wants it. With start_login_guide_screen_when_exit the login
 * guide follows the guide (the free-call guide with show_old_call_guide), else with
 * start_main_screen_when_exit the main screen.
 */
public class PermissionGuideActivity extends TPBaseActivity {

    PermissionGuideStrategy guideStrategy;
    List<String> permissionKeys;
    final List<View> guideItems = new ArrayList<View>();
    /** The bits of the steps tapped so far, and of all steps. */
    int checkedStatus;
    int requiredStatus;
    int maxClickedIndex = -1;
    /** The step to tap next, shown highlighted. */
    int nextIndex;
    private int listType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listType = getIntent().getIntExtra("permission_list_type", 0);
        guideStrategy = PermissionManager.getStrategy(this);
        permissionKeys = guideStrategy.getPermissionKeys(listType);
        if (permissionKeys.isEmpty()) {
            finish();
            return;
        }
        for (String key : permissionKeys) {
            Integer bit = PermissionGuideStrategy.gCheckedResStatuses.get(key);
            requiredStatus |= bit != null ? bit : 0;
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FuncBarSecondaryView funcBar = new FuncBarSecondaryView(this);
        funcBar.setTitleString(guideStrategy.getTitle());
        funcBar.findViewById(R.id.funcbar_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        root.addView(funcBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.funcbar_height)));

        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        View.OnClickListener itemListener = new PermissionItemClickListener(this);
        for (String key : permissionKeys) {
            TextView item = new TextView(this);
            item.setText(guideStrategy.getPermissionTitle(key, listType));
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(padding, padding, padding, padding);
            item.setTag(key);
            item.setOnClickListener(itemListener);
            guideItems.add(item);
            list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The step to tap next stands out; the others are dimmed once tapped.
        for (int i = 0; i < guideItems.size(); i++) {
            View item = guideItems.get(i);
            item.setSelected(i == nextIndex);
            item.setAlpha(i <= maxClickedIndex && i != nextIndex ? 0.5f : 1f);
        }
    }

    /** Shows the step-by-step pictures of one key, for phones without a known system screen. */
    final void openGeneralGuide(String key) {
        Intent intent = new Intent(this, SpecificPermissionActivity.class);
        intent.putExtra("permission_list", new String[] {key});
        intent.putExtra("permission_list_type", listType);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (checkedStatus == requiredStatus || !guideStrategy.requiresConfirmation()) {
            guideStrategy.recheckPermissions();
            finish();
            return;
        }
        ConfirmDialog dialog = ConfirmDialog.create(this, 2, R.string.permission_guide_exit_confirm_title,
                R.string.permission_guide_exit_confirm_title);
        dialog.setPositiveListener(new GuideExitClickListener(this, dialog));
        dialog.setNegativeListener(new DismissDialogClickListener(this, dialog));
        dialog.setOnCancelListener(new NoOpCancelListener(this));
        dialog.show();
    }

    @Override
    public void finish() {
        super.finish();
        if (getIntent().getBooleanExtra("start_login_guide_screen_when_exit", false)) {
            startActivity(new Intent(this, getIntent().getBooleanExtra("show_old_call_guide", false)
                    ? FreeCallGuide.class : LoginGuide.class));
        } else if (getIntent().getBooleanExtra("start_main_screen_when_exit", false)) {
            startActivity(IntentFactory.getStartupIntent(this));
        }
    }
}
