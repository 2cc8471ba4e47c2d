/*
 * Builds the title bar for the web search screens in two stages: the constructor only creates an
 * empty LinearLayout with a skinned background, and inflate later adds the real bar content into
 * it, once. The flags saved by the constructor decide, at inflate time, which of the back button,
 * settings button, fuwuhao icon, title and city chooser are visible. showFuwuhaoPoint and
 * setFuwuhaoPointVisible call inflate themselves, so whichever call comes first builds the
 * content. Clicks on settings, fuwuhao and city are handled by separate listener objects that
 * receive this bar and the context.
 */
package com.daltedex.smartdialer.websearch;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.supersearch.SuperSearchType;
import com.daltedex.smartdialer.touchlife.SearchLocalStorage;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.tttt.L;
import com.daltedex.common.R;

public class FuncBar {
    
    //root layout
    private LinearLayout rootLayout;

    /**
     * Becomes true only after the content has been added to rootLayout, and stops inflate from
     * adding it a second time.
     */
    private boolean inflated = false;

    //Back按钮
    public TextView backView = null;
    //文字
    private TextView titleView = null;
    //选择城市
    private TextView cityView = null;
    //fuwu hao
    private TextView fuwuhaoView = null;
    //fuwuhao icon layout
    private RelativeLayout fuwuhaoIconLayout = null;
    //fuwuhao point
    private TextView fuwuhaoPointView = null;
    //设置按钮
    private TextView settingView;

    /**
     * True shows the back button and hides settings and the fuwuhao icon; false does the reverse.
     */
    private boolean backMode = false;

    /**
     * Shown only when non-empty; a null or empty title hides the title view.
     */
    private String title = null;

    /**
     * Decides whether inflate shows the city chooser and fills it through initCity.
     */
    private boolean showCity = false;


    public FuncBar(Context context, boolean backMode, String title, boolean inCallWindowLayout, boolean city, SuperSearchType searchType){
        this.backMode = backMode;
        this.title = title;
        this.showCity = city;
        initLayout(context);

    }
    
    /**
     * Leaves backMode false and title null, so after inflate the back button and title are hidden
     * while settings and the fuwuhao icon are shown.
     */
    public FuncBar(Context context,boolean isCallBackLogin, boolean city){
		this.showCity = city;
		initLayout(context);
	}


    public boolean isInflated(){ return this.inflated; }

    /**
     * init root layout
     * @param context
     */
    private void initLayout(Context context){
        rootLayout = new LinearLayout(context);
        rootLayout.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.funcbar_bg));
    }

    /**
     * Stays an empty shell until inflate has run.
     */
    public View getRootLayout(){
    	return rootLayout;
    }

	public void showFuwuhaoPoint(Context context,String time) {
    	// inflate returns the shell, so the dot is looked up inside it after the content has been
    	// added.
    	fuwuhaoPointView = (TextView) inflate(context).findViewById(R.id.fuwuhao_point);
    	fuwuhaoPointView.setVisibility(View.VISIBLE);
    	fuwuhaoPointView.setText(time);
    }
    
    public void setFuwuhaoPointVisible(Context context,boolean visible) {
    	fuwuhaoPointView = (TextView) inflate(context).findViewById(R.id.fuwuhao_point);
    	if (visible) {
    		fuwuhaoPointView.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so the hidden dot takes up no space.
			fuwuhaoPointView.setVisibility(View.GONE);	
		}
    }

    /**
     * Builds the content only on the first call; every call returns the same rootLayout.
     */
    public View inflate(Context context){
        if (!inflated){
            View root = L.getCompFuncbarWebsearch(context);

            backView = (TextView) root.findViewById(R.id.funcbar_back);
            backView.setTypeface(IconFonts.iconFont);

            titleView = (TextView) root.findViewById(R.id.text);
            cityView = (TextView) root.findViewById(R.id.tl_index_city_choose);
            settingView = (TextView) root.findViewById(R.id.setting);
            settingView.setTypeface(IconFonts.iconFont);
            fuwuhaoIconLayout = (RelativeLayout) root.findViewById(R.id.fuwuhao_icon_layout);
            fuwuhaoView = (TextView) root.findViewById(R.id.fuwuhao);
            fuwuhaoView.setTypeface(IconFonts.serviceIconFont);
            fuwuhaoPointView = (TextView) root.findViewById(R.id.fuwuhao_point);
            if (showCity) {
            	cityView.setVisibility(View.VISIBLE);
            	// Runs only here, after cityView has been looked up, because initCity writes to
            	// that view.
            	initCity(context);
			} else {
				cityView.setVisibility(View.GONE);
			}
            if (backMode) {
    			// Goes through setBackVisibility rather than setting the view directly, so the
    			// title padding follows the back button's state.
    			setBackVisibility(View.VISIBLE);
    			settingView.setVisibility(View.GONE);
                fuwuhaoIconLayout.setVisibility(View.GONE);
			} else {
                setBackVisibility(View.GONE);
                settingView.setVisibility(View.VISIBLE);
                fuwuhaoIconLayout.setVisibility(View.VISIBLE);
			}
            if (!TextUtils.isEmpty(title)) {
            	titleView.setText(title);
            	titleView.setVisibility(View.VISIBLE);
            } else {
            	titleView.setVisibility(View.GONE);
            }
            
            settingView.setOnClickListener(new SettingsClickListener(this,context));
            fuwuhaoIconLayout.setOnClickListener(new FuWuHaoClickListener(this, context));
            rootLayout.addView(root, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // Set only after addView, so a failure in any earlier lookup leaves the bar uninflated
            // and the next call tries again.
            inflated = true;
        }
        return rootLayout;
    }

    /**
     * Needs cityView, so it must not run before inflate. The text falls back from the chosen city,
     * to the geo city, to the localized national string. For example, if both stored values are
     * empty, the view shows tl_city_national.
     */
    public void initCity(Context context){
        // city
        String city = SearchLocalStorage.getChosenCity();
        if (TextUtils.isEmpty(city))
            city = SearchLocalStorage.getGeoCity();
        if (TextUtils.isEmpty(city)){
            city = context.getResources().getString(R.string.tl_city_national);
            // Writes the fallback under the "city" key of the search storage.
            SearchLocalStorage.getStorage().put("city", city);
        }
        cityView.setText(city);

        cityView.setOnClickListener(new CityChooseClickListener(this, context));
    }
    
    /**
     * GONE calls setTitlePadding(true); any other visibility, including INVISIBLE, calls it with
     * false.
     */
    private void setBackVisibility(int visibility) {
        backView.setVisibility(visibility);
        if (visibility == View.GONE) {
            setTitlePadding(true);
        } else {
            setTitlePadding(false);
        }
    }

    /**
     * True applies funcbar_padding_left as left padding only; false sets the padding on all four
     * sides to zero.
     */
    private void setTitlePadding(boolean shouldShowBack) {
        if (shouldShowBack) {
            int left = DimenUtil.getDimen(R.dimen.funcbar_padding_left);
            titleView.setPadding(left, 0, 0, 0);
        } else {
            titleView.setPadding(0, 0, 0, 0);
        }
        
    }
}
