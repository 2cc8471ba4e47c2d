/*
 * Deploys the web-search pages into the app's files directory and records which skins have been
 * deployed. The built-in pages are copied from the app's own "webpages" assets. A skin package has
 * its "image" assets and version.txt copied into webpages/<package name>. A preference string of
 * "#name#" entries lists the deployed skins, and deployPackage skips any name already listed, so
 * refreshLocalPages and resetLocalPages clear that list whenever they delete the folder. The class
 * also builds paths under the files directory, reads version numbers, pulls an auth token from a
 * stored cookie, and reports directory listings when the home page fails to load.
 */
package com.daltedex.smartdialer.websearch;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.daltedex.smartdialer.attached.PluginPackage;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.FileUtil;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class WebSearchLocalAssistant {

    /**
     * Cached files-directory path, filled lazily by getBaseDir. Once it is non-empty it is never
     * re-read, so every path built from getBaseDir follows whatever value it holds.
     */
    public static String filesDirPath = null;

    /**
     * A null or empty version means the built-in pages, which are identified by the app's package
     * name. Copying happens only when the name is not yet listed as available, and the name is
     * added to the list only after a successful copy, so a failed deployment is retried on the
     * next call.
     */
    public static void deployPackage(Context context, String version) {
        if (TextUtils.isEmpty(version)) {
            version = context.getPackageName();
        }

        if (!isSkinAvailable(version)){
            boolean result = true;
            if (context.getPackageName().equals(version)) {// 表示内置本地皮肤
                // Because result starts as true, the &= leaves it equal to the copy result. The
                // rest of the class reads the built-in pages from files/webpages.
                result &= FileUtil.copyAssetDir(context.getAssets(), "webpages", context.getFilesDir().getPath());
                // The flag is stored as the inverse of success, so true means the local deployment
                // failed.
                PrefUtil.setKey("pref_websearch_deploy_local", !result);
            } else {
                // Starts as false, so a missing skin package or a null asset manager leaves the
                // skin unlisted and allows a later retry.
                result = false;
                PluginPackage plg = SkinManager.getInstance().findSkinPackage(version);
                if (plg != null) {
                    String desDir = context.getFilesDir().getPath() + File.separator + "webpages" + File.separator + version;
                    File folder = new File(desDir);
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }

                    AssetManager assets = plg.getAssets();
                    if (assets != null) {
                        result = FileUtil.copyAssetDir(assets, "image", desDir);
                        // The result of copying version.txt is ignored; only the image copy
                        // decides whether the skin is listed.
                        FileUtil.copyAssetFile(assets, "version.txt", desDir);
                    }
                }
            }
            if (result) {
                addAvailableSkin(version);
            }
        }
    }

    public static void removePackage(Context context, String version) {
        // The built-in pages are never removed here. For a skin, the name is unlisted even when
        // its directory did not exist.
        if (TextUtils.isEmpty(version) || context.getPackageName().equals(version)) {
            // 内置本地皮肤不需要删除
        } else {
            String srcDir = context.getFilesDir().getPath() + File.separator + "webpages" + File.separator + version;
            File folder = new File(srcDir);
            if (folder.exists() && folder.isDirectory()) {
                FileUtil.deleteFile(folder);
            }
            removeAvailableSkin(version);
        }
    }

    /**
     * An existing folder with a current version is left untouched and the method returns early. A
     * stale folder is deleted, and a missing folder is simply deployed. The skin list is cleared
     * first because the deletion also removes every skin subfolder, and deployPackage would
     * otherwise skip names that are still listed.
     */
    public static void refreshLocalPages(Context context){
        String webPath = context.getFilesDir().getPath() + File.separator + "webpages";
        File folder = new File(webPath);
        if (folder.exists() && folder.isDirectory()){
            if (needsUpdate(folder, context)){
                FileUtil.deleteFile(folder);
            }else{
                return;
            }
        }
        clearAvailableSkins();
        deployPackage(context, null);
    }

    /**
     * 判断是否需要用内置的webpages覆盖已部署的本地页面
     */
    private static boolean needsUpdate(File dir, Context context){
        // Defaults to true, so a missing or unreadable deployed version.txt forces a redeploy, as
        // does a failure to read or parse the asset version inside the try.
        boolean result = true;

        File version = new File(dir, "version.txt");
        String usingVersion = readVersion(version);
        if (null != usingVersion){
            DebugLog.logInfo("WebSearchLocalAssistant", "1 usingVersion: " + usingVersion);

            String versionFile = "webpages" + File.separator + "version.txt";
            InputStream is = null;
            try {
                is = context.getAssets().open(versionFile);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                int i = -1;
                // Reads the bundled version.txt one byte at a time into memory.
                while ((i = is.read()) != -1) {
                    bos.write(i);
                }
                byte[] byteArray = bos.toByteArray();
                is.close();
                String assetVersion = new String(byteArray);

                // Example: an asset file containing "35\n" trims to "35"; a deployed version of 34
                // gives 34 < 35, so the result is true. An equal or newer deployed version gives
                // false.
                assetVersion = trimToDigits(assetVersion);
                int using = Integer.parseInt(usingVersion);
                int asset = Integer.parseInt(assetVersion);

                DebugLog.logInfo("WebSearchLocalAssistant", "assetVersion: " + asset);

                result = using < asset;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NumberFormatException e){
                e.printStackTrace();
            } finally {
                if (null != is){
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }


        return result;
    }

    /**
     * Performs the same copy as the built-in branch of deployPackage, but does not add the package
     * to the available-skin list.
     */
    public static boolean deployLocalPages(Context context){
        boolean result = FileUtil.copyAssetDir(context.getAssets(), "webpages", context.getFilesDir().getPath());
        PrefUtil.setKey("pref_websearch_deploy_local", !result);
        return result;
    }

    /**
     * Cuts the string at the first non-digit character: "12a3" becomes "12", and "v12" becomes "",
     * which Integer.parseInt rejects in needsUpdate. A null input is returned as null.
     */
    private static String trimToDigits(String source){
        if (null != source){
            for (int i = 0; i < source.length(); i ++){
                char ch = source.charAt(i);
                if (ch < '0' || ch > '9'){
                    source = source.substring(0, i);
                    break;
                }
            }
        }
        return source;
    }

    public static boolean isSkinAvailable(String version){
        // Wrapping the name in '#' stops partial matches: with the list "#com.a.b#", a query for
        // "com.a" looks for "#com.a#" and is not found.
        String wrappedVersion = "#" + version + "#";
        String availableSkins = PrefUtil.getKeyString("websearch_avaiable_skins", "");
        return availableSkins.contains(wrappedVersion);
    }

    public static void addAvailableSkin(String version){
        String wrappedVersion = "#" + version + "#";
        String availableSkins = PrefUtil.getKeyString("websearch_avaiable_skins", "");
        if(!availableSkins.contains(wrappedVersion)){
            availableSkins = availableSkins + wrappedVersion;
            PrefUtil.setKey("websearch_avaiable_skins", availableSkins);
        }
    }

    private static void removeAvailableSkin(String version){
        String wrappedVersion = "#" + version + "#";
        String availableSkins = PrefUtil.getKeyString("websearch_avaiable_skins", "");
        if(availableSkins.contains(wrappedVersion)){
            // The replace call removes every occurrence of the wrapped name.
            availableSkins = availableSkins.replace(wrappedVersion, "");
            PrefUtil.setKey("websearch_avaiable_skins", availableSkins);
        }
    }

    private static void clearAvailableSkins(){
        PrefUtil.setKey("websearch_avaiable_skins", "");
    }

    /**
     * 读取版本文件第一行开头的数字版本号
     */
    public static String readVersion(File versionFile) {
        // Returns null when the file is missing, is not a regular file, is empty (readLine gives
        // null), or cannot be read. Only the first line is read, and it is cut at its first
        // non-digit.
        String version = null;

        if (versionFile.exists() && versionFile.isFile()) {
            BufferedReader reader = null;

            try {
                reader = new BufferedReader(new FileReader(versionFile));
                String line = reader.readLine();
                version = trimToDigits(line);


            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return version;
    }

    /**
     * 从cookie中获取用户的auth_token
     */
    public static String getAuthToken() {
        final String key = "auth_token=";

        // Example: the cookie "a=1; auth_token=xyz; b=2" yields "xyz". When the token is the last
        // entry, the value runs to the end of the string. When no key is present, the result is
        // "".
        String cookie = PrefEssentialUtil.getKeyString("seattle_tp_cookie", "");

        if (cookie == null) {
            return "";
        }

        String authToken = "";

        int startIndex = cookie.indexOf(key);

        if (startIndex >= 0) {

            startIndex += key.length();

            int endIndex = cookie.indexOf(";", startIndex);

            authToken = cookie.substring(startIndex, endIndex < 0 ? cookie.length() : endIndex);
        }
        return authToken;
    }

    /**
     * 首页加载失败时上报本地文件目录的情况
     */
    public static void reportLoadFailure(String ctype) {
        //上报统计
        String filesDir = AppContext2.getContext().getFilesDir().getAbsolutePath();
        // Lists the files directory, webpages, its js, css and res folders, and res/js and
        // res/image, and sends them as one scenario with id 70. A folder that is absent or empty
        // is reported as null.
        File filesDirFile = new File(filesDir);

        File webpagesFile = new File(filesDirFile, "webpages");

        File webpagesJSFile = new File(webpagesFile, "js");
        File webpagesCSSFile = new File(webpagesFile, "css");
        File webpagesRESFile = new File(webpagesFile, "res");
        File webpagesJSFileRes = new File(webpagesRESFile, "js");
        File webpagesImageFileRes = new File(webpagesRESFile, "image");

        String sFiles = listDirNames(filesDirFile);
        String sWebpages = listDirNames(webpagesFile);
        String sWebpagesJS = listDirNames(webpagesJSFile);
        String sWebpagesCSS = listDirNames(webpagesCSSFile);
        String sWebpagesRES = listDirNames(webpagesRESFile);
        String sWebpagesJSRES = listDirNames(webpagesJSFileRes);
        String sWebpagesImageRES = listDirNames(webpagesImageFileRes);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", 70);
        params.put("name", "status_index_loaded_failed");
        params.put("ctype", ctype);
        params.put("files", sFiles);
        params.put("webpages", sWebpages);
        params.put("jsDirList", sWebpagesJS);
        params.put("cssDirList", sWebpagesCSS);
        params.put("resDirList", sWebpagesRES);
        params.put("resJsDirList", sWebpagesJSRES);
        params.put("resImageDirList", sWebpagesImageRES);

        WebSearchStats.reportScenario(params);
    }

    /**
     * Joins the entry names with ';' and no trailing separator: ["a","b"] gives "a;b". Returns
     * null for a path that is not a directory or has no entries.
     */
    public static String listDirNames(File folder) {
        String result = null;

        if (folder.isDirectory()) {
            String[] dirs = folder.list();
            if (dirs != null && dirs.length > 0) {
                result = "";
                for (int i = 0; i < dirs.length; i++) {
                    result += (dirs[i] + ";");
                }

                result = result.substring(0, result.length() - 1);
            }
        }
        return result;
    }

    public static String getBaseDir() {
        if (TextUtils.isEmpty(filesDirPath)){
            filesDirPath = AppContext2.getContext().getFilesDir().getPath();
        }

        return filesDirPath;
    }

    public static String getWebpagesDir(){
        String rootDir = getBaseDir();
        String desDir = rootDir + File.separator + "webpages";
        return desDir;
    }

    /**
     * Checks only that version.txt, index.v2.json and city_data exist, not their content.
     */
    public static boolean isWebpagesReady(){
        String rootDir = getBaseDir();
        String desDir = rootDir + File.separator + "webpages";

        File version = new File(desDir, "version.txt");
        File index = new File(desDir, "index.v2.json");
        File city = new File(desDir, "city_data");

        return version.exists() && index.exists() && city.exists();
    }

    /**
     * Deletes the pages without any version check, then redeploys the built-in pages. The result
     * is true only if that redeploy got the built-in package listed as available.
     */
    public static boolean resetLocalPages(Context context){
        String rootDir = getBaseDir();
        String desDir = rootDir + File.separator + "webpages";
        File webpages = new File(desDir);
        FileUtil.deleteFile(webpages);
        clearAvailableSkins();

        deployPackage(context, null);
        return isSkinAvailable(context.getPackageName());
    }

    /**
     * Joins the base directory and subPath with exactly one separator between them. With base
     * "/data/files", both "webpages/x" and "/webpages/x" give "/data/files/webpages/x". Only a
     * single leading separator is handled.
     */
    public static String resolvePath(String subPath){
        String dir = getBaseDir();
        if (dir.endsWith(File.separator)){
            if (subPath.startsWith(File.separator)){
                dir = dir + subPath.substring(1);
            }else{
                dir = dir + subPath;
            }
        }else{
            if (subPath.startsWith(File.separator)){
                dir = dir + subPath;
            }else{
                dir = dir + File.separator + subPath;
            }
        }
        return dir;
    }

    public static String getStorageRoot(){
        return getBaseDir();
    }
}
