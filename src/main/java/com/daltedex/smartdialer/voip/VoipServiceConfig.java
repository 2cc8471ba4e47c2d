/*
 * Lazily created singleton holding server settings read from a service file in the app's files
 * directory. The first getInstance call copies a bundled raw resource into that file if it is
 * missing, then parses it; on a parse failure it replaces the file with a fresh copy and parses
 * once more. The getters then read the parsed ServiceConfigData, and getBaseUrl and getVipUrl
 * build web addresses from the web server value.
 */
package com.daltedex.smartdialer.voip;

import com.daltedex.smartdialer.TPApplication;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.FileUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * service 的配置文件，按行依次为
 * #ver.、api_server=、api_host=、web_server=、pstn_server=、voip_module=
 */
public class VoipServiceConfig {
    /**
     * Resolved once at class load through AppContext2.
     */
    private static final String filesDir = AppContext2.getInstance().getFilesDir().getAbsolutePath();

    public static final String SERVICE_PATH = filesDir + "/service";
    static final String SERVICE_TMP_PATH = SERVICE_PATH + "_tmp";

    private static final String BASE_URL_TEMPLATE = "http://%s/m/" + TPApplication.getVersionCode() + "/smartdialerpro/";


    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static VoipServiceConfig instance;
    private ServiceConfigData config;

    public static VoipServiceConfig getInstance(){
        if(instance == null){
            synchronized (VoipServiceConfig.class){
                if(instance == null){
                    instance = new VoipServiceConfig();
                }
            }
        }
        return instance;
    }

    private VoipServiceConfig() {
        File file= new File(SERVICE_PATH);
        if (!file.exists()){
            FileUtil.copyRawResource(R.raw.freecalls_servicerc, file);
        }
        ServiceConfigData config = parseConfig(file);
        // A parse failure deletes the file and recopies the bundled resource; if that copy also
        // fails to parse, config stays null.
        if (config == null) {
            file.delete();
            FileUtil.copyRawResource(R.raw.freecalls_servicerc, file);
            config = parseConfig(file);
        }

        this.config = config;
    }

    public String getApiServer(){
        return config.apiServer;
    }
    public String getApiHost(){
        return config.apiHost;
    }
    public String getDynamicPath(){
        return "/dynamic/";
    }

    public String getBaseUrl(){
        // The web server value fills the %s host slot of the template, and the app version code is
        // fixed into the path when the class loads.
        return String.format(Locale.getDefault(),BASE_URL_TEMPLATE,config.webServer);
    }

    public String getVipUrl(){
        // Promotion is true only while the current time is before the stored
        // voip_benefit_end_time; with the key unset, the default of 0 makes it false.
        if(System.currentTimeMillis() < PrefUtil.getKeyLong("voip_benefit_end_time",0L)){
            return getBaseUrl() + "vip.html?promotion=true";
        }else{
            return getBaseUrl() + "vip.html?promotion=false";
        }
    }

    private ServiceConfigData parseConfig(File serviceFile) {
        ServiceConfigData config = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(serviceFile));
            // The six lines are read in a fixed order, each with its own prefix. A missing or
            // malformed version line makes Integer.valueOf throw NumberFormatException, so null is
            // returned; a missing later line only leaves that field null.
            int version = Integer.valueOf(extractValue(reader.readLine(), "#ver."));
            String apiServer = extractValue(reader.readLine(), "api_server=");
            String apiHost = extractValue(reader.readLine(), "api_host=");
            String webServer = extractValue(reader.readLine(), "web_server=");
            String pstnServer = extractValue(reader.readLine(), "pstn_server=");
            String voipModule = extractValue(reader.readLine(), "voip_module=");

            config = new ServiceConfigData();
            config.version = version;
            config.apiServer = apiServer;
            config.apiHost = apiHost;
            config.webServer = webServer;
            config.pstnServer = pstnServer;
            config.voipModule = voipModule;
        } catch (NumberFormatException e) {
            DebugLog.logException(e);
        } catch (IOException e) {
            DebugLog.logException(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    DebugLog.logException(e);
                }
            }
        }
        return config;
    }

    /**
     * Returns the text after key, or null when line is null, lacks the prefix or has nothing after
     * it; for example, "api_host=" gives null and "#ver.3" gives "3".
     */
    private String extractValue(String line, String key) {
        String value = null;
        if (line != null) {
            int keyLength = key.length();
            if (line.startsWith(key) && line.length() > keyLength) {
                value = line.substring(keyLength);
            }
        }
        return value;
    }

   private static class ServiceConfigData{
        int version;
        String apiServer;
        String apiHost;
        String webServer;
        String pstnServer;
        String voipModule;
    }
}
