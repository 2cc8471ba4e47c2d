/*
 * A settings-style list cell restyled for the contact detail page. setupViews runs from the
 * constructor once the inherited layout exists. It gives the right part a fixed height and a skin
 * background, hides the right element, lets the main text wrap, and sets the left icon's margins
 * by screen width. setHeight, runInitHook and clearRightBackground each override one of those
 * defaults afterwards.
 */
package com.daltedex.smartdialer.tperson;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.settingspage.SettingsCommonCell;
import com.daltedex.common.R;

public class PersonBasicCell extends SettingsCommonCell {

	public PersonBasicCell(Context context) {
		super(context);
		setupViews(context);
	}
	
	/***
	 * 将文字设置为单行
	 * @param singleLine
	 */
	public void setMainTextSingleLine(boolean singleLine){
		TextView view = (TextView) findViewById(R.id.main_text);
		view.setSingleLine(singleLine);
	}
	
	public void setHeight(int height){
		View right = findViewById(R.id.right);
		// Sets both the minimum and the layout height, so the value replaces the dimension applied
		// in setupViews.
		right.setMinimumHeight(height);
		right.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height));
	}
	

	private void setupViews(Context context) {
		setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.listitem_detail_bg));
		
		View right = findViewById(R.id.right);
		View main = right.findViewById(R.id.main);
		LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) main.getLayoutParams();
		// The main block starts with no left margin; runInitHook puts the standard margin back.
		lParams.leftMargin = 0;
		main.setLayoutParams(lParams);
		
		int cellHeight = context.getResources().getDimensionPixelSize(R.dimen.detail_person_basic_cell_height);
		
		right.setMinimumHeight(cellHeight);
		right.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,cellHeight));
		right.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.plugin_listitem_bg_n2));
		right.findViewById(R.id.right_element).setVisibility(View.GONE);
		
		TextView mainText = (TextView) right.findViewById(R.id.main_text);
		mainText.setTextColor(SkinManager.getInstance().getColor(R.color.listitem_main_textcolor1));
		mainText.setSingleLine(false);
		TextView subTextView = (TextView)right.findViewById(R.id.alt_text);
		subTextView.setTextColor(SkinManager.getInstance().getColor(R.color.listitem_alt_textcolor2));
		
		// on narrow screens the icon uses the left margin on both sides
		View iconLeft = findViewById(R.id.left_icon);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconLeft.getLayoutParams();
		// getDimension returns pixels as a float, which the int casts truncate.
		params.setMargins((int) AppContext2
				.getContext()
				.getResources()
				.getDimension(
						R.dimen.person_detail_left_icon_left_margin), 0, isNarrowScreen()?(int) AppContext2
				.getContext()
				.getResources()
				.getDimension(
						R.dimen.person_detail_left_icon_left_margin):(int) AppContext2
				.getContext()
				.getResources()
				.getDimension(
						R.dimen.person_detail_left_icon_right_margin), 0);
		iconLeft.setLayoutParams(params);
	}

	public void runInitHook() {

		View main = findViewById(R.id.main);
		int leftMargin = (int) AppContext2.getContext().getResources().getDimension(R.dimen.person_detail_left_icon_left_margin);
		LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) main.getLayoutParams();
		lParams.leftMargin = leftMargin;
		main.setLayoutParams(lParams);
	}

	public void clearRightBackground() {
		// Resource id 0 removes the skin background set in setupViews.
		findViewById(R.id.right).setBackgroundResource(0);
	}
	
	public boolean isNarrowScreen() {
		  // Compares the raw pixel width, not a density-independent width, with 500. The context
		  // field must be an Activity, or the cast throws ClassCastException.
		  DisplayMetrics metrics = new DisplayMetrics();
		  ((Activity) context)
			  	.getWindowManager()
			  	.getDefaultDisplay()
			  	.getMetrics(metrics);
		  
		  int screenWidth = metrics.widthPixels;
		  return screenWidth < 500;
	}
}
