/*
 * Startup work that StartupHelper.scheduleBackgroundInit posts to the shared handler with a 5000
 * ms delay. It loads feature config, resolves a pending SIM mode and prepares in-app messages. It
 * then may start the X5 loading service, warms the contact snapshot and search index, and starts
 * monitoring and ad updates. Finally it caches a filtered WebView user agent, loads attached
 * resources, collects hardware info once and refreshes web ad packages. Every step runs in order
 * on the thread that runs this task, so a slow step delays all later ones.
 */
package com.daltedex.smartdialer;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.daltedex.smartdialer.attached.AttachedResourceLoader;
import com.daltedex.smartdialer.commercial.AdStrategyManager;
import com.daltedex.smartdialer.commercial.WebAdManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.todos.TodoItemsManager;
import com.daltedex.smartdialer.utils.ChannelUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;
import com.eguan.drivermonitor.manager.ServiceManager;

final class BackgroundInitTask implements Runnable
{
    final Context context;

    BackgroundInitTask(Context context)
    {
        this.context = context;
    }

    @Override
    public void run()
    {
        FeatureConfig.getInstance().load();

        DualSimManager.getInstance().resolvePendingSimMode();

        AppStartHelper.ensureInAppMessage();

        // The X5 loading service starts only while the x5_core_enabled flag is unset or false.
        if(!PrefUtil.getKeyBoolean("x5_core_enabled", false)){
            DebugLog.logInfo("LoadingX5CoreService", "call LoadingX5 Service " + System.currentTimeMillis());
            Intent intent = new Intent(context, LoadingX5CoreService.class);
            context.startService(intent);
        }

        // The contact data that search and the lists read: the first instance starts its load.
        com.daltedex.smartdialer.model.sync.ContactSnapshot.getInstance();
        // The contacts the user picked before come first again: the learned clicks go back into the engine.
        AppContext2.getInstance().getSmartSearchModel().scheduleIndexLoad();

        if ("".equals(ChannelUtil.getChannelCode(context)))
        {
            com.tencent.bugly.crashreport.CrashReport.initCrashReport(context, "", false);
        }

        ServiceManager.getInstance().startProgress(context, "", "");

        AdStrategyManager.getInstance().update();

        TodoItemsManager.decideWhetherShowTodoEntry();

        // The user agent is computed only while the key is absent, so a WebView is built at most
        // until the first value is stored.
        if (!PrefUtil.containsKey("webview_user_agent"))
        {
            String ua;
            // If building a WebView or reading its settings throws, the bundled default string
            // resource is used instead.
            try
            {
                ua = new WebView(context).getSettings().getUserAgentString();
            }
            catch (Exception e)
            {
                ua = context.getResources().getString(R.string.defualt_webview_user_agent);
            }

            // keep printable ASCII only
            StringBuilder sb = new StringBuilder();
            for (int i = 0, len = ua.length(); i < len; i++)
            {
                char c = ua.charAt(i);
                // Codes 32 to 126 are kept: a tab (9) or an accented letter is dropped, while
                // spaces, slashes and parentheses stay.
                if (c > 31 && c < 127)
                {
                    sb.append(c);
                }
            }
            PrefUtil.setKey("webview_user_agent", sb.toString());
        }

        // prepare runs before load on the same loader instance.
        AttachedResourceLoader loader = new AttachedResourceLoader(context);
        loader.prepare();
        loader.load(context);

        // HardwareCollectTask raises this counter after each run, so collection repeats on later
        // starts only until one run has brought it to 1.
        if (PrefUtil.getKeyInt("hardware_collect_times", 0) < 1)
        {
            // runs on the current thread
            new Thread(new HardwareCollectTask(this)).run();
        }

        // The web ad package refresh runs last, after every step above has returned.
        WebAdManager.getInstance().refreshPackages();
    }
}
