/*
 * Runs the dialer page of a sliding tab screen: keypad presses and hardware keys put characters
 * into a lazily built number box, and each input change drives a contact search and a caller-id
 * lookup. Those lookups are posted as tasks to one HandlerExecutor and hand their results back to
 * the views. getView returns an empty root at once and leaves building the content to a posted
 * runnable. The lifecycle and slide callbacks attach and detach the model observer, listeners,
 * overlay windows and usage timers in step with the page's visibility. Model-wide commands reach
 * the page through update as CommandResult objects keyed by an integer type, and the queued tasks
 * share currentInput, the call-log filter type and three parallel action lists with the UI code.
 */
package com.daltedex.smartdialer;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.gesture.Gesture;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.PhoneNumberUtils;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.daltedex.eden.EdenActive;
import com.daltedex.presentation.service.toast.DummyToast;
import com.daltedex.presentation.service.toast.StartupToast;
import com.daltedex.presentation.service.toast.SwitchPageToast;
import com.daltedex.presentation.service.toast.ToolbarToast;
import com.daltedex.smartdialer.assist.EditGesture;
import com.daltedex.smartdialer.assist.GuideManager;
import com.daltedex.smartdialer.assist.SearchGuide;
import com.daltedex.smartdialer.assist.SetSpeedDial;
import com.daltedex.smartdialer.assist.ToastUtil;
import com.daltedex.smartdialer.assist.slideframework.SlidingPageBase;
import com.daltedex.smartdialer.assist.slideframework.SlidingTabPage;
import com.daltedex.smartdialer.assist.slideframework.TMainTabPage;
import com.daltedex.smartdialer.attached.SkinItem;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.attached.ToggleListener;
import com.daltedex.smartdialer.attached.SkinStatusReceiver;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.guide.guideDialog.GuideDialogManager;
import com.daltedex.smartdialer.guide.guideDialog.GuideDialogMessage;
import com.daltedex.smartdialer.inappmessage.InAppMessageAction;
import com.daltedex.smartdialer.inappmessage.LocalMessage;
import com.daltedex.smartdialer.inappmessage.ToastManager;
import com.daltedex.smartdialer.inappmessage.ToolbarManager;
import com.daltedex.smartdialer.model.DisplayItem;
import com.daltedex.smartdialer.model.GestureModel;
import com.daltedex.smartdialer.model.MarketingConfig;
import com.daltedex.smartdialer.model.ModelCalllog;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.adapter.DialerCallLogAdapter;
import com.daltedex.smartdialer.model.adapter.EmptyItemAdapter;
import com.daltedex.smartdialer.model.CallerIdModel.CallerIdListener;
import com.daltedex.smartdialer.model.cursor.ContactListCursor;
import com.daltedex.smartdialer.model.entity.SimpleContactResult;
import com.daltedex.smartdialer.model.entity.ContactInfo;
import com.daltedex.smartdialer.model.ModelEvents.BundleResult;
import com.daltedex.smartdialer.model.ModelEvents.InfoResult;
import com.daltedex.smartdialer.model.ModelEvents.CommandResult;
import com.daltedex.smartdialer.model.provider.CalllogProvider;
import com.daltedex.smartdialer.model.provider.ContactSearchItem;
import com.daltedex.smartdialer.model.provider.EngineResult;
import com.daltedex.smartdialer.model.SearchHintItem;
import com.daltedex.smartdialer.model.provider.SearchResultList;
import com.daltedex.smartdialer.model.provider.ContactSearchList;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.model.sync.SyncHelper;
import com.daltedex.smartdialer.permission.PermissionDenyActivity;
import com.daltedex.smartdialer.permission.PermissionGuide;
import com.daltedex.smartdialer.cache.PreferenceStore;
import com.daltedex.smartdialer.privacy.PrivateContactActivity;
import com.daltedex.smartdialer.publicnumber.core.PublicNumberListener;
import com.daltedex.smartdialer.publicnumber.core.PublicNumberManager;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.supersearch.SuperSearchActivity;
import com.daltedex.smartdialer.telephony.CallDialer;
import com.daltedex.smartdialer.telephony.PhoneNumberFormatter;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.thread.TTask;
import com.daltedex.smartdialer.thread.HandlerExecutor;
import com.daltedex.smartdialer.tools.SwipeActionHelper;
import com.daltedex.smartdialer.tools.UsageStat;
import com.daltedex.smartdialer.touchlife.activity.FindNewsListActivity;
import com.daltedex.smartdialer.utils.AdapterUtil;
import com.daltedex.smartdialer.utils.BitmapUtil;
import com.daltedex.smartdialer.utils.DialogUtils;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.ConfigHolder;
import com.daltedex.smartdialer.utils.FeatureUtil;
import com.daltedex.smartdialer.utils.FeedbackUtil;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.LazyInitializer;
import com.daltedex.smartdialer.utils.MainThread;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;
import com.daltedex.smartdialer.utils.PopupHelper;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.ProcessPref;
import com.daltedex.smartdialer.utils.DialCodeHandler;
import com.daltedex.smartdialer.utils.StorageUtil;
import com.daltedex.smartdialer.utils.StringUtil;
import com.daltedex.smartdialer.utils.DateTextFormatter;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.utils.photo.PhotoManager;
import com.daltedex.smartdialer.voip.c2c.C2CUtil;
import com.daltedex.smartdialer.voip.disconnect.DisconnectGuide;
import com.daltedex.smartdialer.websearch.WebSearchStats;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.widget.ContextMenuItem;
import com.daltedex.smartdialer.widget.ContextMenuNew;
import com.daltedex.smartdialer.widget.FeedsSwitcherView;
import com.daltedex.smartdialer.widget.KeyBoard;
import com.daltedex.smartdialer.widget.ListEmptyWidget;
import com.daltedex.smartdialer.widget.MarqueeTextView;
import com.daltedex.smartdialer.widget.PullDownView;
import com.daltedex.smartdialer.widget.SlidableListView;
import com.daltedex.smartdialer.widget.WindowManagerLayout;
import com.daltedex.smartdialer.yellowpage.CallerIdLookup;
import com.daltedex.smartdialer.yellowpage.ServiceItem;
import com.daltedex.smartdialer.yellowpage.ServiceList;
import com.daltedex.smartdialer.yellowpage.YellowPageUtil;
import com.daltedex.smartdialer.yellowpage.callerid2.AbsCallerIdResult;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;
import com.daltedex.tttt.L;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Acts as the model Observer only from onSlideIn until onSlideOut or onDestroy, so commands
 * broadcast while another page is showing are not seen here. As a KeyBoard.GestureListener it
 * receives strokes drawn over the pad and forwards them to the shared gesture manager.
 */
public class DialerSlideScreen extends SlidingPageBase implements KeyBoard.GestureListener, Observer {
    /**
     * Static, so all instances share it, and ToastLoadTask reads it through the class name; each
     * getView call replaces it with the newest page's content layout before any posted setup runs.
     */
    private static LinearLayout contentLayout = null;
    /**
     * Spinner view built in getView but attached to the center of rootLayout only by the first
     * onStart.
     */
    View loadingLayout;
    /**
     * Overlay stacked over the call-log list inside the same RelativeLayout; onInputChanged hides
     * it and stops contactLoadIcon's animation whenever the input becomes empty.
     */
    View contactLoadView;
    TextView contactLoadIcon;
    private View funcbarView;
    private TextView calllogTitleText;
    /**
     * Set by initFuncbar; onSlideIn starts its scrolling and onRestart stops it, and both hide the
     * sign-in button first.
     */
    private FeedsSwitcherView feedsSwitcher;
    private View feedsTouchArea;
    private TextView feedsBgText;
    private View pullAheadArea;
    private TextView superSearchButton;
    private View fuwuhaoLayout;
    /**
     * Badge that shows unreadServiceCount; it is made visible only while the public-number manager
     * reports a red-point count above zero for the yellow-page node, and is hidden otherwise.
     */
    TextView fuwuhaoPointView;
    private TextView fuwuhaoText;
    TextView mSignInButton;
    /**
     * Created once by initKeyboardAnimations and reused by setKeyboardVisible for every animated
     * show and hide of the keyboard panel.
     */
    private Animation showAnimation;
    private Animation hideAnimation;
    /**
     * The most recent custom dialpad background load. loadDialpadBackground cancels it if it has
     * not finished before starting another, and onDestroy cancels it so a late result is not
     * applied to a torn-down page.
     */
    DialpadSkinTask dialpadSkinTask;
    DialerCallLogAdapter mAdapter;
    RelativeLayout rootLayout;
    /**
     * Non-null once the empty call log prompt has been built; checkEmptyCalllogPrompt tests it, so
     * that prompt is built at most once per instance.
     */
    ConfirmDialog emptyCallLogDialog;
    /**
     * Windows added straight to the WindowManager; onSlideOut removes each one that still has a
     * parent and drops the reference.
     */
    private WindowManagerLayout topWindowLayout;
    private WindowManagerLayout toastWindowLayout;
    private ViewFlipper guideFlipper;
    /**
     * Rows of the list shown when a search finds nothing: the fixed action rows made by
     * initActionItems plus service rows that showRecommendations puts at the front and
     * clearRecommendations takes out again by their summary type.
     */
    ArrayList<DisplayItem> recommendationItems;
    EmptyItemAdapter recommendationAdapter;
    /**
     * The input for which recommendations were last shown or posted; showRecommendations and
     * postRecommendations compare it with currentInput so the same input is not rebuilt unless a
     * refresh is requested.
     */
    String lastRecommendationNumber;
    private GestureHintClickListener gestureHintClickListener;
    TextView keyboardToggleButton;
    /**
     * Created lazily by ensureInputLayout, so every path that writes into the box either calls
     * that first or checks for null.
     */
    EditText numberInput;
    private TextWatcher numberWatcher;
    /**
     * One-line label under the number box that shows the number's attribution, later replaced by
     * caller-id text from CallerIdSearcher.
     */
    TextView numberAttrView;
    /**
     * Created once by initCalllogList, which runs on the first call-log result in
     * onCalllogChanged; until then it is null, which is why many methods check it.
     */
    SlidableListView callLogListView;
    PullDownView pullDownView;
    View searchEmptyView;
    ListView searchEmptyList;
    View loadingHintView;
    /**
     * Created on the first long press in the list and kept. While it has a selection,
     * isSlideEnable refuses horizontal sliding and Back dismisses it instead of leaving the page.
     */
    ContextMenuNew contextMenu;
    /**
     * Set by initKeyboard; setKeyboardVisible and the guide overlays do nothing while it is still
     * null.
     */
    View keyboardPanel;
    KeyBoard keyBoard;
    private RelativeLayout inputLayout;
    private TextView inputSideButton;
    private View deleteButton;
    private View callButtonContainer;
    private View callButton;
    private View dualSimCallView;
    private TextView sim1CallText;
    private TextView sim2CallText;
    private LinearLayout sim1CallContainer;
    private LinearLayout sim2CallContainer;
    private View gestureHintView;
    /**
     * Holds the selected call-log type. -1 means all types; resetCalllog returns to it, and
     * several permission and prompt checks act only under it.
     */
    CalllogTypeFilter calllogFilter = new CalllogTypeFilter();
    /**
     * Registered with the public-number manager on the first window focus and unregistered in
     * onDestroy; its callbacks post their work to the main handler.
     */
    private PublicNumberMessageListener messageListener = new PublicNumberMessageListener();
    /**
     * Last unread count read from the message center; hasUnreadPublicMessages reports whether it
     * is above zero.
     */
    int unreadServiceCount = 0;
    /**
     * Mirrors the persisted keyboard_visible preference; setKeyboardVisible writes both together,
     * and the tab icon and text for tab 1 follow its value.
     */
    boolean mKeyboardVisible = false;
    /**
     * Number delivered by an intent in handleIntent. onStart and onSlideIn copy it into the box,
     * and onStop and onSlideOut clear it, so it is applied only during the visit it arrived for.
     */
    String pendingNumber = null;
    /**
     * The text the search and caller-id tasks run against; null or empty means the plain call log
     * is shown. CallerIdSearcher compares its own input with this to drop results for text that
     * has since changed.
     */
    String currentInput = null;
    /**
     * True while the gesture hint view is attached to the WindowManager; hideGestureHint removes
     * the view only when this is set, so it is not removed twice.
     */
    private boolean gestureHintShown = false;
    /**
     * Placeholder shown above the list when call-log access looks denied; permissionContainerAdded
     * tracks whether its container is currently a child of rootLayout.
     */
    ListEmptyWidget permissionEmptyWidget = null;
    private ViewGroup permissionEmptyContainer = null;
    /**
     * Set by tabViewReady; tab index 1 is this page's tab, whose icon and text track the keyboard
     * state, and tab 2 is disabled while the input strip is shown.
     */
    TMainTabPage.TMainTabView tabView = null;
    private FrameLayout tailView = null;
    private FrameLayout headView = null;
    /**
     * Cleared by the first onSlideIn that runs after the window has had focus; that pass sizes the
     * call bar and keyboard once.
     */
    boolean firstSlideIn = true;
    private boolean usageStatStarted = false;
    /**
     * Set in onBackPressed and read in onStop: usage statistics are stopped only when the stop
     * follows a Back press, after which the flag is cleared.
     */
    private boolean backPressed = false;
    /**
     * Start of the current visit; onPause and onSlideOut each add the time elapsed since then to
     * the duration_dialer preference.
     */
    private long slideInTime = 0L;
    /**
     * Keeps the toolbar toast from being set up twice in one visit; onStop and onSlideOut clear it
     * again.
     */
    private boolean toolbarShown = false;
    private boolean permissionContainerAdded = false;
    /**
     * True until the window first gains focus; several steps in onStart, onSlideIn and onResume
     * behave differently until that first focus has happened.
     */
    private boolean firstWindowFocus = true;
    /**
     * Separates the first onStart, which shows the spinner and posts the first-start setup, from
     * later ones, which only reload the call log.
     */
    private boolean firstStart = true;
    boolean initialized = true;
    /**
     * When set, onStart posts a FlagResetRunnable to the main handler.
     */
    boolean calllogDirty = false;
    private PopupWindow flipperPopup = null;
    private final int pullAheadGuideDuration;
    /**
     * Three parallel lists: the entries at one index in actionIds, actionTitles and
     * actionDrawables describe one action row, so each change in this class adds to or clears all
     * three together.
     */
    private ArrayList<String> actionIds;
    private ArrayList<String> actionTitles;
    private ArrayList<Drawable> actionDrawables;
    /**
     * Set when the pull-ahead guide popups are shown; dismissPullAheadGuide only touches the
     * popups while it is set.
     */
    boolean pullAheadGuideShowing;
    private PopupWindow guideWindowPopup;
    /**
     * Last value read from DualSimManager.getReadySim. updateCallButtons shows the two SIM buttons
     * when the dual-SIM mode is 0 and this value is 3, and needRefreshCallButton compares it with
     * a fresh reading.
     */
    private int readySim;
    /**
     * Hosts the call-log type popup; the Menu key and onSlideOut dismiss it when it is showing.
     */
    PopupHelper popupMenuHelper;
    /**
     * Makes the start-up duration statistic in onCalllogChanged be recorded only for the first
     * non-empty call-log cursor of this instance.
     */
    private boolean calllogDurationLogged;
    /**
     * Written by CallLogSearchTask to report whether the last empty-result search rewrote the
     * action lists; actionListCleared marks that the search emptied them.
     */
    boolean actionListChanged;
    private boolean actionListCleared;
    /**
     * Set from the start_from_register_guide intent extra; the next onCalllogChanged consumes it
     * and places one call.
     */
    private boolean startFromRegisterGuide;
    /**
     * Makes the first onSlideIn only register the observer and check toasts, skipping the page
     * refresh that later slide-ins run.
     */
    private boolean skipFirstSlideIn;
    /**
     * Registered in onStop and unregistered again in onStart and onDestroy, so it only listens for
     * preference changes made while the page is away.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener;
    private View.OnTouchListener rootTouchListener;
    private Runnable funcbarRunnable;
    private ToggleListener skinListener;
    View.OnClickListener clickListener;
    private View.OnKeyListener typeListKeyListener;
    private Runnable hideGestureHintRunnable;
    private AdapterView.OnItemClickListener emptyListItemClickListener;
    ModelCalllog.CalllogOperationListener calllogLoadCallback;
    private ModelCalllog.CalllogChangeListener calllogChangeListener;
    private CallerIdListener callerIdListener;
    /**
     * Queue that runs the search, caller-id and online lookup tasks; posting them here lets
     * onInputChanged return before any result is ready.
     */
    private HandlerExecutor taskQueue;

    /**
     * Creates every listener and runnable once, each bound to this page, so the very same object
     * can later be registered and unregistered; the HandlerExecutor is given this screen's name.
     */
    public DialerSlideScreen() {
        pullAheadGuideDuration = 6000;
        actionIds = new ArrayList<>();
        actionTitles = new ArrayList<>();
        actionDrawables = new ArrayList<>();
        pullAheadGuideShowing = false;
        guideWindowPopup = null;
        readySim = 0;
        popupMenuHelper = new PopupHelper();
        calllogDurationLogged = false;
        actionListChanged = false;
        actionListCleared = false;
        startFromRegisterGuide = false;
        skipFirstSlideIn = true;
        prefChangeListener = new PreferenceChangeListener(this);
        rootTouchListener = new ActionTouchListener(this);
        funcbarRunnable = new FuncbarShowRunnable(this);
        skinListener = new DialerSkinListener(this);
        clickListener = new DialpadClickListener(this);
        typeListKeyListener = new MenuKeyListener(this);
        hideGestureHintRunnable = new GestureHintHideRunnable(this);
        emptyListItemClickListener = new RecommendationItemClickListener(this);
        calllogLoadCallback = new CallLogQueryListener(this);
        calllogChangeListener = new CallLogChangeListener(this);
        callerIdListener = new ContactsChangeListener(this);
        taskQueue = new HandlerExecutor("ScreenDialer");
    }

    /**
     * Returns an empty root and builds the content inside DialerViewInitRunnable posted to the
     * main handler, so the tab can be shown before its heavy views exist. contentLayout is
     * assigned before the post, so the runnable and static readers already see the new layout.
     */
    @Override
    public View getView(Context context) {
        rootLayout = new RelativeLayout(context);
        LinearLayout layout = new LinearLayout(context);
        // The loading view is built now but attached only in the first onStart.
        loadingLayout = createLoadingView(true);
        contentLayout = layout;
        AppContext2.getInst().getHandler().post(new DialerViewInitRunnable(this, layout));
        return rootLayout;
    }

