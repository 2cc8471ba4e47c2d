/*
 * Builds a scrollable permission guide screen in code from a list of permission keys. The keys
 * come either from an explicit "permission_list" extra or from the strategy for a list type. Each
 * key that has guide content becomes an inflated item of ordered steps and images. A key with a
 * title starts a collapsible section, and a key without one adds its details to the section before
 * it. Tapping a title calls selectSection to expand that section and collapse the rest. finish()
 * logs stats, can launch the main screen and, for list type 2, records that the guide was shown.
 */
package com.daltedex.smartdialer.permission;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.AspectRatioImageView;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows step-by-step guides for a permission list type or for an explicit list of permission ids.
 */
public class SpecificPermissionActivity extends TPBaseActivity {
    /**
     * Supplies keys, titles, guide content and colors; it is only assigned when canShowGuide
     * passes in onCreate, so it stays null on the early-finish path.
     */
    PermissionGuideStrategy permissionManager;

    /**
     * When true, onResume closes the screen, but only for list type 2 or an explicit list of
     * exactly one key.
     */
    boolean pendingFinish;

    /**
     * -1 means the extra was absent; type 2 adds usage stats, the needs-guide check, an exit
     * confirmation dialog and a preference flag on finish.
     */
    private int permissionListType;
    /**
     * When non-null this explicit list takes precedence over the type's key list everywhere it is
     * read.
     */
    private List<String> permissionList;

    /**
     * Number of titled sections; at 0 or 1 no collapsing happens and every detail stays visible.
     */
    int sectionCount;
    /**
     * One list per titled section holding the detail containers that show and hide together;
     * element 0 is the titled item's own container.
     */
    private List<List<View>> sectionViews;
    /**
     * Indexed by section number, the same value stored as the title container's tag.
     */
    private TextView[] arrowViews;
    int selectedIndex;
    ScrollView scrollView;
    /**
     * Only reported in the stats logged by finish().
     */
    int clickIndex;

