package com.daltedex.smartdialer.model;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.daltedex.smartdialer.model.ModelEvents.CursorResult;
import com.daltedex.smartdialer.model.ModelEvents.InfoResult;
import com.daltedex.smartdialer.model.ModelEvents.ItemResult;
import com.daltedex.smartdialer.model.ModelEvents.ListResult;
import com.daltedex.smartdialer.model.sync.CalllogSynchronizer;
import com.daltedex.smartdialer.model.sync.ContactChangeObserver;
import com.daltedex.smartdialer.plugin.PluginManager;
import com.daltedex.smartdialer.thread.BlockingResult;
import com.daltedex.smartdialer.utils.AppPrefs;
import com.daltedex.smartdialer.utils.PrefUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Observable;

/**
 * The app's central model manager. It holds the application context, the main and worker
 * handlers, and the models that the screens reach through it; it is also the Observable that
 * carries the ModelEvents results to every registered Observer, on the main thread.
 * Each model is created on first use; init records the context and watches the phone's contacts.
 */
public class AppContext2 extends Observable {

    private static volatile AppContext2 instance;
    private static Context context;

    private final Handler mainHandler;
    private final Handler workHandler;

    private volatile ModelContact contactModel;
    private ModelCalllog calllogModel;
    private CallerIdModel callerIdModel;
    private GestureModel gestureModel;
    private SmsModel smsModel;
    private BlockListModel blockListModel;
    private RecentDialModel recentDialModel;
    private RecentDialModel searchState;
    private volatile ContactGroupManager groupManager;
    private MultiSelectModel pickerModel;
    private DialAssistantSettings dialRuleManager;
    private SmartSearchModel smartSearchModel;
    private ModelC2CUserList c2cUserList;
    private PluginManager pluginManager;

    private final ArrayList<String> widgetContacts = new ArrayList<String>();
    private boolean widgetInitPending = true;
    private CalllogSynchronizer calllogSynchronizer;

    private AppContext2() {
        mainHandler = new Handler(Looper.getMainLooper());
        HandlerThread worker = new HandlerThread("ModelWorker");
        worker.start();
        workHandler = new Handler(worker.getLooper());
    }

