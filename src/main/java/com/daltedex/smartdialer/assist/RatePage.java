/*
 * Rating page that opens the app's store listing in an installed market app and, for logged-in
 * users, offers share buttons. The market package list is read from preferences, with a built-in
 * default, into a static array the first time any instance is created. rateOnMarket takes the
 * first listed package that is installed and opens the market details URI in that package only. If
 * that launch fails, it logs the package version and device fields, then shows a toast. onStart
 * resets the "rate_send_sms_clicked" flag, which RateSharePage reads on restart.
 */
package com.daltedex.smartdialer.assist;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.share.ShareHelper;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

import java.util.HashMap;

public class RatePage extends TSkinActivity {
    ShareHelper shareHelper;
    /**
     * Static, so it is shared by every instance in the process; an empty array means the list has
     * not been loaded yet.
     */
    private static String[] marketPackages = new String[]{};
    private View.OnClickListener clickListener = new RatePageClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_page);
        // Once filled, the array is reused for the rest of the process, so later changes to the
        // preference are not reread.
        if (marketPackages.length == 0) {
            String packageList = PrefUtil.getKeyString("rate_app_market_package", "com.tencent.android" +
                    ".qqdownloader|com.baidu.appsearch|com.qihoo.appstore|com.xiaomi.market|com.huawei" +
                    ".appmarket|com.oppo.market|com.meizu.mstore");
            // Escaped pipe, because split takes a regex.
            String[] pkgs = packageList.split("\\|");
            marketPackages = pkgs;
        }
        initViews();
        initShareHelper();

        StatsLogger.recordEvent("rate_page_enter");
    }

    private void initShareHelper() {
        shareHelper = new ShareHelper(this, getString(R.string.rate_share_content_default), "",
                "http://cdn.dialer.example/web/external/dec2/index.html", "", "rate_page", "");
    }

    private void initViews() {
        FuncBarSecondaryView funcBarView = (FuncBarSecondaryView) findViewById(R.id.funcbar_secondary);
        funcBarView.findViewById(R.id.funcbar_back).setOnClickListener(clickListener);

        ((TextView) findViewById(R.id.rate_page_share_icon_tips)).setTypeface(IconFonts.ICON_FONT_TERTIARY);

        TextView wechat = (TextView) findViewById(R.id.share_icon_wechat);
        wechat.setTypeface(IconFonts.ICON_FONT_SECONDARY);
        wechat.setOnClickListener(clickListener);

        TextView timeline = (TextView) findViewById(R.id.share_icon_timeline);
        timeline.setTypeface(IconFonts.ICON_FONT_SECONDARY);
        timeline.setOnClickListener(clickListener);

        TextView qq = (TextView) findViewById(R.id.share_icon_qq);
        qq.setTypeface(IconFonts.ICON_FONT_PRIMARY);
        qq.setOnClickListener(clickListener);

        ((TextView) findViewById(R.id.rate_icon)).setTypeface(IconFonts.ICON_FONT_SECONDARY);

        TextView qzone = (TextView) findViewById(R.id.share_icon_qzone);
        qzone.setTypeface(IconFonts.ICON_FONT_PRIMARY);
        qzone.setOnClickListener(clickListener);

        Button rate = (Button) findViewById(R.id.rate);
        rate.setOnClickListener(clickListener);


        LinearLayout shareLayout = (LinearLayout) findViewById(R.id.share_area);
        // The share buttons are hidden unless an account is logged in; the rate button is always
        // shown.
        if (!AccountLogoutUtil.isLoggedIn()) {
            shareLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the first installed package in list order, so earlier entries win; returns "" when
     * none is installed.
     */
    private String findInstalledMarket() {
        for (String marketPkg : marketPackages) {
            if (PackageUtil.isPackageInstalled(marketPkg)) {
                return marketPkg;
            }
        }
        return "";
    }

    final void rateOnMarket() {
        String marketPackage = findInstalledMarket();
        if (!TextUtils.isEmpty(marketPackage)) {
            Intent i = new Intent();
            i.setAction("android.intent.action.VIEW");
            i.setData(Uri.parse("market://details?id=com.daltedex.smartdialer"));
            // Binding the intent to one package means that a market without a handler for this URI
            // throws ActivityNotFoundException instead of showing a chooser.
            i.setPackage(marketPackage);
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                PackageManager pm = AppContext2.getContext().getPackageManager();
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("package_name", marketPackage);
                try {
                    // Records the market's version name, or the exception's class name if the
                    // package can no longer be found.
                    PackageInfo pi = pm.getPackageInfo(marketPackage, PackageManager.GET_ACTIVITIES);
                    map.put("package_info", pi.versionName);
                } catch (NameNotFoundException e1) {
                    map.put("package_info", e1.getClass().getSimpleName());
                    e1.printStackTrace();
                }
                map.put("dual_sim_model", Build.MODEL);
                map.put("dual_sim_manufacture", Build.MANUFACTURER);
                map.put("dual_sim_host", Build.HOST);
                StatsLogger.recordPath("path_package", map);

                e.printStackTrace();
                ToastUtil.show(this, R.string.rate_share_start_market_failed, Toast.LENGTH_LONG);
            }
        } else {
            ToastUtil.show(this, R.string.rate_share_no_market_install_tips, Toast.LENGTH_LONG);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resets the flag each time this page becomes visible; it is set to true elsewhere, and
        // RateSharePage checks it in onRestart.
        PrefUtil.setKey("rate_send_sms_clicked", false);
    }
}
