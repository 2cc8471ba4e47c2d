/*
 * Lets the user pick a city from a list with an alphabetic index bar and returns it to the caller
 * as the "city" extra with RESULT_OK. onCreate wires the header's location view and hot-city views
 * to click listeners. The hot-city views are looked up by ids 0..n-1, where n is the item count of
 * the second city group from CityDataManager. Both back paths return an empty city, while a chosen
 * city is reported to stats and its time stored before returning.
 */
package com.daltedex.smartdialer.touchlife.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.touchlife.CityDataManager;
import com.daltedex.smartdialer.touchlife.SearchLocalStorage;
import com.daltedex.smartdialer.touchlife.element.NamedItemList;
import com.daltedex.smartdialer.touchlife.view.QuickAlphabeticBar;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.websearch.FuncBar;
import com.daltedex.smartdialer.websearch.WebSearchStats;
import com.daltedex.common.R;

import java.util.HashMap;
import java.util.Map;

public class CityChooseActivity extends TPBaseActivity {
	private ListView cityListView;
	private QuickAlphabeticBar cityIndexBar;
	private FuncBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tl_activity_citypicker);

		cityListView = findViewById(R.id.tl_city_list_view);
		cityIndexBar = findViewById(R.id.tl_city_lifeservice_city_fastscroller);
		titleBar = new FuncBar(this, true, getString(R.string.tl_title_city_choose), false, false,
				null);
		((LinearLayout) findViewById(R.id.tl_title_bar)).addView(titleBar.inflate(this), -1,
				LayoutParams.WRAP_CONTENT);

		titleBar.backView.setOnClickListener(new TitleBackClickListener(this));
		cityListView.setOnItemClickListener(new CityItemClickListener(this));
		View header = cityListView.findViewById(R.id.tl_city_list_view_header);
		if (header != null) {
			View loc = header.findViewById(R.id.tl_city_header_loc);
			if (loc != null) {
				loc.setOnClickListener(new LocationClickListener(this));
			}
			View goodCities = header.findViewById(R.id.tl_city_header_hot);
			// Hot-city views are expected to carry ids 0 to len-1, one per item of group 1; ids
			// with no view are skipped.
			int len = CityDataManager.getInstance().getCities().get(1).getItems().size();
			int childId = 0;
			while (childId < len) {
				View good = goodCities.findViewById(childId);
				if (good != null) {
					good.setOnClickListener(new CityChooseClickListener(this));
				}
				childId++;
			}
		}
		// Links the index bar to the list so it can drive the list.
		if ((cityIndexBar != null) && (cityListView != null)) {
			cityIndexBar.setListView(cityListView);
		}
	}

	@Override
	public void onBackPressed() {
		finishWithoutCity();
	}

	/**
	 * Still RESULT_OK; an empty city string is what marks "no choice" for the caller.
	 */
	final void finishWithoutCity() {
		setResult(RESULT_OK, new Intent().putExtra("city", ""));
		finish();
	}

	/**
	 * Reports the choice together with the geo city, then stamps the choice time in two places: as
	 * a string in SearchLocalStorage and as a long preference. Each uses its own currentTimeMillis
	 * call.
	 */
	final void finishWithCity(String city) {
		Map<String, Object> param = new HashMap();
		param.put("id", 11);
		param.put("name", "action_choose_city");
		param.put("city", city);
		param.put("geo_city", SearchLocalStorage.getGeoCity());
		WebSearchStats.reportScenarioUnique(param);
		SearchLocalStorage.getStorage().put("choose_city_cache_time",
				String.valueOf(System.currentTimeMillis()));
		PrefUtil.setKey("LAST_CITY_CHOOSE_TIME", System.currentTimeMillis());
		setResult(RESULT_OK, new Intent().putExtra("city", city));
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// The hint is shown on resume and hidden in onPause, so it appears only while the screen
		// is in front.
		if (cityIndexBar != null) {
			cityIndexBar.showHint();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (cityIndexBar != null) {
			cityIndexBar.hideHint();
		}
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		int id = item.getItemId();

		switch (id) {
		// Finishes without setResult, so the caller gets Android's default RESULT_CANCELED unless
		// a result was already set.
		case android.R.id.home: {
			finish();
			break;
		}
		default: {
			ret = super.onOptionsItemSelected(item);
			break;
		}
		}
		return ret;
	}
}
