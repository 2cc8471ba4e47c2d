/*
 * Keeps the user's drawn gestures in an Android GestureStore, saved to the private files gestures
 * and gesture.order.config, and links each one to an action through its name: type 0 names are
 * system actions, and names of the form type_contactId_number with type 1 (call) or 2 (SMS) point
 * at a contact's number. LoadTask builds thumbnail lists off the main thread and repairs contact
 * names whose contact no longer holds that number. RecognizeTask, started through
 * scheduleRecognition and DelayedRecognizer, matches a drawn gesture against the store. Results
 * and changes reach the app through onGesturesLoaded, notify and postEvent. The store and the
 * order list are created lazily, and the store is loaded from file on the first getStore call;
 * saveEntry, deleteGesture and the repairs in both tasks change them while holding the
 * GestureModel.class lock and then rewrite both files.
 */
package com.daltedex.smartdialer.model;

import android.content.Context;
import android.content.res.Resources;
import android.gesture.Gesture;
import android.gesture.GestureStore;
import android.gesture.GestureStroke;
import android.gesture.Prediction;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;

import com.daltedex.common.R;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.model.sync.PhoneItem;
import com.daltedex.smartdialer.pref.PGestureSetting;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class GestureModel extends BaseAppModel
{
    /**
     * One gesture as shown in a list: its stored name, the first Gesture under that name, a
     * rendered thumbnail, and the index that orderComparator sorts by; in the single-contact load,
     * gesture and thumbnail stay null for a number with no stored gesture.
     */
    public static class GestureEntry
    {
        public String name;
        public Gesture gesture;
        public Bitmap thumbnail;
        public int order;
    }
    
    /**
     * Outcome of RecognizeTask: name is the matched store name or null, entry is a hint built for
     * a near miss or null, and letter is null in every result recognize builds.
     */
    public static class GestureResult
    {
        public final String name;
        public final Character letter;
        public final GestureEntry entry;
        
        public GestureResult(String name, GestureEntry entry, Character letter)
        {
            this.name = name;
            this.letter = letter;
            this.entry = entry;
        }
    }
    
    /**
     * Background loader; params[0] is the caller's callback object, handed back unchanged through
     * notifyLoaded, and params[1] is a Long contact id, where 0 means list every stored gesture.
     */
    private class LoadTask extends com.daltedex.smartdialer.utils.debug.CustomAsyncTask<Object, GestureEntry, Object>
    {
        private ArrayList<GestureEntry> entries;
        private ArrayList<GestureEntry> sysEntries;
        private ArrayList<String> newNames;
        /**
         * Set when a stale contact gesture was renamed or removed, so that onPostExecute rewrites
         * both files.
         */
        private boolean needsSave = false;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            needsSave = false;
            // Lists are created here on the main thread before doInBackground fills them;
            // loadGestureEntries creates a new LoadTask for each execute.
            entries = new ArrayList<GestureModel.GestureEntry>();
            sysEntries = new ArrayList<GestureModel.GestureEntry>();
            newNames = new ArrayList<String>();
        }

        @Override
        protected Object doInBackground(Object... params)
        {
            DebugLog.logDebug(PGestureSetting.class, "GestureLoadTask dobackground executed");
            
            // Checked here and again inside the loop, because loadGestureEntries cancels a running
            // task with cancel(false), which only sets this flag.
            if(isCancelled())
            {
                return null;
            }
            
            GestureStore store = getStore();
            
            Set<String> gestureNames = null;
            int totalGestureNumber = 0;
            
            synchronized(GestureModel.class)
            {
                // Copied under the lock so the loop below iterates a snapshot while this task or
                // others add and remove store names.
                gestureNames = new HashSet<String>(store.getGestureEntries());
            }
            
            // getOrder returns the shared field itself, not a copy, so the removals and additions
            // below change the in-memory order directly.
            ArrayList<String> order = getOrder();
            
            // loadGestureEntries passes a long as the second argument, which arrives here boxed as
            // a Long and is unboxed by the cast.
            long ID = (Long) params[1];
            if(ID == 0)
            {
                for(String name : gestureNames)
                {
                    // Names with no gestures left are skipped; only the first gesture of a name is
                    // shown, but every gesture under it is counted for the debug log.
                    if(store.getGestures(name).size() > 0)
                    {
                        Gesture gesture = store.getGestures(name).get(0);
                        totalGestureNumber += store.getGestures(name).size();
                        
                        if(isCancelled())
                        {
                            return null;
                        }
                        
                        GestureEntry entry = new GestureEntry();
                        entry.name = name;
                        entry.gesture = gesture;
                        entry.thumbnail = renderThumbnail(gesture, thumbSize, thumbSize, thumbInset,
                                createStrokePaint(smallWidth, strokeColor),
                                createStrokePaint(largeWidth, strokeColor));
                        
                        // The prefix before the first underscore is the type: 0 for system
                        // gestures and 1 or 2 for contact ones; a non-numeric prefix makes
                        // parseInt throw NumberFormatException.
                        int type = Integer.parseInt(name.split("_")[0]);
                        if(type == 0)
                        {
                            sysEntries.add(entry);
                        }
                        else
                        {
                            // A contact gesture is repaired only once the contact snapshot is
                            // ready, so a name whose contact is not loaded yet is listed as it is
                            // rather than dropped.
                            if(!isContactGestureValid(name) && ContactSnapshot.getInstance().isReady(true))
                            {
                                synchronized(GestureModel.class)
                                {
                                    // Looks the number up again to find the contact that now holds
                                    // it; on a match the gesture is kept under a name with the new
                                    // contact id, and with no match it is deleted from store and
                                    // order.
                                    String newName = resolveContactGesture(name, gesture);
                                    if(newName != null)
                                    {
                                        store.removeEntry(name);
                                        order.remove(name);
                                        
                                        // entry has not been added to entries yet, so the renamed
                                        // entry ends up appended exactly once.
                                        entries.remove(entry);
                                        entry.name = newName;
                                        entries.add(entry);
                                        store.addGesture(newName, gesture);
                                        order.add(newName);
                                    }
                                    else
                                    {
                                        store.removeEntry(name);
                                        order.remove(name);
                                    }
                                    
                                    needsSave = true;
                                }
                            }
                            else
                            {
                                entries.add(entry);
                            }
                        }
                    }
                }
                
                // temp collects the names actually listed, after any repairs; system names went to
                // sysEntries and are not in it.
                ArrayList<String> temp = new ArrayList<String>();
                for(int i = 0; i < entries.size(); i++)
                {
                    temp.add(entries.get(i).name);
                }
                synchronized(GestureModel.class)
                {
                    // intersection is the order field itself, so this rewrites the in-memory
                    // order: with order [a,b,c] and listed names [c,d,a], retainAll leaves [a,c],
                    // temp becomes [d], and the result is [a,c,d], giving a=0, c=1, d=2. Names not
                    // listed, system ones included, drop out of the order, and listed names the
                    // order lacked go to the end.
                    ArrayList<String> intersection = getOrder();
                    intersection.retainAll(temp);
                    temp.removeAll(intersection);
                    intersection.addAll(temp);
                    
                    for(GestureEntry entry : entries)
                    {
                        // Every entry name is in intersection by now, so indexOf never returns -1
                        // and the orders run from 0 to size-1.
                        entry.order = intersection.indexOf(entry.name);
                    }
                }
                Collections.sort(entries, orderComparator);
                
                
                DebugLog.logDebug("PGestureSetting", "total gesture name is " + gestureNames.size() + ", total gesture is " + totalGestureNumber);
            }
            else
            {
            	// For one contact, builds one call-type name 1_ID_number for each distinct number,
            	// with primary numbers first; SMS-type names are not listed in this branch, and a
            	// contact missing from the snapshot gives no entries.
            	ArrayList<String> list = new ArrayList<String>();
                ContactItem contact = ContactSnapshot.getInstance().getContactById(ID);
                List<PhoneItem> numbers = contact != null ? contact.mNumbers : new ArrayList<PhoneItem>();
                ArrayList<String> usedNumbers = new ArrayList<String>();                
                for(PhoneItem phoneItem : numbers){
                	// Duplicates are found by exact string match, so the same number written in
                	// two formats gives two entries.
                	if(usedNumbers.contains(phoneItem.mNumber)){
                		continue;
                	}
                	usedNumbers.add(phoneItem.mNumber);  
                	ArrayList<String> tempL = new ArrayList<String>();
                	tempL.add("1_" + ID +"_" + phoneItem.mNumber);
            		// Each primary number is inserted at index 0, so with several primaries the
            		// last one seen ends up first.
            		if(phoneItem.isPrimary){
            			list.addAll(0, tempL);
            		}else{
            			list.addAll(tempL);
            		}
                }                
                for(String names: list){
			    	GestureEntry entry = new GestureEntry();
			    	// A number with a stored gesture gets its first gesture and a thumbnail; any
			    	// other number carries only its name, leaving gesture and thumbnail null and
			    	// order 0.
			    	if(gestureNames.contains(names))
	                {
		            	entry.name = names;
		            	entry.gesture = store.getGestures(names).get(0);
		            	entry.thumbnail = renderThumbnail(entry.gesture,
		            			thumbSize, thumbSize, thumbInset,
								createStrokePaint(smallWidth, strokeColor),
								createStrokePaint(largeWidth, strokeColor));
		            	
	                }
	               
			       else{
			            	entry.name = names;
			        }
	                entries.add(entry);
			    }
                
                
            }
                // handle system default gestures
                newNames.addAll(defaultNames);
                // newNames ends up as the default system names that have no stored gesture and
                // were not reported by an earlier load: with defaults 0_0, 0_1 and 0_2, only 0_1
                // stored and nothing reported yet, it is [0_0, 0_2], and a second load reports
                // nothing. In the contact branch sysEntries stays empty, so every default not yet
                // reported counts as missing.
                for(GestureEntry entry : sysEntries)
                {
                    if(defaultNames.contains(entry.name))
                    {
                        newNames.remove(entry.name);
                    }
                }
                newNames.removeAll(notifiedNames);
                // notifiedNames belongs to the model, so each default is reported at most once for
                // the life of this GestureModel.
                notifiedNames.addAll(newNames);
            // The callback object is returned as the result so that onPostExecute can pass it to
            // notifyLoaded.
            return params[0];
        }
        
        @Override
        protected void onPostExecute(Object result)
        {
            super.onPostExecute(result);
            // Files are written here on the main thread, after the repairs made in the background.
            if(needsSave)
            {
                saveGestures();
                saveOrder();
            }
            
            notifyLoaded(entries, sysEntries, newNames, result);
        }
    }
    
    /**
     * Package-private so DelayedRecognizer can start it; its params hold the single gesture to
     * match.
     */
    class RecognizeTask extends com.daltedex.smartdialer.utils.debug.CustomAsyncTask<Object, Object, GestureResult>
    {
    	/**
    	 * Set in the background when recognize prunes a stale contact gesture, and read in
    	 * deliverResult on the main thread.
    	 */
    	private boolean needsSave;

		@Override
		protected GestureResult doInBackground(Object[] params)
		{
			// DelayedRecognizer passes a Gesture[] as the varargs array itself, so this cast
			// succeeds.
			return recognize((Gesture[])params);
		}

		@Override
		protected void onPostExecute(GestureResult result)
		{
			// Delegates to deliverResult, which saves any pruning before notifying the app.
			deliverResult(result);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			needsSave = false;
		}
		
		/**
		 * Matches only a single-stroke gesture longer than shortThreshold; anything else gives a
		 * result with name and entry both null.
		 */
		protected GestureResult recognize(Gesture... gestures)
	    {
	        GestureStore store = getStore();
	        ArrayList<String> order = getOrder();
	        String name = null;
	        GestureEntry entry = null;
	        Character letter = null;
	        Gesture gesture = gestures[0];
	        if(gesture != null && gesture.getLength() > shortThreshold && gesture.getStrokesCount() <= 1)
	        {
	            ArrayList<Prediction> predictions = store.recognize(gesture);
	            if(predictions.size() > 0)
	            {
	            	int i;
	                // Walks the predictions while the score stays above 3.0 and takes the first
	                // whose stored gestures include one with the same stroke count; the loop stops
	                // at the first score of 3.0 or less.
	                for(i = 0; i < predictions.size() && predictions.get(i).score > 3.0; i++)
	                {
	                	String possibleName = predictions.get(i).name;
	                	for(Gesture candidate : store.getGestures(possibleName))
	                	{
	                		if(candidate.getStrokesCount() == gesture.getStrokesCount())
	                		{
	                			name = possibleName;
	                			break;
	                		}
	                	}
	                	if(null != name)
	                	{
	                		break;
	                	}
	                }
	                // Here i points at the first prediction that failed the score threshold. It is
	                // offered as a hint only if its contact mapping still holds; otherwise a stale
	                // contact gesture is pruned from store and order once contacts are ready.
	                if(name == null && i < predictions.size())
	                {
	                	// No type-0 name passes this check, so a hint is only built for a contact
	                	// gesture whose contact still lists that exact number.
	                	if(isContactGestureValid(predictions.get(i).name))
	                	{
	                		entry = new GestureEntry();
	        				entry.name = predictions.get(i).name;
	        				// getStore returns the same store, so this is the first gesture stored
	        				// under the predicted name.
	        				entry.gesture = getStore().getGestures(entry.name).get(0);
	        				entry.thumbnail = renderThumbnail(entry.gesture,
	                                hintThumbSize, hintThumbSize, hintThumbInset,
	                                createStrokePaint(smallWidth, strokeColor), createStrokePaint(
	                                        largeWidth, strokeColor));
	                	}
	                	else if(!predictions.get(i).name.startsWith("0_") && ContactSnapshot.getInstance().isReady(true))
	                	{
	                		// Pruning takes the same model lock as saveEntry and deleteGesture;
	                		// the files are written later, in deliverResult on the main thread.
	                		synchronized(GestureModel.class)
	                		{
	                			store.removeEntry(predictions.get(i).name);
	                			order.remove(predictions.get(i).name);
	                		}
	            			needsSave = true;
	                	}
	                	
	                }
	            }
	        }
	
	        // letter is never assigned, so it is always passed as null.
	        return new GestureResult(name, entry, letter);
	    }
		
		protected void deliverResult(GestureResult result)
	    {
	        // Runs the superclass onPostExecute, which the override above skips by delegating
	        // here.
	        super.onPostExecute(result);
			if(needsSave)
	        {
	            saveGestures();
	            saveOrder();
	        }
	        // The app is notified even when nothing matched; then name and entry are both null.
	        app.notify(result);
	    }
    }
    
    /**
     * A single DelayedRecognizer instance, so that removeCallbacks in scheduleRecognition and
     * cancelRecognition can drop any pending run.
     */
    private Runnable runnable;
    
    public GestureModel(AppContext2 app)
    {
        super(app);
        notifiedNames = new ArrayList<String>();
        storeLoaded = false;
        runnable = new DelayedRecognizer(this);
        // The Handler is bound to the Looper of the thread that constructs the model, and
        // recognition runs are posted there.
        handler = new Handler();
        // Sorts ascending by order; LoadTask sets orders to small non-negative list indexes, so
        // the subtraction cannot overflow.
        orderComparator = new Comparator<GestureEntry>(){

			@Override
			public int compare(GestureEntry lhs, GestureEntry rhs)
			{
				return lhs.order - rhs.order;
			}
        };
        
        // Colours and sizes are read once here; values from getDimension are truncated to whole
        // pixels.
        strokeColor = AppContext2.getAppContext().getResources().getColor(R.color.gesture_color);
        thumbInset = (int) AppContext2.getAppContext().getResources().getDimension(R.dimen.gesture_thumbnail_inset);
        thumbSize = (int) AppContext2.getAppContext().getResources().getDimension(R.dimen.gesture_thumbnail_size);
        hintThumbInset = DimenUtil.getDimen(R.dimen.gesture_new_hint_thumbnail_inset);
        hintThumbSize = DimenUtil.getDimen(R.dimen.gesture_new_hint_thumbnail_size);
        largeWidth = DimenUtil.getDimen(R.dimen.gesture_thumbnail_large_width);
        smallWidth = DimenUtil.getDimen(R.dimen.gesture_thumbnail_small_width);
        shortThreshold = DimenUtil.getDimen(R.dimen.gesture_short_threshold);
        
        defaultNames = new ArrayList<String>();
        // Builds the three default system names 0_0, 0_1 and 0_2, one for each label in
        // SYS_LABEL_IDS.
        for(int i = 0; i < 3; i++)
    	{
    		defaultNames.add("0_" + i);
    	}
    }

    /**
     * Indexed by the number after 0_ in a system gesture name; getDisplayName only reads indexes
     * below 3.
     */
    public static final int[] SYS_LABEL_IDS = new int[]{R.string.sys_voice_dial, R.string.sys_call_last, R.string.sys_sms_last};
    
    /**
     * Created by getStore; volatile so the double-checked creation there publishes the instance to
     * the other threads.
     */
    private volatile GestureStore store;
    
    /**
     * Display order of gesture names, read from and written to gesture.order.config; create it
     * only through getOrder.
     */
    private ArrayList<String> order;
    /**
     * Default system names already reported as missing by LoadTask, kept for the life of the
     * model.
     */
    private ArrayList<String> notifiedNames;
    
    /**
     * Set true only after the gestures file loads; once it is true, loadGestures skips both files.
     */
    private boolean storeLoaded;

    private ArrayList<String> defaultNames;
    
	private Handler handler;

	/**
	 * Package-private so DelayedRecognizer reads the latest gesture at the moment it runs.
	 */
	Gesture currentGesture;
	
	/**
	 * Most recent load task, kept so that a newer request can cancel it if it is unfinished.
	 */
	private LoadTask loadTask;

	/**
	 * Length in Gesture.getLength units below which describeGesture reports a too-short gesture;
	 * recognize only matches gestures longer than this.
	 */
	public final float shortThreshold;

	private Comparator<GestureEntry> orderComparator;

	private int strokeColor;

	/**
	 * Width of the dot drawn at the start of each stroke in thumbnails.
	 */
	private float largeWidth;

	/**
	 * Width of the thumbnail path line.
	 */
	private float smallWidth;

	private int thumbInset;

	private int thumbSize;

	private int hintThumbInset;
	
	private int hintThumbSize;
    
    /**
     * Double-checked lazy creation: store is assigned before loadGestures runs, so the getStore
     * call inside loadGestures returns it instead of recursing. The creation lock is
     * AppContext2.class, not the GestureModel.class lock used for edits.
     */
    private GestureStore getStore()
    {
        if(store == null)
        {
            synchronized(AppContext2.class)
            {
                if(store == null)
                {
                    store = new GestureStore();
                    loadGestures();
                }
            }
        }
        // Set on every call, after any load, so that store.recognize compares gestures
        // orientation-sensitively.
        store.setOrientationStyle(GestureStore.ORIENTATION_SENSITIVE);
        return store;
    }
    
    /**
     * Exact-name membership; the first use loads the store from file.
     */
    public boolean hasGesture(String name)
    {
        return getStore().getGestureEntries().contains(name);
    }
    
    /**
     * Rewrites the private gestures file with the whole store; I/O exceptions are caught without a
     * log, so callers get no sign of a failed save.
     */
    private void saveGestures()
    {
        try
        {
            FileOutputStream rawOutfile = AppContext2.getAppContext().openFileOutput("gestures",
                    Context.MODE_PRIVATE);
            GestureStore store = getStore();
            try
            {
                store.save(rawOutfile, true);
            }
            finally
            {
                if(rawOutfile != null)
                    rawOutfile.close();
            }
            DebugLog.logDebug("ModelGesture", "save gesture to file succeed");
        }
        catch(FileNotFoundException e)
        {
        }
        catch(IOException e)
        {
        }
    }
    
    /**
     * Writes the order names one after another with writeUTF, with no count or separator;
     * loadGestures reads them back until the end of the file. Exceptions are caught as in
     * saveGestures.
     */
    private void saveOrder()
    {
        DataOutputStream out = null;
        try
        {
            out = new DataOutputStream(AppContext2.getAppContext().openFileOutput("gesture.order.config",
                    Context.MODE_PRIVATE));
            ArrayList<String> order = getOrder();
            for(int i = 0; i < order.size(); i++)
            {
                out.writeUTF(order.get(i));
            }
            DebugLog.logDebug("ModelGesture", "save order to file succeed");
        }
        catch(FileNotFoundException e)
        {
        }
        catch(IOException e)
        {
        }
        finally
        {
            if(out != null)
            {
                try 
                {
                    out.close();
                }
                catch(IOException e) 
                {
                    DebugLog.logException(e);
                }
            }
        }
    }
    
    /**
     * Runs from getStore when the store is first created; it reads the gestures file and then the
     * order file, each in its own try, so a missing gestures file still lets the order load.
     */
    private void loadGestures()
    {
            GestureStore store = getStore();
            if(!storeLoaded)
            {
                try
                {
                	FileInputStream inStream = AppContext2.getAppContext().openFileInput("gestures");
                	try{
                		if(inStream != null){
                			// The true argument tells GestureStore.load to close the stream
                			// itself; the finally block closes it as well.
                			store.load(inStream, true);
                			storeLoaded = true;
                		}
                	}finally{
                		if(inStream != null)
                			inStream.close();
                	}
                }
                catch(FileNotFoundException e)
                {
                	DebugLog.logError("ModelGesture", "user file not found");
                	storeLoaded = false;
                }
                catch(IOException e)
                {
                	storeLoaded = false;
                }
                
                // Load the order of the gestures
                DataInputStream in = null;
                try
                {
                    in = new DataInputStream(AppContext2.getAppContext().openFileInput("gesture.order.config"));
                    ArrayList<String> order = getOrder();
					// Cleared first so the file contents replace any names already in memory.
					order.clear();
                    String line;
                    // readUTF never returns null; the loop ends on EOFException
                    while((line = in.readUTF()) != null)
                    {
                        DebugLog.logDebug("ModelGesture", "line from order file: " + line);
                        order.add(line);
                    }
                }
                catch(FileNotFoundException e)
                {
                	DebugLog.logError("ModelGesture", "gesture order file not found");
                }
                catch(SecurityException e)
                {
                }
                catch(IOException e)
                {
                }
                finally
                {
                    if(in != null)
                    {
                        try 
                        {
                            in.close();
                        }
                        catch(IOException e) 
                        {
                            DebugLog.logException(e);
                        }
                    }
                }
            }
    }
    
    /**
     * Stores the gesture and restarts the single pending run, so a new call made before an earlier
     * delayed run fires replaces it and only the latest gesture is recognised; immediate posts
     * without the 100 ms delay.
     */
    public void scheduleRecognition(Gesture gesture, boolean immediate)
    {
        currentGesture = gesture;
        
        handler.removeCallbacks(runnable);
        if(immediate)
        {
            handler.post(runnable);
        }
        else
        {
            handler.postDelayed(runnable, 100);
        }
    }
    
    /**
     * Drops a pending run only; a RecognizeTask that has already started still delivers its
     * result.
     */
    public void cancelRecognition()
    {
        handler.removeCallbacks(runnable);
    }
    
    /**
     * Adds or replaces the gesture for name under the model lock, posts an app event whose code
     * depends on whether the name existed and whether its type prefix is 0, and rewrites both
     * files. name must start with an integer prefix, or parseInt throws.
     */
    public void saveEntry(String name, Gesture gesture)
    {
        GestureStore store = getStore();
        synchronized(GestureModel.class)
        {
        	ArrayList<String> gestureOrder = getOrder();
        	
            String[] names = name.split("_");
            GestureEntry entry = new GestureEntry();
            entry.name = name;
            entry.gesture = gesture;
			entry.thumbnail = renderThumbnail(gesture,
                    thumbSize, thumbSize, thumbInset,
                    createStrokePaint(smallWidth, strokeColor), createStrokePaint(
                            largeWidth, strokeColor));
            
            // Replacing: a contact gesture moves to the end of the order, while a system gesture
            // is taken out of the order and not re-added.
            if(store.getGestureEntries().contains(name))
            {
                store.removeEntry(name);
                gestureOrder.remove(name);            	
            	if(Integer.parseInt(names[0]) == 0)
            	{
            		app.postEvent(6, entry);
            	}
            	else
            	{
            		app.postEvent(5, entry);
            		gestureOrder.add(name);
            	}
            }
            else
            {
            	// New name: appended to the order whatever its type.
            	if(Integer.parseInt(names[0]) == 0)
            	{
            		app.postEvent(3, entry);
            	}
            	else
            	{
            		app.postEvent(1, entry);
            	}
            	gestureOrder.add(name);
            }
            
            // Added after removeEntry, so the name holds only this gesture.
            store.addGesture(name, gesture);
            
            saveGestures();
            saveOrder();
        }
    }
    
    /**
     * Removes every gesture under name and takes it out of the order, posts event 4 for a type-0
     * name or 2 otherwise, and rewrites both files, all under the model lock; an unknown name
     * still posts an event and saves.
     */
    public void deleteGesture(String name)
    {
        GestureStore store = getStore();
        synchronized(GestureModel.class)
        {
        	ArrayList<String> gestureOrder = getOrder();
            store.removeEntry(name);
            gestureOrder.remove(name);
            
            // report event
            String[] names = name.split("_");
            GestureEntry entry = new GestureEntry();
            entry.name = name;
            if(Integer.parseInt(names[0]) == 0)
        	{
        		app.postEvent(4, entry);
        	}
        	else
        	{
        		app.postEvent(2, entry);
        	}
        	
            saveGestures();
            saveOrder();
        }
    }
    
    /**
     * Saves a drawn gesture under the name, as saveEntry does. Returns whether the store now holds
     * it; a gesture with no strokes is not saved.
     */
    public boolean registerGesture(String name, Gesture gesture)
    {
        if (gesture == null || gesture.getStrokesCount() == 0)
        {
            return false;
        }
        saveEntry(name, gesture);
        return hasGesture(name);
    }
    
    /**
     * Starts a new LoadTask for contactId, where 0 means all gestures, after setting the cancel
     * flag on any unfinished earlier task; results arrive through app.onGesturesLoaded together
     * with callback.
     */
    public void loadGestureEntries(Object callback, long contactId)
    {
    	if(loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED)
    	{
    		loadTask.cancel(false);
    	}
        // contactId is autoboxed to Long, which doInBackground unboxes from params[1].
        loadTask = (LoadTask) new LoadTask().execute(callback, contactId);
    }
    
    private void notifyLoaded(ArrayList<GestureEntry> entries, ArrayList<GestureEntry> sysEntries,
            ArrayList<String> newNames, Object callback)
    {
        app.onGesturesLoaded(entries, sysEntries, newNames, callback);
    }
    
    /**
     * Round-capped, anti-aliased stroke paint; renderThumbnail changes the width of the paints it
     * is given, so callers build new ones for each thumbnail.
     */
    public static Paint createStrokePaint(float strokeWidth, int strokeColor)
    {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setAntiAlias(true);
        paint.setDither(true);
        return paint;
    }
    
    /**
     * Lazily creates the shared order list; callers get the field itself, not a copy.
     */
    private ArrayList<String> getOrder()
    {
        if(order == null)
        {
            order = new ArrayList<String>();
        }
        return order;
    }
    
    /**
     * Draws the gesture scaled to fit the bitmap less inset on every side, keeping its aspect
     * ratio and centring it, then puts a dot at the first point of each stroke. Returns null for a
     * null gesture or when the bitmap cannot be allocated.
     */
    public static Bitmap renderThumbnail(Gesture gesture, int width, int height, int inset,
			Paint prim, Paint second)
	{
		Bitmap bitmap = null;
		if(gesture != null)
		{
			try
			{
				// Create empty bitmap with alpha information
				bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

				Canvas canvas = new Canvas(bitmap);
				
				Path path = gesture.toPath();
				
				RectF bound = new RectF();
				path.computeBounds(bound, true);
				
				float ratioX = (width-inset*2)/bound.width();
				float ratioY = (height-inset*2)/bound.height();
				
				// The smaller ratio wins so both sides fit: a 160x40 path in a 100x100 bitmap with
				// inset 10 gives ratioX 0.5 and ratioY 2, so ratio is 0.5.
				float ratio = ratioX > ratioY ? ratioY:ratioX;
				
				// Widths are divided by ratio because canvas.scale multiplies them back: with
				// ratio 0.5, a width of 4 becomes 8 path units and draws 4 pixels wide.
				prim.setStrokeWidth(prim.getStrokeWidth()/ratio);
				second.setStrokeWidth(second.getStrokeWidth()/ratio);
				// Moves the path to the origin and centres it in the scaled box; in the example
				// the box is 80/0.5 = 160 units tall, so the vertical padding is (160-40)/2 = 60
				// units, which is 30 pixels.
				path.offset(-bound.left + ((width-inset*2)/ratio-bound.width())/2, -bound.top + ((height-inset*2)/ratio-bound.height())/2);
				
				canvas.translate(inset, inset);
				canvas.scale(ratio, ratio);
				
				canvas.drawPath(path, prim);
				for(GestureStroke stroke:gesture.getStrokes())
				{
					// points holds x,y pairs, so the first two values are the stroke's start; the
					// dot gets the same offset as the path.
					float x = stroke.points[0];
					float y = stroke.points[1];
					canvas.drawPoint(x-bound.left + ((width-inset*2)/ratio-bound.width())/2, y-bound.top + ((height-inset*2)/ratio-bound.height())/2, second);
				}
			}
			catch(OutOfMemoryError e)
			{
				bitmap = null;
			}
		}
		return bitmap;
	}
    
    /**
     * Returns a hint string for a null, too short or multi-stroke gesture, and otherwise the name
     * of a matching stored gesture or null. Unlike recognize, it scans every prediction instead of
     * stopping at the first low score, and it also accepts a NaN score.
     */
    public String describeGesture(Gesture gesture)
    {
        GestureStore store = getStore();
        
        Resources res = AppContext2.getAppContext().getResources();
        String name = null;
        if(gesture == null)
        {
            name = res.getString(R.string.invalid_gesture_hint);
        }
        else if(gesture.getLength() < shortThreshold)
        {
            name = res.getString(R.string.gesture_length_hint);
        }
        else if(gesture.getStrokesCount() > 1)
        {
            name = res.getString(R.string.gesture_stroke_hint);
        }
        else
        {
            String validName = null;
            ArrayList<Prediction> predictions = store.recognize(gesture);
            if(predictions.size() > 0)
            {
                for(int i = 0; i < predictions.size(); i++)
                {
                	double score = predictions.get(i).score;
                	if (score > 3.0 || Double.isNaN(score)){
                		validName = predictions.get(i).name;
                		
                		for(Gesture candidate : store.getGestures(validName))
                    	{
                    		if(candidate.getStrokesCount() == gesture.getStrokesCount())
                    		{
                    			name = validName;
                    			break;
                    		}
                    	}
                    	if(null != name)
                    	{
                    		break;
                    	}
                	}
                }
            }
        }
        return name;
    }
    
    /**
     * True only for a three-part name of type 1 or 2 whose contact id is in the snapshot and lists
     * a number equal to the third part: 2_7_100 holds only if contact 7 has the number 100
     * exactly. System names, other part counts and non-numeric fields give false.
     */
    public boolean isContactGestureValid(String name)
    {
    	String[] names = name.split("_");
        // Only process contact gesture names
    	boolean err = true;
    	
    	try
    	{
    		// The format literal splits into 3 parts, so this demands exactly type_id_number; a
    		// number that contains an underscore fails.
    		if(names.length != "%d_%d_%s".split("_").length || !(Integer.parseInt(names[0]) == 1 || Integer.parseInt(names[0]) == 2))
    		{
    			err = false;
    		}
    		else
    		{    		
		    	long ID = Long.parseLong(names[1]);
		    	String number = names[2];
		    	boolean found = false;
		    	
		    	ContactItem contact = ContactSnapshot.getInstance().getContactById(ID);
		    	if(contact == null)
		    	{
		    		err = false;
		    	}
		    	else
		    	{
		    		for(PhoneItem item : contact.mNumbers)
		    		{
		    			// Numbers are compared as raw strings, with no formatting applied.
		    			if(number.equals(item.mNumber))
		    			{
		    				found = true;
		    			}
		    		}
		    		if(!found)
		    		{
		    			err = false;
		    		}
		    	}
    		
    		}
    	}
    	catch(NumberFormatException e)
    	{
    		err = false;
    	}
    	
    	return err;
    }
    
    /**
     * Turns a stored name into a label: the system label for 0_0 to 0_2, or the call or SMS action
     * text with the formatted number, plus the contact name when isPre is false. Contact names
     * with the wrong part count and unknown types come back unchanged; a non-numeric type prefix
     * makes parseInt throw.
     */
    public static String getDisplayName(String name, Resources res, boolean isPre)
    {
        boolean isSysGesture = false;
        int id = 0;
        String content = name;
        String[] names = name.split("_");
        
        int type = Integer.parseInt(names[0]);
        switch(type)
        {
            case 0: // System defined gestures, use hardcoded system label strings instead
            {
            	if(names.length != 2)
            	{
            		content = "TYPE: " + String.valueOf(type) + " ERROR:" + "name length not correct. " + name;
            		break;
            	}
            	
            	int sysId = Integer.parseInt(names[1]);
                if(sysId < 3)
                {
                    isSysGesture = true;
                    id = SYS_LABEL_IDS[sysId];
                }
                
                // A two-part system name with an index of 3 or more gets an error text instead of
                // a label.
                content = isSysGesture ? res.getString(id) : "TYPE: " + String.valueOf(type) + " ERROR: is not sys defined gesture. " + name;
                break;
            }
            case 1: // Contact gestures, for phone calling action
            {            		
            	if(names.length != "%d_%d_%s".split("_").length)
            		break;
            	
            	long ID = Long.parseLong(names[1]);
            	String number = PhoneNumberFormatUtil.formatPhoneNumber(names[2], false);
            	
            	String contactName = "";
                    
                // A missing contact leaves contactName empty, so the text for isPre false then has
                // two spaces between the action and the number.
                ContactItem contact = ContactSnapshot.getInstance().getContactById(ID);
                if(contact != null)
                {
                	contactName = contact.mName;
                }
                
                if(isPre)
                {
                	content = res.getString(R.string.gesture_action_call) + " " + number;
                }
                else
                {
                	content = res.getString(R.string.gesture_action_call) + " " + contactName + " " + number;
                }
                            
                break;
            }
            case 2: // Contact gestures, for sms sending action
            {           		
            	if(names.length != "%d_%d_%s".split("_").length)
            		break;
            	
            	long ID = Long.parseLong(names[1]);
            	String number = PhoneNumberFormatUtil.formatPhoneNumber(names[2], false);
            	
                String contactName = "";
                ContactItem contact = ContactSnapshot.getInstance().getContactById(ID);
                if(contact != null)
                {
                	contactName = contact.mName;
                }
                
                if(isPre)
                {
                	content = res.getString(R.string.gesture_action_sms) + " " + number;
                }
                else
                {
                	content = res.getString(R.string.gesture_action_sms) + " " + contactName + " " + number;
                }
                
                break;
            }
            default:
                break;
        }
        
        return content;
    }
    
    /**
     * Returns {contact name, raw number} for a three-part call or SMS name, with the name empty if
     * the contact is unknown; any other name gives two empty strings. && binds tighter than ||, so
     * each length check pairs with its own type.
     */
    public static String[] parseContactParts(String name)
    {
    	String[] names = name.split("_");
        int type = Integer.parseInt(names[0]);
        int callLength = "%d_%d_%s".split("_").length;
        int smsLength = "%d_%d_%s".split("_").length;
        String[] result = {"", ""};
        if(type == 1 && names.length == callLength || type == 2 && names.length == smsLength)
        {
        	long ID = Long.parseLong(names[1]);
        	result[1] = names[2];
        	ContactItem contact = ContactSnapshot.getInstance().getContactById(ID);
        	if(contact != null)
        		result[0] = contact.mName;
        }
        return result;
    }
    
    public Gesture getCurrentGesture()
    {
        return currentGesture;
    }
    
    /**
     * Finds the contact that now holds the number from a stale contact name and rebuilds the name
     * with that contact's id, keeping type and number: 1_5_100 whose number now belongs to contact
     * 9 becomes 1_9_100. Returns null for malformed names, a non-numeric type or no matching
     * contact.
     */
    public String resolveContactGesture(String name, Gesture gesture)
    {
    	String[] names = name.split("_");
        String result = null;
        try
        {
	        if(names.length != "%d_%d_%s".split("_").length || !(Integer.parseInt(names[0]) == 1 || Integer.parseInt(names[0]) == 2))
	        	return result;

	        String number = names[2];
	    
            // Try to lookup the new mapping in contacts
            ContactItem contactItem = ContactSnapshot.getInstance().findContactByPhoneAndName(
                    new PhoneNumber(number).getInternational(), number, null);
            // The lookup is given both the PhoneNumber international form and the raw stored
            // number.
            if(contactItem != null)
            {
                // We found a match, create new name
                result = String.format(Locale.US, "%d_%d_%s", Integer.parseInt(names[0]), contactItem.id, names[2]);
            }
            
        } catch(NumberFormatException e)
        {
        }
        return result;
    }
    
    /**
     * True when the store holds any name, system or contact; the first call triggers the lazy
     * load.
     */
    public boolean hasGestures()
    {
        GestureStore store = getStore();
        Set<String> gestureNames = store.getGestureEntries();
        return !gestureNames.isEmpty();
    }
}