    private View.OnClickListener clickListener = new SpecificPermissionClickListener(this);


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionListType = getIntent().getIntExtra("permission_list_type", -1);
        if (permissionListType == 2) {
            StatsLogger.record("path_usage_sequence", "usage_id", "037");
        }
        String[] permissionIdArray = getIntent().getStringArrayExtra("permission_list");
        if (permissionIdArray != null) {
            permissionList = Arrays.asList(permissionIdArray);
        }
        // finish() is overridden, so this early exit can still launch the main screen, but it logs
        // no guide stats.
        if (!canShowGuide()) {
            finish();
        } else {
            permissionManager = PermissionManager.getStrategy(this);
            setContentView(buildContentView());
            Map<String, Object> values = new HashMap<String, Object>();
            values.put("permission_guide_permission_type", permissionListType);
            List<String> list = permissionList != null ? permissionList : permissionManager.getPermissionKeys(permissionListType);
            values.put("permission_guide_permission_list", Arrays.toString(list.toArray()));
            StatsLogger.record("path_permission_guide", values);
        }
    }

    /**
     * With neither a list type nor an explicit list there is nothing to show; type 2 defers to the
     * helper, and every other case passes.
     */
    private boolean canShowGuide() {
        if (permissionListType == -1 && permissionList == null) {
            return false;
        }
        if (permissionListType == 2) {
            return PermissionGuideHelper.needsPermissionGuide();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingFinish) {
            // For example, an explicit list of two keys keeps the screen open after pendingFinish
            // is set, while a single key closes it.
            if (permissionListType == 2 || (permissionList != null && permissionList.size() == 1)) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    public void finish() {
        // Runs on every exit path, including the early finish in onCreate, so nothing here may
        // assume content was built.
        if (getIntent().getBooleanExtra("start_main_screen_when_exit", false)) {
            Intent intent = IntentFactory.getStartupIntent(this);
            if (getIntent().getBooleanExtra("show_wallet_guide_when_start_main_screen", false)) {
                intent.putExtra("show_wallet_guide", true);
            }
            intent.putExtra("fisrt_show_guide", true);
            StatsLogger.record("path_usage_sequence", "usage_id", "039");
            startActivity(intent);
        }
        if (permissionListType == 2) {
            PrefUtil.setKey("has_shown_permission_guide", true);
        }
        // The same check that gated setup in onCreate guards the use of permissionManager here.
        if (canShowGuide()) {
            Map<String, Object> values = new HashMap<String, Object>();
            values.put("permission_guide_click_index", clickIndex);
            values.put("permission_guide_permission_type", permissionListType);
            List<String> list = permissionList != null ? permissionList : permissionManager.getPermissionKeys(permissionListType);
            values.put("permission_guide_permission_list", Arrays.toString(list.toArray()));
            StatsLogger.record("path_permission_guide", values);

        }

        super.finish();
    }

    private View buildContentView() {
        RelativeLayout mainLayout = new RelativeLayout(this);
        int background = getResources().getColor(R.color.grey_150);
        mainLayout.setBackgroundColor(background);

        FuncBarSecondaryView mFuncBarView = new FuncBarSecondaryView(this);
        // The title is keyed on the first explicit key, or an empty string when there is no
        // explicit list or it is empty.
        String title = permissionManager.getPermissionTitle(permissionList != null && permissionList.size() > 0 ? permissionList.get(0) : "", permissionListType);
        mFuncBarView.setTitleString(title);
        final int h = (int) getResources().getDimension(R.dimen.funcbar_height);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mainLayout.addView(mFuncBarView, params);
        // The id is needed so the scroll view can be placed BELOW the bar.
        mFuncBarView.setId(R.id.funcbar_secondary);

        mFuncBarView.findViewById(R.id.funcbar_back).setOnClickListener(new TutorialClickListener(this));

        scrollView = new ScrollView(this);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.funcbar_secondary);
        mainLayout.addView(scrollView, params);

        // put vertical linear layout into scrollview
        LinearLayout contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(contentLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        List<String> group = permissionList != null ? permissionList : permissionManager.getPermissionKeys(permissionListType);
        int indicatorColor = permissionManager.getPrimaryColor();
        int pressedColor = permissionManager.getPressedColor();
        float density = getResources().getDisplayMetrics().density;
        // Counted before the loop because the arrays are sized from it and the visibility and
        // divider decisions below depend on the total.
        sectionCount = countSections(group);
        sectionViews = new ArrayList<List<View>>(sectionCount);
        arrowViews = new TextView[sectionCount];
        if (group != null) {
            // Counts titled sections seen so far; it serves as the title tag, the arrow slot and
            // the divider test.
            int index = 0;
            for (String item : group) {
                PermissionGuideInfo guide = permissionManager.getGuideContent(item, permissionListType);
                if (guide == null) {
                    continue;
                }

                View guideItem = LayoutInflater.from(this).inflate(R.layout.specific_permission, null);
                LinearLayout detailContainer = (LinearLayout) guideItem.findViewById(R.id.detail_container);
                // only show the first item details
                if (sectionCount > 1) {
                    detailContainer.setVisibility(View.GONE);
                }

                // Steps are walked backwards and each is inserted at position 0, so the final
                // order matches stepRes: for three steps, 2 is added, then 1 goes before it, then
                // 0, giving 0, 1, 2. imageRes is parallel to stepRes and may hold null for a step.
                for (int i = guide.stepRes.length - 1; i >= 0; i--) {
                    LinearLayout stepItem = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.specific_permission_step_item, null);
                    View dot = stepItem.findViewById(R.id.indicator);
                    dot.setBackgroundColor(indicatorColor);
                    TextView stepTxt = (TextView) stepItem.findViewById(R.id.step_title);
                    stepTxt.setText(guide.stepRes[i]);
                    if (guide.imageRes[i] != null) {
                        for (int imageRes : guide.imageRes[i]) {
                            AspectRatioImageView image = new AspectRatioImageView(this);
                            image.setImageResource(imageRes);
                            image.setScaleType(ImageView.ScaleType.FIT_XY);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // 12 dp converted to pixels with the screen density.
                            lp.topMargin = (int) (density * 12);
                            stepItem.addView(image, lp);
                        }
                    }
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.bottomMargin = (int) (density * 12);
                    detailContainer.addView(stepItem, 0, lp);
                }

                View titleContainer = guideItem.findViewById(R.id.title_container);
                if (guide.titleRes > 0) {
                    TextView iconTitle = (TextView) guideItem.findViewById(R.id.title_icon);
                    iconTitle.setText("D");
                    iconTitle.setTextColor(indicatorColor);
                    iconTitle.setTypeface(IconFonts.titleIconFont);
                    TextView icon = (TextView) guideItem.findViewById(R.id.arrow_icon);
                    icon.setTypeface(IconFonts.iconFont);
                    // Only titled guides fill a slot, which keeps arrowViews aligned with the
                    // countSections total.
                    arrowViews[index] = icon;
                    TextView titleTxt = (TextView) guideItem.findViewById(R.id.title);
                    titleTxt.setText(guide.titleRes);
                    ((RelativeLayout.LayoutParams) titleTxt.getLayoutParams()).rightMargin = (int) (icon.getVisibility() == View.VISIBLE ? 6 * density : 16 * density);

                    List<View> group2 = new ArrayList<View>();
                    group2.add(detailContainer);
                    sectionViews.add(group2);
                    titleContainer.setOnClickListener(clickListener);
                    // The tag is the current section number; the increment afterwards advances to
                    // the next one.
                    titleContainer.setTag(index++);
                } else {
                    titleContainer.setVisibility(View.GONE);
                    // traditional expanded mode
                    if (sectionCount <= 1) {
                        ((LinearLayout.LayoutParams)detailContainer.getLayoutParams()).topMargin = (int) (16 * density);
                    }
                    if (sectionCount > 1) {
                        // index - 1 is the most recent titled section, so this relies on a titled
                        // entry appearing earlier in the list.
                        List<View> group2 = sectionViews.get(index - 1);
                        group2.add(detailContainer);
                    }
                }

                View confirmOperation = guideItem.findViewById(R.id.go_to_setting);
                if (guide.enabled) {
                    confirmOperation.setBackgroundDrawable(createButtonBackground(indicatorColor, pressedColor));
                    // The key is stored as the tag so the shared click listener can tell which
                    // permission's settings to open.
                    confirmOperation.setTag(item);
                    confirmOperation.setOnClickListener(clickListener);
                } else {
                    confirmOperation.setVisibility(View.GONE);
                }

                contentLayout.addView(guideItem);

                // avoid adding horizontal line for the last item
                if (sectionCount > 1 && index < sectionCount) {
                    View horiLine = new View(this);
                    horiLine.setBackgroundColor(getResources().getColor(R.color.black_transparency_150));
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    contentLayout.addView(horiLine, lp);
                }
            }
        }
        selectSection(0);

        return mainLayout;
    }

    /**
     * Toggles the chosen section and collapses every other one, setting each arrow glyph and color
     * to match.
     */
    void selectSection(int index) {
        if (sectionCount <= 1) {
            // no need to do this, return directly
            return;
        }
        selectedIndex = index;
        for (int i = 0; i < sectionCount; i++) {
            TextView arrow = arrowViews[i];
            arrow.setVisibility(View.VISIBLE);
            List<View> groupView = sectionViews.get(i);
            if (i == index) {
                // The titled item's container decides the state for the whole group, so attached
                // untitled containers always follow it.
                boolean isExpanded = groupView.get(0).getVisibility() == View.VISIBLE;
                for (View view : groupView) {
                    view.setVisibility(isExpanded ? View.GONE : View.VISIBLE);
                }
                arrow.setText(isExpanded ? "h" : "g");
                arrow.setTextColor(isExpanded ? getResources().getColor(R.color.black_transparency_600) : permissionManager.getPrimaryColor());
            } else {
                for (View view : groupView) {
                    view.setVisibility(View.GONE);
                }
                arrow.setText("h");
                arrow.setTextColor(getResources().getColor(R.color.black_transparency_600));
            }
        }

        // Posted so the scroll to the top runs after the visibility changes have been laid out.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });
    }

    /**
     * Uses the same test as the build loop (content present and titleRes > 0), so the count
     * matches the number of titled sections built.
     */
    private int countSections(List<String> permissionList) {
        int sum = 0;
        if (permissionList != null) {
            for (String permission : permissionList) {
                PermissionGuideInfo guide = permissionManager.getGuideContent(permission, permissionListType);
                if (guide != null && guide.titleRes > 0) {
                    sum++;
                }
            }
        }
        return sum;
    }

    /**
     * Only list type 2 asks for confirmation before leaving; any other type finishes at once.
     */
    final void confirmExit() {
        if (permissionListType == 2) {
            final ConfirmDialog dialog = new ConfirmDialog(this, 0, false);
            View custom = LayoutInflater.from(this).inflate(R.layout.dlg_permission_guide_exit_confirm, null);
            dialog.setContentView(custom);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setTitle(R.string.permission_guide_exit_confirm_title);
            Button cancel = (Button) custom.findViewById(R.id.cancel);
            Button confirm = (Button) custom.findViewById(R.id.confirm);
            cancel.setOnClickListener(new DismissAndFinishClickListener(this, dialog));
            confirm.setOnClickListener(new SpecificPermissionDismissListener(this, dialog));
            // Cancelling the dialog, for example with Back, is handled separately from the two
            // buttons.
            dialog.setOnCancelListener(new DialogCancelListener(this));
            dialog.show();
        } else {
            finish();
        }
    }

    private Drawable createButtonBackground(int normal, int pressed) {
        GradientDrawable solid = new GradientDrawable();
        solid.setColor(normal);
        GradientDrawable solidPressed = new GradientDrawable();
        solidPressed.setColor(pressed);
        StateListDrawable drawable = new StateListDrawable();
        // The pressed state must be added first, because StateListDrawable uses the first matching
        // entry and the empty state set matches every state.
        drawable.addState(new int[] { android.R.attr.state_pressed }, solidPressed);
        drawable.addState(new int[]{}, solid);
        return drawable;
    }
}
