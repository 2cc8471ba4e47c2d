/*
 * Keeps an in-memory index of hot phone entries read from a text file holding one JSON object per
 * line. The file is copied from the app's assets into private storage the first time it is needed.
 * Lookups match a phone, city and mobile type key against the loaded entries, falling back to
 * entries stored under phone plus city. The service menu of a match is read again from the file
 * using its line index. A one-time feedback overlay is shown after a pending callout, and
 * ServiceNavigator walks a nested service JSON level by level with a stack.
 */
package com.daltedex.smartdialer.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.websearch.WebSearchLocateManager;
import com.daltedex.smartdialer.widget.VisualKeyboard;
import com.daltedex.smartdialer.widget.WindowManagerLayout;
import com.daltedex.common.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class VisualKeyboardData {

   /**
    * Lookup key whose equals is one-sided: the receiver's no-city label and its regular or
    * pipe-separated mobile types act as wildcards against the argument. hashCode is the Object
    * one, so cityEntries.get only finds the very instance that was stored, which is why lookups
    * first get that instance from findKey.
    */
   public static class HotPhoneKey {
      String phone;
      String city;
      String mobileType;

      /**
       * Set from a string resource by loadLocalData, and null until then; a stored key whose city
       * equals it matches any city.
       */
      public static String noCityLabel;

      public HotPhoneKey( String phone, String city, String mobileType ){
         this.phone = phone;
         this.city = city;
         this.mobileType = mobileType;
      }

      @Override
      public boolean equals(Object o) {

         boolean result = false;

         if (o != null && o instanceof HotPhoneKey) {
            HotPhoneKey other = (HotPhoneKey)o;
            if( other.phone.equals( phone ) && cityMatches( other ) && mobileTypeMatches( other ) ){
               result = true;
            }
         }

         return result;
      }

      // true when this entry has no city or its city equals the other's
      private boolean cityMatches( HotPhoneKey other ){
         return city.equals( noCityLabel ) || city.equals( other.city );
      }

      // true when this entry is regular or lists the other's mobile type
      private boolean mobileTypeMatches( HotPhoneKey other ){
         boolean result = false;

         if( "regular".equals( mobileType ) ){
            result = true;
         }
         else{
            // Example: a stored type "a|b" matches a query of type "b", but not a query whose type
            // is the whole string "a|b".
            String[] entryMobileTypes = mobileType.split("\\|");
            for( String e : entryMobileTypes ){
               if( e.equals( other.mobileType ) ){
                  result = true;
                  break;
               }
            }
         }

         return result;
      }

   }

   /**
    * Value for one loaded line: the display name, whether intro_flag was anything other than
    * "normal", and the zero-based line number that getServiceJson uses to reread that line.
    */
   public static class HotPhoneEntry {

      String name;
      boolean introFlag;
      int index;

      public HotPhoneEntry( String name, boolean introFlag, int index ){
         this.name = name;
         this.introFlag = introFlag;
         this.index = index;
      }

   }

   /**
    * Set only once a data file was opened and read, so a missing file leaves it false and
    * ensureLoaded tries again on the next call; a parse error partway still sets it.
    */
   private static volatile boolean dataLoaded = false;

   /**
    * showFeedbackDialog needs both a pending callout and a non-empty number, and it clears both
    * once the overlay is shown.
    */
   public static volatile boolean calloutPending = false;
   public static String dialedNumber;

   /**
    * cityEntries and cityKeys hold the same key objects, and the list gives findKey an ordered
    * scan that honours the wildcard equals.
    */
   private static HashMap<HotPhoneKey, HotPhoneEntry> cityEntries = new HashMap<HotPhoneKey, HotPhoneEntry>();
   /**
    * Keyed by phone and city concatenated, e.g. phone 123 and city Beijing are stored as
    * "123Beijing".
    */
   private static HashMap<String, HotPhoneEntry> defaultEntries = new HashMap<String, HotPhoneEntry>();
   private static ArrayList<HotPhoneKey> cityKeys = new ArrayList<HotPhoneKey>();

   public static String getCurrentCity(){

      // The saved preference wins; the located city is used only when the preference is empty, and
      // null is returned while no location is known.
      String cityFromKey = PrefUtil.getKeyString("current_city", "" );

      if( TextUtils.isEmpty( cityFromKey ) ){
         // no city while the location is not known yet
         WebSearchLocateManager.LocationInfo2 info = WebSearchLocateManager.getInstance().getLocationInfo();
         return info == null ? null : info.city;
      }
      else{
         return cityFromKey;
      }

   }

   public static void ensureLoaded(){

      // The check is not synchronized, so two threads can both load, but loadLocalData is
      // synchronized and clears the maps first, so a second load just rebuilds the same data.
      if( !dataLoaded ){

         long time = System.currentTimeMillis();
         loadLocalData();
         long timeCost = System.currentTimeMillis() - time;

         DebugLog.logInfo("VisualKeyboard", "cost:" + timeCost );

      }

   }

   public static synchronized void loadLocalData(){

      DebugLog.logInfo("VisualKeyboard", "load data locally");

      // Cleared first so that a reload replaces the data instead of appending to it.
      cityEntries.clear();
      defaultEntries.clear();
      cityKeys.clear();

      HotPhoneKey.noCityLabel = AppContext2.getContext().getString(R.string.visual_keyboard_no_city);

      FileInputStream f = openDataFile();
      if( f != null ){
         try {
            BufferedReader r = new BufferedReader(new InputStreamReader(f));
            String l;
            // Counts every line read, so it equals the line number that getServiceJson later skips
            // to.
            int index = 0;
            // A line that is not valid JSON, or lacks phone, name or city, throws JSONException,
            // which ends the whole loop; entries read before it stay loaded.
            while( ( l = r.readLine() ) != null ){
               JSONObject j = new JSONObject(l);
               String phone = j.getString( "phone" );
               String name = j.getString( "name" );
               String city = j.getString("city");
               // A missing mobile_type defaults to "regular", which matches any type; a missing
               // intro_flag defaults to "normal", which means no intro.
               String mobileType = j.has("mobile_type") ? j.getString("mobile_type") : "regular";
               String introFlag = j.has("intro_flag") ? j.getString("intro_flag") : "normal";

               HotPhoneEntry e = new HotPhoneEntry(name, !introFlag.equals("normal"), index );
               // Default rows go only into the string-keyed map and never take part in wildcard
               // matching. A later row with the same phone and city replaces an earlier one there,
               // while duplicate city keys all stay in cityKeys and findKey returns the first.
               if( "default".equals( mobileType ) ){
                  defaultEntries.put( phone + city, e );
               }
               else{
                  HotPhoneKey k = new HotPhoneKey(phone, city, mobileType);
                  cityEntries.put(k, e);
                  cityKeys.add( k );
               }

               index ++;
            }
         } catch (FileNotFoundException e) {
         } catch (JSONException e) {
         } catch (IOException e) {
         } finally{
            if( f != null ) {
               try {
                  f.close();
               } catch (IOException e) {

               }
            }
         }

         dataLoaded = true;
      }

   }

   /**
    * On first use, when no file name is stored in preferences, copies the bundled asset into
    * private storage line by line, ending each line with \n, and records the name; after that it
    * opens the private copy. Returns null if no name is stored or the file cannot be opened, and
    * the caller closes the stream.
    */
   private static FileInputStream openDataFile(){

      if( TextUtils.isEmpty( PrefUtil.getKeyString("visual_keyboard_data_file_name","") ) ){

         InputStream f = null;
         FileOutputStream dataFile = null;

         try{

            f = AppContext2.getContext().getAssets().open("dialer_hotphones_visualization.txt");
            BufferedReader r = new BufferedReader( new InputStreamReader( f ) );

            StringBuffer sb = new StringBuffer();

            String l;
            while( ( l = r.readLine() ) != null ){
               sb.append( l ).append( "\n" );
            }

            String fileName = "dialer_hotphones_visualization.txt";

            dataFile = AppContext2.getContext().openFileOutput( fileName, Context.MODE_PRIVATE );
            dataFile.write( sb.toString().getBytes() );
            dataFile.flush();

            // Saved only after the write succeeded, so an IOException leaves the preference empty
            // and the copy is tried again on the next call.
            PrefUtil.setKey("visual_keyboard_data_file_name", fileName );

            DebugLog.logInfo("VisualKeyboard", "load file down");

         }catch( IOException e ){
            e.printStackTrace();
         }finally {
            try {
               if( f != null ) {
                  f.close();
               }

               if( dataFile != null ) {
                  dataFile.close();
               }
            }catch( IOException e ){

            }
         }

      }

      {
         FileInputStream result = null;

         // Read again after the copy step, so the name recorded just above is used on the very
         // first call too.
         String fileName = PrefUtil.getKeyString("visual_keyboard_data_file_name", "");
         if( !TextUtils.isEmpty( fileName ) ){
            try {
               result = AppContext2.getContext().openFileInput(fileName);
            }catch( FileNotFoundException e ){
                e.printStackTrace();
            }
         }

         return result;
      }

   }

   /**
    * True when a wildcard-matched city entry or a phone plus city default exists; on a hit it also
    * clears VisualKeyboard.isDaoliu.
    */
   public static synchronized boolean containsEntry(HotPhoneKey key ){

      boolean result = findKey( key ) != null || defaultEntries.containsKey( key.phone + key.city );

      if( result ){
         VisualKeyboard.isDaoliu = false;
      }

      return result;
   }

   /**
    * Linear scan in file order that calls the stored key's equals with the query, so stored
    * wildcards apply and the first matching line wins. Returns the stored instance, the only one
    * cityEntries can find.
    */
   private static HotPhoneKey findKey( HotPhoneKey k ){
      HotPhoneKey result = null;

      if( cityKeys != null ){
         for( HotPhoneKey ck : cityKeys ){
            if( ck.equals( k ) ){
               result = ck;
               break;
            }
         }
      }

      return result;
   }

   public static synchronized String getName(HotPhoneKey key ){

      HotPhoneKey cityKey = findKey( key );
      String defaultKeyString = key.phone + key.city;

      // A city match takes priority over the default map; with neither, the name is an empty
      // string.
      return cityKey != null ? cityEntries.get( cityKey ).name : defaultEntries.containsKey( defaultKeyString ) ? defaultEntries.get( defaultKeyString ).name : "";
   }

   public static synchronized boolean hasIntro(HotPhoneKey key ){

      HotPhoneKey cityKey = findKey( key );
      String defaultKeyString = key.phone + key.city;

      // Same priority as getName, and false when neither map has the key.
      return cityKey != null ? cityEntries.get( cityKey ).introFlag : defaultEntries.containsKey( defaultKeyString ) ? defaultEntries.get( defaultKeyString ).introFlag : false;
   }

   public static synchronized JSONObject getServiceJson(HotPhoneKey key){

      HotPhoneKey cityKey = findKey( key );
      String defaultKeyString = key.phone + key.city;
      int index = -1;
      if( cityKey != null )
         index = cityEntries.get( cityKey ).index;
      else if( defaultEntries.containsKey( defaultKeyString ) )
         index = defaultEntries.get( defaultKeyString ).index;

      JSONObject result;

      if( index >= 0 ){
         FileInputStream f = openDataFile();

         if( f != null ){
            try {
               BufferedReader r = new BufferedReader( new InputStreamReader(f) );

               for( int i = 0; i < index; i++ ){
                  r.readLine();
               }

               String l = r.readLine();
               result = new JSONObject( l ).getJSONObject("service");

            }catch( Exception e ){
               // Any failure, such as a missing "service" key or a line past the end of the file,
               // gives an empty object instead of null.
               result = new JSONObject();
            }finally{
               try {
                  if( f != null ){
                     f.close();
                  }
               }catch( IOException e ){

               }
            }
         }
         else{
            result = new JSONObject();
         }
      }
      else{
         result = new JSONObject();
      }

      return result;

   }

   /**
    * Adds a full-screen translucent system alert overlay with three feedback buttons, at most once
    * per dialed number: the per-number preference flag is set right after adding it, and the
    * pending state is reset so a repeat call does nothing until a new callout is recorded.
    */
   public static void showFeedbackDialog(final Context context ){

      DebugLog.logInfo("VisualKeyboard", "callout:" + calloutPending + "|number:" + dialedNumber + "|" +
              PrefUtil.getKeyBoolean("visual_keyboard_feedback_" + dialedNumber, false) );

      if( calloutPending && !TextUtils.isEmpty( dialedNumber ) &&
              !PrefUtil.getKeyBoolean("visual_keyboard_feedback_" + dialedNumber, false) ){

         WindowManager w = (WindowManager) context.getSystemService( Context.WINDOW_SERVICE );

         View v = SkinManager.getInstance().inflate3( context, R.layout.dlg_visual_keyboard_feedback );
         final WindowManagerLayout wv = new WindowManagerLayout( context );
         wv.addView(v, new ViewGroup.LayoutParams(-1, -1));
         // The key listener on the wrapping layout handles Back, and one click listener serves all
         // three buttons; both remove the same wv from w.
         wv.setOnKeyListener(new FeedbackKeyListener( w, wv ) );
         View.OnClickListener listener = new FeedbackClickListener( w, wv );
         v.findViewById(R.id.visual_keyboard_feedback_good).setOnClickListener( listener );
         v.findViewById( R.id.visual_keyboard_feedback_not_work).setOnClickListener( listener );
         v.findViewById(R.id.visual_keyboard_feedback_wrong).setOnClickListener( listener );

         WindowManager.LayoutParams p = new WindowManager.LayoutParams();

         p.format = PixelFormat.TRANSLUCENT;
         p.width = WindowManager.LayoutParams.FILL_PARENT;
         p.height = WindowManager.LayoutParams.FILL_PARENT;
         p.gravity = Gravity.CENTER;
         p.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

         w.addView(wv, p);

         PrefUtil.setKey("visual_keyboard_feedback_" + dialedNumber, true);
         calloutPending = false;
         dialedNumber = "";

      }
   }

   /**
    * Walks a nested JSON menu in which each key of the current object other than "des" can be a
    * child to enter. The stack holds the parent levels, so an empty stack means the root.
    */
   public static class ServiceNavigator {

      /**
       * Rebuilt by setCurrent at every level from the current object's values that are JSON
       * objects.
       */
      protected HashMap<String, JSONObject> childrenByKey = new HashMap<String, JSONObject>();
      protected JSONObject currentJson;
      protected Stack<JSONObject> jsonStack = new Stack<JSONObject>();

      public ServiceNavigator( JSONObject json ){
         setCurrent( json );
      }

      public boolean hasChild( String key ){

         return childrenByKey.containsKey( key );

      }

      public String getDes( String key ){

         String result;

         // At a sub-level, "*" acts as the back key and shows the back text instead of a child's
         // description; at the root it is looked up like any other key.
         if( "*".equals( key ) && !isAtRoot() ){
            result = VisualKeyboard.backToPreviousText;
         }
         else if( childrenByKey.containsKey( key ) ) {
            try {
               result = childrenByKey.get( key ).getString( "des" );
            }catch( JSONException e){
               e.printStackTrace();
               result = "";
            }
         }
         else{
            result = "";
         }

         return result;

      }

      public String getHint( String key ){
         return "";
      }

      public String getExtra( String key ){
         return "";
      }

      public String getCorpRedirect( String key ){

         String result;

         // "*" never redirects; any other key returns its child's corp_redirect string, or an
         // empty string when the child lacks one or is absent.
         if( "*".equals( key ) ){
            result = "";
         }
         else if( childrenByKey.containsKey( key ) ) {
            try {
               result = childrenByKey.get( key ).getString( "corp_redirect" );
            }catch( JSONException e){
               e.printStackTrace();
               result = "";
            }
         }
         else{
            result = "";
         }

         return result;
      }

      // * also has allowed tag when not at root
      public boolean hasAllowedTag( String key ){
         return getDes( key ).contains( VisualKeyboard.backToPreviousText )
                 || ( "*".equals( key ) && !isAtRoot() );
      }

      public boolean hasBlockedTag( String key ){
         return getDes( key ).contains( VisualKeyboard.backToMainMenuText );
      }

      /**
       * Counts the child's keys other than des and corp_redirect; for example {des, corp_redirect,
       * "1"} counts one and so has sub-entries, while {des} alone does not.
       */
      public boolean hasSubEntries( String key ){
         boolean result = false;

         JSONObject subJson = childrenByKey.get( key );
         if( subJson != null ){
            Iterator<String> keys = subJson.keys();
            int c = 0;
            while( keys.hasNext() ){
               String k = keys.next();
               if( !k.equals("des") && !k.equals("corp_redirect") ){
                  c ++;
               }
            }

            if( c > 0 ){
               result = true;
            }
         }

         return result;

      }

      /**
       * The parent is pushed before switching, and the key must name an existing child, because
       * setCurrent needs a non-null object.
       */
      public void enterChild( String key ){
         jsonStack.push( currentJson );
         setCurrent( childrenByKey.get(key ) );
      }

      public void exitChild(){

         if( !jsonStack.empty() ) {
            setCurrent( jsonStack.pop() );
         }

      }

      /**
       * Pops every level and restores the last one popped, which is the bottom of the stack and so
       * the root; at the root it changes nothing.
       */
      public void exitToRoot(){

         JSONObject v = null;

         while( !jsonStack.empty() ){
            v = jsonStack.pop();
         }

         if( v != null ){
            setCurrent( v );
         }

      }

      public boolean isAtRoot(){
         return jsonStack.empty();
      }

      /**
       * A value that is not a JSON object, such as a string, throws JSONException, which is logged
       * and skipped, so only object values become children.
       */
      public void setCurrent( JSONObject json ){

         childrenByKey.clear();

         Iterator<String> keys = json.keys();
         String k;
         while( keys.hasNext() ){
            k = keys.next();
            try {
               if( !"des".equals( k ) ) {
                  childrenByKey.put(k, json.getJSONObject(k));
               }
            }catch( JSONException e ){
               e.printStackTrace();
            }
         }

         currentJson = json;
      }

   }
}
