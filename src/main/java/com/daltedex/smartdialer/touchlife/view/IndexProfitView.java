/*
 * Builds a profit panel: a vertical container of reward task rows above a fixed button. setupViews
 * creates the empty container with an id and the button; bindTasks later finds the container by
 * that id and fills it with one row per RewardCard, with dividers between rows. Each row shows an
 * icon loaded in the background, the card title and a line of reward labels whose height grows
 * when the large character size setting is on. getCTLink builds the link configuration for the
 * profit center page from a shared, fixed list of parameter keys.
 */
package com.daltedex.smartdialer.touchlife.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.touchlife.TouchLifeConst;
import com.daltedex.smartdialer.touchlife.banner.BitmapCache;
import com.daltedex.smartdialer.touchlife.banner.ImageAsyncTask;
import com.daltedex.smartdialer.touchlife.element.RewardCard;
import com.daltedex.smartdialer.touchlife.element.WebLinkConfig;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.websearch.WebSearchStats;
import com.daltedex.common.R;

import java.util.ArrayList;

public class IndexProfitView extends LinearLayout {

	public IndexProfitView(Context context) {
		super(context);
		setupViews(context);
	}

	public IndexProfitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews(context);
	}

	public void setupViews(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		LinearLayout taskContainer = new LinearLayout(context);
		// The id is how bindTasks finds this container later, so it must stay unique within this
		// view.
		taskContainer.setId(R.id.tl_index_profit_task);
		addView(taskContainer);

		TextView buttonView = createButton(context);
		addView(buttonView);
	}

	private TextView createButton(Context context) {
		TextView buttonView = new TextView(context);
		// getDimension returns a float and the cast truncates it, e.g. 40.7px becomes 40px.
		LayoutParams defaultParams = new LayoutParams((int) getResources().getDimension(R.dimen.tl_profit_button_width), (int) getResources().getDimension(R.dimen.tl_profit_button_height));
		defaultParams.topMargin = (int) getResources().getDimension(R.dimen.tl_profit_button_top_margin);
		buttonView.setLayoutParams(defaultParams);
		buttonView.setGravity(Gravity.CENTER);
		buttonView.setBackgroundResource(R.drawable.tl_index_profit_button_bg);
		buttonView.setId(R.id.tl_index_profit_top_title);
		buttonView.setText(getResources().getString(R.string.tl_profit_button_title));
		buttonView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimension(R.dimen.tl_profit_button_title_textsize));
		buttonView.setTextColor(getResources().getColor(R.color.white));
		// The listener receives this view and the context.
		buttonView.setOnClickListener(new ProfitButtonClickListener(this,context));
		return buttonView;
	}

	public void bindTasks(Context context, ArrayList<RewardCard> cards) {
		// The container only exists if setupViews ran and nothing has removed it; otherwise
		// binding silently does nothing.
		LinearLayout taskContainer = (LinearLayout) findViewById(R.id.tl_index_profit_task);
		if (taskContainer != null) {
			int count = cards.size();
			// An empty list leaves the rows from an earlier bind in place and records no stat; a
			// non-empty list replaces them all.
			if (count == 0)
				return;
			taskContainer.removeAllViews();
			taskContainer.setOrientation(LinearLayout.VERTICAL);
			LayoutParams defaultParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			taskContainer.setLayoutParams(defaultParams);
			for (int i = 0; i < count; i++) {
				LinearLayout taskItemView = createTaskItem(context, cards.get(i));
				taskContainer.addView(taskItemView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// Dividers go only between rows, so n cards give 2n-1 children, e.g. 3 cards give
				// 3 rows and 2 dividers.
				if (i != count - 1) {
					// The divider is one basic pixel unit tall and inset by the same margin on
					// both sides.
					int margin = (int) getResources().getDimension(R.dimen.tl_index_divide_margin);
					LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.tl_dimen_basic_px_1));
					dividerParams.leftMargin = margin;
					dividerParams.rightMargin = margin;
					taskContainer.addView(BitmapCache.createDivider(context), dividerParams);
				}
			}
			// Recorded once per non-empty bind, not once per row.
			WebSearchStats.record("index_native profit_task_show");
		}
	}

	private LinearLayout createTaskItem(Context context, RewardCard card) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setBackgroundResource(R.drawable.tl_index_profit_task_item_bg);
		int paddingLeft = (int) getResources().getDimension(R.dimen.tl_profit_task_padding_left);
		int paddingTop = (int) getResources().getDimension(R.dimen.tl_profit_task_padding_top);
		int paddingBottom = (int) getResources().getDimension(R.dimen.tl_profit_task_padding_bottom);
		linearLayout.setPadding(paddingLeft, paddingTop, 0, paddingBottom);

		ImageView imageView = new ImageView(context);
		// The icon width dimen is used for both sides, so the icon box is square.
		LayoutParams defaultParams = new LayoutParams((int) getResources().getDimension(R.dimen.tl_profit_task_icon_width), (int) getResources().getDimension(R.dimen.tl_profit_task_icon_width));
		imageView.setAdjustViewBounds(true);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// A very large max width keeps adjustViewBounds from capping the icon below its layout
		// size.
		imageView.setMaxWidth(50000);
		// The icon is fetched in the background from the card's icon link and set on this
		// ImageView when ready; the row is added without waiting for it.
		ImageAsyncTask iconTask = new ImageAsyncTask(imageView, -99);
		iconTask.execute(new String[]{card.iconLink});
		linearLayout.addView(imageView, defaultParams);

		// A positive character size means the large font setting is on
		boolean isLarge = PrefUtil.getKeyInt("character_size", 0) > 0 ? true : false;
		// The large setting picks a taller text column so the bigger text and added top margin
		// fit.
		int rightHeight = isLarge ? (int) getResources().getDimension(R.dimen.tl_profit_task_right_height_large) : (int) getResources().getDimension(R.dimen.tl_profit_task_right_height);
		defaultParams = new LayoutParams(LayoutParams.MATCH_PARENT, rightHeight);
		LinearLayout rightLayout = createTaskText(context, card, isLarge);
		rightLayout.setPadding((int)getResources().getDimension(R.dimen.tl_profit_task_right_padding_left), 0, 0, 0);
		linearLayout.addView(rightLayout, defaultParams);

		// The whole row is the tap target, handled with this view, the context and the row's card.
		linearLayout.setOnClickListener(new ProfitTaskClickListener(this,context,card));
		return linearLayout;
	}

	private LinearLayout createTaskText(Context context, RewardCard card, boolean isLarge) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		TextView titleTextView = new TextView(context);
		titleTextView.setText(card.title);
		titleTextView.setTextColor(getResources().getColor(R.color.black_transparency_850));
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimension(R.dimen.tl_profit_task_title_textsize));
		LayoutParams defaultParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		if (isLarge) {
			// The int cast happens before doubling, e.g. a 6.5px margin dimen gives 6px, then a
			// 12px top margin over a 6px bottom margin.
			defaultParams.topMargin = (int) getResources().getDimension(R.dimen.tl_profit_task_title_margin_bottom) * 2;
		}
		defaultParams.bottomMargin = (int) getResources().getDimension(R.dimen.tl_profit_task_title_margin_bottom);
		linearLayout.addView(titleTextView, defaultParams);

		LinearLayout rewardsLayout = new LinearLayout(context);
		rewardsLayout.setOrientation(LinearLayout.HORIZONTAL);
		rewardsLayout.setGravity(Gravity.CENTER_VERTICAL);
		// Walks every reward on the card by index, reading its type and amount.
		int count = card.rewards.size();
		for (int i = 0; i < count; i++) {
			String type = card.getRewardTypeAt(i);
			int value = card.getRewardAmountAt(i);
			// A reward is shown only if its type is non-empty and present in both label maps;
			// others are skipped without leaving a gap or separator.
			if (TextUtils.isEmpty(type) || !(TouchLifeConst.typeLabelMap.containsKey(type) && TouchLifeConst.labelMap.containsKey(type)))
				continue;
			// A 1px vertical line precedes every shown reward after the first one shown.
			if (rewardsLayout.getChildCount() > 0) {
				View view = new View(context);
				view.setBackgroundColor(getResources().getColor(R.color.black_transparency_250));
				// The separator is exactly 1px wide, with equal left and right margins.
				LayoutParams params = new LayoutParams(1, (int) getResources().getDimension(R.dimen.tl_profit_task_reward_line_height));
				params.rightMargin = params.leftMargin = (int) getResources().getDimension(R.dimen.tl_profit_task_reward_line_margin_h);
				rewardsLayout.addView(view, params);
			}
			TextView textView = new TextView(context);
			// Builds "<type label> +<amount><unit label>", e.g. labels A and B with amount 20 give
			// "A +20B".
			textView.setText(String.format("%s +%s%s", TouchLifeConst.typeLabelMap.get(type), value, TouchLifeConst.labelMap.get(type)));
			// The text color is the resource id that typeCodeMap gives for this type.
			textView.setTextColor(getResources().getColor(TouchLifeConst.typeCodeMap.get(type)));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimension(R.dimen.tl_profit_task_right_reward_textsize));
			rewardsLayout.addView(textView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		// The reward line has a fixed height that depends on the large setting, matching the
		// taller right column.
		linearLayout.addView(rewardsLayout, LayoutParams.WRAP_CONTENT, isLarge ? (int) getResources().getDimension(R.dimen.tl_profit_task_reward_height_large) : (int) getResources().getDimension(R.dimen.tl_profit_task_reward_height));
		return linearLayout;
	}

	final WebLinkConfig getCTLink(){
		// The page path is appended directly to SEARCH_URL.
		String url = String.format("%s%s", TouchLifeConst.SEARCH_URL, "/page_v3/profit_center.html");
		return new WebLinkConfig(url, paramKeys, true, true);
	}
	
	/**
	 * Static and shared by every instance: the parameter keys handed to each WebLinkConfig that
	 * getCTLink builds.
	 */
	private final static ArrayList<String> paramKeys = new ArrayList<String>() {
		{
			add("_city");
			add("_lat");
			add("_lng");
			add("_addr");
			add("is_key_guard");
			add("daltedex_screen_lock");
		}
	};
}