    /**
     * Turns an incoming intent into pendingNumber or a keyboard or guide request. It only records
     * the number; the next onStart or onSlideIn puts it into the box.
     */
    @Override
    public void handleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            startFromRegisterGuide = intent.getBooleanExtra("start_from_register_guide", false);
            // VIEW and DIAL read the number from the intent data; any other action either asks for
            // the keypad through try_gesture or may carry a raw number in the data extra.
            if (!"android.intent.action.VIEW".equals(action) && !"android.intent.action.DIAL".equals(action)) {
                if ("try_gesture".equals(action)) {
                    // try_gesture forces the keypad visible and persists that choice; clearing the
                    // action keeps a later delivery of the same intent object from doing it again.
                    mKeyboardVisible = true;
                    PrefUtil.setKey("keyboard_visible", true);
                    intent.setAction(null);
                } else if (intent.hasExtra("data")) {
                    // A number from the data extra is formatted but not filtered by keyboard type.
                    pendingNumber = PhoneNumberFormatUtil.format(intent.getStringExtra("data"), false);
                }
            } else {
                try {
                    // Filtering uses the current keyboard type, or type 0 before the keyboard
                    // exists; the data is cleared afterwards so the same number is not applied a
                    // second time.
                    pendingNumber = PhoneNumberFormatUtil.format(PhoneNumberFormatUtil.filter(PhoneNumberUtils.getNumberFromIntent(intent,
                            getActivity()), keyBoard != null ? keyBoard.getKeyboardType() : 0), false);
                    intent.setData(null);
                } catch (NullPointerException | IllegalArgumentException e) {
                    // an intent without a usable number is ignored
                } catch (SecurityException e) {
                    // A SecurityException while reading the number shows an error toast and leaves
                    // pendingNumber as it was.
                    ToastUtil.show(getActivity(), com.daltedex.common.R.string.edit_person_save_error, 0);
                }
            }
            // The dialer guide wins over the gesture guide; the gesture guide is shown only when
            // the dialer guide extra is absent, and both do nothing before keyboardPanel exists.
            if (intent.getBooleanExtra("extra_show_dialer_guide", false)) {
                showPrivateContactGuide();
            } else if (intent.getBooleanExtra("extra_show_gesture_guide", false)) {
                showGestureGuide();
            }
        }
    }

    /**
     * Dispatches model commands by CommandResult.type and ignores codes not listed. Codes 1516 and
     * 1517 expect a BundleResult and 1528 an InfoResult, so a plain CommandResult with those codes
     * would fail the cast.
     */
    @Override
    @SuppressLint("NewApi")
    public void update(Observable observable, Object o) {
        String text = null;
        switch (((CommandResult) o).type) {
            // Redraws the call-log rows from the cursor already held, without querying again;
            // nothing happens before the list exists.
            case 1515:
                if (callLogListView != null) {
                    CursorAdapter adapter = AdapterUtil.getAdapterOfType(CursorAdapter.class, callLogListView);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            // Saves a block or allow state: with a non-zero contact_id it is stored for the whole
            // contact, otherwise for the bare number with contact id 0.
            case 1516:
                {
                    Bundle data = ((BundleResult) o).extras;
                    int blackState = data.getInt("blackstate");
                    long contactId = data.getLong("contact_id");
                    if (contactId != 0L) {
                        AppContext2.getInst().getBlackList().saveContactBlackOrWhite(contactId, blackState);
                        break;
                    }
                    String number = data.getString("number");
                    AppContext2.getInst().getBlackList().saveBlackOrWhite(number, 0L, blackState);
                    break;
                }
            // Stores the send-to-voicemail flag for the contact id carried in the bundle.
            case 1517:
                {
                    Bundle data = ((BundleResult) o).extras;
                    boolean isVoicemail = data.getBoolean("contact_is_voicemail");
                    long contactId = data.getLong("contact_id");
                    AppContext2.getInst().getBlackList().setSendToVoicemail(isVoicemail, contactId);
                    break;
                }
            // Copies the box text to the clipboard. Below Honeycomb the older text
            // ClipboardManager is used, otherwise a plain-text ClipData; an empty or missing box
            // shows the failure toast instead.
            case 1518:
                {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        ClipboardManager systemService = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        if (numberInput != null) {
                            text = numberInput.getText().toString();
                        }
                        if (!TextUtils.isEmpty(text)) {
                            systemService.setText(text);
                            ToastUtil.show(getActivity(),
                                    com.daltedex.common.R.string.copy_number_success, 0);
                            break;
                        }
                        ToastUtil.show(getActivity(), com.daltedex.common.R.string.copy_number_failed,
                                0);
                        break;
                    }
                    android.content.ClipboardManager systemService = (android.content.ClipboardManager) getActivity()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    String number;
                    if (numberInput != null) {
                        number = numberInput.getText().toString();
                    } else {
                        number = null;
                    }
                    if (!TextUtils.isEmpty(number)) {
                        systemService.setPrimaryClip(ClipData.newPlainText(null, number));
                        ToastUtil.show(getActivity(), com.daltedex.common.R.string.copy_number_success,
                                0);
                        break;
                    }
                    ToastUtil.show(getActivity(), com.daltedex.common.R.string.copy_number_failed, 0);
                    break;
                }
            // Pastes the clipboard into the box after filtering it for the current keyboard type.
            // Both branches dereference keyBoard, so this command must only arrive after
            // initKeyboard; text that filters down to nothing counts as an empty clipboard.
            case 1519:
                {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        ClipboardManager systemService = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        if (systemService.getText() != null) {
                            String filtered = PhoneNumberFormatUtil.filter(systemService.getText().toString(),
                                    this.keyBoard.getKeyboardType());
                            String formatted = PhoneNumberFormatUtil.format(filtered, false);
                            if (!TextUtils.isEmpty(filtered)) {
                                ensureInputLayout();
                                numberInput.getText().clear();
                                // Clearing first and moving the cursor to the end makes the pasted
                                // number replace the input instead of being inserted at the old
                                // cursor.
                                numberInput.setText(formatted);
                                numberInput.setSelection(numberInput.getText().length());
                                ToastUtil.show(getActivity(),
                                        com.daltedex.common.R.string.paste_successfully, 0);
                                break;
                            }
                            ToastUtil.show(getActivity(),
                                    com.daltedex.common.R.string.paste_board_empty, 0);
                            break;
                        }
                        ToastUtil.show(getActivity(), com.daltedex.common.R.string.paste_board_empty, 0);
                        break;
                    }
                    android.content.ClipboardManager systemService = (android.content.ClipboardManager) getActivity()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    // Only the first clip item is used, coerced to text, so non-text clips still
                    // yield something to filter.
                    if (systemService.getPrimaryClip() != null && systemService.getPrimaryClip().getItemCount() > 0) {
                        String filtered = PhoneNumberFormatUtil.filter(systemService.getPrimaryClip().getItemAt(0)
                                .coerceToText(getActivity()).toString(), this.keyBoard.getKeyboardType());
                        String formatted = PhoneNumberFormatUtil.format(filtered, false);
                        if (!TextUtils.isEmpty(filtered)) {
                            ensureInputLayout();
                            numberInput.getText().clear();
                            numberInput.setText(formatted);
                            numberInput.setSelection(numberInput.getText().length());
                            ToastUtil.show(getActivity(),
                                    com.daltedex.common.R.string.paste_successfully, 0);
                            break;
                        }
                        ToastUtil.show(getActivity(), com.daltedex.common.R.string.paste_board_empty, 0);
                        break;
                    }
                    ToastUtil.show(getActivity(), com.daltedex.common.R.string.paste_board_empty, 0);
                    break;
                }
            // Re-runs the search for the current input, if there is any, without touching the box.
            case 1520:
            case 1531:
                if (!TextUtils.isEmpty(currentInput)) {
                    search(currentInput);
                }
                break;
            case 1524:
                {
                    CursorAdapter adapter = AdapterUtil.getAdapterOfType(CursorAdapter.class, callLogListView);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
            // RefreshRunnable is sent through runOnUiThread, so it runs on the UI thread whatever
            // thread broadcast the command.
            case 1525:
                getActivity().runOnUiThread(new RefreshRunnable(this));
                break;
            // Sent by switchKeyboardType: empties the box, and the first time the type-1 pad is
            // reached it flips first_changeto_qwertypad and shows a one-off dialog.
            case 1526:
                if (numberInput != null && numberInput.getText().length() > 0) {
                    numberInput.getText().clear();
                }
                if (PrefUtil.getKeyBoolean("first_changeto_qwertypad", true) && this.keyBoard.getKeyboardType() == 1) {
                    PrefUtil.setKey("first_changeto_qwertypad", false);
                    ConfirmDialog dialog = ConfirmDialog.create(getActivity(), 1,
                            getActivity().getString(com.daltedex.common.R.string.dlg_standard_title),
                            getActivity().getString(com.daltedex.common.R.string.dig_changeto_qwertypad));
                    dialog.setOnPositiveClickListener(new DialogDismissClickListener(this, dialog));
                    dialog.show();
                }
                break;
            // Hands the toolbar toast to ToolbarManager once per visit, then asks the toast
            // manager to check pending toasts on every such command.
            case 1527:
                if (ToastManager.isReady() && !toolbarShown) {
                    ToolbarToast toast = ToastManager.getService().getToolbarToast();
                    ToolbarManager.getInstance().setToolbarToast(toast, new InAppMessageCallback(this));
                    ToolbarManager.getInstance().showToolbar(getActivity(), contentLayout);
                    toolbarShown = true;
                }
                if (ToastManager.isReady()) {
                    ToastManager.checkToasts(getActivity());
                }
                break;
            // Passes the recognised gesture to onGestureResult, which dials, texts or shows the
            // hint overlay.
            case 1528:
                onGestureResult(((InfoResult) o).info);
                break;
            // checkMarketingEvent runs first for its preference updates; the two personal-center
            // points are set only when it reports a change and the new-event flag is on.
            case 1539:
                if (checkMarketingEvent() && PrefUtil.getKeyBoolean("marketing_push_event_btn_showed_new_flag", false)) {
                    PrefUtil.setKey("dialer_personal_center_show_point", true);
                    PrefUtil.setKey("personal_center_show_setting_point", true);
                }
                break;
            // Shows the keyboard contact search guide; that method needs keyboardPanel.
            case 1542:
                showSearchContactGuide();
                break;
            default:
                break;
        }
    }

    /**
     * Mode 3 sends a one-stroke gesture to recognition as single and a two-stroke one with the
     * second flag true, dropping other stroke counts. Mode 4 treats a gesture shorter than
     * gesture_short_threshold as a tap away, closing the hint and resetting the pads, and sends
     * longer ones to recognition. Other modes ignore gestures.
     */
    @Override
    public void onGestureRecognized(View view, Gesture gesture) {
        switch (((KeyBoard) view).getMode()) {
            case 3:
                if (gesture.getStrokesCount() == 1) {
                    AppContext2.getInst().getGestureManager().scheduleRecognition(gesture, false);
                    break;
                }
                if (gesture.getStrokesCount() == 2) {
                    AppContext2.getInst().getGestureManager().scheduleRecognition(gesture, true);
                }
                break;
            case 4:
                if (gesture.getLength()
                        < DimenUtil.getPixel(com.daltedex.common.R.dimen.gesture_short_threshold)) {
                    hideGestureHint(true, true);
                    break;
                }
                AppContext2.getInst().getGestureManager().scheduleRecognition(gesture, false);
                break;
            default:
                break;
        }
    }

    /**
     * A new stroke cancels any recognition still pending and closes the hint without resetting the
     * pads or the active-pad flag, so the stroke in progress is not disturbed.
     */
    @Override
    public void onGestureStart(View view) {
        AppContext2.getInst().getGestureManager().cancelRecognition();
        hideGestureHint(false, false);
    }

    /**
     * The first start shows the spinner and defers setup to a posted runnable; later starts reload
     * the call log without forcing a sync.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (isCurrentSlide()) {
            EdenActive.activeIn("SlideDialer");
        }
        if (firstStart) {
            firstStart = false;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            // The spinner is centered in the root; setup is posted on the root view's queue, so it
            // runs after onStart has returned.
            rootLayout.addView(loadingLayout, params);
            rootLayout.post(new DialerFirstStartRunnable(this));
        } else {
            loadCalllog(false);
        }
        // Slide-in work is posted here only once the first window focus has passed, and only while
        // this page is the current slide.
        if (firstSlideIn && isCurrentSlide() && !firstWindowFocus) {
            AppContext2.getInst().getHandler().post(new DialerSlideInRunnable(this));
        }
        // Pairs with the registration in onStop: the listener watches only the preference changes
        // made while the page was away.
        PrefUtil.unregisterOnSharedPreferenceChangeListener(prefChangeListener);
        // settings changed while the dialer was away (the single-hand pad) apply to its layout
        if (calllogDirty) {
            AppContext2.getInst().getHandler().post(new FlagResetRunnable(this));
        }
        // A number from this visit's intent fills the box with the cursor at its end.
        if (!TextUtils.isEmpty(pendingNumber)) {
            ensureInputLayout();
            numberInput.setText(pendingNumber);
            numberInput.setSelection(numberInput.length());
        }
        if (isCurrentSlide() && !toolbarShown) {
            toolbarShown = true;
        }
        // Loads toasts in the background on every start and re-shows the toolbar on contentLayout.
        new ToastLoadTask().execute(new Void[0]);
        ToolbarManager.getInstance().showToolbar(getActivity(), contentLayout);
        // A pending refresh flag, which updatePermissionView sets, triggers one call-log refresh
        // and is then cleared.
        if (PrefUtil.getKeyBoolean("authority_calllog_refresh_flag", false)) {
            AppContext2.getInst().refreshCalllog();
            PrefUtil.setKey("authority_calllog_refresh_flag", false);
        }
    }

    /**
     * Returns true when it changed the marketing-button preferences. Only an activate_type of new
     * is checked; the current time is compared with the window from the start date to the finish
     * date plus END_TIME_OFFSET. Inside it the button is marked shown and, unless already clicked,
     * marked new; after it the new mark is cleared; before it nothing changes.
     */
    private boolean checkMarketingEvent() {
        boolean changed = false;
        if (PrefUtil.getKeyString("activate_type", "new").equals("new")) {
            String startTime = PrefUtil.getKeyString("marketing_push_event_btn_showed_start_time", "");
            String finishTime = PrefUtil.getKeyString("marketing_push_event_btn_showed_finish_time", "");
            // At least one date must be stored; if the other is empty its parse throws
            // ParseException, which is caught, so the method then returns false without changing
            // anything.
            if (startTime.length() >= 1 || finishTime.length() >= 1) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                Long now = System.currentTimeMillis();
                try {
                    Date startDate = format.parse(startTime);
                    Date finishDate = format.parse(finishTime);
                    // Both ends are exclusive: at exactly the start instant, or exactly at finish
                    // plus the offset, neither branch runs.
                    if (now > startDate.getTime() && now < finishDate.getTime() + MarketingConfig.END_TIME_OFFSET) {
                        PrefUtil.setKey("marketing_push_event_btn_showed_flag", true);
                        if (!PrefUtil.getKeyBoolean("marketing_push_event_btn_clicked", false)) {
                            PrefUtil.setKey("marketing_push_event_btn_showed_new_flag", true);
                            PrefUtil.setKey("need_update_super_dialer_container", true);
                            changed = true;
                        }
                    } else if (now > finishDate.getTime() + MarketingConfig.END_TIME_OFFSET) {
                        PrefUtil.setKey("marketing_push_event_btn_showed_new_flag", false);
                        PrefUtil.setKey("need_update_super_dialer_container", true);
                        changed = true;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        return changed;
    }

    /**
     * Updates the SIM call buttons only if the call bar has already been inflated into tailView,
     * then resizes the keyboard; tailView must already exist, which getTailView ensures.
     */
    final void refreshCallBarAndKeyboard() {
        if (tailView.getChildCount() > 0) {
            int simMode = DualSimManager.getInstance().getDualSimMode();
            updateCallButtons(tailView.getChildAt(0), simMode, readySim);
        }
        updateKeyboardHeight();
    }

    /**
     * Registers as model observer and checks toasts on every slide-in. From the second call on it
     * also refills or clears the box, restarts feeds and usage timing, syncs tab 1 with the
     * keyboard, records activity, checks the clipboard, shows toolbar and switch-page toasts,
     * updates the badge and checks guides and in-app messages.
     */
    @Override
    public void onSlideIn() {
        super.onSlideIn();
        AppContext2.getInst().addModelObserver(this);
        if (ToastManager.isReady()) {
            ToastManager.checkToasts(getActivity());
        }
        if (skipFirstSlideIn) {
            skipFirstSlideIn = false;
        } else {
            // A number from this visit's intent fills the box; otherwise any text left from an
            // earlier visit is cleared.
            if (!TextUtils.isEmpty(pendingNumber)) {
                ensureInputLayout();
                numberInput.setText(pendingNumber);
                numberInput.setSelection(numberInput.length());
            } else if (numberInput != null) {
                numberInput.getText().clear();
            }
            DebugLog.i("SlideDialer", "slide in");
            if (feedsSwitcher != null) {
                mSignInButton.setVisibility(View.GONE);
                feedsSwitcher.startScrolling();
            }
            // Usage timing starts on each slide-in, and slideInTime marks the start for the
            // duration statistic.
            usageStatStarted = true;
            UsageStat.start();
            slideInTime = System.currentTimeMillis();
            if (!toolbarShown && !firstWindowFocus) {
                toolbarShown = true;
            }
            // The first slide-in after the window has had focus sizes the call bar and keyboard
            // once.
            if (firstSlideIn && !firstWindowFocus) {
                refreshCallBarAndKeyboard();
                firstSlideIn = false;
            }
            // Tab 1's icon and text reflect whether the keyboard is up, since tapping the tab
            // toggles it.
            if (mKeyboardVisible) {
                tabView.setIcon(1, SkinManager.getInstance().getDrawable(com.daltedex.common.R.drawable.tabbar_dialer_up_pressed));
                tabView.setTabText(1, getActivity().getString(com.daltedex.common.R.string.tabbar_keyboard_down_long));
            } else {
                tabView.setIcon(1,
                        SkinManager.getInstance().getDrawable(com.daltedex.common.R.drawable.tabbar_dialer_down_pressed));
                tabView.setTabText(1, getActivity().getString(com.daltedex.common.R.string.tabbar_keyboard_up_long));
            }
            if (tabView.getVisibility() != View.VISIBLE) {
                tabView.setVisibility(View.VISIBLE);
            }
            // A false statistic_slide_change skips one activity record and re-arms it for the next
            // slide-in.
            if (PrefUtil.getKeyBoolean("statistic_slide_change", true)) {
                EdenActive.activeIn("SlideDialer");
            } else {
                PrefUtil.setKey("statistic_slide_change", true);
            }
            checkClipboard();
            PrefUtil.setKey("pref_need_switch_to_dialer", false);
            new ToastLoadTask().execute(new Void[0]);
            ToolbarManager.getInstance().showToolbar(getActivity(), contentLayout);
            // A switch-page toast is shown only when its target page is this slide and its source
            // page is the slide the user came from, both compared without case.
            if (ToastManager.isReady()) {
                SwitchPageToast toast = ToastManager.getService().getSwitchPageToast();
                SlidingTabPage slideingTabPage = getSlideingTabPage();
                if (toast != null && slideingTabPage instanceof TMainTabPage) {
                    String fromPageName = toast.getFromPageName();
                    String toPageName = toast.getToPageName();
                    int previousSlideIndex = ((TMainTabPage) slideingTabPage).getPreviousSlideIndex();
                    if (toPageName.equalsIgnoreCase(getCurrentSlideName())
                            && fromPageName.equalsIgnoreCase(slideingTabPage.slides[previousSlideIndex].getCurrentSlideName())) {
                        ((TStartup) getActivity()).showSwitchPageToast(toast);
                    }
                }
            }
            // The badge counts unread messages only while the yellow-page red point is set;
            // otherwise it is hidden and the stored count is left as it was.
            if (PublicNumberManager.getInstance()
                    .getRedPointCount("red_point_node_yellowpage", "red_point_node_yellowpage") > 0) {
                unreadServiceCount = PublicNumberManager.getInstance().getMessageCenter().getUnreadCount();
                fuwuhaoPointView.setVisibility(View.VISIBLE);
                fuwuhaoPointView.setText(String.valueOf(unreadServiceCount));
            } else {
                fuwuhaoPointView.setVisibility(View.GONE);
            }
            checkDisconnectGuide();
            checkInAppMessages();
        }
    }

    /**
     * Refreshes per-resume state: list swipe setting, keyboard type and gesture switch, adapter, a
     * pending dialpad skin, usage timing, clipboard, a pending security screen, queued guide
     * dialogs, the service badge and guides. Before the first window focus the in-app message
     * check is delayed.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Records a skin ad success when the current skin is the package the ad preference names.
        String adPackageName = PrefUtil.getKeyString("show_ad_package_name", "");
        if (SkinManager.getInstance().getCurrentSkinPackageName().equals(adPackageName)) {
            WebSearchStats.record("SKIN_AD ShowSuccess");
        }
        PrefUtil.setKey("slide_dialer_is_in_front", true);
        if (callLogListView != null) {
            callLogListView.setSlidable(PrefUtil.getKeyBoolean("sac_pref_swap_enable", false));
        }
        if (isCurrentSlide()) {
            slideInTime = System.currentTimeMillis();
        }
        if (keyBoard != null) {
            keyBoard.syncKeyboardType();
            keyBoard.setGestureEnabled(PrefUtil.getKeyBoolean("gesture_dialing_status", false));
        }
        if (mAdapter != null) {
            mAdapter.refresh();
        }
        // A pending dialpad skin reload reapplies the background; the load path clears the flag.
        if (PrefUtil.getKeyBoolean("need_reload_dialpad_skin", false) && keyBoard != null) {
            loadDialpadBackground(PrefUtil.getKeyBoolean("user_custom_dialpad_skin", false));
        }
        // Usage timing restarts only when this page is the current slide and the app is not marked
        // as going to the background.
        if (isCurrentSlide() && !PrefUtil.getKeyBoolean("app_should_be_background", false)) {
            usageStatStarted = true;
            UsageStat.start();
        }
        dismissPullAheadGuide();
        checkClipboard();
        // The security permission screen opens once per flag, and the next ask time is set
        // 86400000 ms, one day, ahead.
        if (PrefUtil.getKeyBoolean("should_show_dial_sercurity_dlg", false)) {
            showSecurityPermission();
            PrefUtil.setKey("ask_dial_sercurity_time", System.currentTimeMillis() + 86400000L);
        }
        // While shown, the queued guide dialogs are copied and sorted by their natural order, and
        // the first whose show condition matches is shown and passed to dismissMessage, provided
        // no guide is visible yet. Every queued message then has its condition cleared, shown or
        // not, so conditions do not carry over to the next resume.
        if (isShown()) {
            PriorityBlockingQueue<GuideDialogMessage> queue = GuideDialogManager.getInstance().getMessages();
            GuideDialogMessage[] messages = new GuideDialogMessage[queue.size()];
            queue.toArray(messages);
            Arrays.sort(messages);
            for (GuideDialogMessage message : messages) {
                if (message.getAction().isMatchShowCondition(getActivity()) && !GuideManager.getInstance().isGuideVisible()) {
                    GuideManager.getInstance().setGuideVisible(true);
                    GuideDialogManager.getInstance().showMessage(getActivity(), message);
                    GuideDialogManager.getInstance().dismissMessage(message);
                    break;
                }
            }
            for (GuideDialogMessage message : queue) {
                message.getAction().clearShowCondition();
            }
        } else {
            for (GuideDialogMessage message : GuideDialogManager.getInstance().getMessages()) {
                message.getAction().clearShowCondition();
            }
        }
        if (isCurrentSlide()) {
            if (PublicNumberManager.getInstance()
                    .getRedPointCount("red_point_node_yellowpage", "red_point_node_yellowpage") > 0) {
                unreadServiceCount = PublicNumberManager.getInstance().getMessageCenter().getUnreadCount();
                fuwuhaoPointView.setVisibility(View.VISIBLE);
                fuwuhaoPointView.setText(String.valueOf(unreadServiceCount));
            } else {
                fuwuhaoPointView.setVisibility(View.GONE);
            }
        }
        checkDisconnectGuide();
        // Before the first window focus the guide checks wait 5 s in DialerGuideRunnable;
        // afterwards in-app messages are checked at once.
        if (firstWindowFocus) {
            AppContext2.getInst().getHandler().postDelayed(new DialerGuideRunnable(this), 5000L);
        } else {
            checkInAppMessages();
        }
    }

    /**
     * Inflates the gesture hint overlay once and routes its cancel, new-gesture and guess buttons
     * to one click listener, which keeps the guessed gesture key between showings.
     */
    private void initGestureHint() {
        gestureHintView = SkinManager.getInstance().inflate(getActivity(), com.daltedex.common.R.layout.comp_new_gesture_hint);
        gestureHintClickListener = new GestureHintClickListener();
        gestureHintView.findViewById(com.daltedex.common.R.id.cancel).setOnClickListener(gestureHintClickListener);
        gestureHintView.findViewById(com.daltedex.common.R.id.new_gesture).setOnClickListener(gestureHintClickListener);
        gestureHintView.findViewById(com.daltedex.common.R.id.guess_gesture).setOnClickListener(gestureHintClickListener);
    }

    /**
     * Starts listening for preference changes while away, drops any intent number, stops usage
     * timing only after a Back press, and resets the per-visit toolbar flag.
     */
    @Override
    public void onStop() {
        super.onStop();
        PrefUtil.registerOnSharedPreferenceChangeListener(prefChangeListener);
        pendingNumber = null;
        if (usageStatStarted && backPressed) {
            usageStatStarted = false;
            stopUsageStat();
        }
        backPressed = false;
        toolbarShown = false;
        if (isCurrentSlide()) {
            EdenActive.activeOut("SlideDialer");
        }
    }

    /**
     * The front flag is cleared before the base class runs; for the current slide the time since
     * slideInTime is added to duration_dialer.
     */
    @Override
    public void onPause() {
        PrefUtil.setKey("slide_dialer_is_in_front", false);
        super.onPause();
        if (isCurrentSlide()) {
            PrefUtil.setKey("duration_dialer",
                    PrefUtil.getKeyLong("duration_dialer", 0L) + System.currentTimeMillis() - slideInTime);
        }
    }

    /**
     * Stops the feeds switcher and hides the sign-in button when the activity comes back from
     * being stopped.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (feedsSwitcher != null) {
            mSignInButton.setVisibility(View.GONE);
            feedsSwitcher.stopSwitching();
        }
    }

    /**
     * Leaves the page in a neutral state: menus and popups dismissed, observer removed, call bar
     * hidden, tab 1 re-enabled and reset, overlay windows removed and the visit's duration
     * recorded.
     */
    @Override
    public void onSlideOut() {
        super.onSlideOut();
        if (contextMenu != null && contextMenu.hasSelection()) {
            setInvisibleLayoutInvalidate();
            contextMenu.dismissMenu();
        }
        if (popupMenuHelper != null && popupMenuHelper.isShowing()) {
            popupMenuHelper.dismiss();
        }
        AppContext2.getInst().removeModelObserver(this);
        // The call bar belongs to the shared tail area, so it is hidden when another page takes
        // over.
        if (getCallBar().getVisibility() == View.VISIBLE) {
            getCallBar().setVisibility(View.GONE);
        }
        tabView.setTabEnabled(1, true);
        pendingNumber = null;
        // Each overlay window is removed only while it still has a parent, because
        // WindowManager.removeView throws for a view that is not attached.
        WindowManager systemService = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        if (toastWindowLayout != null && toastWindowLayout.getParent() != null) {
            systemService.removeView(toastWindowLayout);
            toastWindowLayout = null;
        }
        if (topWindowLayout != null && topWindowLayout.getParent() != null) {
            systemService.removeView(topWindowLayout);
            topWindowLayout = null;
        }
        // Adds this visit's time to duration_dialer whether or not onPause already did so for the
        // same span.
        PrefUtil.setKey("duration_dialer", PrefUtil.getKeyLong("duration_dialer", 0L) + System.currentTimeMillis() - slideInTime);
        DebugLog.i("SlideDialer", "slide out");
        toolbarShown = false;
        dismissPullAheadGuide();
        tabView.setIcon(1, SkinManager.getInstance().getDrawable(com.daltedex.common.R.drawable.tabbar_dialer_normal));
        tabView.setTabText(1, getActivity().getString(com.daltedex.common.R.string.tabbar_dial));
        EdenActive.activeOut("SlideDialer");
    }

    /**
     * Releases what the page holds: preference and model listeners, the number box text and
     * watcher, the gesture hint window, the skin task, the adapter's cursor, the placeholder's
     * pending hide and the public-number listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Marks the voip guide as shown once the page is destroyed, if it was not already marked.
        if (!PrefUtil.getKeyBoolean("voip_guide_showed_flag", false)) {
            PrefUtil.setKey("voip_guide_showed_flag", true);
        }
        PrefUtil.unregisterOnSharedPreferenceChangeListener(prefChangeListener);
        if (numberInput != null) {
            numberInput.getText().clear();
        }
        hideGestureHint(true, true);
        if (dialpadSkinTask != null) {
            dialpadSkinTask.cancel(false);
        }
        unregisterListeners();
        AppContext2.getInst().removeModelObserver(this);
        SkinStatusReceiver.removeListener(skinListener);
        // changeCursor(null) makes the CursorAdapter close and drop its current cursor.
        if (mAdapter != null) {
            mAdapter.changeCursor(null);
        }
        if (permissionEmptyWidget != null) {
            permissionEmptyWidget.cancelPendingHide();
        }
        PublicNumberManager.getInstance().unregisterListener(messageListener);
    }

    /**
     * Root and head view share one touch listener; headView must already exist when this runs.
     */
    private void setTouchListeners() {
        rootLayout.setOnTouchListener(rootTouchListener);
        headView.setOnTouchListener(rootTouchListener);
    }

    /**
     * Shows or removes the call-log permission placeholder, then in every case flags a refresh for
     * the next onStart and starts a call-log sync.
     */
    private void updatePermissionView() {
        // All three must hold for the placeholder: call-log access recorded as disabled, a SIM
        // mode stored (any value above -1) and the all-types filter. Otherwise an existing
        // placeholder is removed and the keyboard is shown again without animation.
        if (!PrefUtil.getKeyBoolean("authority_calllog_enable", true)
                && PrefUtil.getKeyInt("TelephonyManager-SIM-Mode", -1) > -1 && calllogFilter.type == -1) {
            DebugLog.d(DialerSlideScreen.class, "show authority list");
            if (permissionEmptyWidget == null) {
                if (permissionEmptyContainer == null) {
                    permissionEmptyContainer = new FrameLayout(getActivity());
                }
                if (!permissionContainerAdded) {
                    // The container goes in at child index 2 of rootLayout and is added only once,
                    // tracked by permissionContainerAdded.
                    rootLayout.addView(permissionEmptyContainer, 2, new ViewGroup.LayoutParams(-1, -2));
                    permissionContainerAdded = true;
                }
                permissionEmptyWidget = new ListEmptyWidget(getActivity());
                permissionEmptyContainer.addView(permissionEmptyWidget);
                permissionEmptyContainer.requestFocus();
            } else {
                permissionEmptyWidget.setVisibility(View.VISIBLE);
            }
        } else if (permissionEmptyWidget != null) {
            permissionEmptyContainer.removeView(permissionEmptyWidget);
            permissionEmptyWidget = null;
            if (permissionContainerAdded) {
                rootLayout.removeView(permissionEmptyContainer);
                permissionContainerAdded = false;
            }
            setKeyboardVisible(true, false);
        }
        PrefUtil.setKey("authority_calllog_refresh_flag", true);
        SyncHelper.syncCalllog(false);
    }

    /**
     * On the first focus gain posts the first-focus setup and registers for public-number
     * messages. Every change reapplies the head backgrounds and syncs tab 1's icon, reloading the
     * dialpad background when the keyboard is up.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (firstWindowFocus && hasFocus) {
            firstWindowFocus = false;
            AppContext2.getInst().getHandler().post(new DialerFirstFocusRunnable(this));
            PublicNumberManager.getInstance().registerListener(messageListener);
        }
        // Head backgrounds are reapplied on each focus change so a skin change made elsewhere
        // shows up when the window returns.
        if (getHeadView() != null) {
            getHeadView()
                    .setBackgroundDrawable(SkinManager.getInstance()
                    .getDrawable(com.daltedex.common.R.drawable.funcbar_bg));
            View childAt = ((FrameLayout) getHeadView()).getChildAt(0);
            if (childAt != null) {
                childAt.setBackgroundDrawable(SkinManager.getInstance()
                        .getDrawable(com.daltedex.common.R.drawable.funcbar_bg));
            }
        }
        if (isCurrentSlide()) {
            if (mKeyboardVisible) {
                tabView.setIcon(1, SkinManager.getInstance().getDrawable(com.daltedex.common.R.drawable.tabbar_dialer_up_pressed));
                loadDialpadBackground(PrefUtil.getKeyBoolean("user_custom_dialpad_skin", false));
            } else {
                tabView.setIcon(1,
                        SkinManager.getInstance().getDrawable(com.daltedex.common.R.drawable.tabbar_dialer_down_pressed));
            }
        } else {
            tabView.setIcon(1, SkinManager.getInstance().getDrawable(com.daltedex.common.R.drawable.tabbar_dialer_normal));
        }
        // LazyInitializer runs at most once per process, guarded by its static done flag, which
        // this method sets after running it.
        if (!LazyInitializer.done) {
            LazyInitializer.run();
            LazyInitializer.done = true;
        }
    }

    /**
     * With no input the call log is queried and synced for the current filter, passing force
     * through; with input the whole input pipeline runs again so the list keeps showing search
     * results.
     */
    void loadCalllog(boolean force) {
        if (TextUtils.isEmpty(currentInput)) {
            AppContext2.getInst().getCalllogModel().queryCalllogsWithSync(calllogFilter.type, calllogLoadCallback, force);
        } else {
            onInputChanged(currentInput);
        }
    }

    /**
     * Handles one change of the input text. A recognised dial code short-circuits everything;
     * otherwise the attribution line is filled, search and caller-id lookup are queued, and the
     * toolbar, pull-down and call bar follow whether currentInput is empty.
     */
    void onInputChanged(String input) {
        String attribution = null;
        int fromGuideValue = 1;
        // DialCodeHandler returns non-zero when the input was a code it handled; the delete
        // button's long-click action then runs, and code 1 also opens the private-contacts screen.
        int secretCode = DialCodeHandler.handleDialCode(getActivity(), input);
        if (secretCode != 0) {
            deleteButton.performLongClick();
            if (secretCode == 1) {
                Intent intent = getActivity().getIntent();
                // The from extra tells the private-contacts screen whether the activity was opened
                // with the dialer-guide extra.
                int fromGuide = intent == null || !intent.getBooleanExtra("extra_show_dialer_guide", false) ? 0 : fromGuideValue;
                Intent privateIntent = new Intent(getActivity(), PrivateContactActivity.class);
                privateIntent.putExtra("from", fromGuide != 0 ? "from_dialer_guide" : "from_dialer");
                getActivity().startActivity(privateIntent);
            }
        } else {
            int length = input.length();
            PhoneNumber phoneNumber = new PhoneNumber(input, true);
            // Attribution needs at least two characters; a local number shows its type attribute
            // and any other its location. Example: input "1" clears the line, while "12" asks
            // PhoneNumber for one.
            if (length >= 2) {
                if (phoneNumber.isFromLocal()) {
                    attribution = phoneNumber.getTypeAttr();
                } else {
                    attribution = phoneNumber.getLocationAttr();
                }
                numberAttrView.setText(attribution);
            } else {
                numberAttrView.setText(null);
            }
            search(input);
            if (input.equals(input)) {
                searchCallerId(input, phoneNumber.getInternational(), attribution);
            }
            // This checks currentInput rather than input, so currentInput must be non-null here.
            // Non-empty input hides the toolbar, turns off pull-down and brings the call bar to
            // the front.
            if (currentInput.length() > 0) {
                View view = contentLayout.findViewById(com.daltedex.common.R.id.toolbar_view_id);
                if (view != null && view.getVisibility() == View.VISIBLE) {
                    view.findViewById(com.daltedex.common.R.id.toolbar_view_id).setVisibility(View.GONE);
                }
                if (pullDownView != null) {
                    pullDownView.setPullEnabled(false);
                }
                if (getCallBar().getVisibility() == View.GONE) {
                    getCallBar().setVisibility(View.VISIBLE);
                    getCallBar().bringToFront();
                }
            } else {
                // Empty input restores the toolbar and pull-down, hides the call bar and the
                // contact loading overlay.
                View view = contentLayout.findViewById(com.daltedex.common.R.id.toolbar_view_id);
                if (view != null && view.getVisibility() == View.GONE) {
                    view.setVisibility(View.VISIBLE);
                }
                if (pullDownView != null) {
                    pullDownView.setPullEnabled(true);
                }
                if (getCallBar().getVisibility() == View.VISIBLE) {
                    getCallBar().setVisibility(View.GONE);
                }
                if (contactLoadView != null) {
                    contactLoadView.setVisibility(View.INVISIBLE);
                    contactLoadIcon.clearAnimation();
                }
            }
        }
    }

    /**
     * Builds the input strip once: the number box on top, the marquee attribution line at the
     * bottom and a side button on the right. It is attached to headView only if that exists;
     * numberInput and numberAttrView are non-null from the first call on.
     */
    @SuppressLint("NewApi")
    final void ensureInputLayout() {
        if (inputLayout == null) {
            inputLayout = new RelativeLayout(getActivity());
            inputLayout.setBackgroundDrawable(SkinManager.getInstance().getDrawable(com.daltedex.common.R.drawable.funcbar_bg));
            numberInput = (EditText) SkinManager.getInstance()
                    .inflate(getActivity(), com.daltedex.common.R.layout.comp_phone_number_input);
            numberInput.setId(com.daltedex.common.R.id.phonenumber_input);
            // Input length is capped by the phonenumber_input_maxlen integer resource.
            numberInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getActivity().getResources()
                    .getInteger(com.daltedex.common.R.integer.phonenumber_input_maxlen))});
            // On Honeycomb and later the box is selectable text with long click turned off;
            // earlier releases get the TYPE_NULL input type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                numberInput.setInputType(InputType.TYPE_CLASS_TEXT);
                numberInput.setTextIsSelectable(true);
                numberInput.setLongClickable(false);
            } else {
                numberInput.setInputType(InputType.TYPE_NULL);
            }
            numberInput.setOnClickListener(clickListener);
            // The watcher is created only when missing; unregisterListeners detaches and nulls it.
            if (numberWatcher == null) {
                numberWatcher = new NumberInputWatcher(this);
            }
            numberInput.addTextChangedListener(numberWatcher);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1,
                    getActivity().getResources()
                    .getDimensionPixelOffset(com.daltedex.common.R.dimen.dialer_phonenumber_input_height));
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            inputLayout.addView(numberInput, params);
            numberAttrView = new MarqueeTextView(getActivity());
            numberAttrView.setGravity(Gravity.CENTER);
            numberAttrView.setPadding(getActivity().getResources()
                    .getDimensionPixelOffset(com.daltedex.common.R.dimen.funcbar_rightside_btn_width), 0,
                    getActivity().getResources()
                    .getDimensionPixelOffset(com.daltedex.common.R.dimen.funcbar_rightside_btn_width), 0);
            // A marquee repeat limit of 0 is passed to the attribution line.
            numberAttrView.setMarqueeRepeatLimit(0);
            numberAttrView.setIncludeFontPadding(false);
            numberAttrView.setTextColor(SkinManager.getInstance().getColor(com.daltedex.common.R.color.funcbar_inputbox_textColor));
            numberAttrView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(com.daltedex.common.R.dimen.basic_text_size_6_5));
            RelativeLayout.LayoutParams attrParams = new RelativeLayout.LayoutParams(-1,
                    getActivity().getResources()
                    .getDimensionPixelOffset(com.daltedex.common.R.dimen.dialer_phonenumber_attr_height));
            attrParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            attrParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // A 2 dp bottom margin converted with the display density; at density 3.0 it is 6 px.
            attrParams.bottomMargin = (int) (2.0F * getActivity().getResources().getDisplayMetrics().density);
            inputLayout.addView(numberAttrView, attrParams);
            inputSideButton = new TextView(getActivity());
            inputSideButton.setTextColor(SkinManager.getInstance()
                    .getColor(com.daltedex.common.R.color.funcbar_sidetextbtn_textcolor));
            inputSideButton.setBackgroundDrawable(SkinManager.getInstance()
                    .getDrawable(com.daltedex.common.R.drawable.funbar_sidebtn_right_none_bg));
            inputSideButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(com.daltedex.common.R.dimen.basic_text_size_2));
            inputSideButton.setText("");
            inputSideButton.setTypeface(IconFonts.ICON_FONT);
            inputSideButton.setGravity(Gravity.CENTER);
            inputSideButton.setOnClickListener(new InputSideButtonClickListener(this));
            RelativeLayout.LayoutParams sideParams = new RelativeLayout.LayoutParams(getActivity().getResources()
                    .getDimensionPixelOffset(com.daltedex.common.R.dimen.funcbar_rightside_btn_width), -1);
            sideParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            inputLayout.addView(inputSideButton, sideParams);
            if (getHeadView() != null) {
                headView.addView(inputLayout, -1, -1);
            }
        }
    }

    /**
     * Switches the head area between the input strip and the function bar, building the call bar
     * and input strip as needed.
     */
    void showInputLayout(boolean show) {
        // The first call builds the call bar; later calls refresh the SIM buttons only when
        // needRefreshCallButton says so, then clear the refresh_call_button preference.
        if (callButtonContainer == null) {
            getCallBar();
        } else if (needRefreshCallButton()) {
            updateCallButtons(L.getCompDialerCallbar(getActivity()), DualSimManager.getInstance().getDualSimMode(), readySim);
            PrefUtil.setKey("refresh_call_button", false);
        }
        ensureInputLayout();
        if (show) {
            inputLayout.setVisibility(View.VISIBLE);
            callButtonContainer.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            funcbarView.setVisibility(View.GONE);
            AppContext2.getInst().getHandler().removeCallbacks(funcbarRunnable);
            // Tab 2 is disabled while the input strip is shown.
            tabView.setTabEnabled(2, false);
        } else {
            if (keyBoard != null) {
                keyBoard.resetPads();
            }
            inputLayout.setVisibility(View.GONE);
            if (callButtonContainer != null) {
                callButtonContainer.setVisibility(View.GONE);
            }
            if (deleteButton != null) {
                deleteButton.setVisibility(View.GONE);
            }
            funcbarView.setVisibility(View.VISIBLE);
            // Hiding schedules funcbarRunnable 1 s later and re-queries the plain call log for the
            // current filter.
            AppContext2.getInst().getHandler().postDelayed(funcbarRunnable, 1000L);
            AppContext2.getInst().getCalllogModel().queryCalllogs(calllogFilter.type, calllogLoadCallback);
        }
    }

    /**
     * Applies getKeyboardHeight to the keyboard's layout params and asks for a new layout; nothing
     * happens before the keyboard exists.
     */
    private void updateKeyboardHeight() {
        if (keyBoard != null) {
            keyBoard.getLayoutParams().height = getKeyboardHeight();
            keyBoard.requestLayout();
        }
    }

    // keyboard height is a percentage of the space between the funcbar and the tabbar
    private int getKeyboardHeight() {
        // phonepad_height is stored as a string; a non-numeric value makes Integer.valueOf throw
        // NumberFormatException.
        int heightLevel = Integer.valueOf(PrefUtil.getKeyString("phonepad_height", "1"));
        int available = getActivity().getResources().getDisplayMetrics().heightPixels
                - getActivity().getResources().getDimensionPixelSize(com.daltedex.common.R.dimen.funcbar_height)
                - getActivity().getResources().getDimensionPixelSize(com.daltedex.common.R.dimen.tabbar_height);
        int percent;
        if (ConfigHolder.getInstance().screenHeight >= 1920) {
            percent = 53;
        } else {
            percent = 62;
        }
        // Each phonepad_height step removes 7 percentage points. Example: 1600 px available on a
        // screen under 1920 px with level 1 gives (62 - 7) * 1600 / 100 = 880 px; single-hand mode
        // scales that by KeyBoard.getSingleHandProportion(). Multiplying before dividing keeps
        // integer rounding to one step.
        return !PrefUtil.getKeyBoolean("singlehand_on", false) ? (percent - heightLevel * 7) * available / 100
                : (int) ((percent - heightLevel * 7) * available / 100 * KeyBoard.getSingleHandProportion());
    }

    /**
     * Enables keys 10 and 11 on keyboard type 0, or keys 29 and 37 on other types, from the
     * cursor: with no input all are enabled; with the cursor at position 0 both are disabled;
     * otherwise the first is enabled and the second follows canInsertWait.
     */
    final void updateKeyStates() {
        if (keyBoard != null) {
            if (currentInput != null && currentInput.length() > 0) {
                String text = numberInput.getText().toString();
                int selectionStart = numberInput.getSelectionStart();
                int selectionEnd = numberInput.getSelectionEnd();
                // After the swap selectionEnd holds the smaller index and selectionStart the
                // larger, whatever direction the selection was made in.
                if (selectionStart != -1) {
                    if (selectionStart <= selectionEnd) {
                        int swap = selectionEnd;
                        selectionEnd = selectionStart;
                        selectionStart = swap;
                    }
                    if (selectionEnd != 0) {
                        if (keyBoard.getKeyboardType() == 0) {
                            keyBoard.setKeyState(10, true);
                            keyBoard.setKeyState(11, canInsertWait(selectionEnd, selectionStart, text));
                        } else {
                            keyBoard.setKeyState(29, true);
                            keyBoard.setKeyState(37, canInsertWait(selectionEnd, selectionStart, text));
                        }
                    } else if (keyBoard.getKeyboardType() == 0) {
                        keyBoard.setKeyState(10, false);
                        keyBoard.setKeyState(11, false);
                    } else {
                        keyBoard.setKeyState(29, false);
                        keyBoard.setKeyState(37, false);
                    }
                } else {
                    // With no cursor the end of the text stands in for it.
                    int length = text.length();
                    if (keyBoard.getKeyboardType() == 0) {
                        keyBoard.setKeyState(11, canInsertWait(length, length, text));
                    } else {
                        keyBoard.setKeyState(37, canInsertWait(length, length, text));
                    }
                }
            } else if (keyBoard.getKeyboardType() == 0) {
                keyBoard.setKeyState(10, true);
                keyBoard.setKeyState(11, true);
            } else {
                keyBoard.setKeyState(29, true);
                keyBoard.setKeyState(37, true);
            }
        }
    }

    // a wait character ';' may not be placed next to another one
    private boolean canInsertWait(int start, int end, String text) {
        // Callers must pass start >= 1, since charAt(start - 1) is read. Example with text "12;3":
        // a cursor at 3 fails because the character before is ';', at 2 fails because the
        // character after is ';', and at 4 passes. For a range only the character before start is
        // checked, besides both ends lying within the text.
        return start == end ? start <= text.length() && text.charAt(start - 1) != ';' && (text.length() <= start || text.charAt(start) != ';')
                : start <= text.length() && end <= text.length() && text.charAt(start - 1) != ';';
    }

    /**
     * Touch listeners go first, so headView must exist; the keyboard is found inside the inflated
     * panel and configured before the panel is added at the bottom of rootLayout.
     */
    final void initKeyboard() {
        setTouchListeners();
        keyboardPanel = L.getScrDialer(getActivity());
        keyBoard = (KeyBoard) keyboardPanel.findViewById(com.daltedex.common.R.id.phonepad);
        setupKeyboard();
        checkClipboard();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(keyboardPanel, params);
    }

    /**
     * Builds the call-log list once: a swipeable list inside a pull-down container, stacked with
     * the contact loading overlay, then a spacer the height of the tab bar below it in
     * contentLayout.
     */
    final void initCalllogList() {
        if (callLogListView == null) {
            pullDownView = new PullDownView(getActivity());
            callLogListView = new SlidableListView(getActivity());
            callLogListView.setId(com.daltedex.common.R.id.calllog_list);
            callLogListView.setDividerHeight(0);
            callLogListView.setSelector(com.daltedex.common.R.color.transparent);
            CalllogListListener listListener = new CalllogListListener();
            callLogListView.setOnItemClickListener(listListener);
            callLogListView.setOnItemLongClickListener(listListener);
            callLogListView.setOnScrollListener(listListener);
            callLogListView.setOnItemSlideListener(listListener);
            callLogListView.setCacheColorHint(SkinManager.getInstance().getColor(com.daltedex.common.R.color.transparent));
            callLogListView.setSlidable(PrefUtil.getKeyBoolean("sac_pref_swap_enable", false));
            // The adapter starts without a cursor; onCalllogChanged supplies one.
            mAdapter = new DialerCallLogAdapter(getActivity(), null, false);
            callLogListView.setAdapter(mAdapter);
            pullDownView.setListView(callLogListView);
            pullDownView.setOnJumpListener(new SuperSearchPullListener(this));
            // Zero height with weight 1 lets the list take the space left in the pull-down
            // container.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, 0);
            params.weight = 1.0F;
            pullDownView.addView(callLogListView, params);
            RelativeLayout layout = new RelativeLayout(getActivity());
            contactLoadView = SkinManager.getInstance().inflate(getActivity(), com.daltedex.common.R.layout.contact_load);
            Typeface iconFont = IconFonts.ICON_FONT_ALT;
            contactLoadIcon = (TextView) contactLoadView.findViewById(com.daltedex.common.R.id.icon);
            contactLoadIcon.setTypeface(iconFont);
            contactLoadIcon.setText("");
            RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(-1, -1);
            layout.addView(pullDownView, listParams);
            RelativeLayout.LayoutParams loadParams = new RelativeLayout.LayoutParams(-1, -1);
            layout.addView(contactLoadView, loadParams);
            contactLoadView.setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, 0);
            layoutParams.weight = 1.0F;
            contentLayout.addView(layout, layoutParams);
            // Reserves the tab bar's height under the list area.
            contentLayout.addView(new View(getActivity()), -1,
                    getActivity().getResources().getDimensionPixelOffset(com.daltedex.common.R.dimen.tabbar_height));
        }
    }

    /**
     * True while the refresh_call_button preference is set; otherwise true only when the ready SIM
     * value changed since the last reading, which it stores in readySim.
     */
    private boolean needRefreshCallButton() {
        boolean refresh = true;
        if (!PrefUtil.getKeyBoolean("refresh_call_button", true)) {
            int currentReadySim = DualSimManager.getInstance().getReadySim();
            if (readySim != currentReadySim) {
                readySim = currentReadySim;
            } else {
                refresh = false;
            }
        }
        return refresh;
    }

    /**
     * Finds and wires the SIM and call buttons on the first call and caches them. Voip mode with
     * C2C shows the single call button; dual-SIM mode 0 with ready value 3 shows the two named SIM
     * buttons; every other case shows the single button.
     */
    private void updateCallButtons(View view, int simMode, int simReady) {
        if (dualSimCallView == null) {
            dualSimCallView = view.findViewById(com.daltedex.common.R.id.phonepad_call_dual_sim);
            sim1CallText = (TextView) view.findViewById(com.daltedex.common.R.id.phonepad_call_dual_sim_1);
            sim1CallContainer = (LinearLayout) view.findViewById(com.daltedex.common.R.id.phonepad_call_dual_sim_1_container);
            sim1CallContainer.setOnClickListener(clickListener);
            sim2CallText = (TextView) view.findViewById(com.daltedex.common.R.id.phonepad_call_dual_sim_2);
            sim2CallContainer = (LinearLayout) view.findViewById(com.daltedex.common.R.id.phonepad_call_dual_sim_2_container);
            sim2CallContainer.setOnClickListener(clickListener);
        }
        if (callButton == null) {
            callButton = (ImageButton) view.findViewById(com.daltedex.common.R.id.phonepad_call_button);
            callButton.setOnClickListener(clickListener);
        }
        if (FeatureUtil.isVoipMode() && C2CUtil.isEnabled()) {
            callButton.setVisibility(View.VISIBLE);
            if (dualSimCallView != null) {
                dualSimCallView.setVisibility(View.GONE);
            }
        } else if (simMode == 0 && simReady == 3) {
            sim1CallText.setText(DualSimManager.getInstance().getSimName(1));
            sim2CallText.setText(DualSimManager.getInstance().getSimName(2));
            dualSimCallView.setVisibility(View.VISIBLE);
            if (callButton != null) {
                callButton.setVisibility(View.GONE);
            }
        } else {
            callButton.setVisibility(View.VISIBLE);
            if (dualSimCallView != null) {
                dualSimCallView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the news feed screen in a new task, tagged with from_slide_dialer as its source.
     */
    final void openNewsFeeds() {
        WebSearchStats.record("native click_news_feeds_from_dialer");
        Intent intent = new Intent(getActivity(), FindNewsListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("", String.valueOf(108));
        intent.putExtra("from", "from_slide_dialer");
        getActivity().startActivity(intent);
    }

    /**
     * Opens super search with this dialer as the entry point, then clears the box.
     */
    final void openSuperSearch() {
        Intent intent = new Intent(getActivity(), SuperSearchActivity.class);
        intent.putExtra("extra_enter", "com.daltedex.smartdialer.TDialer");
        IntentFactory.startActivity(intent, 0);
        if (numberInput != null && numberInput.getText().length() > 0) {
            numberInput.getText().clear();
        }
    }

    /**
     * Type 1 is Animation.RELATIVE_TO_SELF: the show animation moves the panel from one panel
     * height below up to its place and the hide animation the reverse, each over 50 ms. Each is
     * built only once.
     */
    private void initKeyboardAnimations() {
        if (showAnimation == null) {
            showAnimation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 1.0F, 1, 0.0F);
            showAnimation.setDuration(50L);
            ShowAnimationListener showListener = new ShowAnimationListener(this);
            showAnimation.setAnimationListener(showListener);
        }
        if (hideAnimation == null) {
            hideAnimation = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.0F, 1, 1.0F);
            hideAnimation.setDuration(50L);
            HideAnimationListener hideListener = new HideAnimationListener(this);
            hideAnimation.setAnimationListener(hideListener);
        }
    }

    /**
     * Confirm dialog whose positive button runs the clear and whose negative button only
     * dismisses.
     */
    void showClearCalllogDialog(String message) {
        ConfirmDialog dialog = ConfirmDialog.create(getActivity(), 2,
                getActivity().getString(com.daltedex.common.R.string.dlg_standard_title), message);
        dialog.setOnPositiveClickListener(new ClearCalllogConfirmListener(this, dialog));
        dialog.setOnNegativeClickListener(new DialogDismissClickListener(this, dialog));
        dialog.show();
    }

    /**
     * Shows or hides the keyboard panel and persists the choice; nothing happens before
     * keyboardPanel exists.
     */
    void setKeyboardVisible(boolean visible, boolean animate) {
        if (keyboardPanel != null) {
            mKeyboardVisible = visible;
            PrefUtil.setKey("keyboard_visible", visible);
            if (visible) {
                if (animate) {
                    if (keyboardToggleButton != null) {
                        keyboardToggleButton.setEnabled(false);
                    }
                    // The toggle button is disabled when the show animation starts; the panel is
                    // made visible right after, so it animates in from below.
                    keyboardPanel.startAnimation(showAnimation);
                }
                keyboardPanel.setVisibility(View.VISIBLE);
                if (keyboardToggleButton != null) {
                    keyboardToggleButton.setBackgroundDrawable(SkinManager.getInstance()
                            .getDrawable(com.daltedex.common.R.drawable.tabbar_dialer_up_normal));
                    keyboardToggleButton.setText(com.daltedex.common.R.string.tabbar_keyboard_down_short);
                }
                tabView.setIcon(1, SkinManager.getInstance().getDrawable(com.daltedex.common.R.drawable.tabbar_dialer_up_pressed));
                tabView.setTabText(1, getActivity().getString(com.daltedex.common.R.string.tabbar_keyboard_down_long));
            } else {
                // On the animated path this method starts the hide animation and disables tab 1
                // and the toggle button but never sets the panel GONE; the unanimated path hides
                // the panel at once.
                if (animate) {
                    tabView.setTabEnabled(1, false);
                    if (keyboardToggleButton != null) {
                        keyboardToggleButton.setEnabled(false);
                    }
                    keyboardPanel.startAnimation(hideAnimation);
                } else {
                    keyboardPanel.setVisibility(View.GONE);
                }
                if (keyboardToggleButton != null) {
                    keyboardToggleButton.setText(com.daltedex.common.R.string.tabbar_keyboard_up_short);
                    keyboardToggleButton.setBackgroundDrawable(SkinManager.getInstance()
                            .getDrawable(com.daltedex.common.R.drawable.tabbar_dialer_down_normal));
                }
                tabView.setIcon(1,
                        SkinManager.getInstance().getDrawable(com.daltedex.common.R.drawable.tabbar_dialer_down_pressed));
                tabView.setTabText(1, getActivity().getString(com.daltedex.common.R.string.tabbar_keyboard_up_long));
            }
        }
    }

    /**
     * Wires the keyboard's gesture and key listeners, applies the gesture switch and background,
     * and restores the saved visibility.
     */
    private void setupKeyboard() {
        keyBoard.setOnGestureListener(this);
        keyBoard.setMultipleStrokes(false);
        if (PrefUtil.getKeyBoolean("gesture_dialing_status", false)) {
            keyBoard.setGestureEnabled(true);
        } else {
            keyBoard.setGestureEnabled(false);
        }
        // keyboard_visible defaults to true, so a fresh install shows the keyboard.
        mKeyboardVisible = PrefUtil.getKeyBoolean("keyboard_visible", true);
        keyBoard.setOnKeyPressedListener(new KeyPressedListener());
        keyBoard.setOnKeyLongPressedListener(new KeyLongPressedListener());
        updateKeyStates();
        loadDialpadBackground(PrefUtil.getKeyBoolean("user_custom_dialpad_skin", false));
        // Animations are created here so later animated toggles find them.
        initKeyboardAnimations();
        setKeyboardVisible(mKeyboardVisible, false);
    }

    /**
     * A custom skin is decoded in a background task, replacing any unfinished earlier task; the
     * default skin is applied at once and clears the reload flag.
     */
    private void loadDialpadBackground(boolean custom) {
        if (custom) {
            if (dialpadSkinTask != null && dialpadSkinTask.getStatus() != AsyncTask.Status.FINISHED) {
                dialpadSkinTask.cancel(false);
            }
            dialpadSkinTask = (DialpadSkinTask) new DialpadSkinTask().execute(new Void[0]);
        } else {
            DebugLog.d("nova-skin", "setPhonePadBackground");
            keyBoard.setBackgroundDrawable(SkinManager.getInstance().getDrawable(com.daltedex.common.R.drawable.keyboard_bg));
            PrefUtil.setKey("need_reload_dialpad_skin", false);
        }
    }

    /**
     * Maps hardware keys onto the dialer: Call places a call for non-empty input, digits are
     * inserted with a key tone, Delete acts like the delete button, and Menu closes the type popup
     * or context menu before the base class handles it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Integer digit = null;
        boolean handled;
        // The Call key is consumed even when the box is empty; with input it clicks the single
        // call button, or the first SIM button when that button was never found.
        if (keyCode == KeyEvent.KEYCODE_CALL) {
            if (!TextUtils.isEmpty(currentInput)) {
                if (callButton != null) {
                    callButton.performClick();
                } else {
                    sim1CallText.performClick();
                }
            }
            handled = true;
        } else if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_0:
                    inputChar(null, Character.valueOf('0'));
                    digit = 0;
                    break;
                case KeyEvent.KEYCODE_1:
                    inputChar(null, Character.valueOf('1'));
                    digit = 1;
                    break;
                case KeyEvent.KEYCODE_2:
                case KeyEvent.KEYCODE_A:
                case KeyEvent.KEYCODE_B:
                case KeyEvent.KEYCODE_C:
                    inputChar(null, Character.valueOf('2'));
                    digit = 2;
                    break;
                case KeyEvent.KEYCODE_3:
                case KeyEvent.KEYCODE_D:
                case KeyEvent.KEYCODE_E:
                case KeyEvent.KEYCODE_F:
                    inputChar(null, Character.valueOf('3'));
                    digit = 3;
                    break;
                case KeyEvent.KEYCODE_4:
                case KeyEvent.KEYCODE_G:
                case KeyEvent.KEYCODE_H:
                case KeyEvent.KEYCODE_I:
                    inputChar(null, Character.valueOf('4'));
                    digit = 4;
                    break;
                case KeyEvent.KEYCODE_5:
                case KeyEvent.KEYCODE_J:
                case KeyEvent.KEYCODE_K:
                case KeyEvent.KEYCODE_L:
                    inputChar(null, Character.valueOf('5'));
                    digit = 5;
                    break;
                case KeyEvent.KEYCODE_6:
                case KeyEvent.KEYCODE_M:
                case KeyEvent.KEYCODE_N:
                case KeyEvent.KEYCODE_O:
                    inputChar(null, Character.valueOf('6'));
                    digit = 6;
                    break;
                case KeyEvent.KEYCODE_7:
                case KeyEvent.KEYCODE_P:
                case KeyEvent.KEYCODE_Q:
                case KeyEvent.KEYCODE_R:
                case KeyEvent.KEYCODE_S:
                    inputChar(null, Character.valueOf('7'));
                    digit = 7;
                    break;
                case KeyEvent.KEYCODE_8:
                case KeyEvent.KEYCODE_T:
                case KeyEvent.KEYCODE_U:
                case KeyEvent.KEYCODE_V:
                    inputChar(null, Character.valueOf('8'));
                    digit = 8;
                    break;
                case KeyEvent.KEYCODE_9:
                case KeyEvent.KEYCODE_W:
                case KeyEvent.KEYCODE_X:
                case KeyEvent.KEYCODE_Y:
                case KeyEvent.KEYCODE_Z:
                    inputChar(null, Character.valueOf('9'));
                    digit = 9;
                    break;
                default:
                    break;
            }
            FeedbackUtil.playKeyTone(true, digit);
            handled = true;
        } else if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (deleteButton != null) {
                deleteButton.performClick();
            }
            handled = true;
        } else {
            // An open type popup is closed and the key consumed; during a slide the key goes
            // straight to the base class.
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                if (popupMenuHelper != null && popupMenuHelper.isShowing()) {
                    popupMenuHelper.dismiss();
                    return true;
                }
                if (isSliding()) {
                    return super.onKeyDown(keyCode, event);
                }
                dismissContextMenu();
            }
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Puts one character into the box, building the input strip first if needed.
     */
    private void inputChar(View view, Character character) {
        ensureInputLayout();
        Editable text = numberInput.getText();
        if (numberInput.hasSelection()) {
            int selectionStart = numberInput.getSelectionStart();
            int selectionEnd = numberInput.getSelectionEnd();
            // Orders the selection so the replace runs from the smaller index to the larger.
            if (selectionStart <= selectionEnd) {
                int swap = selectionEnd;
                selectionEnd = selectionStart;
                selectionStart = swap;
            }
            // The selected range is replaced by the character and the selection collapses to its
            // end.
            text.replace(selectionEnd, selectionStart, character.toString());
            numberInput.setSelection(numberInput.getSelectionEnd());
        } else if (numberInput.getSelectionStart() != -1) {
            text.insert(numberInput.getSelectionStart(), character.toString());
        } else {
            text.append(character.charValue());
        }
    }

    /**
     * Type 1 goes to 0 and any other type to 1, resetting the pads and broadcasting command 1526
     * through the model; this page acts on it in update only while it is the registered observer.
     */
    final void switchKeyboardType() {
        if (keyBoard.getKeyboardType() == 1) {
            keyBoard.switchPad(0, true);
            keyBoard.resetPads();
            AppContext2.getInst().notifyObservers(new CommandResult(1526));
        } else {
            keyBoard.switchPad(1, true);
            keyBoard.resetPads();
            AppContext2.getInst().notifyObservers(new CommandResult(1526));
        }
    }

    /**
     * Long press on '#'. With an empty box it pastes the keyboard's copied number or, when there
     * is none, shows a toast; otherwise it inserts the wait character ';'.
     */
    private void handleSharpKey(View view) {
        if (keyBoard != null && keyBoard.hasCopiedNumber() && (numberInput == null || numberInput.getText().length() == 0)) {
            ensureInputLayout();
            numberInput.getText().clear();
            numberInput.setText(keyBoard.getCopiedNumber());
            numberInput.setSelection(numberInput.getText().length());
            ToastUtil.show(getActivity(), com.daltedex.common.R.string.paste_successfully, 0);
            updateKeyStates();
        } else if (keyBoard != null && !keyBoard.hasCopiedNumber() && (numberInput == null || numberInput.getText().length() == 0)) {
            ToastUtil.show(getActivity(), com.daltedex.common.R.string.keyboard_paste_none, 0);
        } else {
            numberInput.getText().toString();
            inputChar(view, Character.valueOf(';'));
        }
    }

    /**
     * Long press on '*'. With an empty box it switches the keyboard type; otherwise it inserts
     * ','.
     */
    private void handleStarKey(View view) {
        if (keyBoard != null && (numberInput == null || numberInput.getText().length() == 0)) {
            switchKeyboardType();
            updateKeyStates();
        } else {
            inputChar(view, Character.valueOf(','));
        }
    }

    /**
     * Runs the action stored under a gesture key of the form type_id_number, split on '_'. Type 0
     * with second part 0 opens the voice dialer, type 1 dials the number and type 2 texts it; any
     * other key does nothing.
     */
    private void performGestureAction(String gestureKey) {
        String[] parts = gestureKey.split("_");
        int dial;
        long contactId;
        String number;
        int sms;
        parse: {
            // A non-numeric first or second part makes Integer.parseInt throw
            // NumberFormatException.
            switch (Integer.parseInt(parts[0])) {
                case 0:
                    switch (Integer.parseInt(parts[1])) {
                        case 0:
                            // With no voice dialer installed a toast explains instead.
                            if (IntentFactory.hasVoiceDialer()) {
                                getActivity().startActivity(IntentFactory.getSystemIntent(8));
                                break;
                            }
                            ToastUtil.show(getActivity(),
                                    getActivity().getString(com.daltedex.common.R.string.no_voice_dialer_found), 0);
                            break;
                        default:
                            break;
                    }
                    dial = 0;
                    contactId = 0L;
                    number = null;
                    sms = 0;
                    break parse;
                case 1:
                    // Contact gestures need exactly three parts, the count in the pattern
                    // "%d_%d_%s"; any other count falls through to doing nothing.
                    if (parts.length == "%d_%d_%s".split("_").length) {
                        // A gesture whose contact is no longer valid is deleted only when the
                        // contact snapshot is ready, so an unfinished contact load does not wipe
                        // gestures; the toast is shown either way.
                        if (!AppContext2.getInst().getGestureManager().isContactGestureValid(gestureKey)) {
                            if (ContactSnapshot.getInstance().isReady(false)) {
                                AppContext2.getInst().getGestureManager().deleteGesture(gestureKey);
                            }
                            ToastUtil.show(getActivity(),
                                    com.daltedex.common.R.string.contact_gesture_invalid, 0);
                            dial = 0;
                            contactId = 0L;
                            number = null;
                            sms = 0;
                            break parse;
                        }
                        // Example: key "1_42_" followed by a number gives contactId 42, that
                        // number and a call; the same key starting with 2 sends an SMS instead.
                        contactId = Long.parseLong(parts[1]);
                        number = parts[2];
                        dial = 1;
                        sms = 0;
                        break parse;
                    }
                    break;
                case 2:
                    if (parts.length == "%d_%d_%s".split("_").length) {
                        if (!AppContext2.getInst().getGestureManager().isContactGestureValid(gestureKey)) {
                            if (ContactSnapshot.getInstance().isReady(false)) {
                                AppContext2.getInst().getGestureManager().deleteGesture(gestureKey);
                            }
                            ToastUtil.show(getActivity(),
                                    com.daltedex.common.R.string.contact_gesture_invalid, 0);
                            dial = 0;
                            contactId = 0L;
                            number = null;
                            sms = 0;
                            break parse;
                        }
                        contactId = Long.parseLong(parts[1]);
                        number = parts[2];
                        dial = 0;
                        sms = 1;
                        break parse;
                    }
                    break;
                default:
                    break;
            }
            dial = 0;
            contactId = 0L;
            number = null;
            sms = 0;
        }
        // A dial records the gesture statistic and the last called contact, then starts the call
        // pipeline with the number's international form as extra.
        if (dial != 0) {
            StatsLogger.record("path_gesture", "use_gesture_to_dial", Integer.valueOf(1));
            AppContext2.getInst().getLastCallHolder().setLastCalledContact(contactId);
            new CallDialer.CallDialerBuilder(getActivity(), number,
                    PhoneNumberFormatter.getCallFlags(number, false)).setContactId(Long.valueOf(contactId))
                    .setExtra(new PhoneNumber(number).getInternational()).build().startPipeline();
        } else if (sms != 0 && !TextUtils.isEmpty(number)) {
            ArrayList<String> list = new ArrayList<>();
            list.add(number);
            IntentFactory.startActivity(IntentFactory.getSmsIntent(getActivity(), list, ""), 0);
        }
    }

    /**
     * Cancels the pending auto-hide, optionally reactivates the pad and resets a mode-4 keyboard,
     * and removes the hint window if it is shown. Returns whether a window was removed.
     */
    final boolean hideGestureHint(boolean resetMode, boolean clearGesture) {
        AppContext2.getInst().getHandler().removeCallbacks(hideGestureHintRunnable);
        if (clearGesture && keyBoard != null) {
            keyBoard.setActivePadFlag(true);
        }
        if (resetMode && keyBoard != null && keyBoard.getMode() == 4) {
            keyBoard.resetPads();
        }
        boolean removed;
        // removeViewImmediate detaches the hint synchronously, so gestureHintShown is accurate as
        // soon as this returns.
        if (gestureHintShown) {
            ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).removeViewImmediate(this.gestureHintView);
            gestureHintShown = false;
            removed = true;
        } else {
            removed = false;
        }
        return removed;
    }

    /**
     * Horizontal sliding between pages is refused while the context menu has a selection.
     */
    @Override
    public boolean isSlideEnable() {
        return contextMenu == null || !contextMenu.hasSelection();
    }

    /**
     * For exactly the two inputs tested here and a non-empty list, prepends one extra row that
     * reuses the first row's icon and carries the key 114GlobalSearch; the list is changed in
     * place and returned.
     */
    List<SearchHintItem> addOnlineSearchItem(List<SearchHintItem> list) {
        if ((currentInput.equals("114") || currentInput.equals("12580")) && list.size() > 0) {
            SearchHintItem first = list.get(0);
            list.add(0,
                    new SearchHintItem("\u514d\u8d39\u5728\u7ebf\u67e5\u53f7", "", first.getIcon(),
                    "114GlobalSearch"));
        }
        return list;
    }

    /**
     * Turns the recommendations of a caller-id result into hint rows and posts them with the
     * cursor to the main handler. Nothing is posted without recommendations or when the input is
     * unchanged and no refresh is asked for.
     */
    void postRecommendations(YellowPageCallerIdResult result, ContactListCursor cursor, boolean refresh) {
        if (result != null && result.getRecommendations() != null && result.getRecommendations().getItems() != null
                && (lastRecommendationNumber != currentInput || refresh)) {
            lastRecommendationNumber = currentInput;
            List<DisplayItem> items = buildServiceItems(result);
            List entries = new ArrayList<>();
            for (DisplayItem item : items) {
                entries.add(new SearchHintItem(item.getTitle(), item.getDetail(), item.getIcon(), null));
            }
            AppContext2.getInst().getHandler().post(new CallLogUpdateRunnable(this, refresh, cursor, entries));
        }
    }

    /**
     * Maps each recommended service to a display row keyed by TYPE_SERVICE and its title.
     */
    List<DisplayItem> buildServiceItems(YellowPageCallerIdResult result) {
        List<DisplayItem> list = new ArrayList<>();
        for (ServiceItem recommendation : result.getRecommendations().getItems()) {
            DisplayItem item = new DisplayItem();
            item.setKey(DisplayItem.TYPE_SERVICE + "_" + recommendation.title);
            item.setTitle(recommendation.title);
            item.setDetail(recommendation.link);
            item.setSummary(DisplayItem.TYPE_SERVICE);
            // A remote icon link gets the cloud placeholder, a local file that exists is decoded,
            // and a missing file falls back to the placeholder.
            if (recommendation.iconLink.startsWith("http")) {
                item.setIcon(getActivity().getResources().getDrawable(com.daltedex.common.R.drawable.cloud));
            } else if (new File(recommendation.iconLink).exists()) {
                item.setIcon(BitmapDrawable.createFromPath(recommendation.iconLink));
            } else {
                item.setIcon(getActivity().getResources().getDrawable(com.daltedex.common.R.drawable.cloud));
            }
            list.add(item);
        }
        return list;
    }

    /**
     * Inflates the empty-result view; its list has no divider and routes taps to
     * emptyListItemClickListener.
     */
    final void initSearchEmptyView() {
        searchEmptyView = SkinManager.getInstance().inflate(getActivity(), com.daltedex.common.R.layout.comp_dialer_list_empty);
        searchEmptyView.setDrawingCacheEnabled(true);
        searchEmptyList = (ListView) searchEmptyView.findViewById(com.daltedex.common.R.id.dialer_empty_list);
        searchEmptyList.setDivider(null);
        searchEmptyList.setOnItemClickListener(emptyListItemClickListener);
    }

    /**
     * Rebuilds the fixed action rows: send SMS, create contact and add to an existing contact,
     * appending ids, titles and icons to the parallel lists in the same order before making one
     * row per index.
     */
    final void initActionItems() {
        if (recommendationItems == null) {
            recommendationItems = new ArrayList<>();
        } else {
            recommendationItems.clear();
        }
        Resources resources = getActivity().getResources();
        String smsTitle = resources.getString(com.daltedex.common.R.string.dialer_unknown_number_sms);
        String createTitle = resources.getString(com.daltedex.common.R.string.create_contact_title);
        String addExistTitle = resources.getString(com.daltedex.common.R.string.add_exist_contact);
        Drawable smsIcon = SkinManager.getInstance().getDrawable(com.daltedex.common.R.drawable.dialer_unknown_sms);
        Drawable addContactIcon = SkinManager.getInstance().getDrawable(com.daltedex.common.R.drawable.add_contact_dark);
        actionIds.add(String.valueOf(com.daltedex.common.R.id.send));
        actionIds.add(String.valueOf(com.daltedex.common.R.id.add_contact));
        actionIds.add(String.valueOf(com.daltedex.common.R.id.select_contact));
        actionTitles.add(smsTitle);
        actionTitles.add(createTitle);
        actionTitles.add(addExistTitle);
        actionDrawables.add(smsIcon);
        actionDrawables.add(addContactIcon);
        // The add-contact icon serves both the create and the add-to-existing rows.
        actionDrawables.add(addContactIcon);
        for (int index = 0; index < actionDrawables.size(); index++) {
            DisplayItem item = new DisplayItem();
            item.setKey(actionIds.get(index));
            item.setTitle(actionTitles.get(index));
            item.setIcon(actionDrawables.get(index));
            item.setSummary(DisplayItem.TYPE_DEFAULT);
            recommendationItems.add(item);
        }
    }

    /**
     * Queues a search for the given text; results come back through the task's completion.
     */
    void search(String input) {
        taskQueue.post(new CallLogSearchTask(input));
    }

    /**
     * Adds service rows to the empty-result list, or refreshes their icons. It runs only with
     * recommendations enabled and a new input or a refresh request, and only while the
     * empty-result view is visible; otherwise it queues a refreshing search for currentInput.
     */
    void showRecommendations(ServiceList recommendations, boolean refresh, boolean fromCache) {
        if (PrefUtil.getKeyBoolean("callerid_recommendation_enabled", true) && (lastRecommendationNumber != currentInput || refresh)) {
            if (searchEmptyView != null && searchEmptyView.getVisibility() == View.VISIBLE) {
                lastRecommendationNumber = currentInput;
                ServiceItem[] items = recommendations.getItems();
                if (items != null) {
                    int changed;
                    // A refresh only swaps icons of existing service rows whose icon file now
                    // exists, and counts as a change only when one was swapped.
                    if (refresh) {
                        DebugLog.i("-----Rowan-----", "refresh recommendation icon");
                        int index = items.length - 1;
                        changed = 0;
                        for (; index >= 0; index--) {
                            ServiceItem recommendation = items[index];
                            DisplayItem item = findItem(DisplayItem.TYPE_SERVICE,
                                    "ServiceItem_" + recommendation.title);
                            if (item != null && new File(recommendation.iconLink).exists()) {
                                item.setIcon(BitmapDrawable.createFromPath(recommendation.iconLink));
                                changed = 1;
                            }
                        }
                    } else {
                        DebugLog.i("-----Rowan-----", "show recommendation");
                        int index = items.length - 1;
                        changed = 0;
                        // Walks the items backwards and inserts each at index 0, so the final
                        // order matches the array. Example: [A, B, C] yields [A, B, C] ahead of
                        // the fixed action rows.
                        while (index >= 0) {
                            ServiceItem recommendation = items[index];
                            DisplayItem item = new DisplayItem();
                            item.setKey(DisplayItem.TYPE_SERVICE + "_" + recommendation.title);
                            item.setTitle(recommendation.title);
                            item.setDetail(recommendation.link);
                            item.setSummary(DisplayItem.TYPE_SERVICE);
                            if (recommendation.iconLink.startsWith("http")) {
                                item.setIcon(getActivity().getResources().getDrawable(com.daltedex.common.R.drawable.cloud));
                            } else if (new File(recommendation.iconLink).exists()) {
                                item.setIcon(BitmapDrawable.createFromPath(recommendation.iconLink));
                            } else {
                                item.setIcon(getActivity().getResources().getDrawable(com.daltedex.common.R.drawable.cloud));
                            }
                            recommendationItems.add(0, item);
                            index--;
                            changed = 1;
                        }
                    }
                    // A first showing records the titles and links as one string, with whether
                    // they came from the cache, before the adapter is told to redraw.
                    if (changed != 0) {
                        if (!refresh) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("recommendation_from_cache", fromCache);
                            map.put("recommendation_show", true);
                            StringBuilder builder = new StringBuilder();
                            builder.append("{");
                            for (ServiceItem recommendation : items) {
                                StringBuilder itemBuilder = new StringBuilder();
                                itemBuilder.append("[").append("title:").append(recommendation.title).append(",").append("link:")
                                        .append(recommendation.link).append("]");
                                builder.append(itemBuilder.toString()).append(",");
                            }
                            map.put("recommendation_data", builder.append("}").toString());
                            StatsLogger.record("path_webpage_flow_before_dialer_show", map);
                        }
                        // The empty-result list gets a scroll listener only after rows changed;
                        // clearRecommendations removes it again.
                        recommendationAdapter.notifyDataSetChanged();
                        ((ListView) searchEmptyView.findViewById(com.daltedex.common.R.id.dialer_empty_list)).setOnScrollListener(new CalllogListListener());
                    }
                }
            } else {
                DebugLog.i("-----rowan-----",
                        "SearchResultEmptyView or SearchResultEmptyViewData is null, recommedation cannot show");
                taskQueue.post(new CallLogSearchTask(currentInput, true));
            }
        }
    }

    /**
     * Removes every row whose summary is not the default type, collecting them first so the list
     * is not modified while it is iterated, and redraws only if something went.
     */
    final void clearRecommendations() {
        DebugLog.i("-----Rowan-----", "clean recommendation list");
        List removed = new ArrayList<>();
        for (DisplayItem item : recommendationItems) {
            if (item.getSummary() != DisplayItem.TYPE_DEFAULT) {
                removed.add(item);
            }
        }
        for (DisplayItem item : (List<DisplayItem>) removed) {
            recommendationItems.remove(item);
        }
        if (removed.size() > 0) {
            recommendationAdapter.notifyDataSetChanged();
            ((ListView) searchEmptyView.findViewById(com.daltedex.common.R.id.dialer_empty_list)).setOnScrollListener(null);
        }
    }

    /**
     * Linear search for the row with the given summary type and key; returns null when none
     * matches.
     */
    private DisplayItem findItem(String type, String id) {
        DisplayItem item;
        for (int index = 0; index < recommendationItems.size(); index++) {
            item = recommendationItems.get(index);
            if (item.getSummary().equals(type) && item.getKey().equals(id)) {
                return item;
            }
        }
        item = null;
        return item;
    }

    /**
     * Queues a caller-id lookup for the input, its international form and the attribution already
     * shown.
     */
    void searchCallerId(String input, String number, String attribution) {
        taskQueue.post(new CallerIdSearcher(input, number, attribution));
    }

    /**
     * Receives a new call-log cursor: builds the list on the first call, hands the cursor to the
     * adapter in call-log mode, hides loading and empty views, updates the permission placeholder,
     * runs the register-guide call once and checks the empty-log prompt.
     */
    void onCalllogChanged(Cursor cursor) {
        DebugLog.i("call_log", "Call log cursor changed!");
        dismissPullAheadGuide();
        initCalllogList();
        markCalllogLoaded();
        mAdapter.setDataLoaded(true);
        mAdapter.setCallLogMode(true);
        mAdapter.changeCursor(cursor);
        // The time since click_icon_time is recorded only for the first non-empty cursor of this
        // instance.
        if (cursor != null && cursor.getCount() > 0 && !calllogDurationLogged) {
            StatsLogger.record("path_start_duration", "calllog_duration",
                    Long.valueOf(System.currentTimeMillis() - PreferenceStore.getInstance().getLong("click_icon_time", 0L)));
            calllogDurationLogged = true;
        }
        if (loadingHintView != null) {
            loadingHintView.setVisibility(View.GONE);
        }
        if (searchEmptyView != null) {
            searchEmptyView.setVisibility(View.GONE);
        }
        // A non-empty log proves access works, so the placeholder goes and access is marked
        // enabled; an empty log under the all filter marks access disabled and asks
        // updatePermissionView to decide on the placeholder.
        if (cursor != null && cursor.getCount() > 0 && permissionEmptyWidget != null) {
            permissionEmptyContainer.removeView(permissionEmptyWidget);
            permissionEmptyWidget = null;
            if (permissionContainerAdded) {
                rootLayout.removeView(permissionEmptyContainer);
                permissionContainerAdded = false;
            }
            PrefUtil.setKey("authority_calllog_enable", true);
            PrefUtil.setKey("authority_calllog_refresh_flag", false);
        } else if ((cursor == null || cursor.getCount() == 0) && permissionEmptyWidget == null) {
            if (calllogFilter.type == -1) {
                PrefUtil.setKey("authority_calllog_enable", false);
            }
            updatePermissionView();
        }
        rootLayout.requestLayout();
        // The register-guide flag is consumed here, so the test call is placed at most once per
        // intent.
        if (startFromRegisterGuide) {
            startFromRegisterGuide = false;
            makeRegisterTestCall(getActivity());
        }
        // The empty-log prompt needs a real cursor to count.
        if (cursor != null) {
            checkEmptyCalllogPrompt(cursor.getCount());
        }
    }

    /**
     * Ignored while the activity is finishing. A named result runs its gesture action; an unnamed
     * one toggles the hint overlay, offering to record a new gesture or to use the best guess.
     */
    private void onGestureResult(GestureModel.GestureResult result) {
        if (!getActivity().isFinishing()) {
            if ((!TextUtils.isEmpty(result.name) ? 1 : 0) != 0) {
                if (keyBoard.getMode() == 4 && TextUtils.isEmpty(currentInput)) {
                    keyBoard.resetPads();
                }
                keyBoard.setActivePadFlag(true);
                performGestureAction(result.name);
            } else {
                if (gestureHintView == null) {
                    initGestureHint();
                }
                // The hint sits at the bottom, one tab bar high, full width and not focusable, so
                // keys still reach the activity.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.width = -1;
                params.height = DimenUtil.getPixel(com.daltedex.common.R.dimen.tabbar_height);
                params.gravity = Gravity.BOTTOM;
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                View guessView = gestureHintView.findViewById(com.daltedex.common.R.id.guess_gesture);
                View newGestureView = gestureHintView.findViewById(com.daltedex.common.R.id.new_gesture);
                // A second unrecognised gesture while the hint is up hides it instead. With no
                // guess the hint closes after 1 s, with a guess after 2 s.
                if (!gestureHintShown) {
                    if (result.entry == null) {
                        newGestureView.setVisibility(View.VISIBLE);
                        guessView.setVisibility(View.GONE);
                        AppContext2.getInst().getHandler().postDelayed(hideGestureHintRunnable, 1000L);
                    } else {
                        newGestureView.setVisibility(View.GONE);
                        guessView.setVisibility(View.VISIBLE);
                        gestureHintClickListener.setGuessKey(result.entry.name);
                        ((ImageView) guessView.findViewById(com.daltedex.common.R.id.guess_thumbnail)).setImageBitmap(result.entry.thumbnail);
                        ((TextView) guessView.findViewById(com.daltedex.common.R.id.guess_name))
                                .setText(GestureModel.getDisplayName(result.entry.name, getActivity().getResources(), false));
                        AppContext2.getInst().getHandler().postDelayed(hideGestureHintRunnable, 2000L);
                    }
                    WindowManager systemService = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                    // If the window cannot be added, hideGestureHint resets the pads and gesture
                    // state instead.
                    try {
                        systemService.addView(gestureHintView, params);
                        gestureHintShown = true;
                        keyBoard.clearInput();
                    } catch (Exception e) {
                        hideGestureHint(true, true);
                    }
                } else {
                    hideGestureHint(true, true);
                }
            }
        }
    }

    /**
     * Posts a clipboard check to the main thread, but only once the keyboard exists.
     */
    @SuppressLint("NewApi")
    final void checkClipboard() {
        if (keyBoard != null) {
            android.content.ClipboardManager systemService = (android.content.ClipboardManager) getActivity()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            MainThread.post(new ClipboardPasteRunnable(this, systemService));
        }
    }

    /**
     * Listens for call-log and caller-id changes and makes volume keys control stream 2, the ring
     * stream in AudioManager.
     */
    final void registerListeners() {
        AppContext2.getInst().getCalllogModel().addChangeListener(calllogChangeListener);
        AppContext2.getInst().getCallerIdModel().addListener(callerIdListener);
        getActivity().setVolumeControlStream(2);
    }

    /**
     * Removes the model listeners and the box's text watcher; the watcher is nulled so a new one
     * can be created later.
     */
    private void unregisterListeners() {
        AppContext2.getInst().getCalllogModel().removeChangeListener(calllogChangeListener);
        AppContext2.getInst().getCallerIdModel().removeListener(callerIdListener);
        if (numberInput != null) {
            numberInput.removeTextChangedListener(numberWatcher);
            numberWatcher = null;
        }
    }

    @Override
    public Drawable getIcon() {
        DebugLog.d("nova-skin", "getIcon()");
        return SkinManager.getInstance().getDrawable(com.daltedex.common.R.drawable.tabbar_dialer_up_pressed);
    }

    @Override
    public String getTabText(Context context) {
        return context.getString(com.daltedex.common.R.string.tabbar_dial);
    }

    @Override
    public void tabViewReady(View view) {
        tabView = (TMainTabPage.TMainTabView) view;
    }

    /**
     * The tail container starts hidden; getCallBar fills it.
     */
    @Override
    public View getTailView() {
        if (tailView == null) {
            tailView = new FrameLayout(getActivity());
            tailView.setVisibility(View.GONE);
        }
        return tailView;
    }

    /**
     * getTailView must have run first. Inflates and wires the call bar into tailView on the first
     * call and returns tailView itself, so callers toggling its visibility act on the container.
     */
    public View getCallBar() {
        if (tailView.getChildCount() == 0) {
            View compDialerCallbar = L.getCompDialerCallbar(getActivity());
            keyboardToggleButton = (TextView) compDialerCallbar.findViewById(com.daltedex.common.R.id.phonepad_keyboard);
            keyboardToggleButton.setOnClickListener(clickListener);
            callButtonContainer = compDialerCallbar.findViewById(com.daltedex.common.R.id.callbtn_container);
            deleteButton = compDialerCallbar.findViewById(com.daltedex.common.R.id.phonepad_del);
            compDialerCallbar.findViewById(com.daltedex.common.R.id.tabbar_delete)
                    .setBackgroundDrawable(SkinManager.getInstance()
                    .createCheckableDrawable(-1, com.daltedex.common.R.drawable.dialer_delete_fg_pressed,
                    com.daltedex.common.R.drawable.dialer_delete_fg_normal));
            deleteButton.setOnClickListener(clickListener);
            deleteButton.setOnLongClickListener(new ClearInputLongClickListener(this));
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            float density = metrics.density;
            // The touch listener gets the display density to work in density-independent
            // distances.
            deleteButton.setOnTouchListener(new DialpadTouchListener(this, density));
            int simMode = DualSimManager.getInstance().getDualSimMode();
            // The ready SIM value read here is the baseline that needRefreshCallButton compares
            // against.
            readySim = DualSimManager.getInstance().getReadySim();
            updateCallButtons(compDialerCallbar, simMode, readySim);
            tailView.addView(compDialerCallbar, new ViewGroup.LayoutParams(-1, -1));
        }
        return tailView;
    }

    /**
     * Builds the head area once, with the function bar filling it and a global layout listener
     * attached; the input strip is later added on top of it.
     */
    @Override
    public View getHeadView() {
        if (headView == null) {
            headView = new FrameLayout(getActivity());
            headView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));
            funcbarView = L.getCompFuncbarDialer(getActivity());
            initFuncbar();
            headView.addView(funcbarView, -1, -1);
        }
        return headView;
    }

    /**
     * Finds and wires the function bar's feeds, call-log title, pull-ahead, super search, service
     * and sign-in controls, all sharing clickListener.
     */
    public void initFuncbar() {
        feedsSwitcher = (FeedsSwitcherView) funcbarView.findViewById(com.daltedex.common.R.id.feeds_startup);
        feedsTouchArea = (RelativeLayout) funcbarView.findViewById(com.daltedex.common.R.id.feeds_touch);
        feedsBgText = (TextView) funcbarView.findViewById(com.daltedex.common.R.id.feeds_startup_bg);
        feedsBgText.setTypeface(IconFonts.FUNCBAR_FONT);
        feedsBgText.setText("");
        feedsBgText.setTextColor(SkinManager.getInstance().getColor(com.daltedex.common.R.color.funcbar_btton_textColor_normal));
        feedsBgText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(com.daltedex.common.R.dimen.basic_text_size_0));
        mSignInButton = (TextView) funcbarView.findViewById(com.daltedex.common.R.id.signin_btn);
        calllogTitleText = (TextView) funcbarView.findViewById(com.daltedex.common.R.id.funcbar_callLog);
        calllogTitleText.setOnClickListener(clickListener);
        pullAheadArea = funcbarView.findViewById(com.daltedex.common.R.id.pull_ahead_area);
        superSearchButton = (TextView) funcbarView.findViewById(com.daltedex.common.R.id.super_search);
        superSearchButton.setTypeface(IconFonts.ICON_FONT);
        fuwuhaoLayout = funcbarView.findViewById(com.daltedex.common.R.id.fuwuhao_icon_layout);
        fuwuhaoPointView = (TextView) fuwuhaoLayout.findViewById(com.daltedex.common.R.id.fuwuhao_point);
        fuwuhaoText = (TextView) fuwuhaoLayout.findViewById(com.daltedex.common.R.id.fuwuhao);
        fuwuhaoText.setTypeface(IconFonts.FUNCBAR_FONT);
        fuwuhaoLayout.setOnClickListener(clickListener);
        feedsTouchArea.setOnClickListener(clickListener);
        pullAheadArea.setOnClickListener(clickListener);
        superSearchButton.setOnClickListener(clickListener);
        mSignInButton.setOnClickListener(clickListener);
        feedsSwitcher.setFeedsSwitchListener(new SignInListener(this));
        // When the activity has feeds turned off, the switcher is stopped and the sign-in button
        // hidden.
        if (!((TStartup) getActivity()).isFeedsEnabled() && feedsSwitcher != null) {
            mSignInButton.setVisibility(View.GONE);
            feedsSwitcher.stopSwitching();
        }
    }

    /**
     * Tapping the selected tab when no slide is running toggles the keyboard with animation; any
     * other tap only syncs tab 1's icon and text with the keyboard state.
     */
    @Override
    public void onTabClick(boolean selected) {
        if (selected && !isSliding()) {
            setKeyboardVisible(!mKeyboardVisible, true);
        } else {
            DebugLog.d("nova-skin", "mKeyboardVisible " + mKeyboardVisible);
            if (mKeyboardVisible) {
                tabView.setIcon(1, SkinManager.getInstance().getDrawable(com.daltedex.common.R.drawable.tabbar_dialer_up_pressed));
                tabView.setTabText(1, getActivity().getString(com.daltedex.common.R.string.tabbar_keyboard_down_long));
            } else {
                tabView.setIcon(1,
                        SkinManager.getInstance().getDrawable(com.daltedex.common.R.drawable.tabbar_dialer_down_pressed));
                tabView.setTabText(1, getActivity().getString(com.daltedex.common.R.string.tabbar_keyboard_up_long));
            }
        }
    }

    @Override
    public void resetTabState() {
        tabView.setIcon(1, SkinManager.getInstance().getDrawable(com.daltedex.common.R.drawable.tabbar_dialer_normal));
        tabView.setTabText(1, getActivity().getString(com.daltedex.common.R.string.tabbar_dial));
    }

    @Override
    public String getCurrentSlideName() {
        return "SlideDialer";
    }

    /**
     * Returns the area where page sliding is blocked, chosen from the gesture and swipe switches,
     * keyboard visibility and whether the box has text. Example with gestures on, swipe off and
     * the keyboard up, root height 1800, keyboard 700 and tab bar 150: Rect(0, 950, width, 1800),
     * so strokes over the pad are not taken as slides.
     */
    @Override
    public Rect getSlideUnableArea() {
        int tabbarHeight = AppContext2.getContext().getResources()
                .getDimensionPixelSize(com.daltedex.common.R.dimen.tabbar_height);
        boolean gestureEnabled = PrefUtil.getKeyBoolean("gesture_dialing_status", false);
        int hasInput;
        if (numberInput != null && !TextUtils.isEmpty(numberInput.getText().toString())) {
            hasInput = 1;
        } else {
            hasInput = 0;
        }
        boolean swapEnabled = PrefUtil.getKeyBoolean("sac_pref_swap_enable", false);
        int height = rootLayout.getHeight();
        int width = rootLayout.getWidth();
        // Gestures and swipe both on block the whole page. Gestures only block the keyboard and
        // tab bar while the keyboard is up. Swipe only blocks the list above the keyboard when it
        // is up and the box is empty, else the whole page. Neither blocks the keyboard area when
        // it is up with text, and nothing otherwise.
        return gestureEnabled && swapEnabled ? new Rect(0, 0, width, height)
                : gestureEnabled && !swapEnabled
                ? mKeyboardVisible ? new Rect(0, height - keyBoard.getHeight() - tabbarHeight, width, height) : new Rect(0, 0, 0, 0)
                : !gestureEnabled && swapEnabled
                ? mKeyboardVisible && hasInput == 0 ? new Rect(0, 0, width, height - keyBoard.getHeight() - tabbarHeight)
                : new Rect(0, 0, width, height)
                : !gestureEnabled && !swapEnabled && mKeyboardVisible && hasInput != 0
                ? new Rect(0, height - keyBoard.getHeight() - tabbarHeight, width, height) : new Rect(0, 0, 0, 0);
    }

    @Override
    public int getSlideDelta() {
        // A visible keyboard panel makes the slide threshold 30 instead of the base value.
        return keyboardPanel != null && keyboardPanel.getVisibility() == View.VISIBLE ? 30 : super.getSlideDelta();
    }

    /**
     * Back first dismisses an open context menu. Otherwise it schedules an input reset, removes
     * the toolbar and marks a toolbar toast canceled, notes the press for onStop and defers to the
     * base class.
     */
    @Override
    public boolean onBackPressed() {
        boolean handled = true;
        if (contextMenu != null && contextMenu.hasSelection()) {
            contextMenu.dismissMenu();
        } else {
            if (isShown()) {
                // The input reset waits 500 ms after Back.
                AppContext2.getInst().getHandler().postDelayed(new ResetInputRunnable(this), 500L);
            }
            if (contentLayout.findViewById(com.daltedex.common.R.id.toolbar_view_id) != null) {
                View view = contentLayout.findViewById(com.daltedex.common.R.id.toolbar_view_id);
                // A toolbar built from a ToolbarToast is marked canceled and saved before being
                // cleared, so it is not offered again.
                if (view != null && view.getTag() instanceof ToolbarToast && ToastManager.isReady()) {
                    ToastManager.getService().markCanceled(ToolbarManager.getInstance().getToolbarToast().getId());
                    ToastManager.getService().saveActionData();
                    ToolbarManager.getInstance().clearToolbar();
                }
                if (view != null) {
                    try {
                        contentLayout.removeView(view);
                    } catch (Exception e) {
                        // the toolbar may already be detached
                    }
                }
            }
            backPressed = true;
            handled = super.onBackPressed();
        }
        return handled;
    }

    /**
     * Only request 2000 is handled: a changed contact photo is invalidated and the list redrawn,
     * and a request to clear the input resets the call log.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 2000 && intent != null) {
            boolean clearInput = intent.getBooleanExtra("clear_input_in_dialer_screen", false);
            long photoChangeId = intent.getLongExtra("view_detail_extra_photo_change_id", 0L);
            if (photoChangeId != 0L) {
                PhotoManager.getInstance().invalidate(Long.valueOf(photoChangeId));
                CursorAdapter adapter = null;
                if (callLogListView != null) {
                    adapter = AdapterUtil.getAdapterOfType(CursorAdapter.class, callLogListView);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            if (clearInput) {
                resetCalllog();
            }
        }
    }

    final void dismissContextMenu() {
        if (contextMenu != null && contextMenu.hasSelection()) {
            contextMenu.dismissMenu();
        }
    }

    /**
     * Returns the list to the top with the all filter and an empty box, then re-queries.
     */
    final void resetCalllog() {
        if (callLogListView != null) {
            callLogListView.setSelection(0);
        }
        calllogFilter.reset();
        if (numberInput != null) {
            numberInput.getText().clear();
        }
        AppContext2.getInst().getCalllogModel().queryCalllogs(calllogFilter.type, calllogLoadCallback);
    }

    /**
     * Sets the process-wide call-log-loaded flag once.
     */
    final void markCalllogLoaded() {
        if (!ProcessPref.getBoolean("calllog_load_finish", false)) {
            ProcessPref.putBoolean("calllog_load_finish", true);
        }
    }

    private void stopUsageStat() {
        UsageStat.stop();
    }

    /**
     * Shows the call-log type popup below the function bar, sized to the measured view, and closes
     * any open context menu.
     */
    final void showTypeList() {
        View view = calllogFilter.getView(SkinManager.getInstance()
                .inflate(getActivity(), com.daltedex.common.R.layout.comp_dialer_calllog_type_list));
        // Width spec 0 and an unspecified height spec let the view pick its natural size for the
        // popup.
        view.measure(0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(typeListKeyListener);
        popupMenuHelper.show(view.getMeasuredWidth(), view.getMeasuredHeight(), view, funcbarView, 0, 0,
                com.daltedex.common.R.style.PopupLeftDownAnimation, null);
        dismissContextMenu();
    }

    /**
     * Sends an ACTION_CANCEL event (action 3) to end any touch or fling in progress, then jumps to
     * the first row.
     */
    final void scrollToTop() {
        if (callLogListView != null) {
            callLogListView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 3, 0.0F,
                    0.0F, 0));
            callLogListView.setSelection(0);
        }
    }

    /**
     * Shows the pull-ahead guide at most once ever, only with an empty box, and only when both
     * popups can be built, which needs headView.
     */
    private void showPullAheadGuide() {
        if ((currentInput == null || currentInput.length() <= 0) && !PrefUtil.getKeyBoolean("has_pull_ahead_guide_showed", false)) {
            if (guideWindowPopup == null) {
                guideWindowPopup = createGuidePopup();
            }
            if (flipperPopup == null) {
                flipperPopup = createFlipperPopup();
            }
            if (guideWindowPopup != null && flipperPopup != null) {
                int headHeight = headView.getHeight() > 0 ? headView.getHeight() : headView.getMeasuredHeight();
                // Gravity 49 is TOP | CENTER_HORIZONTAL; the tip sits 1.5 head heights down and
                // the flipper half a head height down.
                guideWindowPopup.showAtLocation(headView, 49, 0, (int) (headHeight * 1.5));
                flipperPopup.showAtLocation(headView, 49, 0, headView.getHeight() >> 1);
                guideFlipper.startFlipping();
                guideFlipper.showNext();
                pullAheadGuideShowing = true;
                PrefUtil.setKey("has_pull_ahead_guide_showed", true);
                // Further setup runs 6 s after the guide appears.
                AppContext2.getInst().getHandler().postDelayed(new DeferredSetupRunnable(this), 6000L);
            }
        }
    }

    /**
     * Builds the tip popup with a centered arrow; it neither takes focus nor closes on outside
     * touches, and has its own dismiss listener. Returns null without headView.
     */
    private PopupWindow createGuidePopup() {
        PopupWindow window;
        if (headView != null) {
            View view = SkinManager.getInstance()
                    .inflate(getActivity(), com.daltedex.common.R.layout.comp_todo_guide_popup);
            ((TextView) view.findViewById(com.daltedex.common.R.id.todo_guide_text))
                    .setText(com.daltedex.common.R.string.pull_ahead_guide_tips);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.findViewById(com.daltedex.common.R.id.todo_guide_arrow)
                    .getLayoutParams();
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, -10);
            window = new PopupWindow(view, -2, -2);
            window.setFocusable(false);
            window.setOutsideTouchable(false);
            window.setOnDismissListener(new PopupDismissListener(this));
        } else {
            window = null;
        }
        return window;
    }

    /**
     * Builds the flashing hint as a flipper inside a square the height of the head view, flipping
     * every 2 s and clickable; returns null without headView.
     */
    private PopupWindow createFlipperPopup() {
        PopupWindow window;
        if (headView != null) {
            guideFlipper = new ViewFlipper(getActivity());
            guideFlipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), com.daltedex.common.R.anim.pull_ahead_show_in));
            ImageView view = new ImageView(getActivity());
            view.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
            view.setImageDrawable(SkinManager.getInstance()
                    .getDrawable(com.daltedex.common.R.drawable.pull_ahead_guide_flash));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout layout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(headView.getHeight(), headView.getHeight());
            layout.setGravity(Gravity.CENTER);
            layout.setLayoutParams(params);
            layout.addView(view);
            guideFlipper.addView(layout);
            guideFlipper.setFlipInterval(2000);
            guideFlipper.setOnClickListener(new PullAheadFlipperClickListener(this));
            window = new PopupWindow(guideFlipper, -2, -2);
        } else {
            window = null;
        }
        return window;
    }

    /**
     * Closes both popups and stops the flipper, each only if active; the showing flag is left set.
     */
    final void dismissPullAheadGuide() {
        if (pullAheadGuideShowing) {
            if (guideWindowPopup != null && guideWindowPopup.isShowing()) {
                guideWindowPopup.dismiss();
            }
            if (flipperPopup != null && flipperPopup.isShowing()) {
                flipperPopup.dismiss();
            }
            if (guideFlipper != null && guideFlipper.isFlipping()) {
                guideFlipper.stopFlipping();
            }
        }
    }

    /**
     * Opens the permission screen with denial type 3 and clears the flag that requested it.
     */
    private void showSecurityPermission() {
        Intent intent = new Intent(getActivity(), PermissionDenyActivity.class);
        intent.putExtra("extra_permission_denial_type", 3);
        getActivity().startActivity(intent);
        PrefUtil.setKey("should_show_dial_sercurity_dlg", false);
    }

    @Override
    protected void onDrawerOpened() {
        super.onDrawerOpened();
    }

    /**
     * Spinner that turns once per second about its center, repeating forever with a linear rate,
     * optionally with a loading label below.
     */
    private View createLoadingView(boolean withText) {
        RotateAnimation animation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(1000L);
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView view = new ImageView(getActivity());
        view.setImageDrawable(SkinManager.getInstance().getDrawable(com.daltedex.common.R.drawable.loading_circle));
        view.startAnimation(animation);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        layout.addView(view, params);
        if (withText) {
            TextView textView = new TextView(getActivity());
            textView.setTextColor(SkinManager.getInstance().getColor(com.daltedex.common.R.color.loading_text_color));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(com.daltedex.common.R.dimen.basic_text_size_6));
            textView.setText(com.daltedex.common.R.string.loading_text);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-2, -2);
            textParams.gravity = Gravity.CENTER_HORIZONTAL;
            textParams.topMargin = getActivity().getResources()
                    .getDimensionPixelOffset(com.daltedex.common.R.dimen.loading_view_margin);
            layout.addView(textView, textParams);
        }
        return layout;
    }

    /**
     * Shows the private-contact guide as a full-screen translucent window over the keyboard,
     * opened if needed. It clears the guide flag and, for a stored contact id above 0, starts
     * deleting that contact's call log.
     */
    private void showPrivateContactGuide() {
        if (keyboardPanel != null) {
            GuideManager.getInstance().setGuideVisible(true);
            setKeyboardVisible(true, false);
            WindowManager systemService = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            WindowManagerLayout layout = new WindowManagerLayout(getActivity());
            View view = SkinManager.getInstance()
                    .inflate(getActivity(), com.daltedex.common.R.layout.private_contact_dialer_guide);
            // The spacer is the keyboard height plus the tab bar, so the guide's art lines up just
            // above the keyboard.
            view.findViewById(com.daltedex.common.R.id.keyboard_space).getLayoutParams().height = getKeyboardHeight()
                    + DimenUtil.getPixel(com.daltedex.common.R.dimen.tabbar_height);
            view.setOnClickListener(new RemoveViewClickListener(this, systemService, layout));
            View arrow = view.findViewById(com.daltedex.common.R.id.arrow);
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F);
            animation.setDuration(350L);
            animation.setRepeatMode(Animation.REVERSE);
            // Nine repeats in reverse give ten 350 ms runs, so the arrow bobs for 3.5 s.
            animation.setRepeatCount(9);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.format = PixelFormat.TRANSLUCENT;
            params.width = -1;
            params.height = -1;
            params.gravity = Gravity.CENTER;
            layout.addView(view, new ViewGroup.LayoutParams(-1, -1));
            layout.setOnKeyListener(new BackKeyListener(this, systemService, layout));
            systemService.addView(layout, params);
            arrow.startAnimation(animation);
            PrefUtil.setKey("private_contact_show_dialer_guide", false);
            long contactId = PrefUtil.getKeyLong("private_contact_delete_calllog_twice_contact", 0L);
            if (contactId > 0L) {
                new PrivateContactCallLogDeleter(this, contactId).start();
            }
        }
    }

    /**
     * Shows the gesture guide the same way as the private-contact guide, but dismissed by touch or
     * key and removed automatically after 4 s.
     */
    private void showGestureGuide() {
        if (keyboardPanel != null) {
            GuideManager.getInstance().setGuideVisible(true);
            setKeyboardVisible(true, false);
            WindowManager systemService = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            WindowManagerLayout layout = new WindowManagerLayout(getActivity());
            View view = SkinManager.getInstance()
                    .inflate(getActivity(), com.daltedex.common.R.layout.gesture_dialer_guide);
            view.findViewById(com.daltedex.common.R.id.keyboard_space).getLayoutParams().height = getKeyboardHeight()
                    + DimenUtil.getPixel(com.daltedex.common.R.dimen.tabbar_height);
            view.setOnTouchListener(new GuideOverlayTouchListener(this, systemService, layout));
            View arrow = view.findViewById(com.daltedex.common.R.id.arrow);
            TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F);
            animation.setDuration(350L);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setRepeatCount(9);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.format = PixelFormat.TRANSLUCENT;
            params.width = -1;
            params.height = -1;
            params.gravity = Gravity.CENTER;
            layout.addView(view, new ViewGroup.LayoutParams(-1, -1));
            layout.setOnKeyListener(new GuideOverlayKeyListener(this, systemService, layout));
            systemService.addView(layout, params);
            arrow.startAnimation(animation);
            arrow.postDelayed(new GuideOverlayRemover(this, systemService, layout), 4000L);
        }
    }

    /**
     * True only while the adapter exists and is in search mode.
     */
    public boolean isSearching() {
        return mAdapter != null ? mAdapter.isSearchMode() : false;
    }

    /**
     * Shows the contact search guide sized to the keyboard and records that it was shown.
     */
    private void showSearchContactGuide() {
        if (keyboardPanel != null) {
            GuideManager.getInstance().setGuideVisible(true);
            SearchGuide.show(getActivity(), getKeyboardHeight(), "lisi", SearchGuide.TYPE_CONTACT,
                    SearchGuide.MODE_KEYBOARD, new ActivityRefreshCallback(this));
            StatsLogger.record("path_keyboard_search", "show_guide_type", "contact");
        }
    }

    /**
     * When this page is not current, or the guide manager shows no guide for it, a pending
     * disconnect guide is dropped; showGuide is only tried for the current slide.
     */
    private void checkDisconnectGuide() {
        if ((!isCurrentSlide() || !GuideManager.getInstance().showGuide(this)) && DisconnectGuide.isPending()) {
            DisconnectGuide.setPending(false);
        }
    }

    /**
     * Adds or removes toolbar messages: a permission guide on the second page creation, a skin
     * update notice, a keyboard search guide, and removal of the free call message after a free
     * call.
     */
    final void checkInAppMessages() {
        // The permission message is offered only when tmain_slide_create_time is 2 and it has not
        // been shown, and only if a permission guide is needed.
        if (PrefUtil.getKeyInt("tmain_slide_create_time", 0) == 2
                && !PrefUtil.getKeyBoolean("permission_inapp_second_guide_showed", false)) {
            DebugLog.i("tlkvn", "TMainSlide in 2");
            if (PermissionGuide.getInstance(getActivity()).needGuide()) {
                LocalMessage message = new LocalMessage.Builder()
                        .setTitle(getActivity().getResources().getString(com.daltedex.common.R.string.permission_guide_inapp_msg))
                        .setMessageIdentifier("message_permission_guide").setBackgroundColor(com.daltedex.common.R.color.inapp_bg_color_red).setLeftIconTypefaceIndex(3).setLeftIconText("")
                        .setLeftIconColor(com.daltedex.common.R.color.inapp_left_ttf_text_color_1).setRightIconTypefaceIndex(2).setRightIconText("")
                        .setRightIconColor(com.daltedex.common.R.color.in_app_right_ttf_default_text_color)
                        .setMessageShowStat("new_path_perm_inapp_guide", "inapp_first_show")
                        .setClickListener(new InAppMessageAction.PermissionGuideAction()).build();
                ToolbarManager.getInstance().addLocalMessage(message);
                PrefUtil.setKey("permission_inapp_second_guide_showed", true);
            }
        }
        String versionSuffix = "".replaceAll("\\.", "");
        if (PrefUtil.getKeyBoolean("should_show_skin_update_inapp_guide" + versionSuffix, true)) {
            SkinManager.getInstance().clearSkinCache();
            SkinManager.getInstance().getCompatibleSkins();
            // Checks whether the last used incompatible skin path is among the current
            // incompatible skins; if so the update message is added, otherwise it is removed and
            // the check is turned off.
            ArrayList<SkinItem> skins = SkinManager.getInstance().getIncompatibleSkins();
            int usesIncompatibleSkin;
            found: {
                if (skins.size() > 0) {
                    for (int index = 0; index < skins.size(); index++) {
                        SkinItem skin = skins.get(index);
                        if (PrefUtil.getKeyString("last_used_uncompatible_skin_apk_path", "").equals(skin.getFilePath())) {
                            usesIncompatibleSkin = 1;
                            break found;
                        }
                    }
                }
                usesIncompatibleSkin = 0;
            }
            if (usesIncompatibleSkin != 0) {
                LocalMessage message = new LocalMessage.Builder()
                        .setTitle(getActivity().getResources().getString(com.daltedex.common.R.string.skin_update_inapp_msg))
                        .setMessageIdentifier("message_skin_update").setClickListener(new InAppMessageAction.SkinUpdateGuideMessageAction()).build();
                ToolbarManager.getInstance().addLocalMessage(message);
            } else {
                ToolbarManager.getInstance().removeLocalMessage("message_skin_update");
                PrefUtil.setKey("should_show_skin_update_inapp_guide" + versionSuffix, false);
            }
        }
        // The keyboard search guide message is added whenever the guide manager asks for it.
        if (GuideManager.shouldShowKeyboardSearchGuide()) {
            LocalMessage message = new LocalMessage.Builder()
                    .setTitle(getActivity().getResources().getString(com.daltedex.common.R.string.search_contact_guide_text))
                    .setMessageIdentifier("message_searchguide").setClickListener(new InAppMessageAction.KeyBoardSearchContactGuideMessageAction())
                    .build();
            ToolbarManager.getInstance().addLocalMessage(message);
        }
        if (PrefUtil.getKeyBoolean("has_already_make_free_call", false)) {
            ToolbarManager.getInstance().removeLocalMessage("message_freephone");
        }
    }

    public boolean hasUnreadPublicMessages() {
        return unreadServiceCount > 0;
    }

    /**
     * Treats a missing adapter as an empty log.
     */
    public boolean isCalllogEmpty() {
        return mAdapter == null || mAdapter.getCount() == 0;
    }

    private void makeRegisterTestCall(Context context) {
        new CallDialer.CallDialerBuilder(context, "12345678", 18).build().startPipeline();
    }

    /**
     * Prompts once per instance, under the conditions below, when the all-types log drops from a
     * positive stored count to zero; the prompt's remind row toggles its check and its positive
     * button runs ExitClickListener.
     */
    private void checkEmptyCalllogPrompt(int count) {
        int previousCount = PrefUtil.getKeyInt("previous_calllog_count", 0);
        if ("".equals(Build.MODEL) && PrefUtil.getKeyBoolean("show_empty_calllog_prompt", true) && previousCount > 0
                && count <= 0 && emptyCallLogDialog == null && calllogFilter.type == -1) {
            emptyCallLogDialog = new ConfirmDialog(getActivity(), 2);
            emptyCallLogDialog.setContentView(com.daltedex.common.R.layout.dialog_empty_call_log_prompt);
            CheckedTextView view = (CheckedTextView) emptyCallLogDialog.findViewById(com.daltedex.common.R.id.not_show_again);
            view.setTypeface(IconFonts.ICON_FONT_ALT);
            emptyCallLogDialog.findViewById(com.daltedex.common.R.id.remind).setOnClickListener(new CalllogPromptToggleListener(this, view));
            emptyCallLogDialog.setOnPositiveClickListener(new ExitClickListener(this));
            emptyCallLogDialog.setOnNegativeClickListener(new DialogDismissClickListener(this));
            emptyCallLogDialog.show();
        }
        // Only the all-types count is stored, so filtered views do not look like a lost log.
        if (calllogFilter.type == -1) {
            PrefUtil.setKey("previous_calllog_count", count);
        }
    }

    /**
     * Shows the sign-in button growing from nothing past 1.2 back to normal size over 500 ms at a
     * steady rate.
     */
    final void showSignInButton() {
        if (mSignInButton != null) {
            mSignInButton.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mSignInButton,
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 0.0F, 1.2F, 1.0F),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.0F, 1.2F, 1.0F));
            animator.setDuration(500L);
            animator.setInterpolator(new LinearInterpolator());
            animator.start();
        }
    }

    /**
     * Public-number callbacks may come from any thread, so each posts its badge update to the main
     * handler.
     */
    public class PublicNumberMessageListener implements PublicNumberListener {
        final DialerSlideScreen screen = DialerSlideScreen.this;
        @Override
        public void onMessageArrive(String from, String messageId, int count) {
            DebugLog.i("rowan", "SliderDialer onMessageArrive");
            AppContext2.getInst().getHandler().post(new FuwuhaoGuideIncrementRunnable(this, count));
        }

        @Override
        public void onMessageRead(String from, String messageId, int count) {
            DebugLog.i("rowan", "SliderDialer onMessageRead");
            AppContext2.getInst().getHandler().post(new BadgeDecrementRunnable(this, count));
        }

        @Override
        public void onUserChanged(int count) {
            DebugLog.i("rowan", "SliderDialer onUserChanged");
            AppContext2.getInst().getHandler().post(new BadgeResetRunnable(this, count));
        }
    }

    /**
     * Online caller-id lookup queued by CallerIdSearcher; its queued step only honours
     * cancellation and the network work starts in an async task on completion.
     */
    class OnlineLookupTask extends TTask {
        final DialerSlideScreen screen = DialerSlideScreen.this;
        boolean hasResult = false;
        boolean failed = false;
        String input;
        String number;
        String attribution;

        public OnlineLookupTask(String input, String number, String attribution) {
            super(3, true);
            this.input = input;
            this.number = number;
            this.attribution = attribution;
        }

        @Override
        protected void onExecute() {
            checkForCancel();
        }

        @Override
        public void onCompleted() {
            new OnlineLookupAsyncTask(this).execute(new Void[0]);
        }
    }

    /**
     * Decides whether the typed number needs caller-id: numbers of known contacts get none, cached
     * yellow-page results label the attribution line and may bring recommendations, and misses go
     * online after 500 ms when cloud and network allow.
     */
    private class CallerIdSearcher extends TTask {
        private String input;
        private String number;
        private String attribution;
        private boolean isContact;
        private YellowPageCallerIdResult result;

        public CallerIdSearcher(String input, String number, String attribution) {
            super(2, true);
            this.input = input;
            this.number = number;
            this.attribution = attribution;
            isContact = false;
            result = null;
        }

        @Override
        protected void onExecute() {
            if (!checkForCancel()) {
                // A non-zero first contact id means the number belongs to a contact, and the cache
                // is then not read.
                if (ContactSnapshot.getInstance().getContactIdsByNumber(number)[0] != 0L) {
                    isContact = true;
                } else {
                    result = CallerIdLookup.getCachedResult(number);
                }
            }
        }

        @Override
        protected void onCompleted() {
            if (!isContact) {
                if (result == null) {
                    if (AppContext2.getInst().getCallerIdModel().isConnectToCloud() && NetworkUtil.isNetworkAvailable()) {
                        DialerSlideScreen.this.taskQueue.postDelayed(new OnlineLookupTask(input, number, attribution), 500L);
                    }
                } else if (!result.isEmpty() && input.equals(DialerSlideScreen.this.currentInput)) {
                    String label;
                    // The classify text is used when the result has no name, or when it is
                    // customized and not classified as others; otherwise the name is used.
                    if ((!TextUtils.isEmpty(result.name) && (result.source
                            != YellowPageCallerIdResult.Source.CUSTOMIZED.ordinal()
                            || result.classify.equals(AbsCallerIdResult.Classify.OTHERS.key)) ? 0 : 1) != 0) {
                        String classifyText = result.getClassifyText();
                        if (classifyText == null) {
                            label = attribution;
                        } else {
                            label = String.format("", attribution, classifyText);
                        }
                    } else if (TextUtils.isEmpty(attribution)) {
                        label = result.name;
                    } else {
                        label = String.format("", attribution, result.name);
                    }
                    // The label is set only when it differs, avoiding needless marquee restarts.
                    if (!DialerSlideScreen.this.numberAttrView.getText().toString().equals(label)) {
                        DialerSlideScreen.this.numberAttrView.setText(label);
                    }
                    // Cached recommendations are shown straight away; without them an online
                    // lookup is queued if allowed.
                    if (result.getRecommendations() != null) {
                        DebugLog.i("-----Rowan-----",
                                "CallerIDSearcher get recommendations from cache");
                        DialerSlideScreen.this.showRecommendations(result.getRecommendations(), false, true);
                    } else if (AppContext2.getInst().getCallerIdModel().isConnectToCloud() && NetworkUtil.isNetworkAvailable()) {
                        DialerSlideScreen.this.taskQueue.postDelayed(new OnlineLookupTask(input, number, attribution), 500L);
                    }
                }
            }
        }
    }

    /**
     * Runs one search for an input. Keyboard type 0 searches with ContactSearchList and type 1
     * with SearchResultList; with no match it rewrites the action lists for the special inputs '*'
     * and a trailing '#'. resultRunnable then hands the cursor to the UI.
     */
    class CallLogSearchTask extends TTask {
        ContactListCursor cursor;
        private Runnable resultRunnable = new CursorLoadRunnable(this);
        String input;
        boolean refresh;
        final DialerSlideScreen host = DialerSlideScreen.this;

        public CallLogSearchTask(String input) {
            super(1, true);
            this.input = input;
        }

        public CallLogSearchTask(String input, boolean refresh) {
            super(1, true);
            this.input = input;
            this.refresh = refresh;
        }

        @Override
        protected void onExecute() {
            // Stops when cancelled, when the activity is finishing, or when the page is no longer
            // alive.
            if (!checkForCancel() && !DialerSlideScreen.this.getActivity().isFinishing() && DialerSlideScreen.this.mIsAlive) {
                // Until the contact snapshot is ready only a loading spinner is posted and no
                // cursor is built.
                if (!ContactSnapshot.getInstance().isReady(false)) {
                    AppContext2.getInst().getHandler().post(new LoadingSpinnerRunnable(this));
                } else {
                    cursor = null;
                    String text = input;
                    // Without a keyboard the stored keyboard_type preference decides which search
                    // runs.
                    int keyboardType = DialerSlideScreen.this.keyBoard == null ? PrefUtil.getKeyInt("keyboard_type", 0) : DialerSlideScreen.this.keyBoard.getKeyboardType();
                    String phonepadText = DialerSlideScreen.this.getActivity().getString(com.daltedex.common.R.string.change_to_phonepad);
                    Drawable changeKeyboardIcon = SkinManager.getInstance()
                            .getDrawable(com.daltedex.common.R.drawable.dialer_change_keyboard_sign);
                    String qwertyText = DialerSlideScreen.this.getActivity().getString(com.daltedex.common.R.string.change_to_qwertypad);
                    String pasteText = DialerSlideScreen.this.getActivity().getString(com.daltedex.common.R.string.keyboard_to_paste);
                    Drawable pasteIcon = SkinManager.getInstance()
                            .getDrawable(com.daltedex.common.R.drawable.dialer_star_number_paste);
                    RuntimeException error;
                    switch (keyboardType) {
                        case 0:
                            try {
                                if (text != null && text.length() > 0) {
                                    cursor = new ContactSearchList(text);
                                    // Action rows are managed only when the search finds nothing.
                                    if (cursor.getCount() == 0) {
                                        DialerSlideScreen.this.actionListCleared = false;
                                        // A lone '*' leaves a single row that switches pad type;
                                        // any other text removes that row if present and marks the
                                        // lists cleared.
                                        if ("*".equals(text)) {
                                            DialerSlideScreen.this.actionListChanged = true;
                                            DialerSlideScreen.this.actionTitles.clear();
                                            DialerSlideScreen.this.actionDrawables.clear();
                                            DialerSlideScreen.this.actionIds.clear();
                                            DialerSlideScreen.this.actionTitles.add(0, qwertyText);
                                            DialerSlideScreen.this.actionDrawables.add(0, changeKeyboardIcon);
                                            DialerSlideScreen.this.actionIds.add(String.valueOf(com.daltedex.common.R.id.change_pad_type));
                                        } else if (DialerSlideScreen.this.actionDrawables.contains(changeKeyboardIcon)
                                                && (DialerSlideScreen.this.actionTitles.contains(qwertyText) || DialerSlideScreen.this.actionTitles.contains(phonepadText))
                                                && DialerSlideScreen.this.actionIds.contains(String.valueOf(com.daltedex.common.R.id.change_pad_type))) {
                                            DialerSlideScreen.this.actionListCleared = true;
                                            DialerSlideScreen.this.actionListChanged = true;
                                            DialerSlideScreen.this.actionTitles.clear();
                                            DialerSlideScreen.this.actionDrawables.clear();
                                            DialerSlideScreen.this.actionIds.clear();
                                        }
                                        // A trailing '#' leaves a single paste row; otherwise a
                                        // present paste row is removed and the lists marked
                                        // cleared.
                                        if (text.endsWith("#")) {
                                            DialerSlideScreen.this.actionListChanged = true;
                                            DialerSlideScreen.this.actionTitles.clear();
                                            DialerSlideScreen.this.actionDrawables.clear();
                                            DialerSlideScreen.this.actionIds.clear();
                                            DialerSlideScreen.this.actionTitles.add(0, pasteText);
                                            DialerSlideScreen.this.actionDrawables.add(0, pasteIcon);
                                            DialerSlideScreen.this.actionIds.add(0, String.valueOf(com.daltedex.common.R.id.keyboard_to_paste));
                                        } else if (DialerSlideScreen.this.actionTitles.contains(pasteText) || DialerSlideScreen.this.actionDrawables.contains(pasteIcon)
                                                || DialerSlideScreen.this.actionIds.contains(String.valueOf(com.daltedex.common.R.id.keyboard_to_paste))) {
                                            DialerSlideScreen.this.actionListCleared = true;
                                            DialerSlideScreen.this.actionListChanged = true;
                                            DialerSlideScreen.this.actionTitles.clear();
                                            DialerSlideScreen.this.actionDrawables.clear();
                                            DialerSlideScreen.this.actionIds.clear();
                                        }
                                        // For ordinary text when nothing was cleared, lists
                                        // holding none of the three special titles are left alone
                                        // and reported unchanged, while lists still holding one
                                        // are emptied.
                                        if (!text.endsWith("#") && !"*".equals(text) && !DialerSlideScreen.this.actionListCleared) {
                                            if (!DialerSlideScreen.this.actionTitles.contains(pasteText) && !DialerSlideScreen.this.actionTitles.contains(phonepadText)
                                                    && !DialerSlideScreen.this.actionTitles.contains(qwertyText)) {
                                                DialerSlideScreen.this.actionListChanged = false;
                                                return;
                                            }
                                            DialerSlideScreen.this.actionListChanged = true;
                                            DialerSlideScreen.this.actionTitles.clear();
                                            DialerSlideScreen.this.actionDrawables.clear();
                                            DialerSlideScreen.this.actionIds.clear();
                                        }
                                        return;
                                    }
                                }
                                return;
                            } catch (RuntimeException e) {
                                error = e;
                                break;
                            }
                        case 1:
                            try {
                                if (text != null && text.length() > 0) {
                                    cursor = new SearchResultList(text);
                                    if (cursor.getCount() == 0) {
                                        DialerSlideScreen.this.actionListCleared = false;
                                        if ("*".equals(text)) {
                                            DialerSlideScreen.this.actionListChanged = true;
                                            DialerSlideScreen.this.actionTitles.clear();
                                            DialerSlideScreen.this.actionDrawables.clear();
                                            DialerSlideScreen.this.actionIds.clear();
                                            DialerSlideScreen.this.actionTitles.add(0, phonepadText);
                                            DialerSlideScreen.this.actionDrawables.add(0, changeKeyboardIcon);
                                            DialerSlideScreen.this.actionIds.add(String.valueOf(com.daltedex.common.R.id.change_pad_type));
                                        } else if (DialerSlideScreen.this.actionDrawables.contains(changeKeyboardIcon)
                                                && (DialerSlideScreen.this.actionTitles.contains(qwertyText) || DialerSlideScreen.this.actionTitles.contains(phonepadText))
                                                && DialerSlideScreen.this.actionIds.contains(String.valueOf(com.daltedex.common.R.id.change_pad_type))) {
                                            DialerSlideScreen.this.actionListCleared = true;
                                            DialerSlideScreen.this.actionListChanged = true;
                                            DialerSlideScreen.this.actionTitles.clear();
                                            DialerSlideScreen.this.actionDrawables.clear();
                                            DialerSlideScreen.this.actionIds.clear();
                                        }
                                        if (text.endsWith("#")) {
                                            DialerSlideScreen.this.actionListChanged = true;
                                            DialerSlideScreen.this.actionTitles.clear();
                                            DialerSlideScreen.this.actionDrawables.clear();
                                            DialerSlideScreen.this.actionIds.clear();
                                            DialerSlideScreen.this.actionTitles.add(0, pasteText);
                                            DialerSlideScreen.this.actionDrawables.add(0, pasteIcon);
                                            DialerSlideScreen.this.actionIds.add(0, String.valueOf(com.daltedex.common.R.id.keyboard_to_paste));
                                        } else if (DialerSlideScreen.this.actionTitles.contains(pasteText) || DialerSlideScreen.this.actionDrawables.contains(pasteIcon)
                                                || DialerSlideScreen.this.actionIds.contains(String.valueOf(com.daltedex.common.R.id.keyboard_to_paste))) {
                                            DialerSlideScreen.this.actionListCleared = true;
                                            DialerSlideScreen.this.actionListChanged = true;
                                            DialerSlideScreen.this.actionTitles.clear();
                                            DialerSlideScreen.this.actionDrawables.clear();
                                            DialerSlideScreen.this.actionIds.clear();
                                        }
                                        if (!text.endsWith("#") && !"*".equals(text) && !DialerSlideScreen.this.actionListCleared) {
                                            if (!DialerSlideScreen.this.actionTitles.contains(pasteText) && !DialerSlideScreen.this.actionTitles.contains(phonepadText)
                                                    && !DialerSlideScreen.this.actionTitles.contains(qwertyText)) {
                                                DialerSlideScreen.this.actionListChanged = false;
                                                return;
                                            }
                                            DialerSlideScreen.this.actionListChanged = true;
                                            DialerSlideScreen.this.actionTitles.clear();
                                            DialerSlideScreen.this.actionDrawables.clear();
                                            DialerSlideScreen.this.actionIds.clear();
                                        }
                                        return;
                                    }
                                }
                                return;
                            } catch (RuntimeException e) {
                                error = e;
                                break;
                            }
                        default:
                            try {
                                cursor = null;
                                return;
                            } catch (RuntimeException e) {
                                error = e;
                                break;
                            }
                    }
                    error.printStackTrace();
                }
            }
        }

        @Override
        protected void onCancelled() {}

        /**
         * The result is posted to the UI thread only once the snapshot is ready.
         */
        @Override
        protected void onCompleted() {
            if (ContactSnapshot.getInstance().isReady(false)) {
                DialerSlideScreen.this.getActivity().runOnUiThread(resultRunnable);
            }
        }
    }

    /**
     * Loads the user's dialpad picture in the background and applies it to the keyboard when done.
     */
    class DialpadSkinTask extends CustomAsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return loadSkin((Void[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            applySkin((Drawable) result);
        }

        protected Drawable loadSkin(Void... params) {
            BitmapDrawable drawable = null;
            File skinDir = StorageUtil.getDirectory("dialpadSkin");
            if (skinDir != null && skinDir.exists()) {
                File imageFile = new File(skinDir, "dialpad_image");
                if (imageFile != null && imageFile.exists()) {
                    Bitmap bitmap = BitmapUtil.decodeFileScaled(imageFile.getAbsolutePath());
                    if (bitmap != null) {
                        drawable = new BitmapDrawable(AppContext2.getContext().getResources(), bitmap);
                        // The decoded picture is drawn at alpha 125 of 255, roughly half
                        // transparent.
                        drawable.setAlpha(125);
                    }
                }
            }
            return drawable;
        }

        /**
         * Only a successful load clears the reload flag, so a failed one is retried on the next
         * resume.
         */
        protected void applySkin(Drawable drawable) {
            if (drawable != null) {
                PrefUtil.setKey("need_reload_dialpad_skin", false);
                DialerSlideScreen.this.keyBoard.setBackgroundDrawable(drawable);
            }
        }
    }

    /**
     * Handles taps, long presses, swipes and scrolling for the call-log list; each tap or swipe
     * maps to a configured action.
     */
    class CalllogListListener implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
            AdapterView.OnItemLongClickListener, SlidableListView.OnItemSlideListener {
        private SwipeActionHelper slideActions = new SwipeActionHelper();
        private ArrayList<ContextMenuItem> menuItems = new ArrayList<>();
        final DialerSlideScreen screen = DialerSlideScreen.this;
        private int lastFirstVisible = -1;
        private View.OnClickListener menuClickListener = new CallLogLongPressListener(this);

        private CalllogListListener() {}

        /**
         * Shows the pull-ahead guide after a fast upward scroll. Example: with 8 visible rows and
         * the scroll starting at row 50, reaching row 30 is a jump of 20, more than 16, while
         * still more than 8 rows from the top.
         */
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (lastFirstVisible < 0) {
                lastFirstVisible = firstVisibleItem;
            } else if (lastFirstVisible > firstVisibleItem && lastFirstVisible - firstVisibleItem > visibleItemCount << 1) {
                lastFirstVisible = firstVisibleItem;
                if (firstVisibleItem > visibleItemCount) {
                    DialerSlideScreen.this.showPullAheadGuide();
                }
            }
        }

        /**
         * Swipes past the adapter's rows are ignored; a swipe records its direction, vibrates for
         * 100 ms when allowed and runs the configured swipe-left action with source 1.
         */
        @Override
        public void onSlideLeft(AdapterView<?> view, View itemView, int position) {
            if (position < view.getAdapter().getCount()) {
                StatsLogger.record("path_dial_setting", "action", Integer.valueOf(0));
                if (Boolean.valueOf(PrefUtil.getKeyBoolean("sac_pref_vibrate_enable", true))) {
                    FeedbackUtil.vibrate(100);
                }
                Object item = view.getAdapter().getItem(position);
                handleAction(slideActions.getSwipeLeft(), item, position, 1);
            }
        }

        /**
         * Same as a left swipe, but with the right-swipe action and source 2.
         */
        @Override
        public void onSlideRight(AdapterView<?> view, View itemView, int position) {
            if (position < view.getAdapter().getCount()) {
                StatsLogger.record("path_dial_setting", "action", Integer.valueOf(1));
                if (Boolean.valueOf(PrefUtil.getKeyBoolean("sac_pref_vibrate_enable", true))) {
                    FeedbackUtil.vibrate(100);
                }
                Object item = view.getAdapter().getItem(position);
                handleAction(slideActions.getSwipeRight(), item, position, 2);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> view, View itemView, int position, long id) {
            Object item = view.getAdapter().getItem(position);
            handleAction(slideActions.getClickAction(), item, position, 0);
        }

        /**
         * Runs one list action on a ContactInfo row. App rows launch their package, clear_calllog
         * opens the clear dialog, and numbers starting with '-' get nothing else; other actions
         * call, text, show numbers or place a free call. Search taps feed the learner and remember
         * the tapped position.
         */
        private void handleAction(String action, Object o, int position, int source) {
            if (o != null && o instanceof ContactInfo) {
                DialerSlideScreen.this.dismissPullAheadGuide();
                ContactInfo entity = (ContactInfo) o;
                String number = entity.getNumber();
                long contactId = entity.getContactId();
                if (!TextUtils.isEmpty(DialerSlideScreen.this.currentInput)) {
                    StatsLogger.record("path_keyboard_search", "search_select",
                            Integer.valueOf(entity.getType()));
                }
                // A tap on a contact search hit raises that contact's click count for the current
                // input, which requires the row to be an EngineResult.
                if (entity.getType() == 0 && contactId != 0L) {
                    EngineResult result = (EngineResult) o;
                    AppContext2.getInst().getSearchLearner().increaseClickedTimes(DialerSlideScreen.this.currentInput, contactId, result.getHitType());
                }
                if (entity.getType() == 3) {
                    String packageName = entity.getPackageName();
                    Intent launchIntentForPackage = DialerSlideScreen.this.getActivity().getPackageManager()
                            .getLaunchIntentForPackage(packageName);
                    DialerSlideScreen.this.getActivity().startActivity(launchIntentForPackage);
                } else if ("clear_calllog".equals(action)) {
                    showClearDialog(entity);
                } else if (!number.startsWith("-")) {
                    if (!"confirm_to_call".equals(action) && !"direct_call".equals(action)) {
                        if ("direct_call_slot_one".equals(action)) {
                            callSlotOne(entity, source);
                            if (DialerSlideScreen.this.mAdapter != null && !DialerSlideScreen.this.mAdapter.isSearchMode()) {
                                StatsLogger.record("path_presearch", "dialer_tab_call",
                                        new StringBuilder().append(position).append("$").append(contactId == 0L).toString());
                            }
                        } else if ("direct_call_slot_two".equals(action)) {
                            callSlotTwo(entity, source);
                            if (DialerSlideScreen.this.mAdapter != null && !DialerSlideScreen.this.mAdapter.isSearchMode()) {
                                StatsLogger.record("path_presearch", "dialer_tab_call",
                                        new StringBuilder().append(position).append("$").append(contactId == 0L).toString());
                            }
                        } else if ("send_sms".equals(action)) {
                            ContactItem record = ContactSnapshot.getInstance().getContactById(contactId);
                            if (record != null) {
                                long recordId = record.id;
                                OptionSelectCallback listener = new OptionSelectCallback(this, number, recordId);
                                DialogUtils.pickNumber(DialerSlideScreen.this.getActivity(), listener);
                            } else {
                                sendSms(number);
                            }
                        } else if ("show_numbers".equals(action)) {
                            showNumbers(entity.getContactId(), entity.getDisplayName(), entity.getNumber());
                        } else if ("free_call".equals(action)) {
                            freeCall(entity, source);
                        }
                    } else {
                        confirmCall(entity, source);
                        if (DialerSlideScreen.this.mAdapter != null && !DialerSlideScreen.this.mAdapter.isSearchMode()) {
                            StatsLogger.record("path_presearch", "dialer_tab_call",
                                    new StringBuilder().append(position).append("$").append(contactId == 0L).toString());
                        }
                    }
                    // The position is remembered only for search-mode taps on real contacts whose
                    // names are not special.
                    if (!"show_numbers".equals(action) && contactId != 0L && DialerSlideScreen.this.mAdapter != null && DialerSlideScreen.this.mAdapter.isSearchMode()) {
                        ContactItem item = ContactSnapshot.getInstance().getContactById(contactId);
                        if (item != null && !StringUtil.isSpecialName(item.mName)) {
                            PrefUtil.setKey("keyboard_contact_search_click_index", position);
                        }
                    }
                }
            }
        }

        /**
         * Opens the contact's number dialog and disables the list while it is up.
         */
        private void showNumbers(long contactId, String name, String number) {
            AppContext2.getInst().getLastCallHolder().setLastCalledContact(contactId);
            ConfirmDialog dialog = CallDialer.createContactDialog(contactId, name, number,
                    DialerSlideScreen.this.getActivity(), null);
            if (dialog != null) {
                DialerSlideScreen.this.callLogListView.setEnabled(false);
                dialog.setOnDismissListener(new CalllogDismissEnableListener(this));
            }
        }

        /**
         * Builds the clear dialog and disables the list while it is up.
         */
        void showClearDialog(ContactInfo entity) {
            ConfirmDialog dialog = createClearDialog(entity);
            if (dialog != null) {
                DialerSlideScreen.this.callLogListView.setEnabled(false);
                dialog.setOnDismissListener(new SecondDismissEnableListener(this));
            }
        }

        /**
         * Disabling the list blocks further item taps until it is enabled again; the SMS screen
         * opens and a runnable is posted for 1 s later.
         */
        void sendSms(String number) {
            ArrayList<String> list = new ArrayList<>();
            DialerSlideScreen.this.callLogListView.setEnabled(false);
            list.add(number);
            IntentFactory.startActivity(IntentFactory.getSmsIntent(DialerSlideScreen.this.getActivity(), list, ""), 0);
            DialerSlideScreen.this.callLogListView.postDelayed(new EnableButtonRunnableA(this), 1000L);
        }

        /**
         * Calls through SIM slot 2; contact id and normalized number are passed only for contact
         * or search rows, and the better of the stored and smart-dial numbers is dialled.
         */
        private void callSlotTwo(ContactInfo entity, int source) {
            String normalizedNumber = null;
            DialerSlideScreen.this.callLogListView.setEnabled(false);
            Long contactId;
            if (!(entity instanceof SimpleContactResult)
                    && !(entity instanceof ContactSearchItem)) {
                contactId = null;
            } else {
                contactId = entity.getContactId();
                normalizedNumber = entity.getNormalizedNumber();
            }
            new CallDialer.CallDialerBuilder(DialerSlideScreen.this.getActivity(),
                    PhoneNumber.pickBetterNumber(entity.getNumber(), entity.getSmartDialNumber()),
                    PhoneNumberFormatter.getCallFlags(entity.getNumber(), true)).setSlot(2).setContactId(contactId).setExtra(normalizedNumber).setFlags(source).build().startPipeline();
            DialerSlideScreen.this.callLogListView.postDelayed(new EnableButtonRunnableB(this), 1000L);
        }

        /**
         * Same as callSlotTwo but through SIM slot 1.
         */
        private void callSlotOne(ContactInfo entity, int source) {
            String normalizedNumber = null;
            DialerSlideScreen.this.callLogListView.setEnabled(false);
            Long contactId;
            if (!(entity instanceof SimpleContactResult)
                    && !(entity instanceof ContactSearchItem)) {
                contactId = null;
            } else {
                contactId = entity.getContactId();
                normalizedNumber = entity.getNormalizedNumber();
            }
            new CallDialer.CallDialerBuilder(DialerSlideScreen.this.getActivity(),
                    PhoneNumber.pickBetterNumber(entity.getNumber(), entity.getSmartDialNumber()),
                    PhoneNumberFormatter.getCallFlags(entity.getNumber(), true)).setSlot(1).setContactId(contactId).setExtra(normalizedNumber).setFlags(source).build().startPipeline();
            DialerSlideScreen.this.callLogListView.postDelayed(new EnableButtonRunnableC(this), 1000L);
        }

        /**
         * Starts a call that carries a display name: the contact's name for contacts, the cached
         * caller-id name otherwise, or none.
         */
        private void confirmCall(ContactInfo entity, int source) {
            String normalizedNumber = null;
            DialerSlideScreen.this.callLogListView.setEnabled(false);
            long contactId = entity.getContactId();
            String mName;
            if (contactId != 0L) {
                ContactItem item = ContactSnapshot.getInstance().getContactById(contactId);
                if (item != null) {
                    mName = item.mName;
                } else {
                    mName = null;
                }
            } else {
                YellowPageCallerIdResult result = CallerIdLookup.getCachedResult(entity.getNormalizedNumber());
                if (result != null) {
                    mName = result.name;
                } else {
                    mName = null;
                }
            }
            AppContext2.getInst().getLastCallHolder().setLastCalledContact(contactId);
            Long callContactId;
            if (!(entity instanceof SimpleContactResult)
                    && !(entity instanceof ContactSearchItem)) {
                callContactId = null;
            } else {
                callContactId = entity.getContactId();
                normalizedNumber = entity.getNormalizedNumber();
            }
            int callType = PhoneNumberFormatter.getCallFlags(PhoneNumber.pickBetterNumber(entity.getNumber(),
                    entity.getSmartDialNumber()), true);
            // Whether to ask first is decided inside CallDialer from the stored dial style and the
            // click or swipe action that source (0 click, 1 swipe left, 2 swipe right) selects.
            new CallDialer.CallDialerBuilder(DialerSlideScreen.this.getActivity(),
                    PhoneNumber.pickBetterNumber(entity.getNumber(), entity.getSmartDialNumber()), callType).setAlias(mName).setContactId(callContactId)
                    .setSlot(entity.getPreferSlot()).setExtra(normalizedNumber).setFlags(source).build().startPipeline();
            DialerSlideScreen.this.callLogListView.postDelayed(new EnableButtonRunnableD(this), 1000L);
        }

        /**
         * Same as the slot calls but without a slot, with free-call handling left to CallDialer.
         */
        private void freeCall(ContactInfo entity, int source) {
            String normalizedNumber = null;
            DialerSlideScreen.this.callLogListView.setEnabled(false);
            Long contactId;
            if (!(entity instanceof SimpleContactResult)
                    && !(entity instanceof ContactSearchItem)) {
                contactId = null;
            } else {
                contactId = entity.getContactId();
                normalizedNumber = entity.getNormalizedNumber();
            }
            new CallDialer.CallDialerBuilder(DialerSlideScreen.this.getActivity(),
                    PhoneNumber.pickBetterNumber(entity.getNumber(), entity.getSmartDialNumber()),
                    PhoneNumberFormatter.getCallFlags(entity.getNumber(), true)).setContactId(contactId).setExtra(normalizedNumber).setFlags(source).build().startPipeline();
            DialerSlideScreen.this.callLogListView.postDelayed(new EnableButtonRunnableE(this), 1000L);
        }

        /**
         * Long press on a call-log row opens its context menu, creating the menu and registering
         * all items on first use, and hides the keyboard; hint rows are skipped. Always consumes
         * the event.
         */
        @Override
        public boolean onItemLongClick(AdapterView<?> view, View itemView, int position, long id) {
            DialerSlideScreen.this.dismissPullAheadGuide();
            Object item = view.getAdapter().getItem(position);
            if (!(item instanceof SearchHintItem)) {
                if (DialerSlideScreen.this.contextMenu == null) {
                    DialerSlideScreen.this.contextMenu = new ContextMenuNew(DialerSlideScreen.this.getActivity(), (SlidableListView) view);
                    DialerSlideScreen.this.contextMenu.setPullDownView(DialerSlideScreen.this.pullDownView);
                    initMenuItems(item);
                    DialerSlideScreen.this.mAdapter.setContextMenu(DialerSlideScreen.this.contextMenu);
                }
                if (DialerSlideScreen.this.mKeyboardVisible) {
                    DialerSlideScreen.this.setKeyboardVisible(false, true);
                }
                DialerSlideScreen.this.contextMenu.bindItems(item);
                DialerSlideScreen.this.contextMenu.show(position, buildMenuItems(item));
            }
            return true;
        }

        /**
         * Picks the menu items for a row from whether the box is empty and whether the row is a
         * contact. Negative contact ids get no edit, delete or favourite items. The same list is
         * cleared and refilled on every call, so it must not be kept across calls.
         */
        private ArrayList<ContextMenuItem> buildMenuItems(Object o) {
            menuItems.clear();
            ArrayList<ContextMenuItem> items;
            if (!(o instanceof ContactInfo)) {
                items = menuItems;
            } else {
                ContactInfo entity = (ContactInfo) o;
                long contactId = entity.getContactId();
                String normalizedNumber = entity.getNormalizedNumber();
                ContactItem item = ContactSnapshot.getInstance().getContactById(contactId);
                ContextMenuNew menu = DialerSlideScreen.this.contextMenu;
                // Empty box and unknown number: mark or report, add contact, clear history, SMS,
                // copy, share, edit before call and block.
                if (TextUtils.isEmpty(DialerSlideScreen.this.currentInput) && contactId == 0L) {
                    ContextMenuItem markItem = menu.findItemById(com.daltedex.common.R.id.mark_unknown);
                    if (YellowPageUtil.isMarked(normalizedNumber)) {
                        markItem.setCaption(com.daltedex.common.R.string.report_error_dialer);
                    } else {
                        markItem.setCaption(com.daltedex.common.R.string.cm_tag_callerid);
                    }
                    menuItems.add(markItem);
                    menuItems.add(menu.findItemById(com.daltedex.common.R.id.add_contact));
                    menuItems.add(menu.findItemById(com.daltedex.common.R.id.clear_contact_history));
                    menuItems.add(menu.findItemById(com.daltedex.common.R.id.sms_contact));
                    menuItems.add(menu.findItemById(com.daltedex.common.R.id.copy_contact_number));
                    menuItems.add(menu.findItemById(com.daltedex.common.R.id.share_contact));
                    menuItems.add(menu.findItemById(com.daltedex.common.R.id.edit_before_call));
                    menuItems.add(menu.findItemById(com.daltedex.common.R.id.block_operation));
                } else if (TextUtils.isEmpty(DialerSlideScreen.this.currentInput) && contactId != 0L) {
                    if (contactId > 0L) {
                        menuItems.add(menu.findItemById(com.daltedex.common.R.id.edit_contact));
                    }
                    menuItems.add(menu.findItemById(com.daltedex.common.R.id.copy_contact_number));
                    menuItems.add(menu.findItemById(com.daltedex.common.R.id.clear_contact_history));
                    menuItems.add(menu.findItemById(com.daltedex.common.R.id.sms_contact));
                    menuItems.add(menu.findItemById(com.daltedex.common.R.id.share_contact));
                    menuItems.add(menu.findItemById(com.daltedex.common.R.id.edit_before_call));
                    menuItems.add(menu.findItemById(com.daltedex.common.R.id.block_operation));
                    if (contactId > 0L) {
                        menuItems.add(menu.findItemById(com.daltedex.common.R.id.delete_contact));
                        if (item != null && item.mStarred == 0) {
                            menuItems.add(menu.findItemById(com.daltedex.common.R.id.contact_add_favorite));
                        } else {
                            menuItems.add(menu.findItemById(com.daltedex.common.R.id.contact_cancel_favorite));
                        }
                    }
                } else if (!TextUtils.isEmpty(DialerSlideScreen.this.currentInput) && contactId == 0L) {
                    ContextMenuItem markItem = menu.findItemById(com.daltedex.common.R.id.mark_unknown);
                    if (YellowPageUtil.isMarked(normalizedNumber)) {
                        markItem.setCaption(com.daltedex.common.R.string.report_error_dialer);
                    } else {
                        markItem.setCaption(com.daltedex.common.R.string.cm_tag_callerid);
                    }
                    if (entity.getType() != 4) {
                        menuItems.add(markItem);
                    }
                    menuItems.add(menu.findItemById(com.daltedex.common.R.id.copy_contact_number));
                    menuItems.add(menu.findItemById(com.daltedex.common.R.id.add_contact));
                    menuItems.add(menu.findItemById(com.daltedex.common.R.id.sms_contact));
                    menuItems.add(menu.findItemById(com.daltedex.common.R.id.share_contact));
                    menuItems.add(menu.findItemById(com.daltedex.common.R.id.edit_before_call));
                    menuItems.add(menu.findItemById(com.daltedex.common.R.id.block_operation));
                } else {
                    if (contactId > 0L) {
                        menuItems.add(menu.findItemById(com.daltedex.common.R.id.edit_contact));
                    }
                    menuItems.add(menu.findItemById(com.daltedex.common.R.id.copy_contact_number));
                    if (contactId > 0L) {
                        menuItems.add(menu.findItemById(com.daltedex.common.R.id.delete_contact));
                    }
                    menuItems.add(menu.findItemById(com.daltedex.common.R.id.sms_contact));
                    menuItems.add(menu.findItemById(com.daltedex.common.R.id.share_contact));
                    menuItems.add(menu.findItemById(com.daltedex.common.R.id.edit_before_call));
                    menuItems.add(menu.findItemById(com.daltedex.common.R.id.block_operation));
                    if (contactId > 0L) {
                        if (item != null && item.mStarred == 0) {
                            menuItems.add(menu.findItemById(com.daltedex.common.R.id.contact_add_favorite));
                        } else {
                            menuItems.add(menu.findItemById(com.daltedex.common.R.id.contact_cancel_favorite));
                        }
                    }
                }
                items = menuItems;
            }
            return items;
        }

        /**
         * Registers all twelve possible items once; buildMenuItems later picks among them by id.
         */
        private void initMenuItems(Object o) {
            ContextMenuNew menu = DialerSlideScreen.this.contextMenu;
            menu.addMenuItem(new ContextMenuItem(com.daltedex.common.R.id.clear_contact_history, "",
                    IconFonts.ICON_FONT_ALT, com.daltedex.common.R.string.cm_clear_contact_history, 0, menuClickListener));
            menu.addMenuItem(new ContextMenuItem(com.daltedex.common.R.id.mark_unknown, "2",
                    IconFonts.ICON_FONT, com.daltedex.common.R.string.cm_tag_callerid, 0, menuClickListener));
            menu.addMenuItem(new ContextMenuItem(com.daltedex.common.R.id.sms_contact, "",
                    IconFonts.ICON_FONT, com.daltedex.common.R.string.cm_send_message, 0, menuClickListener));
            menu.addMenuItem(new ContextMenuItem(com.daltedex.common.R.id.edit_contact, "5",
                    IconFonts.ICON_FONT, com.daltedex.common.R.string.cm_edit_contact, 0, menuClickListener));
            menu.addMenuItem(new ContextMenuItem(com.daltedex.common.R.id.add_contact, "",
                    IconFonts.ICON_FONT, com.daltedex.common.R.string.cm_add_to_contact, 0, menuClickListener));
            menu.addMenuItem(new ContextMenuItem(com.daltedex.common.R.id.share_contact, "",
                    IconFonts.ICON_FONT, com.daltedex.common.R.string.cm_share_contact, 0, menuClickListener));
            menu.addMenuItem(new ContextMenuItem(com.daltedex.common.R.id.copy_contact_number, "",
                    IconFonts.ICON_FONT_ALT, com.daltedex.common.R.string.cm_copy_contact_number, 0, menuClickListener));
            menu.addMenuItem(new ContextMenuItem(com.daltedex.common.R.id.delete_contact, "",
                    IconFonts.ICON_FONT, com.daltedex.common.R.string.cm_delete_contact, 0, menuClickListener));
            menu.addMenuItem(new ContextMenuItem(com.daltedex.common.R.id.block_operation, "6",
                    IconFonts.ICON_FONT, com.daltedex.common.R.string.cm_block_setting, 0, menuClickListener));
            menu.addMenuItem(new ContextMenuItem(com.daltedex.common.R.id.edit_before_call, "7",
                    IconFonts.ICON_FONT_ALT, com.daltedex.common.R.string.cm_edit_before_call, 0, menuClickListener));
            menu.addMenuItem(new ContextMenuItem(com.daltedex.common.R.id.contact_add_favorite, "",
                    IconFonts.ICON_FONT, com.daltedex.common.R.string.contact_add_favorite, 0, menuClickListener));
            menu.addMenuItem(new ContextMenuItem(com.daltedex.common.R.id.contact_cancel_favorite, "",
                    IconFonts.ICON_FONT, com.daltedex.common.R.string.contact_cancel_favorite, 0, menuClickListener));
        }

        /**
         * Builds and shows the clear dialog with one listener for both buttons. The last-call line
         * needs a SimpleContactResult, whose firstSeenTime is the date and sortOrder the count;
         * the all-calls line uses the adapter's row count and the provider's total rows.
         */
        private ConfirmDialog createClearDialog(ContactInfo entity) {
            ConfirmDialog dialog = new ConfirmDialog(DialerSlideScreen.this.getActivity(), 0);
            dialog.setContentView(com.daltedex.common.R.layout.dlg_clear_calllog);
            long contactId = entity.getContactId();
            dialog.setTitle(DialerSlideScreen.this.getActivity().getResources().getString(com.daltedex.common.R.string.cm_clear_calllog_title));
            View view = dialog.getContainer();
            ClearCallLogClickListener clearListener = new ClearCallLogClickListener(this, contactId, entity, dialog);
            view.findViewById(com.daltedex.common.R.id.clear_last_call_btn).setOnClickListener(clearListener);
            TextView lastCallText = (TextView) view.findViewById(com.daltedex.common.R.id.clear_last_call_text);
            view.findViewById(com.daltedex.common.R.id.clear_all_calls_btn).setOnClickListener(clearListener);
            TextView allCallsText = (TextView) view.findViewById(com.daltedex.common.R.id.clear_all_calls_text);
            lastCallText.setText("");
            allCallsText.setText("");
            long date = -1L;
            int count = 0;
            if (entity instanceof SimpleContactResult) {
                SimpleContactResult calllog = (SimpleContactResult) entity;
                date = calllog.firstSeenTime;
                count = calllog.sortOrder;
            }
            if (date > 0L && count != 0) {
                DateTextFormatter formatter = new DateTextFormatter(DialerSlideScreen.this.getActivity(), date, 2);
                lastCallText.setText(DialerSlideScreen.this.getActivity().getResources()
                        .getQuantityString(com.daltedex.common.R.plurals.cm_clear_last_calllog_text, count,
                        Integer.valueOf(count), formatter.format()));
            } else {
                lastCallText.setText("");
            }
            if (DialerSlideScreen.this.mAdapter != null) {
                Cursor cursor = AppContext2.getInst().getResolver().query(CalllogProvider.contentUri, null, null, null, null);
                if (cursor != null) {
                    allCallsText.setText(DialerSlideScreen.this.getActivity().getResources()
                            .getQuantityString(com.daltedex.common.R.plurals.cm_clear_all_calllog_text,
                            DialerSlideScreen.this.mAdapter.getCount(), Integer.valueOf(DialerSlideScreen.this.mAdapter.getCount()),
                            Integer.valueOf(cursor.getCount())));
                } else {
                    allCallsText.setText("");
                }
            } else {
                allCallsText.setText("");
            }
            dialog.show();
            return dialog;
        }

        /**
         * An idle list resets the scroll tracking. Any other scroll state hides the keyboard after
         * cancelling gesture recognition, and a touch scroll (state 1) also closes an active
         * context menu.
         */
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            DebugLog.i(DialerSlideScreen.class, "onScrollStateChanged");
            if (scrollState == 0) {
                lastFirstVisible = -1;
            } else {
                if (DialerSlideScreen.this.mKeyboardVisible) {
                    AppContext2.getInst().getGestureManager().cancelRecognition();
                    DialerSlideScreen.this.keyBoard.setActivePadFlag(false);
                    DialerSlideScreen.this.keyBoard.resetPads();
                    DialerSlideScreen.this.setKeyboardVisible(false, true);
                }
                if (DialerSlideScreen.this.contextMenu != null && DialerSlideScreen.this.contextMenu.hasSelection() && DialerSlideScreen.this.contextMenu.isActive() && scrollState == 1) {
                    DialerSlideScreen.this.contextMenu.dismissMenu();
                }
            }
        }
    }

    /**
     * Handles the hint buttons: cancel hides, new gesture opens the gesture editor in a new task,
     * and guess hides and runs the guessed gesture.
     */
    private class GestureHintClickListener implements View.OnClickListener {
        private String guessKey;

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case com.daltedex.common.R.id.cancel:
                    {
                        DialerSlideScreen.this.hideGestureHint(true, true);
                        break;
                    }
                case com.daltedex.common.R.id.new_gesture:
                    {
                        Intent intent = new Intent(DialerSlideScreen.this.getActivity(), EditGesture.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("use_gesture_on_phonepad", true);
                        AppContext2.getContext().startActivity(intent);
                        break;
                    }
                case com.daltedex.common.R.id.guess_gesture:
                    {
                        DialerSlideScreen.this.hideGestureHint(true, true);
                        DialerSlideScreen.this.performGestureAction(guessKey);
                        break;
                    }
                default:
                    break;
            }
        }

        public void setGuessKey(String key) {
            guessKey = key;
        }
    }

    /**
     * Long presses: '#' pastes or adds a wait, '*' switches pads or adds a pause, '0' inserts '+',
     * '1' opens voicemail when the box is empty, and 2 to 9 speed-dial. A key tone follows for
     * each.
     */
    private class KeyLongPressedListener implements KeyBoard.KeyLongPressListener {
        @Override
        public void onKeyLongPressed(View view, Character character) {
            DialerSlideScreen.this.dismissPullAheadGuide();
            Integer digit = null;
            switch (character) {
                case '#':
                    DialerSlideScreen.this.handleSharpKey(view);
                    digit = 11;
                    break;
                case '*':
                    DialerSlideScreen.this.handleStarKey(view);
                    digit = 10;
                    break;
                case '0':
                    DialerSlideScreen.this.inputChar(view, Character.valueOf('+'));
                    digit = 12;
                    break;
                case '1':
                    if (TextUtils.isEmpty(DialerSlideScreen.this.currentInput)) {
                        IntentFactory.startActivity(IntentFactory.getSystemIntent(7),
                                com.daltedex.common.R.string.intent_resolver_voice_mail_not_found);
                        break;
                    }
                    DialerSlideScreen.this.inputChar(view, Character.valueOf('1'));
                    break;
                case '2':
                    speedDial(view.getContext(), 2);
                    digit = 2;
                    break;
                case '3':
                    speedDial(view.getContext(), 3);
                    digit = 3;
                    break;
                case '4':
                    speedDial(view.getContext(), 4);
                    digit = 4;
                    break;
                case '5':
                    speedDial(view.getContext(), 5);
                    digit = 5;
                    break;
                case '6':
                    speedDial(view.getContext(), 6);
                    digit = 6;
                    break;
                case '7':
                    speedDial(view.getContext(), 7);
                    digit = 7;
                    break;
                case '8':
                    speedDial(view.getContext(), 8);
                    digit = 8;
                    break;
                case '9':
                    speedDial(view.getContext(), 9);
                    digit = 9;
                    break;
                default:
                    break;
            }
            FeedbackUtil.playKeyTone(true, digit);
        }

        /**
         * An unassigned slot opens its setting dialog; an assigned one with a number starts a call
         * with the stored contact id.
         */
        private void speedDial(Context context, int key) {
            if (!SetSpeedDial.isSlotAssigned(context, key)) {
                DialogUtils.showSpeedDialSetting(context, key);
            } else {
                String number = SetSpeedDial.getSlotNumber(context, key);
                long contactId = SetSpeedDial.getSlotContactId(context, key);
                if (!TextUtils.isEmpty(number)) {
                    AppContext2.getInst().getLastCallHolder().setLastCalledContact(0L);
                    new CallDialer.CallDialerBuilder(DialerSlideScreen.this.getActivity(), number,
                            PhoneNumberFormatter.getCallFlags(number, true)).setContactId(Long.valueOf(contactId))
                            .setExtra(new PhoneNumber(number).getInternational()).build().startPipeline();
                }
            }
        }
    }

    /**
     * Digits, '#', '*' and lowercase letters go into the box; 'P' opens the copy and paste menu;
     * other characters are ignored.
     */
    private class KeyPressedListener implements KeyBoard.KeyPressListener {
        @Override
        public void onKeyPressed(View view, Character character) {
            if (character.charValue() >= '0' && character.charValue() <= '9' || character.charValue() == '#'
                    || character.charValue() == '*' || character.charValue() >= 'a' && character.charValue() <= 'z') {
                DialerSlideScreen.this.inputChar(view, character);
            } else if (character.charValue() == 'P') {
                DialerSlideScreen.this.keyBoard.showCopyPasteMenu(view);
            }
        }
    }

    /**
     * The call-log type popup: each row maps to one type, -1 all, 3 missed, 2 outgoing, 1
     * incoming, -2 unknown, 4 voip and 55 rejected, and the clear row asks to clear the current
     * type.
     */
    class CalllogTypeFilter implements View.OnClickListener {
        private View rootView;
        private TextView allText;
        private TextView missedText;
        private TextView outgoingText;
        private TextView incomingText;
        private TextView unknownText;
        private TextView rejectText;
        private TextView clearText;
        private TextView voipText;
        public int type = -1;

        private CalllogTypeFilter() {}

        /**
         * Back to all types: the title text is reset and, once the popup exists, only the all row
         * is marked selected.
         */
        public void reset() {
            type = -1;
            if (DialerSlideScreen.this.calllogTitleText != null) {
                DialerSlideScreen.this.calllogTitleText.setText(com.daltedex.common.R.string.calllog_title);
            }
            if (rootView != null) {
                allText.setSelected(true);
                missedText.setSelected(false);
                outgoingText.setSelected(false);
                incomingText.setSelected(false);
                unknownText.setSelected(false);
                rejectText.setSelected(false);
            }
        }

        /**
         * Wires every row; the rejected row shows only when the provider has a device config, and
         * the voip row hides when C2C mode is off.
         */
        public void init(View view) {
            rootView = view;
            allText = (TextView) rootView.findViewById(com.daltedex.common.R.id.calllog_all);
            allText.setOnClickListener(this);
            missedText = (TextView) rootView.findViewById(com.daltedex.common.R.id.calllog_missed);
            missedText.setOnClickListener(this);
            outgoingText = (TextView) rootView.findViewById(com.daltedex.common.R.id.calllog_outgoing);
            outgoingText.setOnClickListener(this);
            incomingText = (TextView) rootView.findViewById(com.daltedex.common.R.id.calllog_incoming);
            incomingText.setOnClickListener(this);
            unknownText = (TextView) rootView.findViewById(com.daltedex.common.R.id.calllog_unknown);
            unknownText.setOnClickListener(this);
            voipText = (TextView) rootView.findViewById(com.daltedex.common.R.id.calllog_voip);
            voipText.setOnClickListener(this);
            rejectText = (TextView) rootView.findViewById(com.daltedex.common.R.id.calllog_reject);
            rejectText.setOnClickListener(this);
            if (CalllogProvider.hasDeviceConfig()) {
                rejectText.setVisibility(View.VISIBLE);
            }
            if (!PrefUtil.getKeyBoolean("enable_c2c_mode", true)) {
                voipText.setVisibility(View.GONE);
            }
            clearText = (TextView) rootView.findViewById(com.daltedex.common.R.id.clear_calllog);
            clearText.setOnClickListener(this);
            reset();
        }

        /**
         * Dismisses the popup after 300 ms and unselects all rows before selecting the tapped one.
         */
        @Override
        public void onClick(View view) {
            DialerSlideScreen.this.popupMenuHelper.dismissDelayed(300);
            DialerSlideScreen.this.dismissPullAheadGuide();
            allText.setSelected(false);
            missedText.setSelected(false);
            outgoingText.setSelected(false);
            incomingText.setSelected(false);
            unknownText.setSelected(false);
            rejectText.setSelected(false);
            if (PrefUtil.getKeyBoolean("enable_c2c_mode", true)) {
                voipText.setSelected(false);
            }
            switch (view.getId()) {
                case com.daltedex.common.R.id.calllog_all:
                    {
                        select(-1, allText);
                        break;
                    }
                case com.daltedex.common.R.id.calllog_missed:
                    {
                        select(3, missedText);
                        break;
                    }
                case com.daltedex.common.R.id.calllog_outgoing:
                    {
                        select(2, outgoingText);
                        break;
                    }
                case com.daltedex.common.R.id.calllog_incoming:
                    {
                        select(1, incomingText);
                        break;
                    }
                case com.daltedex.common.R.id.calllog_unknown:
                    {
                        select(-2, unknownText);
                        break;
                    }
                case com.daltedex.common.R.id.calllog_voip:
                    {
                        select(4, voipText);
                        break;
                    }
                case com.daltedex.common.R.id.calllog_reject:
                    {
                        select(55, rejectText);
                        break;
                    }
                case com.daltedex.common.R.id.clear_calllog:
                    confirmClear();
                    break;
                default:
                    break;
            }
        }

        /**
         * Picks the confirm text for the current type; an unknown type leaves it null.
         */
        private void confirmClear() {
            String message = null;
            switch (DialerSlideScreen.this.calllogFilter.type) {
                case -2:
                    message = DialerSlideScreen.this.getActivity().getString(com.daltedex.common.R.string.om_clear_all_unknown);
                    break;
                case -1:
                    message = DialerSlideScreen.this.getActivity().getString(com.daltedex.common.R.string.om_clear_all_calllog);
                    break;
                case 1:
                    message = DialerSlideScreen.this.getActivity().getString(com.daltedex.common.R.string.om_clear_all_incoming);
                    break;
                case 2:
                    message = DialerSlideScreen.this.getActivity().getString(com.daltedex.common.R.string.om_clear_all_outgoing);
                    break;
                case 3:
                    message = DialerSlideScreen.this.getActivity().getString(com.daltedex.common.R.string.om_clear_all_missed);
                    break;
                case 4:
                    message = DialerSlideScreen.this.getActivity().getString(com.daltedex.common.R.string.om_clear_all_voip);
                    break;
                case 55:
                    message = DialerSlideScreen.this.getActivity().getString(com.daltedex.common.R.string.om_clear_all_reject);
                    break;
                default:
                    break;
            }
            DialerSlideScreen.this.showClearCalllogDialog(message);
        }

        /**
         * Re-queries the call log only when the type actually changes; returns whether it did.
         */
        private boolean select(int newType, TextView view) {
            boolean changed = true;
            if (type != newType) {
                type = newType;
                view.setSelected(true);
                if (DialerSlideScreen.this.callLogListView != null) {
                    DialerSlideScreen.this.callLogListView.setSelection(0);
                }
                AppContext2.getInst().getCalllogModel().queryCalllogs(type, DialerSlideScreen.this.calllogLoadCallback);
            } else {
                changed = false;
            }
            return changed;
        }

        /**
         * Builds the popup from the inflated view on first use and returns the same root
         * afterwards.
         */
        public View getView(View view) {
            if (rootView == null) {
                init(view);
            }
            return rootView;
        }
    }

    /**
     * Fetches the startup and toolbar toasts in the background and shows them through its progress
     * callback.
     */
    class ToastLoadTask extends CustomAsyncTask {
        final DialerSlideScreen screen = DialerSlideScreen.this;
        private ToastLoadTask() {}

        @Override
        protected Object doInBackground(Object[] params) {
            return loadToasts((Void[]) params);
        }

        protected Void loadToasts(Void... params) {
            if (ToastManager.isReady()) {
                try {
                    ToolbarToast toolbarToast = ToastManager.getService().getToolbarToast();
                    StartupToast startupToast = ToastManager.getService().getStartupToast();
                    if (startupToast != null) {
                        // Before a startup toast is shown, each dummy toast is marked shown,
                        // clicked and closed and saved, one by one, until the service returns
                        // none.
                        for (DummyToast dummyToast = ToastManager.getService().getDummyToast(); dummyToast != null; dummyToast = ToastManager.getService()
                                .getDummyToast()) {
                            ToastManager.getService().markShown(dummyToast.getId());
                            ToastManager.getService().markClicked(dummyToast.getId());
                            ToastManager.getService().markClosed(dummyToast.getId());
                            ToastManager.getService().saveActionData();
                        }
                        publishProgress(startupToast);
                    }
                    if (toolbarToast != null) {
                        ToolbarManager.getInstance().setToolbarToast(toolbarToast, new InAppToolbarListener(this));
                        publishProgress(toolbarToast);
                    }
                } catch (NullPointerException e) {
                    // the toast service may not be ready yet
                }
            }
            return null;
        }

        /**
         * A startup toast goes to the activity; a toolbar toast is shown on the static
         * contentLayout.
         */
        @Override
        protected void onProgressUpdate(Object... values) {
            Object toast = values[0];
            if (toast instanceof StartupToast) {
                ((TStartup) DialerSlideScreen.this.getActivity()).showStartupToast((StartupToast) toast);
            } else if (toast instanceof ToolbarToast) {
                ToolbarManager.getInstance().showToolbar(DialerSlideScreen.this.getActivity(), DialerSlideScreen.contentLayout);
            }
        }
    }
}
