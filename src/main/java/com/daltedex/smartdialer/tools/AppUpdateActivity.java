/*
 * Shows the app updates listed in a JSON array stored in preferences, one expandable card per
 * entry with a progress-bar action button and a body of ordered change lines. onCreate picks the
 * source string, records which source it was, inflates the screen and calls populateUpdates.
 * populateUpdates builds each card and passes the entry's change-log object to addContentViews.
 * Every action bar carries its parsed AppUpdateInfo as a tag and shares one click listener.
 * setBarsEnabled switches all collected bars at once, and the gathered statistics are recorded
 * once in onDestroy.
 */
package com.daltedex.smartdialer.tools;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.LayoutParamsFactory;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.UpdateProgressBar;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateActivity extends TPBaseActivity {
	AppUpdater helper;
    /**
     * True when the automatic info string was non-empty and used; false means the manual string
     * was used, and onCreate then also sets four update flags.
     */
    boolean infoFromPresentation = false;
    private LinearLayout containerLayout;
    // information of version update
    private String updateInfoJson;
    /**
     * Built from one element of the array; the opt getters turn a missing field into 0 or an empty
     * string instead of throwing.
     */
    class AppUpdateInfo {
    	/**
    	 * version code of update, which could be used for comparison
    	 */
    	public int version;
    	/**
    	 * type of update, such as beta
    	 */
    	public String type;
    	/**
    	 * title of update
    	 */
    	public String title;
    	/**
    	 * date of update
    	 */
    	public String date;
    	/**
    	 * downloading url
    	 */
    	public String url;
    	/**
    	 * content of update
    	 */
    	public String content;
    	public AppUpdateInfo(JSONObject jo) {
    		version = jo.optInt("version");
    		type = jo.optString("type");
    		title = jo.optString("title");
    		date = jo.optString("date");
    		url = jo.optString("url");
    		content = jo.optString("content");
    	}
    }
    
    private static final int[] barIds = {0, 1};
    /**
     * Every action bar created in populateUpdates, kept so setBarsEnabled can reach all of them.
     */
    private ArrayList<UpdateProgressBar> progressBars = new ArrayList<UpdateProgressBar>();
    UpdateProgressBar currentBar = null;
	HashMap<String, Object> statMap = new HashMap<String, Object>();
	private boolean hasBeta = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // A non-empty automatic entry wins; otherwise the manual entry is read and the four flags
        // below are set to true.
        if(!TextUtils.isEmpty(PrefUtil.getKeyString("app_updater_info", null))){
            updateInfoJson = PrefUtil.getKeyString("app_updater_info", null);
            infoFromPresentation = true;
        } else {
            updateInfoJson = PrefUtil.getKeyString("app_updater_info_manual", null);
			PrefUtil.setKey("app_updater_setting_manual_new", true);
			PrefUtil.setKey("need_update_super_dialer_container", true);
			PrefUtil.setKey("app_updater_menu", true);
			PrefUtil.setKey("app_updater_setting", true);
        }
    	statMap.put("info_from_presentation", infoFromPresentation);
		helper = new AppUpdater(this);

        View view = SkinManager.getInstance().inflate3(this, R.layout.scr_update);
        setContentView(view);

        containerLayout = (LinearLayout) view.findViewById(R.id.container);
		
		FuncBarSecondaryView secondaryFuncBar = (FuncBarSecondaryView)findViewById(R.id.funcbar_secondary);
        View back = secondaryFuncBar.findViewById(R.id.funcbar_back);
        back.setOnClickListener(clickListener);
        populateUpdates();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After onCreate the map always holds info_from_presentation, so a batch is recorded under
		// path_date; each pair is written to the debug log first.
		if (statMap.size() > 0) {
			for (String key : statMap.keySet()) {
				DebugLog.logInfo("chao", key+"|||"+statMap.get(key));
			}
			StatsLogger.record("path_date", statMap);
		}
	}
	
	/**
	 * Initialised when the instance is constructed, before onCreate runs, so it is ready when
	 * onCreate and populateUpdates attach it.
	 */
	private View.OnClickListener clickListener = new AppUpdateClickListener(this);
    
	private void populateUpdates() {
		try {
			// Each array element becomes one card, appended to containerLayout in array order.
			JSONArray ja = new JSONArray(updateInfoJson);
			
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.optJSONObject(i);
				final AppUpdateInfo updateInfo = new AppUpdateInfo(jo);
				
				View container = SkinManager.getInstance().inflate3(this, R.layout.comp_update);
	        	// get view and set data, event etc
                UpdateProgressBar mainAction = (UpdateProgressBar) container.findViewById(R.id.action);
                // barIds holds two ids; any later update shares the last, which the click
                // listener also answers.
                mainAction.setId(barIds[Math.min(i, barIds.length - 1)]);
                // The tag carries the parsed entry so the shared listener can tell which update
                // was clicked.
                mainAction.setTag(updateInfo);
                mainAction.setOnClickListener(clickListener);
                progressBars.add(mainAction);
                mainAction.setProgressDrawable(SkinManager.getInstance().getDrawable2(R.drawable.progress_airship));
                mainAction.setSecondDrawable(SkinManager.getInstance().getDrawable2(R.drawable.progress_cloud));
                
                TextView date = (TextView) container.findViewById(R.id.date);
                LinearLayout updateContent = (LinearLayout) container.findViewById(R.id.content);
                View arrow_layout = container.findViewById(R.id.layout_title);
                ImageView arrow = (ImageView) container.findViewById(R.id.arrow);
				
                // Beta entries get a green background and the half-padding dimension above and
                // below the text.
                if ("beta".equals(updateInfo.type)) {
                	int sx = DimenUtil.getDimen(R.dimen.dlg_standard_one_half_padding);
                	mainAction.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.green_button_bg));
                	mainAction.setPadding(0, sx, 0, sx);
                }
                mainAction.setText(updateInfo.title);
                date.setText(updateInfo.date);
                
                addContentViews(updateContent, updateInfo.content, updateInfo.type);
                arrow_layout.setOnClickListener(new ExpandToggleListener(this, updateContent, arrow));
                // With a single entry, its change list is expanded straight away by simulating a
                // click on the title.
                if (ja.length() == 1){
                	arrow_layout.performClick();
                }
                containerLayout.addView(container, LayoutParamsFactory.createWrapContent());
			}
		} catch (JSONException e) {
			// malformed update info is ignored
		}
	}
	
	/**
	 * Turns a JSON object whose keys are numbered labels into text lines. A key ending in * is
	 * drawn in the type colour (green for beta, light blue otherwise) with the star removed; other
	 * lines keep the default colour. For example {"2*":"Faster","1":"New"} yields "1  New" and
	 * then "2  Faster", the second in colour. A content string that is not a JSON object only
	 * prints a stack trace, leaving the body empty.
	 */
	@SuppressLint("UseSparseArrays")
	private void addContentViews(LinearLayout linearLayout, String content, String type) {
		try {
			int color = 0;
			if ("beta".equals(type)) {
				color = SkinManager.getInstance().getColor(R.color.green_500);
				// Set as soon as the content of any beta entry is rendered.
				hasBeta = true;
			} else {
				color = SkinManager.getInstance().getColor(R.color.light_blue_600);
			}
			JSONObject jo = new JSONObject(content);
			Iterator keys = jo.keys();
			TreeMap<Integer, View> textViews = new TreeMap<Integer, View>();
			while (keys.hasNext()) {
				TextView tv = createTextView(color);
				
				String key = (String)keys.next();
				String entry = jo.optString(key);
				String text = null;
				if (key.endsWith("*")) {
					tv.setTextColor(color);
					text = String.format("%s  %s", key.substring(0, key.length()-1), entry).toString();
				} else {
					text = String.format("%s  %s", key, entry).toString();
				}
				
				// the leading digits of the key give the 1-based position of the line
				int digitsEnd = 0;
				while (digitsEnd < key.length() && Character.isDigit(key.charAt(digitsEnd))) {
					digitsEnd++;
				}
				// For "12abc", digitsEnd is 2 and keyIndex is 11; with no leading digit, the
				// substring is just the first character.
				int keyIndex = Integer.valueOf(key.substring(0, Math.max(digitsEnd, 1)))-1;
				tv.setText(text);
				// A repeated position replaces the earlier line. A non-digit first character
				// throws NumberFormatException, which is not caught.
				textViews.put(keyIndex, tv);
			}
			// Lines are added in ascending position order; "1 New" and "2 Fix" become indices 0
			// and 1.
			for (View textView : textViews.values()) {
				linearLayout.addView(textView, LayoutParamsFactory.createMatchWidthWrapHeight());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Every line starts in the default alternate dialog colour; starred lines are recoloured by
	 * the caller afterwards.
	 */
	private TextView createTextView(int textColor) {
		TextView mTextView = new TextView(this);
		mTextView.setLayoutParams(LayoutParamsFactory.createMatchWidthWrapHeight());
		mTextView.setSingleLine(false);
		mTextView.setTextColor(getResources().getColor(R.color.dialog_alt_one_color));
		// The dimension is applied in raw pixels, so it is not scaled again.
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimen(R.dimen.basic_text_size_6));
		mTextView.setPadding(0, DimenUtil.getDimen(R.dimen.dlg_container_text_padding), 0, 0);
		return mTextView;
	}
	
	void setBarsEnabled(boolean enabled) {
		for (UpdateProgressBar bar : progressBars) {
			// Disabled bars drop to about 30 percent opacity (77 of 255) and ignore clicks;
			// enabling restores full opacity.
			bar.getBackground().setAlpha(enabled ? 255 : 77);
			bar.setEnabled(enabled);
		}
	}

	
}
