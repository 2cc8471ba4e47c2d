/*
 * Builds a city picker list once, at construction, from the groups CityDataManager returns. Groups
 * 0 and 1 become a non-selectable header holding the stored geo city and a three-column grid of
 * hot cities. Later groups are flattened into one string list, each group name followed by its
 * cities, and the list position where each group starts goes into a section table for
 * CityListAdapter. The static factories style plain rows and group titles for either a
 * LinearLayout or a list.
 */
package com.daltedex.smartdialer.touchlife.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.smartdialer.touchlife.CityDataManager;
import com.daltedex.smartdialer.touchlife.SearchLocalStorage;
import com.daltedex.smartdialer.touchlife.element.NamedItemList;
import com.daltedex.smartdialer.touchlife.services.CityListAdapter;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.common.R;

import java.util.ArrayList;

public class CityListView extends ListView {

	public CityListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup(context);
	}

	public CityListView(Context context) {
		super(context);
		setup(context);
	}

	/**
	 * At least two groups are required, since groups 0 and 1 are read for the header without a
	 * size check. Local storage is initialised on first use, before the geo city is read from it.
	 */
	private void setup(Context context) {
				ArrayList<NamedItemList> cities = CityDataManager.getInstance().getCities();
				
				setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				setDividerHeight(0);
				setLayoutParams(new AbsListView.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		        if (!SearchLocalStorage.isStorageReady())
		        {
		            SearchLocalStorage.initStorage(context);
		        }
		        
		        String geo_city= SearchLocalStorage.getGeoCity();
		        		        
		        // Passing false makes the header not selectable, so it does not act as a list
		        // item.
		        addHeaderView(createHeader(context, cities.get(0),
                    cities.get(1), geo_city), null, false);
		        
		        ArrayList<String> citiesList = new ArrayList<String>();
		        // Slot 0 is never written and stays 0. Group i is written to slot i - 1, so the 30
		        // slots hold groups 2 to 30.
		        int [] sections = new int[30];
		        
		        // groups 0 and 1 are shown in the header
                for (int i = 2, size = cities.size(); i < size; i++)
                {
                    String indexStr = cities.get(i).getName();
                    ArrayList<String> sub = cities.get(i).getItems();
                    // Positions are offset by one because the header occupies list position 0.
                    // Example: group 2 titled A with three cities gets 1 and fills entries 0 to 3,
                    // so group 3 gets 5. An empty group adds nothing and shares the start of the
                    // next group.
                    sections[i-1] = citiesList.size() + 1;
                    if(sub.size() != 0){
                        citiesList.add(indexStr);
                        citiesList.addAll(sub);
                    }
                }
		        
			    CityListAdapter adapter = new CityListAdapter(context, citiesList, sections);
				setAdapter(adapter);
	}		
	
	/**
	 * The group 0 title and the location row appear only when geo_city is non-empty; the hot-city
	 * title and grid are always added.
	 */
	private LinearLayout createHeader(Context context, NamedItemList city,
			NamedItemList hotcity, String geo_city) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setId(R.id.tl_city_list_view_header);
		
		if (!TextUtils.isEmpty(geo_city)) {
		    View cityView = createCityHeaderView(context, city.getName(), false);
		    layout.addView(cityView);
		    View geo_local = createCityItemView(context, geo_city, false);
		    geo_local.setId(R.id.tl_city_header_loc);
		    layout.addView(geo_local);
		}
		
		View hotCityHeader = createCityHeaderView(context, hotcity.getName(), false);
		layout.addView(hotCityHeader);
		View hoCities = createHotCitiesView(context, hotcity.getItems());
		layout.addView(hoCities, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		return layout;
	}
	
	/**
	 * Lays out hot cities three per row, each cell a third of the shorter screen side so the
	 * columns match in either orientation; on a 1080 by 1920 screen each cell is 360 px wide. Each
	 * cell's id is its index in hotCities. A full-width divider follows every row.
	 */
	private View createHotCitiesView(Context context, ArrayList<String> hotCities) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setId(R.id.tl_city_header_hot);
		
		int size = hotCities.size();
        int w = context.getResources().getDisplayMetrics().widthPixels;
        int h = context.getResources().getDisplayMetrics().heightPixels;
        int width = w < h ? w : h;
        int amount = 3;
        width = width / amount;
		
		for(int i=0; i<size; i += amount) {
			LinearLayout line = new LinearLayout(context);
			line.setOrientation(LinearLayout.HORIZONTAL);
			line.setGravity(Gravity.CENTER);
			
			TextView item1 = createHotCityItem(context, hotCities.get(i));
			item1.setId(i);
			line.addView(item1, width, LayoutParams.FILL_PARENT);
			// A short vertical divider follows the first and second cell of a row, so with four
			// cities the last row holds city 3 and one trailing divider.
			View div = new View(context);
			div.setBackgroundColor(context.getResources().getColor(R.color.tl_city_listitem_divider_color_horizon_dark));
			line.addView(div,
					(int) context.getResources().getDimension(
							R.dimen.tl_dimen_basic_px_1),
					(int) context.getResources().getDimension(
							R.dimen.tl_city_hot_item_divider_height));
		
			if (i + 1 < size) {
				TextView item2 = createHotCityItem(context, hotCities.get(i + 1));
				item2.setId(i + 1);
				line.addView(item2, width, LayoutParams.FILL_PARENT);
				View div2 = new View(context);				
				div2.setBackgroundColor(context.getResources().getColor(R.color.tl_city_listitem_divider_color_horizon_dark));
				line.addView(div2,
						(int) context.getResources().getDimension(
								R.dimen.tl_dimen_basic_px_1),
						(int) context.getResources().getDimension(
								R.dimen.tl_city_hot_item_divider_height));
			}			
			if (i + 2 < size) {
				TextView item3 = createHotCityItem(context, hotCities.get(i + 2));				
				item3.setId(i + 2);		
				line.addView(item3, width, LayoutParams.FILL_PARENT);
			}
			
			layout.addView(line, LayoutParams.FILL_PARENT,
					(int)context.getResources().getDimension(R.dimen.tl_city_lifeservice_cityitem_height));
			View div3 = new View(context);
			div3.setBackgroundColor(context.getResources().getColor(R.color.tl_city_listitem_divider_color_dark));
			layout.addView(div3, LayoutParams.FILL_PARENT,
					(int) context.getResources().getDimension(
							R.dimen.tl_dimen_basic_px_1));
		
		}
		return layout;
	}
	
	private TextView createHotCityItem(Context context, String text) {
		TextView item = new TextView(context);
		
		item.setGravity(Gravity.CENTER);
		item.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimension(R.dimen.tl_city_lifeservice_griditem_textsize));
		item.setTextColor(context.getResources().getColor(R.color.tl_city_lifeservice_griditem_textcolor));
		item.setText(text);
		item.setBackgroundResource(R.drawable.tl_city_hot_item_bg);
		
		return item;
	}
	
	/**
	 * listView selects AbsListView.LayoutParams for a row inside a ListView and
	 * LinearLayout.LayoutParams for a child of a LinearLayout such as the header; both use the
	 * city row height.
	 */
	public static TextView createCityItemView(Context context, String text, boolean listView) {
		TextView item = new TextView(context);

		if (!listView)
		{
    		item.setLayoutParams(new LinearLayout.LayoutParams(
	    				LayoutParams.FILL_PARENT,
		    			(int) context.getResources().getDimension(
			    				R.dimen.tl_city_lifeservice_cityitem_height)));
		}
		else
		{
		    item.setLayoutParams(new AbsListView.LayoutParams(
                    LayoutParams.FILL_PARENT,
                    (int) context.getResources().getDimension(
                            R.dimen.tl_city_lifeservice_cityitem_height)));
		}
		item.setGravity(Gravity.CENTER_VERTICAL);

		item.setBackgroundResource(R.drawable.tl_city_lifeservice_griditem_bg);
		item.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimension(R.dimen.tl_city_lifeservice_griditem_textsize));
		item.setTextColor(context.getResources().getColor(R.color.tl_city_lifeservice_griditem_textcolor));
		item.setText(text);
		// Only the left padding is set, using the same dimension as the group title so rows and
		// titles line up.
		item.setPadding((int)context.getResources().getDimension(R.dimen.tl_city_lifeservice_cityheader_marginleft), 0, 0, 0);
		
		return item;
	}
	
	/**
	 * Makes the same layout-parameter choice as createCityItemView, but with the group title
	 * height and a solid background colour instead of a drawable.
	 */
	public static TextView createCityHeaderView(Context context, String text, boolean listView) {
		TextView item = new TextView(context);
		
		if (!listView)
		{
    		item.setLayoutParams(new LinearLayout.LayoutParams(
	    				LayoutParams.FILL_PARENT,
		    			(int) context.getResources().getDimension(
			    				R.dimen.tl_city_lifeservice_cityheader_height)));
		}
		else
		{
	        item.setLayoutParams(new AbsListView.LayoutParams(
                    LayoutParams.FILL_PARENT,
                    (int) context.getResources().getDimension(
                            R.dimen.tl_city_lifeservice_cityheader_height)));
		}
		item.setGravity(Gravity.CENTER_VERTICAL);
		item.setTextColor(context.getResources().getColor(R.color.tl_city_lifeservice_cityheader_textcolor));
		item.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimension(R.dimen.tl_city_lifeservice_cityheader_textsize));
		item.setPadding((int)context.getResources().getDimension(R.dimen.tl_city_lifeservice_cityheader_marginleft), 0, 0, 0);
		item.setText(text);
		item.setBackgroundColor(context.getResources().getColor(R.color.tl_city_lifeservice_bgcolor));

		return item;
	}
		
}
