/*
 * Static helpers that read text from a directory on disk or from the APK assets, and optionally
 * parse it as an org.json object or array. The JSON readers first call readFile or readAssetText
 * and then parse. Every failure path prints a stack trace, some also report a WebSearchStats
 * event, and all return null instead of throwing, so callers must null-check the result.
 */
package com.daltedex.smartdialer.touchlife.banner;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.daltedex.smartdialer.utils.FileUtil;
import com.daltedex.smartdialer.websearch.WebSearchStats;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileReadUtil {

    /**
     * Returns null when the file does not exist or reading fails. Otherwise the whole file is
     * copied into memory and decoded with the platform default charset.
     */
    public static String readFile(String filePath, String fileName) {
        FileInputStream in = null;
        ByteArrayOutputStream out = null;
        String content = null;

        try {
            File file = new File(filePath, fileName);
            if (file.exists()) {
                in = new FileInputStream(file);
                out = new ByteArrayOutputStream();
                FileUtil.copyStream(in, out);
                content = new String(out.toByteArray());
            }
        } catch(FileNotFoundException e){
            WebSearchStats.reportCustomEvent("index_native readFromFile_FileNotFoundException_" + fileName);
            e.printStackTrace();
        }catch (IOException e) {
            WebSearchStats.reportCustomEvent("index_native readFromFile_IOException_" + fileName);
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }

    public static JSONObject readJsonObject(String filePath, String fileName) {
        JSONObject json = null;
        try {
            // When the file is missing, readFile returns null content; the NullPointerException
            // catch below covers that case, so both a missing file and malformed JSON end in a
            // null return.
            String content = readFile(filePath, fileName);
            json = new JSONObject(content);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONArray readJsonArray(String filePath, String fileName) {
        JSONArray cityArray = null;
        try {
            String content = readFile(filePath, fileName);
            // Same flow as readJsonObject, but distinct stats events separate a parse error from a
            // null-content failure.
            cityArray = new JSONArray(content);
            return cityArray;
        } catch (JSONException e) {
            WebSearchStats.reportCustomEvent("index_native parseCityDataFromFile_JSONException");
            e.printStackTrace();
        } catch (NullPointerException e) {
            WebSearchStats.reportCustomEvent("index_native parseCityDataFromFile_NullPointerException");
            e.printStackTrace();
        }
        return cityArray;
    }

    public static JSONObject readJsonObjectFromAssets(AssetManager am, String fileName) {
        JSONObject json = null;
        String jsonString = readAssetText(am, fileName);
        // TextUtils.isEmpty treats both null (asset missing or unreadable) and an empty asset as
        // failure and reports the _failed event. Otherwise the _suc event is reported before
        // parsing, so a success event can still be followed by a JSONException and a null result.
        if (TextUtils.isEmpty(jsonString)) {
            WebSearchStats
                    .reportCustomEvent("index_native readIndexFileFromAssets_failed");
        } else {
            WebSearchStats
                    .reportCustomEvent("index_native readIndexFileFromAssets_suc");
            try {
                json = new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
                json = null;
            }

        }
        return json;
    }

    public static JSONArray readJsonArrayFromAssets(AssetManager am, String fileName) {
        JSONArray json = null;
        // Same flow as readJsonObjectFromAssets, with its own pair of stats events, producing a
        // JSONArray instead.
        String jsonString = readAssetText(am, fileName);
        if (TextUtils.isEmpty(jsonString)) {
            WebSearchStats
                    .reportCustomEvent("index_native readCityDataFromAssets_failed");
        } else {
            WebSearchStats
                    .reportCustomEvent("index_native readCityDataFromAssets_suc");
            try {
                json = new JSONArray(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
                json = null;
            }

        }
        return json;
    }

    /**
     * 从assets文件夹中的文本文件中获取文本信息
     */
    public static String readAssetText(AssetManager am, String path) {
        // Lines are appended without their terminators, so multi-line text is joined into a single
        // line. That is harmless for JSON but changes any line-oriented content. Returns null if
        // the asset cannot be opened or read.
        String text = null;
        InputStream is = null;
        BufferedReader br = null;
        try {
            is = am.open(path);
            StringBuilder sb = new StringBuilder();
            br = new BufferedReader(new InputStreamReader(is));
            String line = null;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            text = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return text;
    }

}
