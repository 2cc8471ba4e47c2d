/*
 * Lets the user attach a custom tag to the phone number passed in the launching intent. onCreate
 * shows the window over the lock screen, inflates the layout, reads the intent extras, wires up
 * the title bar and input box, and lays out every stored tag as a clickable chip, with chips
 * flowing into rows. saveTag looks up or allocates a tag id in CallerTagDao and stores the tag. It
 * then records a custom caller id for the normalized number, reports the old and new results, and
 * finishes. The text watcher, the click listeners and the keyboard task are each constructed with
 * this activity.
 */
package com.daltedex.smartdialer.yellowpage;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.common.R;
import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.LayoutParamsFactory;
import com.daltedex.smartdialer.yellowpage.callerid2.AbsCallerIdResult;
import com.daltedex.smartdialer.yellowpage.callerid2.CallerTag;
import com.daltedex.smartdialer.yellowpage.callerid2.CallerTagDao;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;

import java.util.ArrayList;
import java.util.Timer;

public class ManualTagActivity extends TPBaseActivity {
    private String number;
    private String normalized;
    EditText input;
    String entrance;
    TextView rightButton;
    private TextWatcher textWatcher = new ManualTagTextWatcher(this);

    private View.OnClickListener clickListener = new ManualTagClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SHOW_WHEN_LOCKED is added to the existing window flags so this screen can appear
        // above the keyguard.
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        this.setContentView(SkinManager.getInstance().inflate3(this,R.layout.scr_manual_tag));
        // readIntentExtras must run before initViews, because the title text built there uses
        // number.
        readIntentExtras();
        initViews();
        populateTagList();
    }

    private void readIntentExtras() {
        number = getIntent().getStringExtra("number");
        // normalized, not number, is the key used for the cached caller id lookup, the custom
        // caller id save and the survey report in saveTag.
        normalized = getIntent().getStringExtra("normalized");
        entrance = getIntent().getStringExtra("entrance");
    }

    private void initViews() {
        FuncBarSecondaryView funcBarSecondaryView = (FuncBarSecondaryView) findViewById(R.id.funcbar_secondary);
        funcBarSecondaryView.findViewById(R.id.funcbar_back).setOnClickListener(clickListener);
        ((TextView) funcBarSecondaryView.findViewById(R.id.funcbar_title)).setText(String.format("%s %s", getString(R.string.call_note_mark_title), number));
        rightButton = (TextView) funcBarSecondaryView.findViewById(R.id.funcbar_right);
        rightButton.setOnClickListener(clickListener);
        input = (EditText) this.findViewById(R.id.input);
        input.addTextChangedListener(textWatcher);
        // The task runs once, on the Timer's own thread, about a second after the views are set
        // up.
        new Timer().schedule(new ShowKeyboardTask(this), 998L);
    }

    /**
     * A blank or whitespace-only tag only shows a warning and keeps the screen open. Any other tag
     * is saved untrimmed, and the screen then finishes unless saving failed.
     */
    void saveTag(String tag) {
        Cursor cursor = null;
        // The tag must not be null, because trim() is called on it; only the blank check trims,
        // and the name is queried and stored exactly as given.
        if (TextUtils.isEmpty(tag.trim())) {
            ToastUtil.show(this, getString(R.string.callerid_manual_tag_warning), Toast.LENGTH_LONG);
        } else {
            try {
                cursor = CallerTagDao.getInstance().query(new String[] {
                    "tag_id"
                }, "tag_name=?", new String[] {
                    tag
                }, null);

                // Reuse the id of an existing tag with this name, otherwise take the next free id
                int tagId = 1;
                if (cursor != null && cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    tagId = cursor.getInt(0);
                } else {
                    if (cursor != null) {
                        // The first cursor is closed here because the variable is reassigned next;
                        // the finally block only closes whichever cursor the variable holds last.
                        cursor.close();
                    }
                    cursor = CallerTagDao.getInstance().query(new String[] {
                        "tag_id"
                    }, null, null, "CAST(tag_id AS INTEGER)");
                    if (cursor != null && cursor.getCount() != 0) {
                        cursor.moveToLast();
                        tagId = cursor.getInt(0) + 1;
                    }

                }

                CallerTag callerTag = new CallerTag();
                // tagCount holds the ordinal of CallerIdColor.BLUE, the same color whose
                // manualColor paints the chips in buildTagView.
                callerTag.tagCount = AbsCallerIdResult.CallerIdColor.BLUE.ordinal();
                callerTag.tagText = tag;
                callerTag.tagId = tagId;
                callerTag.tagTime = System.currentTimeMillis();
                CallerTagDao.getInstance().saveTag(callerTag);

                // The cached result is read before saveCustomCallerId runs, so reportSurvey
                // receives the state from before this change.
                YellowPageCallerIdResult oldCallerIdResult = CallerIdLookup.getCachedResult(normalized);

                // newResult is built only to be passed to reportSurvey as the replacement result,
                // with classify OTHERS and the new tag id.
                YellowPageCallerIdResult newResult = new YellowPageCallerIdResult("",
                        AbsCallerIdResult.Classify.OTHERS.key, "", AbsCallerIdResult.Classify.OTHERS.key, callerTag.tagId, 0L, -1L, 0);
                CallerIdLookup.saveCustomCallerId(normalized, null, AbsCallerIdResult.Classify.OTHERS.key, null, AbsCallerIdResult.Classify.OTHERS.key, callerTag.tagId);
                AppContext2.getInstance().getCallerIdModel().getYellowPageManager().reportSurvey(normalized, oldCallerIdResult, newResult, false, 1, true);

            } catch (RuntimeException e) {
                // Any RuntimeException from the queries or saves is logged and the method returns
                // early, so the screen stays open; the finally block still closes the cursor.
                Log.e("ManualTagActivity", "saving tag failed", e);
                return;
            } finally {
                // Errors while closing are swallowed, so a failing close neither throws out of
                // saveTag nor stops finish from running.
                try {
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (RuntimeException e) {
                }
            }

            // Reached only when the save completed without a RuntimeException.
            finish();
        }
    }

    private void populateTagList() {
        LinearLayout tagContent = (LinearLayout) findViewById(R.id.tag_content);
        // The screen width comes from the default display of the application context's
        // WindowManager and bounds each row.
        WindowManager wm = (WindowManager) AppContext2.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = DimenUtil.getPixelSize(R.dimen.dlg_container_text_padding);
        LinearLayout subRow = null;

        android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DimenUtil.getPixelSize(R.dimen.dlg_container_text_padding);

        ArrayList<CallerTag> tagList = CallerIdLookup.getAllTags();
        // A null tag list adds no rows at all.
        if (tagList != null) {
            for (CallerTag tag : tagList) {
                View view = buildTagView(tag);
                // A width spec of 0 is UNSPECIFIED with size 0, so both dimensions are unspecified
                // and the chip reports its natural size.
                view.measure(0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // The first chip always opens a row, whatever its width.
                if (subRow == null) {
                    subRow = new LinearLayout(this);
                    subRow.setLayoutParams(params);
                    subRow.setOrientation(LinearLayout.HORIZONTAL);
                } else {
                    subRow.measure(0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    // Space left equals the screen width, minus four paddings, minus the row's
                    // current measured width. For example, 1080 − 4×20 − 700 = 300, so a chip 320
                    // wide goes to a new row.
                    int left = (dm.widthPixels - DimenUtil.getPixelSize(R.dimen.dlg_container_text_padding) * 4 - subRow.getMeasuredWidth());
                    // Start a new row when the tag no longer fits into the current one
                    if (left < view.getMeasuredWidth()) {
                        tagContent.addView(subRow);
                        subRow = new LinearLayout(this);
                        subRow.setLayoutParams(params);
                        subRow.setOrientation(LinearLayout.HORIZONTAL);
                    }
                }
                subRow.addView(view, lp);
            }
            // The last row is only added here, after the loop; subRow is still null when the list
            // is empty.
            if (subRow != null) {
                tagContent.addView(subRow);
            }
        }
    }

    private View buildTagView(CallerTag tag) {
        FrameLayout view = new FrameLayout(this);
        view.setLayoutParams(LayoutParamsFactory.createWrapContent());

        TextView tagName = new TextView(this);
        tagName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DimenUtil.getPixelSize(R.dimen.yp_city_listitem_title_height)));
        tagName.setPadding(DimenUtil.getPixelSize(R.dimen.dlg_container_text_padding), 0, DimenUtil.getPixelSize(R.dimen.dlg_container_text_padding), 0);
        tagName.setBackgroundColor(SkinManager.getInstance().getColor(AbsCallerIdResult.CallerIdColor.BLUE.manualColor));
        tagName.setTextColor(SkinManager.getInstance().getColor(R.color.white));
        tagName.setSingleLine();
        tagName.setGravity(Gravity.CENTER);
        tagName.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getPixelSize(R.dimen.listitem_main_textsize));
        tagName.setText(tag.tagText);
        view.addView(tagName);

        // The text must be measured first, because the mask's width on the next lines is taken
        // from getMeasuredWidth.
        tagName.measure(0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        View mask = new View(this);
        mask.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.transparent_bg_with_press));
        // The mask mirrors the frame's pressed state, so the press drawable shows over the chip
        // when the frame is tapped.
        mask.setDuplicateParentStateEnabled(true);
        // The mask is sized to the measured text width and the chip height, so the press highlight
        // covers exactly the chip.
        view.addView(mask, new FrameLayout.LayoutParams(tagName.getMeasuredWidth(), DimenUtil.getPixelSize(R.dimen.yp_city_listitem_title_height)));

        // Each chip gets its own listener, constructed with this activity and the chip's tag.
        view.setOnClickListener(new ManualTagItemClickListener(this, tag));

        return view;
    }
}
