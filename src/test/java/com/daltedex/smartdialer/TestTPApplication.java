package com.daltedex.smartdialer;

import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.daltedex.smartdialer.commercial.AdStrategyManager;
import com.daltedex.smartdialer.listener.CallStateReceiver;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.ModelCalllog;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.thread.HandlerExecutor;
import com.daltedex.smartdialer.todos.TodoItemsManager;
import com.daltedex.smartdialer.tools.MissedCallCleaner;
import com.daltedex.smartdialer.touchlife.SearchLocalStorage;
import com.daltedex.smartdialer.utils.AppPrefs;
import com.daltedex.smartdialer.utils.CommercialPrefs;
import com.daltedex.smartdialer.utils.ControlPrefs;
import com.daltedex.smartdialer.utils.StorageUtil;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The app of each Robolectric test (Robolectric takes Test + the manifest's Application name), so
 * that each test starts as a new process starts the app. All tests share one JVM and one sandbox,
 * and the program's app-wide singletons outlive a test: the model manager with the first test's
 * app and its models (whose listeners are the screens that test left), the preferences the first
 * app opened, the SIM settings, the contact snapshot, the search engine's contacts and dial rules,
 * the call state, the storage card's state. They are dropped here (their worker threads quit), and TPApplication.onCreate
 * and first use build them afresh on this app.
 */
public class TestTPApplication extends TPApplication {

    /** The other singletons that the program makes on first use (under com.daltedex). */
    private static final String[] SINGLETONS = {
            "common.utils.ToastWidget", "eden.PageActiveTracker", "smartdialer.AbTestManager",
            "smartdialer.FeatureConfig", "smartdialer.TStartup", "smartdialer.abtest.SixpackManager",
            "smartdialer.assist.GuideManager", "smartdialer.attached.PluginManager",
            "smartdialer.attached.ResourceIdCache", "smartdialer.attached.SkinColorResolver",
            "smartdialer.attached.SkinInfoHandler", "smartdialer.attached.SkinManager",
            "smartdialer.cache.PreferenceStore", "smartdialer.chat.ChatManager",
            "smartdialer.commercial.WebAdManager", "smartdialer.feedback.FeedBackAndCrashUtil",
            "smartdialer.guide.guideDialog.DialogEventHub",
            "smartdialer.guide.guideDialog.GuideDialogManager",
            "smartdialer.inappmessage.InAppMessageManager",
            "smartdialer.inappmessage.PresentationHelper",
            "smartdialer.model.provider.BlackListDatabase",
            "smartdialer.model.provider.BlockHistoryManager",
            "smartdialer.model.provider.BlockSmsDatabase",
            "smartdialer.model.provider.C2cListDatabase",
            "smartdialer.model.provider.CallerIdDatabaseHelper",
            "smartdialer.model.provider.CallerRecommendationStore",
            "smartdialer.model.provider.PublicNumberMessageStore",
            "smartdialer.model.provider.SimContactManager", "smartdialer.net.NetEngine",
            "smartdialer.net.android.DownloadManager",
            "smartdialer.net.android.DownloadNotificationManager",
            "smartdialer.pay.weixin.WeixinPayManager", "smartdialer.permission.PermissionGuide",
            "smartdialer.publicnumber.manager.MessageFetcher",
            "smartdialer.startup.StartupCommercialManager", "smartdialer.todos.TodoItemFeedBack",
            "smartdialer.todos.TodoMovementMethod", "smartdialer.tools.SspStatReporter",
            "smartdialer.touchlife.AssetInfoManager", "smartdialer.touchlife.BannerCache",
            "smartdialer.touchlife.CityDataManager", "smartdialer.touchlife.NewsNotifier",
            "smartdialer.touchlife.NoticeManager", "smartdialer.touchlife.TabBarAdManager",
            "smartdialer.touchlife.TouchLifeManager",
            "smartdialer.touchlife.download.AppDownloadManager",
            "smartdialer.touchlife.http.IndexFontUpdater", "smartdialer.touchlife.http.IndexV2Updater",
            "smartdialer.touchlife.service.ServiceFloating",
            "smartdialer.touchlife.stats.FeedsTracker", "smartdialer.touchlife.stats.NewsTracker",
            "smartdialer.utils.ConfigHolder", "smartdialer.utils.photo.PhotoManager",
            "smartdialer.voip.SuperDialerUpdater", "smartdialer.voip.c2c.C2CHistoryStore",
            "smartdialer.voip.disconnect.CommercialResourceManager",
            "smartdialer.voip.engine.CallManager", "smartdialer.voip.engine.VoipEngine",
            "smartdialer.voip.util.MediaPlayerUtil", "smartdialer.websearch.WebSearchLocalUpdater",
            "smartdialer.websearch.WebSearchState",
            "smartdialer.yellowpage.callerid2.AdvertisementsDao",
            "smartdialer.yellowpage.callerid2.CallerHistoryStore",
            "smartdialer.yellowpage.callerid2.CallerIdDao",
            "smartdialer.yellowpage.callerid2.CallerTagDao",
            "smartdialer.yellowpage.callerid2.PromotionDao",
            "smartdialer.yellowpage.callerid2.SlotsDao", "smartdialer.zxing.camera.CameraManager",
            "usage.SettingsStore", "usage.UsageRecorder"};

    @Override
    public void onCreate() {
        try {
            AppContext2 model = (AppContext2) get(AppContext2.class, null, "instance");
            if (model != null) {
                model.getExecutor().getLooper().quit();
                ModelCalllog calllog = (ModelCalllog) get(AppContext2.class, model, "calllogModel");
                if (calllog != null) {
                    ((HandlerExecutor) get(ModelCalllog.class, calllog, "executor")).quit();
                }
            }
            AppContext2.setContext(this);
            set(TPApplication.class, "appContext", this);
            set(AppContext2.class, "instance", null);
            Object snapshot = get(ContactSnapshot.class, null, "instance");
            if (snapshot != null) {
                ((HandlerExecutor) get(ContactSnapshot.class, snapshot, "taskRunner")).quit();
            }
            set(ContactSnapshot.class, "instance", null);
            // the next getInst() makes a new engine, which starts empty
            set(TEngine.class, "sEngine", null);
            // TPApplication.onCreate starts a new one, which settles the SIM mode of this app
            set(DualSimManager.class, "instance", null);
            // a single SIM phone's, on this app, until the new one has settled the SIM mode
            Constructor<?> single = Class.forName("com.daltedex.smartdialer.telephony.SingleSimTelephony").getDeclaredConstructor();
            single.setAccessible(true);
            set(DualSimManager.class, "delegate", single.newInstance());
            set(DualSimManager.class, "cachedOperatorSlotOne", null);
            set(DualSimManager.class, "cachedOperatorSlotTwo", null);
            set(CallStateReceiver.class, "lastState", TelephonyManager.EXTRA_STATE_IDLE);
            set(CallStateReceiver.class, "incoming", false);
            set(CallStateReceiver.class, "offHook", false);
            set(CallStateReceiver.class, "ringStart", 0L);
            CallStateReceiver.currentNumber = null;
            CallStateReceiver.extCallStateReceived = false;
            CallStateReceiver.stateListenerFired = false;
            StorageUtil.storageEjected = false;
            // the web pages' directory and local storage (the city), which the first app to use them kept
            WebSearchLocalAssistant.filesDirPath = null;
            set(SearchLocalStorage.class, "storage", null);
            // the todos (a new process loads them from storage, new in each test) and the list screen listening
            set(TodoItemsManager.class, "sItems", new java.util.LinkedList<>());
            set(TodoItemsManager.class, "sItemChangeListener", null);
            // the missed calls gathered and the cleaner's state of the calls that an earlier test ended
            set(MissedCallCleaner.class, "missedCalls", new java.util.ArrayList<>());
            for (String flag : new String[] {"needClear", "deferredCheck", "tmainVisible", "clearing", "userActive",
                    "pendingRecheck", "skipNext", "clearDisabled", "returnToApp", "syncPending"}) {
                set(MissedCallCleaner.class, flag, false);
            }
            MissedCallCleaner.ready = true;
            MissedCallCleaner.intervalMs = 1000;
            MissedCallCleaner.pendingExtra = 0;
            set(MissedCallCleaner.class, "pendingNumber", null);
            set(MissedCallCleaner.class, "topClassName", null);
            // the VoIP error strategy that an earlier test gave the ad strategy manager, a final singleton
            AdStrategyManager strategy = AdStrategyManager.getInstance();
            ((java.util.Map<?, ?>) get(AdStrategyManager.class, strategy, "strategies")).clear();
            ((java.util.Map<?, ?>) get(AdStrategyManager.class, strategy, "strategyResults")).clear();
            ((java.util.List<?>) get(AdStrategyManager.class, strategy, "pendingStrategies")).clear();
            for (String name : new String[] {"version", "retryCount"}) {
                Field field = AdStrategyManager.class.getDeclaredField(name);
                field.setAccessible(true);
                field.setInt(strategy, 0);
            }
            for (String name : SINGLETONS) {
                Class<?> type = Class.forName("com.daltedex." + name);
                for (Field field : type.getDeclaredFields()) {
                    if (field.getType() == type && Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
            // AppPrefs.init keeps the first app it is given
            set(AppPrefs.class, "appContext", null);
            // the commercial and control settings, which their classes open once, on the first app
            set(CommercialPrefs.class, "prefs", getSharedPreferences("smartdialer_commercial_preference", MODE_PRIVATE));
            set(ControlPrefs.class, "prefs", PreferenceManager.getDefaultSharedPreferences(this));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        super.onCreate();
    }

    private static Object get(Class<?> type, Object owner, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
