/*
 * Activity for the call-note settings screen: it shows an enable switch and an auto-record summary
 * read from preferences, then lists the recorded notes found in a storage directory. Each onResume
 * runs refreshContent, which checks that external storage is mounted before loadCallNotes lists
 * the directory through CallNoteFileFilter. That filter fills a map of CallNoteEntry values, which
 * are sorted with CallNoteEntryComparator and each turned into a row by addNoteView. One
 * SettingsClickListener is shared by the bar buttons, the switch and the setting rows.
 * Package-visible helpers build a warning view and radio rows, and each radio row carries an
 * AutoRecordOptionListener holding its option value.
 */
package com.daltedex.smartdialer.oncall;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.daltedex.smartdialer.listener.FeatureFlags;
import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.DateTextFormatter;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.StorageUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.widget.ContactFilterTextViewUnskinable;
import com.daltedex.smartdialer.widget.TSwitchNew;
import com.daltedex.smartdialer.yellowpage.CallerIdLookup;
import com.daltedex.smartdialer.yellowpage.callerid2.AbsCallerIdResult;
import com.daltedex.smartdialer.yellowpage.callerid2.CallerTag;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;
import com.daltedex.common.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CallNoteSetting extends TPBaseActivity
{
    /**
     * Indexed directly by the stored "toast_auto_recorder" int, so that value must stay within 0
     * to 2; the default of 2 selects the "none" label.
     */
    public static final int[] AUTO_RECORD_OPTIONS = { R.string.record_setting_auto_all,
            R.string.record_setting_auto_known, R.string.record_setting_auto_none };

    ConfirmDialog helper;

    private LinearLayout notesContainer;

    private FuncBarSecondaryView funcBar;

    private File[] noteFiles;

    /**
     * A single instance handles clicks for the back button, the right bar button, the enable
     * switch, the toast_funcbar row and the auto_record row.
     */
    private View.OnClickListener clickListener = new SettingsClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(View.inflate(this, R.layout.scr_call_note_setting, null));
        initViews();
    }

    private void initViews() {
        TextView indicator = (TextView) findViewById(R.id.indicator);
        indicator.setTypeface(IconFonts.ICON_TYPEFACE);
        indicator.setText("K");
        indicator.setTextColor(SkinManager.getInstance().getColor(R.color.new_setting_page_arrow_right_textcolor));
        notesContainer = (LinearLayout) this.findViewById(R.id.content);

        // prepare func bar
        funcBar = (FuncBarSecondaryView)findViewById(R.id.funcbar_secondary);
        TextView back = (TextView)funcBar.findViewById(R.id.funcbar_back);
        back.setTypeface(IconFonts.ICON_TYPEFACE);
        back.setOnClickListener(clickListener);
        funcBar.applyDefaultStyle();
        funcBar.setDividerVisible(View.VISIBLE);
        TextView edit = (TextView)funcBar.findViewById(R.id.funcbar_right);
        edit.setOnClickListener(clickListener);
        funcBar.setFuncBarBG(SkinManager.getInstance().getBackgroundDrawable(R.color.highlight_color));

        View otherSettings = findViewById(R.id.toast_funcbar);
        TSwitchNew enableCheckBox = (TSwitchNew) findViewById(R.id.checkbox_enable);
        // When no value is stored, the switch falls back to FeatureFlags.isEnabled(), and the
        // three dependent views below are enabled or disabled to match it.
        boolean enabled = PrefUtil.getKeyBoolean("toast_view_funcbar_visible", FeatureFlags.isEnabled());
        enableCheckBox.setChecked(enabled);
        findViewById(R.id.auto_record).setEnabled(enabled);
        findViewById(R.id.title).setEnabled(enabled);
        findViewById(R.id.summary).setEnabled(enabled);

        enableCheckBox.setOnClickListener(clickListener);

        otherSettings.setOnClickListener(clickListener);

        refreshAutoRecordSummary();
    }

    /**
     * Re-reads the preference on every call, so it can be called again after the stored option
     * changes to update the summary; it also reattaches the shared click listener each time.
     */
    final void refreshAutoRecordSummary() {
        View autoRecord = findViewById(R.id.auto_record);
        int currValue = PrefUtil.getKeyInt("toast_auto_recorder", 2);
        TextView summary = (TextView)autoRecord.findViewById(R.id.summary);
        summary.setText(AUTO_RECORD_OPTIONS[currValue]);
        autoRecord.setOnClickListener(clickListener);
    }

    final View createWarningView() {
        LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Two extra pixels are added to the dimension resource on all four sides.
        int padding = DimenUtil.getDimensionPixelSize(R.dimen.dlg_container_text_padding) + 2;
        layout.setPadding(padding, padding ,padding, padding);

        TextView textView = new TextView(this);
        textView.setTextColor(this.getResources().getColor(R.color.listitem_alt_textcolor2));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimensionPixelSize(R.dimen.basic_text_size_7));
        textView.setText(R.string.record_setting_auto_warn);
        layout.addView(textView);
        return layout;
    }

    /**
     * The radio button is made non-clickable so that a tap anywhere on the row reaches the row's
     * AutoRecordOptionListener, which carries this option's value; whether it is checked comes
     * only from the caller's selected flag.
     */
    final View createRadioItem(String title, int value, boolean selected)
    {
        View item = SkinManager.getInstance().inflate3(this, R.layout.dlg_text_radio_item);
        TextView titleView = (TextView)item.findViewById(R.id.text);
        titleView.setText(title);
        item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.getDimensionPixelSize(R.dimen.dlg_standard_item_short_height)));
        funcBar.setDividerVisible(View.VISIBLE);
        RadioButton radioButton = (RadioButton)item.findViewById(R.id.raido_button);
        radioButton.setChecked(selected);
        radioButton.setClickable(false);
        item.setOnClickListener(new AutoRecordOptionListener(this, value));
        return item;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        refreshContent();
    }

    /**
     * Clears the old rows first, because onResume calls this again through refreshContent and the
     * rows would otherwise be added twice.
     */
    private void loadCallNotes()
    {
        notesContainer.removeAllViews();

        HashMap<String, CallNoteEntry> entries = new HashMap<String, CallNoteEntry>();

        // A null directory hides only the scroll view and leaves the edit button and image area as
        // refreshContent set them.
        final File callNoteDir = StorageUtil.getDirectory(CallRecordUtils.getRecordDirectoryName());
        if (callNoteDir == null)
        {
            (findViewById(R.id.scroll)).setVisibility(View.GONE);
        }
        else
        {
            // The entries map is passed only to the filter, so it holds data only after listFiles
            // has run over the directory.
            noteFiles = callNoteDir.listFiles(new CallNoteFileFilter(this, entries));
            TextView edit = (TextView)funcBar.findViewById(R.id.funcbar_right);

            // A null result, from a listing failure, is treated the same as an empty directory:
            // the list, edit button, list heading and divider are hidden and the empty-state image
            // is shown.
            if (noteFiles == null || noteFiles.length == 0 )
            {
                View mScrollView = findViewById(R.id.scroll);
                View iamge_area = findViewById(R.id.image_area);
                mScrollView.setVisibility(View.GONE);
                edit.setVisibility(View.GONE);
                findViewById(R.id.tv_call_lists).setVisibility(View.GONE);
                funcBar.setDividerVisible(View.GONE);
                iamge_area.setVisibility(View.VISIBLE);

            }
            else
            {

                edit.setVisibility(View.VISIBLE);

                // HashMap iteration order is unspecified, so the entries are copied into a list
                // and sorted to give the rows a fixed order.
                ArrayList<Map.Entry<String, CallNoteEntry>> l = new ArrayList(entries.entrySet());
                Collections.sort(l, new CallNoteEntryComparator(this));

                DebugLog.logInfo(CallNoteSetting.class, "l.size = " + l.size());

                for (int i = 0; i < l.size(); ++i)
                {
                    addNoteView(l.get(i).getValue(), i == l.size() - 1);
                }
                Log.i("mnotes ", "end mAllNotes.length  = " + noteFiles.length);

            }
        }
    }

    /**
     * Builds one list row and appends it to notesContainer; the row's click opens the note through
     * OpenSubSettingListener for this entry.
     */
    private void addNoteView(CallNoteEntry entry, boolean last)
    {
        CallNoteEntry e = entry;

        View item = View.inflate(AppContext2.getContext(), R.layout.listitem_call_note, null);
        TextView indicator = (TextView) item.findViewById(R.id.lv_indicator);
        indicator.setTypeface(IconFonts.ICON_TYPEFACE);
        indicator.setText("K");
        indicator.setTextColor(SkinManager.getInstance().getColor(R.color.new_setting_page_arrow_right_textcolor));
        ContactFilterTextViewUnskinable name = (ContactFilterTextViewUnskinable) item.findViewById(R.id.main);
        TextView time = (TextView) item.findViewById(R.id.alt);

        // The timestamp is parsed from the entry's number field by
        // CallRecordUtils.parseTimeToMillis, not from a separate time field.
        DateTextFormatter formatter = new DateTextFormatter(CallNoteSetting.this, CallRecordUtils.parseTimeToMillis(e.number), 2);
        String timeText = String.format("%s %s", formatter.dateText, formatter.timeText);

        String displayContent ;
        // A non-empty label takes precedence over any looked-up or stored name.
        if(!TextUtils.isEmpty(e.label)){
            displayContent = e.label;
        }else {
            displayContent = getDisplayName(e);
        }

        // a count of -1 means no count is shown
        if (e.count > 1)
        {
            name.setTextAndCount(displayContent, e.count);
        }
        else
        {
            name.setTextAndCount(displayContent, -1);
        }
        name.setTextColor(this.getResources().getColor(R.color.light_blue_200));
        name.setTextSize(DimenUtil.getDimension(R.dimen.basic_text_size_5));
        time.setText(timeText);

        item.setOnClickListener(new OpenSubSettingListener(this, e));
        notesContainer.addView(item);
    }

    /**
     * Runs on every resume, so the screen follows storage being mounted or unmounted while the
     * activity was paused; when storage is mounted, loadCallNotes may still hide the list again if
     * the directory is missing or empty.
     */
    private void refreshContent() {
        View notes = findViewById(R.id.scroll);
        View editBtn = funcBar.findViewById(R.id.funcbar_right);
        View iamge_area = findViewById(R.id.image_area);
        if(!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            notes.setVisibility(View.GONE);
            editBtn.setVisibility(View.GONE);
            funcBar.setDividerVisible(View.GONE);
            iamge_area.setVisibility(View.VISIBLE);
        } else {
            notes.setVisibility(View.VISIBLE);
            editBtn.setVisibility(View.VISIBLE);
            funcBar.setDividerVisible(View.VISIBLE);
            iamge_area.setVisibility(View.GONE);
            loadCallNotes();
        }
    }

    /**
     * Picks the text in order of precedence: a missing or empty cached caller-id result gives
     * entry.name; a non-empty result name replaces it; otherwise a classification other than
     * OTHERS gives "name(content)"; otherwise a caller tag gives "name(tagText)"; otherwise
     * entry.name. For example, entry.name "X" with no result name, classify OTHERS and tag text
     * "Y" gives "X(Y)".
     */
    final String getDisplayName(CallNoteEntry entry) {
        String displayContent;
        YellowPageCallerIdResult yellowPageResult = CallerIdLookup.getCachedResult(entry.normalizedNumber);
        if (yellowPageResult == null || yellowPageResult.isEmpty()) {
            displayContent = entry.name;
        } else {
            if (!TextUtils.isEmpty(yellowPageResult.name)) {
                displayContent = yellowPageResult.name;
            } else {
                if (yellowPageResult.classify != null && !AbsCallerIdResult.Classify.OTHERS.key.equals(yellowPageResult.classify)) {
                    String classification = yellowPageResult.getContent();
                    displayContent = String.format("%s(%s)", entry.name, classification);
                } else {
                    CallerTag tag = yellowPageResult.getCallerTagDisplay();
                    if (tag != null) {
                        displayContent = String.format("%s(%s)", entry.name, tag.tagText);
                    } else {
                        displayContent = entry.name;
                    }
                }
            }
        }
        return displayContent;
    }

    /**
     * Inner, non-static class, so each instance is tied to the enclosing activity; count starts at
     * 1 for every new entry.
     */
    class CallNoteEntry
    {
        public long noteId;

        public String number;

        public String name;

        public String normalizedNumber;

        public int callType;
        
        public String label;

        public int count;

        public CallNoteEntry(long id,
                             String number,
                             String name,
                             String normalizedNumber,
                             int callType,
                             String label)
        {
            super();
            this.noteId = id;
            this.number = number;
            this.name = name;
            this.normalizedNumber = normalizedNumber;
            this.callType = callType;
            this.count = 1;
            this.label = label;
        }

    }

}
