/*
 * Supplies the app-specific settings that the AbsEdenAssist base asks for: the context, a user
 * identifier, channel codes, whether to use HTTPS and a list of proxy hosts. Activity records are
 * forwarded to StatsLogger. The user identifier and the recommend channel are read from
 * preferences first, and are only generated or read from a local file when the stored value is
 * empty.
 */
package com.daltedex.smartdialer.eden;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.eden.AbsEdenAssist;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.tools.Activator;
import com.daltedex.smartdialer.utils.ChannelUtil;
import com.daltedex.smartdialer.utils.FileUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EdenAssist extends AbsEdenAssist {

    private Context context;

    public EdenAssist() {
        // Captured once at construction and used by getChannelCode, whereas getContext fetches
        // AppContext2 again on every call.
        context = AppContext2.getContext();
    }
    
    @Override
    protected boolean isDebugMode() {
        return false;
    }

    @Override
    protected void onInputError() {
    }

    @Override
    protected String getAppName() {
        return "YOUR_EDEN_APP_NAME";
    }

    @Override
    protected void saveActive(String msg, Map map) {
        StatsLogger.recordActive(msg, map);
    }

    @Override
    protected Context getContext() {
        return AppContext2.getContext();
    }

    @Override
    protected String getCurrentIdentifier() {
        // The identifier is persisted in the essential preferences, so only the first call with an
        // empty value generates one through Activator, and later calls return that same stored
        // value.
        String identifier = PrefEssentialUtil.getKeyString("user_identifier", "");
        if (TextUtils.isEmpty(identifier)) {
            identifier = Activator.getUniqueIdentifier();
            PrefEssentialUtil.setKey("user_identifier", identifier);
        }
        // If generation also produced an empty string, null is returned instead of "".
        return identifier.length() > 0 ? identifier : null;
    }

    @Override
    protected String getRecommendChannelCode() {
        // When the preference is empty, the value tagged mLocalRecommendChannelTAG is read from
        // the local channel file and stored under "recommend_channel". If the file is absent, or
        // reading it throws, the method returns whatever the preference lookup gave.
        String code = PrefUtil.getKeyString("recommend_channel_from_eden", "");
        if (TextUtils.isEmpty(code)) {
            File channelInfoFolder = StorageUtil.getFolder(Activator.mLocalChannelFolderName);
            File channelInfoFile = new File(channelInfoFolder, Activator.mLocalChannelFileName);
            if (channelInfoFile.exists()) {
                try {
                    code = FileUtil.readValue(channelInfoFile, Activator.mLocalRecommendChannelTAG);
                    PrefUtil.setKey("recommend_channel", code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return code;
    }

    @Override
    protected String getChannelCode() {
        return ChannelUtil.getChannelCode(context);
    }

    @Override
    protected String getRecommendToken() {
        return null;
    }

    @Override
    protected String getServerAddress() {
        return super.getServerAddress();
    }

    @Override
    protected int getHttpPort() {
        return super.getHttpPort();
    }

    @Override
    protected boolean useHttps() {
        return false;
    }

    @Override
    protected List<String> getProxyAddress() {
        // Each non-empty host gets port 8080 appended, so "example.com" becomes
        // "example.com:8080"; empty entries are dropped, and a null host list gives a null result
        // rather than an empty list.
        ArrayList<String> hosts = NetworkUtil.getWS2ProxyAddress();
        List<String> result = null;
        if (null != hosts) {
            result = new ArrayList<>();
            for (int i = 0; i < hosts.size(); ++i) {
                String host = hosts.get(i);
                if (!TextUtils.isEmpty(host)) {
                    result.add(host + ":8080");
                }
            }
        }
        return result;
    }
}
