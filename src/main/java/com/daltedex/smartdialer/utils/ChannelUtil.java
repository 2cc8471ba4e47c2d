/*
 * Reads the distribution channel code from the application's manifest metadata key UMENG_CHANNEL
 * and tests it against a pattern and against fixed code lists. isValidChannel and isSpecialChannel
 * both get the code through getChannelCode.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.debug.DebugLog;

public class ChannelUtil {
	public static final String[] CHANNEL_CODES_DEFAULT = { 
	"017006",
	"01000G",
	};

    public static final String[] EXTRA_CHANNELS_B = {
    };

    public static final String[] EXTRA_CHANNELS_C = {
    };

    public static final String[] EXTRA_CHANNELS_D = {
    };

    public static final String[] EXTRA_CHANNELS_E = {
    };

    public static final String[] CHANNEL_CODES_ALT = { 
    "010001",
    "010008",
    };
	
	public static String getChannelCode(Context context){
		
		// This default survives only when the lookup throws. If a metadata bundle exists but lacks
		// the key, getString returns null and the method returns null.
		String channelCode = "010001";
		
        try {
            ApplicationInfo appInfo = context.getPackageManager()
            .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
            channelCode = appInfo.metaData.getString(
            "UMENG_CHANNEL");

        } catch (PackageManager.NameNotFoundException e) {
    		DebugLog.logError(ChannelUtil.class, "err: no online channelCode");
        } catch (NullPointerException e){
    		DebugLog.logError(ChannelUtil.class, "err: nullpoint");
        }

        return channelCode;
	}
	
	public static boolean isValidChannel(Context context){
		String channelCode = getChannelCode(context);

		if(TextUtils.isEmpty(channelCode))
			return false;

		channelCode = channelCode.toLowerCase(Locale.ENGLISH);

		// The code is valid only as "012" followed by exactly three lowercase letters or digits.
		// Lower-casing first lets "012ABC" pass, while null or empty codes return false earlier.
		Pattern pattern = Pattern.compile("^(012[0-9a-z]{3})$");
		Matcher matcher = pattern.matcher(channelCode);
		return matcher.matches();
	}

	public static boolean isSpecialChannel(){
		String channelCode = getChannelCode(AppContext2.getContext());

        // Only a case-insensitive match with the second entry of CHANNEL_CODES_ALT counts as
        // special.
        if(ChannelUtil.CHANNEL_CODES_ALT[1].equalsIgnoreCase(channelCode))
			return true;
		else
			return false;
	}

}
