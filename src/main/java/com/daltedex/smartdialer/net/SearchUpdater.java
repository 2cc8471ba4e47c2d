/*
 * Loads the web-search configuration JSON from either the bundled asset or a copy under the app's
 * files directory and turns it into a SearchItem. It then caches that object with Java
 * serialization in a separate file. Both read paths join the file's lines and pass the text to
 * parseJson, which calls parseJsonObject and then saveSearchItem, so every successful parse also
 * overwrites the serialized cache. restoreSearchItem reads that cache back without touching any
 * JSON. Categories are filtered against this build's versions through matchVersion, while keys are
 * kept whatever their version fields say.
 */
package com.daltedex.smartdialer.net;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.entity.SearchItem;
import com.daltedex.smartdialer.model.entity.SearchItem.SearchCategory;
import com.daltedex.smartdialer.model.entity.SearchItem.SearchKey;
import com.daltedex.smartdialer.model.entity.SearchItem.SearchTips;
import com.daltedex.smartdialer.model.entity.SearchItem.SearchVersion;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.websearch.SearchManager;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchUpdater {
    /**
     * Relative path used both inside the APK assets and under getFilesDir(), so the asset and the
     * files-directory copy share one layout.
     */
    private static final String    RELATIVE_SEARCH_FILE = "webpages/search_words.json";
    /**
     * Bare file name for the serialized SearchItem; getFileStreamPath resolves it inside the app's
     * private files directory, apart from the JSON file.
     */
    private static final String    TEMP_SEARCH_PATH = "search_words.temp";
   
    /**
     * Returns null when the asset can't be opened or read, or when its text is not a JSON object;
     * otherwise returns the parsed item, which parseJson has already written to the serialized
     * cache.
     */
    public static SearchItem readFromAssert(){
        SearchItem searchItem = null;
        InputStream filein;
        try{
            filein = AppContext2.getContext().getAssets().open(RELATIVE_SEARCH_FILE);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(filein));
            StringBuffer buffer = new StringBuffer();
            String line = "";
            // Lines are joined without separators; JSON treats line breaks as whitespace, so
            // dropping them leaves valid JSON parsing the same.
            while ((line = bufferedReader.readLine()) != null) {
                buffer.append(line);
            }
            bufferedReader.close();
            DebugLog.logVerbose("sam.lee", "readFromAssert succeed");
            searchItem = parseJson(buffer.toString());
        }catch (IOException e){
            DebugLog.logVerbose("sam.lee", "readFromAssert file not found");
            DebugLog.logException(e);
        }
        
        return searchItem;
    }
    
    /**
     * Same flow as readFromAssert but reads <filesDir>/webpages/search_words.json; a missing file
     * raises FileNotFoundException, a subclass of IOException, so it is logged and null is
     * returned.
     */
    public static SearchItem readFromFileCache(){
        SearchItem searchItem = null;
        InputStream filein;
        try{
            filein = new FileInputStream (AppContext2.getContext().getFilesDir().getPath() + "/" + RELATIVE_SEARCH_FILE);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(filein));
            StringBuffer buffer = new StringBuffer();
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                buffer.append(line);
            }
            bufferedReader.close();
            DebugLog.logVerbose("sam.lee", "readFromFileCache succeed");
            searchItem = parseJson(buffer.toString());
        }catch (IOException e){
            DebugLog.logVerbose("sam.lee", "readFromFileCache file not found");
            DebugLog.logException(e);
        }
        
        return searchItem;
    }

    
    /**
     * Builds apiVer from this build's schema, app and web-search versions, then reads search.tips,
     * search.keys and search.categories in that order. A JSONException inside one array element
     * drops only that element. One on the top-level fields stops parsing and returns the item with
     * whatever was set so far; for example, a missing "keys" leaves tips set but keys and
     * categories unset. The returned item is never null.
     */
    private static SearchItem parseJsonObject(JSONObject jObject){
        SearchVersion apiVer = new SearchVersion();
        apiVer.setApiLevel(SearchManager.getSearchSchemaVersion());
        apiVer.setNativeVersion(SearchManager.getAppVersionCode());
        apiVer.setSearchVersion(SearchManager.getWebSearchVersion());
        
        SearchItem item = new SearchItem();
        try{
            JSONObject search = jObject.getJSONObject("search");
            
            SearchTips tips = new SearchTips();
            tips.setTips(search.getString("tips"));
            item.setSearchTips(tips);
            
            //parse keys
            LinkedList<SearchKey> keysList = new LinkedList<SearchKey>(); 
            JSONArray keysArray = search.getJSONArray("keys");
            for(int i = 0; i < keysArray.length(); i++) {
                try{
                    SearchKey searchKey = new SearchKey();
                    JSONObject keysObject = (JSONObject)keysArray.get(i);
                    searchKey.setSearchKey(keysObject.getString("value"));
                    SearchVersion subVersion = new SearchVersion();
                    // Each version field is optional; a field absent from the JSON is simply not
                    // set on subVersion.
                    if(keysObject.has("sver"))
                    {
                        subVersion.setSearchVersion(keysObject.getInt("sver"));
                    }
                    if(keysObject.has("nver"))
                    {
                        subVersion.setNativeVersion(keysObject.getInt("nver"));
                    }
                    if(keysObject.has("api"))
                    {
                        subVersion.setApiLevel((keysObject.getInt("api")));
                    }
                    // Keys keep their version fields but are not checked with matchVersion here,
                    // unlike categories.
                    searchKey.setSubVersion(subVersion);
                    keysList.add(searchKey);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            item.setSearchKeys(keysList);
            
            //parse categories
            LinkedList<SearchCategory> categoriesList = new LinkedList<SearchCategory>(); 
            JSONArray categories1Array  = search.getJSONArray("categories");
            for(int i = 0; i < categories1Array.length(); i++) {
                try{
                    JSONObject categoryObject = (JSONObject)categories1Array.get(i);
                    SearchVersion subVersion = new SearchVersion();
                    if(categoryObject.has("sver"))
                    {
                        subVersion.setSearchVersion(categoryObject.getInt("sver"));
                    }
                    if(categoryObject.has("nver"))
                    {
                        subVersion.setNativeVersion(categoryObject.getInt("nver"));
                    }
                    if(categoryObject.has("api"))
                    {
                        subVersion.setApiLevel((categoryObject.getInt("api")));
                    }
                    // A category is built only when this build meets its version requirements; all
                    // five string fields are read with getString, so a category lacking, say,
                    // "link" is dropped by the inner catch.
                    if (matchVersion(apiVer, subVersion))
                    {                        
                        SearchCategory category = new SearchCategory();
                        category.setSubVersion(subVersion);
                        category.setTitle(categoryObject.getString("title"));
                        category.setSubTitle(categoryObject.getString("sub_title"));
                        category.setId(categoryObject.getString("id"));
                        category.setExternalLink(categoryObject.getString("external_link"));
                        category.setLink(categoryObject.getString("link"));
                        categoriesList.add(category);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            item.setSearchCategories(categoriesList);
        }catch (JSONException e){
            e.printStackTrace();
        }
        
      
        return item;
    }
    
    /**
     * A zero on the build side means no limit for that field. Example: apiVer with api 4, native 0
     * and search 10 against subVer with api 3, native 900 and search 12 gives true, true and
     * false, so the result is false and the category is skipped.
     */
    private static boolean matchVersion(SearchVersion apiVer, SearchVersion subVer)
    {
        //true when every non-zero apiVer value is at least the matching subVer value
        boolean flag = (apiVer.getApiLevel() == 0 || (apiVer.getApiLevel() >= subVer.getApiLevel()))
               &&(apiVer.getNativeVersion() == 0 || (apiVer.getNativeVersion() >= subVer.getNativeVersion())) 
               &&(apiVer.getSearchVersion() == 0 || (apiVer.getSearchVersion() >= subVer.getSearchVersion()));
        
        return flag;
    }
    
    /**
     * Returns null only when the text is not a valid JSON object, and in that case nothing is
     * saved; otherwise the item is written to the serialized cache before being returned, however
     * much parseJsonObject filled in.
     */
    private static SearchItem parseJson(String jstring){
        SearchItem searchItem = null;
        try{  
            searchItem = parseJsonObject(new JSONObject(jstring));
            saveSearchItem(searchItem);
        }catch(JSONException e){
            DebugLog.logException(e);
        }
        return searchItem;
    }
    
  //write SearchItem to cache  
    public static void saveSearchItem(SearchItem item){
        FileOutputStream fos = null;
        try {
            // Opening a FileOutputStream on this file replaces any earlier cache.
            File file = AppContext2.getContext().getFileStreamPath(TEMP_SEARCH_PATH);
            fos = new FileOutputStream(file);
            ObjectOutputStream out = new ObjectOutputStream(fos);
            // SearchItem and everything it references must be Serializable, or writeObject throws
            // NotSerializableException, an IOException that is only logged here.
            out.writeObject(item);
            // Flushing before the finally block closes only fos makes the bytes buffered in the
            // ObjectOutputStream reach the file.
            out.flush();
            DebugLog.logVerbose("sam.lee", "saveSearchItem succeed");
        } catch (FileNotFoundException e) {
            DebugLog.logException(e);
        } catch (IOException e) {
            DebugLog.logException(e);
        } finally {
            closeStream(fos);
        }
    }
    
    //read SearchItem from cache  
    public static SearchItem restoreSearchItem(){
        SearchItem item = null;
        FileInputStream fis = null;
        try {
            File file = AppContext2.getContext().getFileStreamPath(TEMP_SEARCH_PATH);
            fis = new FileInputStream(file);
            ObjectInputStream in = new ObjectInputStream(fis);
            item = (SearchItem) in.readObject();
            DebugLog.logVerbose("sam.lee", "restoreSearchItem succeed");
        } catch (FileNotFoundException e) {
            DebugLog.logException(e);
        } catch (IOException e) {
            DebugLog.logException(e);
        } catch (ClassNotFoundException e) {
            DebugLog.logException(e);
        } finally {
            closeStream(fis);
        }
        return item;
    }

    /**
     * Null-tolerant close used from finally blocks; a close failure is logged rather than thrown,
     * so it can't replace the method's normal result.
     */
    private static void closeStream(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                DebugLog.logException(e);
            }
        }
    }
    
}
