package com.daltedex.smartdialer.todos;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.TSwitch;
import com.daltedex.smartdialer.yellowpage.CallerIdLookup;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class TodoNewActivity extends TPBaseActivity {
    public static final String EXTRA_TODO_ITEM_ID = "extra_todo_item_id";
    public static final String EXTRA_TODO_ITEM_TITLE = "title";
    public static final String EXTRA_TODO_ITEM_CONTENT = "content";
    public static final String EXTRA_TODO_ITEM_DATE = "date";
    public static final String EXTRA_TODO_ITEM_TYPE = "type";
    public static final String EXTRA_TODO_ITEM_HINT = "hint";
    // source of the new todo, e.g. "Noti"
    public static final String EXTRA_TODO_FROM = "from";
    /**
     * Read only when saving a new item; when present it becomes the item's section date, though
     * checkAlarmSet may then replace or clear it.
     */
    public static final String EXTRA_TODO_ITEM_SECTION_DATE = "extra_todo_item_section_date";
    /**
     * parseIntent prefers this value over the international form of the number as the key for the
     * cached caller-id lookup.
     */
    public static final String EXTRA_TODO_ITEM_NORMALIZED_NUMBER = "normalized_number";

    /**
     * Delay in milliseconds between the typewriter handler's messages, so a suffix of ten
     * characters takes about two seconds to appear.
     */
    public static final int TYPEWRITE_INTERVAL = 200;
    public static final int MSG_TYPEWRITE = 1;
    /**
     * Request code sent by startPicker and matched in onActivityResult before the result goes to
     * parseIntent.
     */
    private static final int PICK_CONTACT = 1;
    TodoItem mTodoItem;
    boolean mSaved;
    /**
     * Contact id of the mention, where 0 means none; on save it is reset to 0 when the mention
     * text is gone, unless the item type is 7.
     */
    long mId = 0L;
    String mPhoneNumber = "";
    TSwitch mAlarmSwitch;
    private String mHint;
    private String mNormalizedNumber;
    /**
     * Type from the launch intent, -1 when the extra is absent; types 6 and 7 change how the
     * mention, the guide and saving behave.
     */
    int mItemType = -1;
    /**
     * True from showPickerGuide until its fade-in ends; while true, text changes neither toggle
     * the save button nor let dismissPickerGuide hide the guide.
     */
    boolean isShowingPickerGuide;
    boolean mHasDoneSomething;
    /**
     * Inclusive index of the mention's last character in the editor text, or -1 when there is
     * none; a three-letter name inserted at index 5 gives 7.
     */
    int mAtSomeBodyEnd = -1;
    String mAtSomeBody;
    String mTitle;
    /**
     * Pair of {start, length} for the substituted name inside mTitle, copied to a new item on
     * save.
     */
    int[] mTitleHighlight;
    private String mFrom;
    TodoDateTimePicker mDateTimePicker;
    long mAlarmTime; // 闹钟时刻
    View mSetAlarmContainer; // 设置闹钟根布局
    private View mSave;
    Calendar mCalendar;
    /**
     * Labels for today, tomorrow and the day after, each later given its weekday in brackets by
     * initDateTimeList; getDateString indexes them as 0, 1 and 2.
     */
    private ArrayList<String> mDateStringList;
    /**
     * Month and day-of-month pairs built in the same order as mDateStringList.
     */
    private ArrayList<Pair<Integer, Integer>> mDateList;
    private String mContent;
    TextView mAtButton;
    EditText mEditText;
    private View mSetAlarmTimeContainer; // 预设的闹钟时间布局
    private TextView mSetAlarmTextView; // 可点击设置闹钟的文字
    private TextView mDateText;
    private TextView mTimeText;
    /**
     * The next whole hour between zero and sixty minutes ahead; it is the default alarm when the
     * item has none.
     */
    private long mInitialAlarmTime; // 初始化
    /**
     * Date extra from the launch intent, copied onto a new item on save.
     */
    long mDate;
    private View mPickerGuide;
    private Handler mHandler;
    /**
     * Static, so it is set before the activity starts; onStop calls it once and then clears it.
     */
    private static FinishListener sFinishListener;

    public static void setFinishListener(FinishListener listener) {
        sFinishListener = listener;
    }

    /**
     * One handler shared by the back, save, @, alarm row, date, time and switch views, dispatched
     * by view id.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.funcbar_back:
                    onBackPressed();
                    break;

                // Save is clickable only while setSaveEnable(true) has attached this listener,
                // which happens when the editor has text.
                case R.id.funcbar_right:
                    // 记住用户已编辑
                    PrefUtil.setKey("todo_edit", true);
                    mSaved = true;

                    String content = mEditText.getText().toString();
                    // The highlight is {index, length} of the mention's first occurrence: content
                    // "Call Ann " with mention "Ann" gives {5, 3}.
                    int[] hightLight = null;
                    int index = -1;
                    if ((mAtSomeBody) != null) {
                        index = content.indexOf(mAtSomeBody);
                        hightLight = (index >= 0) ? new int[]{index, mAtSomeBody.length()} : null;
                    }
                    // 输入文字中不包含@内容,则认为没有选择到联系人,contact置空
                    if (index == -1) {
                        if (mItemType != 7) {
                            mId = 0;
                            mPhoneNumber = "";
                        }
                    }

                    // A null item means the screen was opened without an item id, so a new item is
                    // created.
                    if (mTodoItem == null) {
                        TodoItem item = TodoItem.getEditItem(mId, mPhoneNumber, mEditText.getText().toString(), hightLight);
                        String sectionTag = getIntent().getStringExtra(EXTRA_TODO_ITEM_SECTION_DATE);
                        if (sectionTag != null) {
                            item.setSectionDate(sectionTag);
                        }

                        if (mItemType == 6) {
                            // sample guide no longer shown
                            PrefUtil.setKey("pref_show_todo_sample_guide", false);
                        }

                        if (mItemType == 7) {
                            item.mType = 7;
                        } else {
                            item.mType = 0;
                        }

                        item.mTitle = mTitle;
                        item.mTitleHightlightRange = mTitleHighlight;
                        item.mDate = mDate;
                        mTodoItem = item;
                        // The item is added before checkAlarmSet sets its alarm fields, so a
                        // second change notice is sent only when an alarm ended up set.
                        TodoItemsManager.addItem(item, true);
                        // mTodoItem会变为包含sectionDate的item
                        checkAlarmSet();
                        if (mTodoItem.mAlarmTime > 0) {
                            TodoItemsManager.notifyTodosChanged();
                        }
                    } else {
                        // Edit mode overwrites the stored item in place with the editor text,
                        // highlight and contact, then always notifies.
                        mTodoItem.mContent = mEditText.getText().toString();
                        mTodoItem.mHightlightRange = hightLight;
                        mTodoItem.mContactId = mId;
                        mTodoItem.mPhoneNumber = mPhoneNumber;
                        if(mTodoItem.mType == 8)mTodoItem.mTitle = null;
                        // mTodoItem会更新sectionDate
                        checkAlarmSet();
                        TodoItemsManager.notifyTodosChanged();
                    }

                    String from = getIntent().getStringExtra(EXTRA_TODO_FROM);
                    if (from != null && from.equals("Noti")) {
                        startActivity(new Intent(TodoNewActivity.this, TodoActivity.class));
                        overridePendingTransition(R.anim.fav_left_in, R.anim.fav_right_out);
                    } else {
                        setResult(RESULT_OK);
                    }
                    finish();
                    break;
                case R.id.at_body: {
                    startPicker();
                }
                break;
                // The row is clickable only while the alarm is off; tapping it turns the switch
                // on, shows mAlarmTime and makes the row inert until the switch is turned off
                // again.
                case R.id.set_alarm_area:
                    dismissPickerGuide();
                    mSetAlarmContainer.setClickable(false);
                    // 切换为预设闹钟, 显示预设闹钟时间
                    mAlarmSwitch.setChecked(true);
                    showAlarmTime(mAlarmTime);
                    break;
                case R.id.date_text_container: // pass
                case R.id.time_text_container:
                    hideInputMethod();
                    setAlarmDateTime();
                    break;

                // The switch is flipped here by hand, and passing 0 to showAlarmTime brings back
                // the prompt text in place of the date and time.
                case R.id.alarm_switch:
                    mAlarmSwitch.toggle();
                    showAlarmTime(mAlarmSwitch.isChecked() ? mAlarmTime : 0);
                    if (!mAlarmSwitch.isChecked())
                        mSetAlarmContainer.setClickable(true);
                    break;
                default:
                    break;
            }
        }
    };
    private TextWatcher mTextWatcher = new TextWatcher() {
        // Carries the "a mention character was deleted" result from onTextChanged to
        // afterTextChanged of the same edit.
        boolean mContactDeleted = false;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            DebugLog.logInfo("todos", "onTextChanged:" + s + "||start:" + start + "||before:" + before + "||count:" + count + "||" + mEditText.getText() + "||mAtSomeBodyEnd:" + mAtSomeBodyEnd + "||mAtSomeBody:" + mAtSomeBody);
            // Characters typed by the typewriter animation reach this watcher too, and this check
            // keeps them from counting as user edits.
            if (!isShowingPickerGuide) {
                mHasDoneSomething = true;
                // A deletion (count < before) whose start falls inside the mention: with mention
                // "Ann" at 5..7, end is 7, so starts 5, 6 and 7 match.
                if (count < before && mAtSomeBody != null) {
                    if (start > mAtSomeBodyEnd - mAtSomeBody.length() && start <= mAtSomeBodyEnd) {
                        mContactDeleted = true; // 检查是否删除了at的内容
                    }
                }
                String n = mEditText.getText().toString();
                if (!isShowingPickerGuide) {
                    // Save is enabled exactly when the editor is non-empty after this change.
                    if (n.length() > 0) {
                        setSaveEnable(true);
                    } else {
                        setSaveEnable(false);
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Removes what is left of a partly deleted mention: deleting the last "n" from "Call
            // Ann x" (end 7) leaves "Call An x", startNew is 5, prefix "Call ", suffix " x",
            // giving "Call  x" with the cursor at 5.
            if (mContactDeleted) {
                mContactDeleted = false;
                String content = mEditText.getText().toString();
                if (content != null && content.length() > 0) {
                    DebugLog.logInfo("todos", "=====content:" + content + "||editable:" + s + "||end:" + mAtSomeBodyEnd);
                    int end = mAtSomeBodyEnd;
                    int startNew = end - mAtSomeBody.length() + 1;// 剩余content的start
                    // The mention state is cleared before setText below re-enters this watcher, so
                    // that nested pass finds no mention and leaves the text as set.
                    mAtSomeBody = null;
                    mAtSomeBodyEnd = -1;
                    String prefix = "";// 被删除内容前半段的剩余文字
                    if (startNew >= 0 && startNew <= content.length())
                        prefix = content.substring(0, startNew);
                    String suffix = "";// 被删除内容后半段的剩余文字
                    if (end >= 0 && end <= content.length()) suffix = content.substring(end);
                    String newContent = prefix + suffix;
                    mEditText.setText(newContent);
                    mEditText.setSelection(prefix.length());
                }

            }
            // Returns true while the mention text is still in the editor or the type is 7, and
            // also enables or disables the @ button to match.
            boolean hasDeletedAt = updateAtButtonState(); // 更新at按钮的状态
            // @内容已不在文本中, 清除@状态
            if (!hasDeletedAt && mAtSomeBodyEnd > -1) {
                mAtSomeBody = null;
                mAtSomeBodyEnd = -1;
                int selStart = mEditText.getSelectionStart();
                mEditText.setText(mEditText.getText().toString());
                mEditText.setSelection(selStart);
            }
            else if (hasDeletedAt){
                if(!TextUtils.isEmpty(mAtSomeBody)){
                    mAtSomeBodyEnd = mEditText.getText().toString().indexOf(mAtSomeBody) + mAtSomeBody.length() - 1;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets this window show above the lock screen.
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        View todoNewView = SkinManager.getInstance().inflate3(this, R.layout.todo_new);
        setContentView(todoNewView);
        FuncBarSecondaryView fbsv = (FuncBarSecondaryView) findViewById(R.id.funcbar_secondary);
        fbsv.findViewById(R.id.funcbar_back).setOnClickListener(mClickListener);

        mAtButton = (TextView) findViewById(R.id.at_body);
        // 闹钟相关
        mSetAlarmContainer = findViewById(R.id.set_alarm_area);
        mSetAlarmContainer.setOnClickListener(mClickListener);
        mSetAlarmTextView = (TextView) mSetAlarmContainer.findViewById(R.id.set_alarm_time_prompt);
        mSetAlarmTimeContainer = mSetAlarmContainer.findViewById(R.id.set_alarm_time_container);
        mDateText = (TextView) mSetAlarmTimeContainer.findViewById(R.id.date_text);
        mTimeText = (TextView) mSetAlarmTimeContainer.findViewById(R.id.time_text);
        mSetAlarmTimeContainer.findViewById(R.id.date_text_container).setOnClickListener(mClickListener);
        mSetAlarmTimeContainer.findViewById(R.id.time_text_container).setOnClickListener(mClickListener);

        mAlarmSwitch = (TSwitch) mSetAlarmContainer.findViewById(R.id.alarm_switch);
        mAlarmSwitch.setOnClickListener(mClickListener);
        // Must come before any showAlarmTime call, because getDateString reads the labels built
        // here and mAlarmTime falls back to the default time set here.
        initDateTimeList();

        mSave = fbsv.findViewById(R.id.funcbar_right);

        mEditText = (EditText) findViewById(R.id.input);
        // The id extra is looked up as an item's creation time.
        long id = getIntent().getLongExtra(EXTRA_TODO_ITEM_ID, 0);
        mItemType = getIntent().getIntExtra(EXTRA_TODO_ITEM_TYPE, -1);
        mFrom = getIntent().getStringExtra(EXTRA_TODO_FROM);
        TextView funcbarTitle = (TextView) fbsv.findViewById(R.id.funcbar_title);

        if (id > 0) {
            // edit mode
            mTodoItem = TodoItemsManager.getItemByCreateTime(id);
            mId = mTodoItem.mContactId;
            mPhoneNumber = mTodoItem.mPhoneNumber;
            int[] highLight = mTodoItem.mHightlightRange;
            if (highLight != null) {
                // @的内容
                mAtSomeBody = mTodoItem.mContent.substring(highLight[0], highLight[0] + highLight[1]);
                mAtSomeBodyEnd = highLight[0] + highLight[1] - 1;
            }
            Spanned span = TodoUtils.getSpanString(mTodoItem.mContent, highLight);
            mEditText.append(span);
            setSaveEnable(true);

            if (mTodoItem != null && mTodoItem.mType != 6)
                funcbarTitle.setText(R.string.todo_item_edit);
        } else {
            // new mode
            parseIntent(getIntent());
            parseTitle();
        }
        // Attached only after the editor is prefilled; later inserts, including a picker result,
        // pass through the mention logic.
        mEditText.addTextChangedListener(mTextWatcher);

        if (mItemType == 6) {
            showPickerGuide();
        } else {
            updateAtButtonState();
        }
        // Both flags are cleared here, so nothing done during setup counts as an edit.
        mHasDoneSomething = false;
        mSaved = false;

        // 闹钟相关
        showAlarmTime(mTodoItem != null ? mTodoItem.mAlarmTime : 0);
        mAlarmSwitch.setChecked(mTodoItem != null && mTodoItem.mAlarmTime > 0);
        // An existing future or past alarm is kept; otherwise the picker starts from the next
        // whole hour.
        mAlarmTime = mTodoItem != null && mTodoItem.mAlarmTime > 0 ? mTodoItem.mAlarmTime : mInitialAlarmTime;
    }

    private void initDateTimeList() {
        mCalendar = Calendar.getInstance();

        mDateStringList = new ArrayList<>();
        mDateStringList.add(getString(R.string.todo_today));
        mDateStringList.add(getString(R.string.todo_tomorrow));
        mDateStringList.add(getString(R.string.todo_after_tomorrow));

        // 86,400,000 ms fits in an int, and so does i * ONE_DAY for i up to 2.
        final int ONE_DAY = 24 * 60 * 60 * 1000;
        mDateList = new ArrayList<>();
        final long now = System.currentTimeMillis();
        for (int i = 0; i < mDateStringList.size(); i++) {
            mCalendar.setTimeInMillis(now + i * ONE_DAY);
            String dayOfWeek = mCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
            mDateList.add(Pair.create(mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH)));
            // Replaces each label in place, e.g. a "today" label becomes "today(Mon)" with the
            // locale's short weekday name.
            mDateStringList.add(i, mDateStringList.remove(i) + "(" + dayOfWeek + ")");
        }

        // Example: at 14:25 this gives 15:25, and the fields below truncate it to 15:00.
        mInitialAlarmTime = now + 60 * 60 * 1000;
        mCalendar.setTimeInMillis(mInitialAlarmTime);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        mInitialAlarmTime = mCalendar.getTimeInMillis();
        initDateTimePicker();
    }

    private void initDateTimePicker() {
        mDateTimePicker = new TodoDateTimePicker(this);
        // Copies the picked fields into the shared calendar with seconds zeroed; setAlarm may
        // reject the time as past, and the dialog closes either way.
        mDateTimePicker.setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCalendar.set(Calendar.YEAR, mDateTimePicker.getYear());
                mCalendar.set(Calendar.MONTH, mDateTimePicker.getMonth());
                mCalendar.set(Calendar.DAY_OF_MONTH, mDateTimePicker.getDay());
                mCalendar.set(Calendar.HOUR_OF_DAY, mDateTimePicker.getHour());
                mCalendar.set(Calendar.MINUTE, mDateTimePicker.getMinute());
                mCalendar.set(Calendar.SECOND, 0);
                mCalendar.set(Calendar.MILLISECOND, 0);
                setAlarm(mCalendar.getTimeInMillis());
                mDateTimePicker.dismiss();
            }
        });
    }

    /**
     * Dates that match the manager's today, tomorrow or day-after strings become the labelled
     * form; any other date stays as yyyy-MM-dd.
     */
    private String getDateString(long time) {
        String date = TodoUtils.formatDate("yyyy-MM-dd", time);
        if (TodoItemsManager.getTodayString().equals(date)) {
            date = mDateStringList.get(0);
        } else if (TodoItemsManager.getTomorrowString().equals(date)) {
            date = mDateStringList.get(1);
        } else if (TodoItemsManager.getAfterTomorrowString().equals(date)) {
            date = mDateStringList.get(2);
        }
        return date;
    }

    /**
     * Formats as 24-hour hours and minutes.
     */
    private String getTimeString(long time) {
        return TodoUtils.formatDate("HH:mm", time);
    }

    /**
     * Activities receive touches no view consumed, so tapping empty space hides the picker guide.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        dismissPickerGuide();
        return super.onTouchEvent(ev);
    }

    /**
     * Acts only after the fade-in has finished and while the guide is visible, then restores the @
     * button's enabled look.
     */
    final void dismissPickerGuide() {
        if (!isShowingPickerGuide && mPickerGuide != null && mPickerGuide.getVisibility() == View.VISIBLE) {
            mAtButton.setEnabled(true);// 取消picker guide后恢复@button的enabled状态
            mAtButton.setTextColor(getResources().getColor(R.color.todo_hightlight_text_color)); // 恢复@button背景色
            mPickerGuide.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mEditText.requestFocus();
    }

    /**
     * The listener fires once, on the first stop after it was set, and is cleared so later stops
     * do nothing.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (sFinishListener != null) {
            sFinishListener.onFinish();
            sFinishListener = null;
        }
    }

    /**
     * Drops pending typewriter messages so the handler stops appending to the editor once the
     * screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        if (requestCode == PICK_CONTACT && resultCode == RESULT_OK) {
            parseIntent(result);
        }
    }

    /**
     * Handles both the launch intent in new mode and the picker's result, reading the contact id,
     * number, content template and hint from it.
     */
    private void parseIntent(Intent result) {
        if (result != null) {
            mId = result.getLongExtra("contactid",
                    0);
            mPhoneNumber = result.getStringExtra("number");
            mNormalizedNumber = result.getStringExtra(EXTRA_TODO_ITEM_NORMALIZED_NUMBER);
            mContent = result.getStringExtra(EXTRA_TODO_ITEM_CONTENT);
            mHint = result.getStringExtra(EXTRA_TODO_ITEM_HINT);
            String shopName = result.getStringExtra("shop_name");
            // A "%s" marks where the mention belongs: "Call %s back" appends "Call  back" and puts
            // the cursor at 5.
            if (!TextUtils.isEmpty(mContent) && mContent.contains("%s")) {
                int start = mContent.indexOf("%s");
                mEditText.append(mContent.replace("%s", ""));
                mEditText.setSelection(start);
            }

            if (!TextUtils.isEmpty(mHint)) {
                mEditText.setHint(mHint);
            }

            ContactItem contactItem = ContactSnapshot.getInstance().getContactById(mId);
            DebugLog.logInfo("todos", "pick result id:" + mId + (contactItem == null ? "contact is null" : "contact name:" + contactItem.mName));
            // The display name is the contact's name, then the cached caller-id name, then the
            // shop name extra, then the raw number.
            Spanned spanString = null;
            if (contactItem != null && !TextUtils.isEmpty(contactItem.mName)) {
                spanString = TodoUtils.getSpanString(contactItem.mName, new int[]{0, contactItem.mName.length()});
            } else if (!TextUtils.isEmpty(mPhoneNumber)) {
                YellowPageCallerIdResult yellowPageCallerIdResult = CallerIdLookup.getCachedResult(!TextUtils.isEmpty(mNormalizedNumber) ? mNormalizedNumber : new PhoneNumber(mPhoneNumber).getInternational());

                if (yellowPageCallerIdResult != null && !yellowPageCallerIdResult.isEmpty() && !TextUtils.isEmpty(yellowPageCallerIdResult.name)) {
                    spanString = TodoUtils.getSpanString(yellowPageCallerIdResult.name, new int[]{0, yellowPageCallerIdResult.name.length()});
                } else if (!TextUtils.isEmpty(shopName)) {
                    spanString = TodoUtils.getSpanString(shopName, new int[]{0, shopName.length()});
                } else {
                    spanString = TodoUtils.getSpanString(mPhoneNumber, new int[]{0, mPhoneNumber.length()});
                }
            }

            if ((contactItem != null && !TextUtils.isEmpty(contactItem.mName)) || !TextUtils.isEmpty(mPhoneNumber)) {
                // For type 7 no mention is inserted, and only plain content is appended.
                if (mItemType != 7) {
                    // For type 6 an earlier mention is replaced: every occurrence of its text is
                    // removed and the cursor returns to where it began, since end + 1 equals the
                    // old start.
                    if (mItemType == 6 && mAtSomeBody != null) {
                        int end = mAtSomeBodyEnd - mAtSomeBody.length();
                        String content = mEditText.getEditableText().toString();
                        // 删除之前@的内容
                        content = content.replace(mAtSomeBody, "");
                        mEditText.setText(content);
                        mEditText.setSelection(end + 1);
                    }
                    // The name goes in at the cursor and is followed by a space, so later typing
                    // is not joined to the mention.
                    int selectionStart = mEditText.getSelectionStart();
                    mEditText.getText().insert(selectionStart, spanString);
                    mEditText.getText().insert(mEditText.getSelectionStart(), " ");

                    mAtSomeBody = spanString.toString();
                    // Inclusive end: "Ann" inserted at 5 gives 7, matching the range test in
                    // onTextChanged.
                    mAtSomeBodyEnd = mAtSomeBody.length() + selectionStart - 1;

                    updateAtButtonState();// 更新at按钮的状态
                    // Content without a marker is appended after the mention, while marker content
                    // was already placed above.
                    if (!TextUtils.isEmpty(mContent) && !mContent.contains("%s"))
                        mEditText.append(mContent);

                    setSaveEnable(true);
                } else {
                    if (!TextUtils.isEmpty(mContent) && !mContent.contains("%s")) {
                        mEditText.append(mContent);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(mContent) && !mContent.contains("%s")) {
                    mEditText.append(mContent);
                }
            }
        }

        // The cursor ends at the end of the text in every case, including after the "%s" placement
        // above.
        String editContent = mEditText.getEditableText().toString();
        if (editContent != null) {
            mEditText.setSelection(editContent.length());
        }
    }

    /**
     * Depends on mId and mPhoneNumber set by parseIntent, so it runs after it; a "%s" in the title
     * extra is replaced by the display name.
     */
    private void parseTitle() {
        Intent intent = getIntent();
        mTitle = intent.getStringExtra(EXTRA_TODO_ITEM_TITLE);
        String originalTitle = mTitle;
        mDate = intent.getLongExtra(EXTRA_TODO_ITEM_DATE, 0);

        if (mTitle != null) {
            Spanned spanString = null;
            ContactItem contactItem = ContactSnapshot.getInstance().getContactById(mId);
            if (contactItem != null) {
                spanString = TodoUtils.getSpanString(contactItem.mName, new int[]{0, contactItem.mName.length()});
            } else if (!TextUtils.isEmpty(mPhoneNumber)) {
                PhoneNumber phoneNumberModel = new PhoneNumber(mPhoneNumber);
                YellowPageCallerIdResult yellowPageCallerIdResult = CallerIdLookup.getCachedResult(phoneNumberModel.getInternational());

                if (yellowPageCallerIdResult != null && !yellowPageCallerIdResult.isEmpty() && !TextUtils.isEmpty(yellowPageCallerIdResult.name)) {
                    spanString = TodoUtils.getSpanString(yellowPageCallerIdResult.name, new int[]{0, yellowPageCallerIdResult.name.length()});
                } else {
                    spanString = TodoUtils.getSpanString(mPhoneNumber, new int[]{0, mPhoneNumber.length()});
                }
            }

            if ((contactItem != null || !TextUtils.isEmpty(mPhoneNumber)) && mTitle.contains("%s")) {
                // The Spanned name is turned into plain text by the replacement, so the title
                // keeps its highlight only as the index pair built below.
                mTitle = mTitle.replace("%s", spanString);
            }

            if (spanString != null && originalTitle.contains("%s")) {
                // Example: title "Call %s" with name "Ann" becomes "Call Ann" with highlight {5,
                // 3}.
                mTitleHighlight = new int[]{mTitle.indexOf(spanString.toString()), spanString.length()};
            }
        }
    }

    /**
     * The guide is shown only while its preference is still true and that preference is cleared
     * here, so it appears once; later visits just append the sample suffix.
     */
    private void showPickerGuide() {
        if (PrefUtil.getKeyBoolean("pref_show_todo_picker_guide", true)) {
            mPickerGuide = findViewById(R.id.todo_picker_guide);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            // The fade waits 1600 ms and then runs for 1000 ms, and the @ button stays disabled
            // until it ends.
            alphaAnimation.setStartOffset(800 * 2);
            alphaAnimation.setDuration(1000);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isShowingPickerGuide = false;
                    mAtButton.setEnabled(true);// 取消picker guide后恢复@button的enabled状态
                    mAtButton.setTextColor(getResources().getColor(R.color.todo_hightlight_text_color)); // 恢复@button背景色
                }
            });
            mPickerGuide.setVisibility(View.VISIBLE);
            mPickerGuide.startAnimation(alphaAnimation);
            isShowingPickerGuide = true;
            mAtButton.setEnabled(false);// 避免用户在picker guide 展现过程中进行点击@button操作
            mAtButton.setTextColor(getResources().getColor(R.color.todo_disable_color));
            showTypewriterAnimation();
            PrefUtil.setKey("pref_show_todo_picker_guide", false);
        } else {
            mEditText.append(getString(R.string.todo_sample_guide_suffix));
        }
    }

    /**
     * The handler is built here, on the thread running onCreate, and types the suffix one
     * character per message.
     */
    private void showTypewriterAnimation() {
        String suffix = getString(R.string.todo_sample_guide_suffix);

        mHandler = new TypewriterHandler(suffix, mEditText);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TYPEWRITE), TYPEWRITE_INTERVAL);
    }

    /**
     * Besides the enabled state and background, disabling removes the click listener, so a
     * disabled save does nothing when tapped.
     */
    final void setSaveEnable(boolean enable) {
        mSave.setEnabled(enable);
        int padding = DimenUtil.getDimen(R.dimen.funcbar_sidetxt_padding);
        // 保存按钮是否可用
        if (enable) {
            mSave.setOnClickListener(mClickListener);
            mSave.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.contextmenu_sidebtn_bg));
            mSave.setPadding(padding, 0, padding, 0);
        } else {
            mSave.setOnClickListener(null);
            mSave.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.btn_bg_right_n));// 背景框无
            // 保存用灰色
            mSave.setPadding(padding, 0, padding, 0);
        }
    }

    /**
     * Opens the contact picker for one contact; its result comes back through onActivityResult
     * into parseIntent, which inserts the mention.
     */
    final void startPicker() {

        Intent pickerIntent = new Intent(this, TodoPicker.class);
        pickerIntent.setType("pick_type_contact_single");
        pickerIntent.setAction("com.daltedex.smartdialer.action.PICK");
        startActivityForResult(pickerIntent, PICK_CONTACT);

        // 移除pickerguide view
        if (mPickerGuide != null && mPickerGuide.getVisibility() == View.VISIBLE) {
            mPickerGuide.setVisibility(View.GONE);
        }
        hideInputMethod();
        mHasDoneSomething = true;
    }

    /**
     * Also hides the picker guide, and it must run before the date-time dialog opens.
     */
    final void hideInputMethod() {
        dismissPickerGuide();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getApplicationWindowToken(), 0);
    }

    /**
     * The @ button is disabled while the mention text is in the editor or the type is 7, since
     * only one mention is kept.
     */
    final boolean updateAtButtonState() {
        boolean hasAt = false;
        if ((mAtSomeBody != null && mEditText.getText().toString().contains(mAtSomeBody)) || mItemType == 7) {
            hasAt = true;
            mAtButton.setEnabled(false);
            mAtButton.setOnClickListener(null);
            mAtButton.setTextColor(getResources().getColor(
                    R.color.todo_disable_color));
        } else {
            mAtButton.setEnabled(true);
            mAtButton.setOnClickListener(mClickListener);
            mAtButton.setTextColor(getResources().getColor(R.color.todo_hightlight_text_color));
        }
        return hasAt;
    }

    /**
     * A time of 0 or less means no alarm and shows the prompt; INVISIBLE keeps the other view's
     * space in the layout.
     */
    final void showAlarmTime(long time) {
        if (time <= 0) {
            mSetAlarmTextView.setVisibility(View.VISIBLE);
            mSetAlarmTimeContainer.setVisibility(View.INVISIBLE);
        } else {
            mSetAlarmTextView.setVisibility(View.INVISIBLE);
            mSetAlarmTimeContainer.setVisibility(View.VISIBLE);
            String dateText = getDateString(time);
            mDateText.setText(dateText);
            String timeText = getTimeString(time);
            mTimeText.setText(timeText);
        }
    }

    /**
     * Switch off clears the alarm and section date; switch on with no time changes nothing; a past
     * time also leaves the item as it was.
     */
    final void checkAlarmSet() {
        if (mAlarmTime <= 0 || !mAlarmSwitch.isChecked()) {
            if (!mAlarmSwitch.isChecked()) {
                mTodoItem.mAlarmTime = 0;
                mTodoItem.setSectionDate(null);
            }
            return;
        }

        final long now = System.currentTimeMillis();
        if (mAlarmTime >= now) {
            // 过期的备忘录不重置闹钟
            mTodoItem.mAlarmTime = mAlarmTime;
            String sectionTag = TodoUtils.formatDate("yyyy-MM-dd", mAlarmTime);
            mTodoItem.setSectionDate(sectionTag);
            // A future alarm is stored, sets the section date to its yyyy-MM-dd day, and is
            // registered with the manager.
            TodoItemsManager.registerAlarm(mTodoItem, mTodoItem.mAlarmTime);
        }
    }

    /**
     * Only strictly future times are accepted; otherwise a toast is shown and the previous
     * mAlarmTime stays.
     */
    final void setAlarm(long alarmTime) {
        final long now = System.currentTimeMillis();
        if (alarmTime > now) {
            mAlarmTime = alarmTime;
            showAlarmTime(mAlarmTime);
        } else {
            ToastUtil.showToast(this, getString(R.string.todo_alarm_expired_date), Toast.LENGTH_LONG);
        }
    }

    /**
     * The picker opens at the current mAlarmTime, which starts at the item's alarm or the default
     * whole hour.
     */
    final void setAlarmDateTime() {
        if (mDateTimePicker != null) {
            mCalendar.setTimeInMillis(mAlarmTime);
            mDateTimePicker.show(mCalendar);
        }
    }

    /**
     * Each message appends the next character and queues another after TYPEWRITE_INTERVAL; for a
     * five-character suffix, messages at 200 to 1000 ms type it and the one at 1200 ms finds the
     * index at the end and stops.
     */
    private static class TypewriterHandler extends Handler {
        private String mGuideSuffix;
        private int mGuideCurrentIndex;
        private EditText mEditText;

        public TypewriterHandler(String suffix, EditText editText) {
            mGuideSuffix = suffix;
            mGuideCurrentIndex = 0;
            mEditText = editText;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TYPEWRITE && mGuideCurrentIndex < mGuideSuffix.length()) {
                mEditText.append(String.valueOf(mGuideSuffix.charAt(mGuideCurrentIndex)));
                sendMessageDelayed(obtainMessage(MSG_TYPEWRITE), TYPEWRITE_INTERVAL);
                mGuideCurrentIndex++;
            }
        }
    }

    /**
     * Set through setFinishListener and called from onStop.
     */
    public interface FinishListener {
        void onFinish();
    }
}