    /**
     * Called from TPApplication.onCreate; later calls only keep the first context. The first, on the
     * main thread, builds the contact model there, then registers the observer whose changes the
     * contact snapshot takes in: the snapshot that a change builds on another thread, holding its
     * class's lock, finds the model and waits for no main thread that may wait for that lock. A first
     * call on another thread leaves the model to its first use: it would wait for the main thread
     * while it holds this class's lock, which the main thread may be waiting for.
     */
    public static synchronized void init(Context ctx) {
        if (context == null && ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
        if (instance == null) {
            instance = new AppContext2();
            if (Looper.myLooper() == Looper.getMainLooper()) {
                instance.getContactModel();
            }
            context.getContentResolver().registerContentObserver(ContactsContract.AUTHORITY_URI, true, new ContactChangeObserver(context));
        }
    }

    public static void initialize(Context ctx) {
        init(ctx);
    }

    public static void ensureInit(Context ctx) {
        init(ctx);
    }

    public static boolean isInitialized() {
        return instance != null && context != null;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static AppContext2 getInstance() {
        if (instance == null) {
            init(context);
        }
        return instance;
    }

    public static AppContext2 getInst() {
        return getInstance();
    }

    public static AppContext2 get() {
        return getInstance();
    }

    public static AppContext2 getApp() {
        return getInstance();
    }

    public static AppContext2 getAppModel() {
        return getInstance();
    }

    public static AppContext2 getModel() {
        return getInstance();
    }

    public static AppContext2 getCore() {
        return getInstance();
    }

    // ---- context, resources, handlers ----

    public ContentResolver getResolver() {
        return context.getContentResolver();
    }

    public ContentResolver getContentResolver() {
        return context.getContentResolver();
    }

    public Resources getResources() {
        return context.getResources();
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    public String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public java.io.File getFilesDir() {
        return context.getFilesDir();
    }

    /** Starts an activity from the application context, so in a task of its own. */
    public void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public boolean isScreenOn() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm == null || pm.isInteractive();
    }

    /** Handler on the main thread. */
    public Handler getHandler() {
        return mainHandler;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public Handler getUiHandler() {
        return mainHandler;
    }

    /** Handler on the model's worker thread, for work that must stay off the main thread. */
    public Handler getExecutor() {
        return workHandler;
    }

    public Handler getDownloader() {
        return workHandler;
    }

    // ---- observers ----

    public void registerObserver(java.util.Observer observer) {
        addObserver(observer);
    }

    public void unregisterObserver(java.util.Observer observer) {
        deleteObserver(observer);
    }

    public void register(java.util.Observer observer) {
        addObserver(observer);
    }

    public void unregister(java.util.Observer observer) {
        deleteObserver(observer);
    }

    public void addModelObserver(java.util.Observer observer) {
        addObserver(observer);
    }

    public void removeModelObserver(java.util.Observer observer) {
        deleteObserver(observer);
    }

    /**
     * Delivers the result to every observer on the main thread: at once when called there, else
     * posted to it.
     */
    @Override
    public void notifyObservers(final Object result) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setChanged();
            super.notifyObservers(result);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyObservers(result);
                }
            });
        }
    }

    /** A contact query's cursor, for the observer that passed itself as the cookie. */
    public void deliverQuery(Cursor cursor, Object cookie) {
        notifyObservers(new CursorResult(1507, cursor, cookie));
    }

    public void deliverQueryResult(Cursor cursor, Object cookie) {
        deliverQuery(cursor, cookie);
    }

    /** A gesture recognition result. */
    public void notify(GestureModel.GestureResult result) {
        notifyObservers(new InfoResult(1528, result));
    }

    /** A gesture was added, replaced or removed; code tells which. */
    public void postEvent(int code, GestureModel.GestureEntry entry) {
        notifyObservers(new ItemResult(1530, code, entry));
    }

    /** The gesture lists, for the observer that passed itself as the callback. */
    public void onGesturesLoaded(ArrayList<GestureModel.GestureEntry> entries,
            ArrayList<GestureModel.GestureEntry> sysEntries, ArrayList<String> newNames, Object callback) {
        notifyObservers(new ListResult(1529, entries, sysEntries, newNames, callback));
    }

    // ---- contacts ----

    public String getSortKey() {
        return PrefUtil.getKeyBoolean("contact_sort_by_alt", false) ? "sort_key_alt" : "sort_key";
    }

    /** The selection that limits contact queries to contacts shown in the list. */
    public String getContactSelection() {
        return "in_visible_group=1";
    }

    /**
     * Built on the main thread only, as its query handler must be: init builds it there, and
     * another thread, finding none, waits for the main thread to build it.
     */
    public ModelContact getContactModel() {
        if (contactModel == null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                return new BlockingResult<ModelContact>(new BlockingResult.ValueSupplier<ModelContact>() {
                    @Override
                    public ModelContact computeValue() {
                        return getContactModel();
                    }
                }).awaitResult();
            }
            contactModel = new ModelContact(this);
        }
        return contactModel;
    }

    public ModelContact getModelContact() { return getContactModel(); }
    public ModelContact getContactOperator() { return getContactModel(); }
    public ModelContact getContactQuery() { return getContactModel(); }
    public ModelContact getContactSearchHelper() { return getContactModel(); }
    public ModelContact getContactSnapshot() { return getContactModel(); }
    public ModelContact getContactSnapshotListener() { return getContactModel(); }
    public ModelContact getContactSnapshotObserver() { return getContactModel(); }
    public ModelContact getContactWriter() { return getContactModel(); }
    public ModelContact getContactManager() { return getContactModel(); }
    public ModelContact getCompat() { return getContactModel(); }
    public ModelContact getLabelManager() { return getContactModel(); }
    public ModelContact getLabelResolver() { return getContactModel(); }
    public ModelContact getPhotoAccessor() { return getContactModel(); }
    public ModelContact getPhotoSettings() { return getContactModel(); }
    public ModelContact getDisplayConfig() { return getContactModel(); }
    public ModelContact getRingtoneHelper() { return getContactModel(); }
    public ModelContact getPersonManager() { return getContactModel(); }
    public ModelContact getPhoneNumberMatcher() { return getContactModel(); }
    public ModelContact getContactMatcher() { return getContactModel(); }
    public ModelContact getUIStrategy() { return getContactModel(); }
    public ModelContact getCityManager() { return getContactModel(); }

    /** The saved widget slots, "empty" for a free one. */
    public ArrayList<String> getWidgetContactKeys() {
        ArrayList<String> keys = new ArrayList<String>();
        for (int i = 0; i < 4; i++) {
            keys.add(AppPrefs.getString("WIDGET_SLOT_" + i, "empty"));
        }
        return keys;
    }

    public ArrayList<String> getWidgetContacts() {
        return widgetContacts;
    }

    public void addWidgetContact(String key) {
        if (!widgetContacts.contains(key)) {
            widgetContacts.add(key);
        }
    }

    public void removeWidgetContact(String key) {
        widgetContacts.remove(key);
    }

    public boolean isWidgetInitPending() {
        return widgetInitPending;
    }

    public void setWidgetInitPending(boolean pending) {
        widgetInitPending = pending;
    }

    /** Contacts changed: the contact model rebuilds its caches. */
    public void refresh() {
        getContactModel().updateCache();
    }

    /** Read the contacts again, for example after the contacts permission came. */
    public void forceNotifyDataChange() {
        refresh();
    }

    /** Contacts no longer there left the VOIP friends; the VOIP contact cache is built again. */
    public void updateVoipFriends(HashSet<Long> removedIds) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                getContactModel().cacheVoipContact();
            }
        });
    }

    /** Builds the contact caches if they are not ready yet. */
    public void prepare() {
        if (!getContactModel().isCacheReady()) {
            getContactModel().updateCache();
        }
    }

    /**
     * After a permission was granted, or the app was started from elsewhere: makes sure the
     * model is set up with the context, then reads contacts again and, if asked, the call log.
     */
    public void refresh(Context ctx, boolean withCalllog) {
        init(ctx);
        refresh();
        if (withCalllog) {
            updateCalllogWatch();
        }
    }

    public void init(Context ctx, boolean withCalllog) { refresh(ctx, withCalllog); }
    public void reload(Context ctx, boolean withCalllog) { refresh(ctx, withCalllog); }
    public void prepare(Context ctx, boolean withCalllog) { refresh(ctx, withCalllog); }
    public void initialize(Context ctx, boolean withCalllog) { refresh(ctx, withCalllog); }
    public void setEnabled(Context ctx, boolean withCalllog) { refresh(ctx, withCalllog); }
    public void updatePermissionState(Context ctx, boolean withCalllog) { refresh(ctx, withCalllog); }

    /** The SIM cards changed: SIM contacts and the call log are read again. */
    public void onSimChanged() {
        refresh();
        refreshCalllog();
    }

    public void onSimModeChanged() {
        onSimChanged();
    }

    // ---- groups and accounts ----

    /** Built on the main thread only, like the contact model. */
    public ContactGroupManager getContactGroupManager() {
        if (groupManager == null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                return new BlockingResult<ContactGroupManager>(new BlockingResult.ValueSupplier<ContactGroupManager>() {
                    @Override
                    public ContactGroupManager computeValue() {
                        return getContactGroupManager();
                    }
                }).awaitResult();
            }
            groupManager = new ContactGroupManager(this);
        }
        return groupManager;
    }

    public ContactGroupManager getGroupManager() { return getContactGroupManager(); }
    public ContactGroupManager getGroupModel() { return getContactGroupManager(); }
    public ContactGroupManager getGroupProvider() { return getContactGroupManager(); }
    public ContactGroupManager getGroupHelper() { return getContactGroupManager(); }
    public ContactGroupManager getGroupSettings() { return getContactGroupManager(); }
    public ContactGroupManager getContactsManager() { return getContactGroupManager(); }
    public ContactGroupManager getContactAccountManager() { return getContactGroupManager(); }
    public ContactGroupManager getAccountManager() { return getContactGroupManager(); }

    // ---- call log ----

    public synchronized ModelCalllog getCalllogModel() {
        if (calllogModel == null) {
            calllogModel = new ModelCalllog(this);
        }
        return calllogModel;
    }

    public ModelCalllog getModelCalllog() { return getCalllogModel(); }
    public ModelCalllog getCallLogModel() { return getCalllogModel(); }
    public ModelCalllog getCalllog() { return getCalllogModel(); }
    public ModelCalllog getCallLogManager() { return getCalllogModel(); }
    public ModelCalllog getCalllogOperator() { return getCalllogModel(); }
    public ModelCalllog getVoipCalllogManager() { return getCalllogModel(); }

    /** Asks the call log model to reload; its listeners hear of the change. */
    public void refreshCalllog() {
        getCalllogModel().scheduleUpdate(false, true);
    }

    public ModelCalllog getLastCallHolder() { return getCalllogModel(); }
    public ModelCalllog getCallModel() { return getCalllogModel(); }

    /**
     * The call log observer that mirrors the system call log; created, and registered on the
     * call log, on first use.
     */
    public synchronized CalllogSynchronizer getCallLogSynchronizer() {
        if (calllogSynchronizer == null) {
            calllogSynchronizer = new CalllogSynchronizer(context);
            getResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, calllogSynchronizer);
        }
        return calllogSynchronizer;
    }

    /** Registers the call log observer again, for example after the call log permission came. */
    public void updateCalllogWatch() {
        CalllogSynchronizer synchronizer = getCallLogSynchronizer();
        getResolver().unregisterContentObserver(synchronizer);
        getResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, synchronizer);
        synchronizer.onChange(false);
    }

    // ---- recent dials ----

    public synchronized RecentDialModel getRecentDialModel() {
        if (recentDialModel == null) {
            recentDialModel = new RecentDialModel(this);
        }
        return recentDialModel;
    }

    public RecentDialModel getDialModel() { return getRecentDialModel(); }

    /**
     * The input state: the picker's query turns it on and off, and setActive tells observers
     * (1807) that search mode went on or off.
     */
    public RecentDialModel getSearchStateModel() { return getRecentDialModel(); }
    public RecentDialModel getModelState() { return getRecentDialModel(); }
    public RecentDialModel getInputState() { return getRecentDialModel(); }

    /**
     * The search state: on while a picker's search screen is open. A state of its own, so that
     * opening the screen is no search input.
     */
    public synchronized RecentDialModel getSearchState() {
        if (searchState == null) {
            searchState = new RecentDialModel(this);
        }
        return searchState;
    }

    public RecentDialModel getSearchPanel() { return getSearchState(); }

    // ---- caller id ----

    public synchronized CallerIdModel getCallerIdModel() {
        if (callerIdModel == null) {
            callerIdModel = new CallerIdModel(this);
        }
        return callerIdModel;
    }

    public CallerIdModel getCallerIdManager() { return getCallerIdModel(); }
    public CallerIdModel getYellowPage() { return getCallerIdModel(); }
    public CallerIdModel getYellowPages() { return getCallerIdModel(); }
    public CallerIdModel getSettingsManager() { return getCallerIdModel(); }

    // ---- gestures ----

    public synchronized GestureModel getGestureModel() {
        if (gestureModel == null) {
            gestureModel = new GestureModel(this);
        }
        return gestureModel;
    }

    public GestureModel getGestureManager() { return getGestureModel(); }

    // ---- sms blocking ----

    public synchronized SmsModel getSmsModel() {
        if (smsModel == null) {
            smsModel = new SmsModel(this);
        }
        return smsModel;
    }

    public SmsModel getSmsBlockManager() { return getSmsModel(); }
    public SmsModel getSmsBlockDao() { return getSmsModel(); }
    public SmsModel getSmsFilterManager() { return getSmsModel(); }
    public SmsModel getModelSms() { return getSmsModel(); }
    public SmsModel getMessageModel() { return getSmsModel(); }
    public SmsModel getSmsModelManager() { return getSmsModel(); }
    public SmsModel getSmsManager() { return getSmsModel(); }
    public SmsModel getSmsBlockModel() { return getSmsModel(); }
    public SmsModel getBlockedSmsModel() { return getSmsModel(); }
    public SmsModel getPhoneBlockDao() { return getSmsModel(); }
    public SmsModel getBlockHistory() { return getSmsModel(); }

    // ---- call blocking ----

    public synchronized BlockListModel getBlockListModel() {
        if (blockListModel == null) {
            blockListModel = new BlockListModel(this);
        }
        return blockListModel;
    }

    public BlockListModel getBlockManager() { return getBlockListModel(); }
    public BlockListModel getBlockModel() { return getBlockListModel(); }
    public BlockListModel getBlackList() { return getBlockListModel(); }
    public BlockListModel getBlackListManager() { return getBlockListModel(); }
    public BlockListModel getBlockHelper() { return getBlockListModel(); }

    /** Sets a contact's black (1), white (2) or no (0) list state. */
    public void setContactBlockType(long contactId, int blockType) {
        getBlockListModel().saveContactBlackOrWhite(contactId, blockType);
    }

    /** Whether the contact's calls go straight to voicemail. */
    public void setContactFlag(long contactId, boolean flag) {
        getBlockListModel().setSendToVoicemail(flag, contactId);
    }

    public void setBlockMode(long contactId, int blockType) {
        setContactBlockType(contactId, blockType);
    }

    public void setNumberState(String number, int state) {
        getBlockListModel().saveBlackOrWhite(number, 0L, state);
    }

    // ---- picker and search state ----

    public synchronized MultiSelectModel getPickerModel() {
        if (pickerModel == null) {
            pickerModel = new MultiSelectModel(this);
        }
        return pickerModel;
    }

    public MultiSelectModel getPickerState() { return getPickerModel(); }
    public MultiSelectModel getSearchHelper() { return getPickerModel(); }

    /** The picked ids, live. */
    public Collection<Long> getPickerCache() {
        return getPickerModel().getIdSet();
    }

    public Collection<Long> getCachedItems() {
        return getPickerCache();
    }

    /** The picked names, live. */
    public ArrayList<String> getCheckedItems() {
        return getPickerModel().getNameList();
    }

    public void setPickerMode(boolean picking) {
        getPickerModel().setPicking(picking);
    }

    // ---- dial rules ----

    public synchronized DialAssistantSettings getDialRuleManager() {
        if (dialRuleManager == null) {
            dialRuleManager = new DialAssistantSettings(this);
        }
        return dialRuleManager;
    }

    public DialAssistantSettings getRuleManager() { return getDialRuleManager(); }
    public DialAssistantSettings getDialAssistant() { return getDialRuleManager(); }
    public DialAssistantSettings getDialRuleCache() { return getDialRuleManager(); }

    // ---- smart search ----

    public synchronized SmartSearchModel getSmartSearchModel() {
        if (smartSearchModel == null) {
            smartSearchModel = new SmartSearchModel(this);
        }
        return smartSearchModel;
    }

    public SmartSearchModel getSearchLearner() { return getSmartSearchModel(); }

    // ---- c2c users ----

    public synchronized ModelC2CUserList getC2CUserList() {
        if (c2cUserList == null) {
            c2cUserList = new ModelC2CUserList(this);
        }
        return c2cUserList;
    }

    public ModelC2CUserList getDatabase() { return getC2CUserList(); }

    // ---- plugins ----

    public synchronized PluginManager getPluginManager() {
        if (pluginManager == null) {
            pluginManager = new PluginManager(this);
        }
        return pluginManager;
    }
    public ModelC2CUserList getNumberCache() { return getC2CUserList(); }

    private final com.daltedex.smartdialer.tools.ActionCenter actionCenter = new com.daltedex.smartdialer.tools.ActionCenter();

    public com.daltedex.smartdialer.tools.ActionCenter getActionCenter() {
        return actionCenter;
    }

    /** Nothing marks the app as closing, so pickers always release their state on destroy. */
    public boolean isClosing() {
        return false;
    }
}
