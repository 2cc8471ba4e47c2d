/*
 * Fills a horizontal row with a feed item's source name, channel text and tag labels, creating
 * each TextView on first need and updating it on later binds so the row can be rebound to other
 * items. Tag views are kept by tag index in highlightViews. highlighted remembers whether the last
 * bind with valid tags had a non-zero source type. That flag decides whether tag views are rebuilt
 * or reused, and where new ones go: after the title and time for a non-zero source type, in front
 * of them otherwise.
 */
package com.daltedex.smartdialer.touchlife.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.touchlife.element.FeedItem;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.List;

public class FindNewsSubTitleView extends LinearLayout {
	private TextView titleView;
	private TextView timeView;
	private List<TextView> highlightViews = new ArrayList<TextView>();
	private boolean highlighted = false;
	private Context context;

	public FindNewsSubTitleView(Context context) {
		super(context);
		this.context = context;
	}

	public FindNewsSubTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public FindNewsSubTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	public void bindNews(FeedItem item) {
		if(titleView == null) {
			this.setOrientation(HORIZONTAL);
		}
		if (!TextUtils.isEmpty(item.getSourceName())) {
			if (titleView == null) {
				titleView = createTitleView(context, item.getSourceName());
				addView(titleView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			} else {
				titleView.setText(item.getSourceName());
				titleView.setVisibility(View.VISIBLE);
			}
		} else if (titleView != null) {
			titleView.setVisibility(View.GONE);
		}
		
		// The time view always stays visible; an empty channel name is shown as a single space.
		String times = item.getChannelName();
		if (TextUtils.isEmpty(times)) {
			times = " ";
		}
		if (timeView == null) {
			timeView = createTimeView(context, times);
			// Zero width with weight 1 lets the time view take the width left after the other
			// children.
			LinearLayout.LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			params.leftMargin = DimenUtil.getDimensionPixelSize(R.dimen.tl_index_news_time_margin_left);
			addView(timeView, params);
		} else {
			timeView.setText(times);
			timeView.setVisibility(View.VISIBLE);
		}
		
		//加载标签
		if (!(item.getTags() instanceof ArrayList) 
				|| (item.getTags().size() != item.getTagIds().size())) {
			for (TextView view : highlightViews) {
				view.setVisibility(View.GONE);
			}
			return;
		}
		
		//源类型变换，重新布局
		if ((item.getSourceType() == 0 && highlighted)
				|| !highlighted) {
			for (TextView view : highlightViews) {
				removeView(view);
			}
			
			highlightViews.clear();
		}
		highlighted = (item.getSourceType() != 0);
		
		for (int i=0; i<item.getTagIds().size(); i++) {
			String high = item.getTags().get(i);
			// A missing view is created for index i. An empty tag still gets a view, hidden, so
			// indexes stay aligned with tag ids.
			if (highlightViews.size() < i+1) {
					TextView highlight = createHighlightView(context, high, item.getTagIds().get(i));
					
					LinearLayout.LayoutParams params = 
							new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					params.rightMargin = DimenUtil.getDimensionPixelSize(R.dimen.tl_index_news_hightext_margin_right);
					params.bottomMargin = DimenUtil.getDimensionPixelSize(R.dimen.tl_index_news_hightext_margin_bottom);
					if (highlighted) {
						addView(highlight, params);
					} else {
						// Inserting at the count added so far keeps the tags in order at the start
						// of the row.
						addView(highlight, highlightViews.size(), params);
					}					
					highlightViews.add(highlight);
					if (TextUtils.isEmpty(high)) {
						highlight.setVisibility(View.GONE);
					}
			} else {
				TextView highlight = highlightViews.get(i);
				if (TextUtils.isEmpty(high)) {
					highlight.setVisibility(View.GONE);
				} else {
					highlight.setText(high);
					// Reused views are restyled here. Id 0 sets a transparent background to clear
					// one left from an earlier id 1 tag, and other ids keep the previous styling.
					switch(item.getTagIds().get(i)) {
					case 0:
						highlight.setTextColor(context.getResources().
								getColor(R.color.tl_index_bottom_textcolor));
						highlight.setBackgroundResource(R.drawable.transparent_bg);
						break;
					case 1:
						highlight.setTextColor(context.getResources().
								getColor(R.color.tl_index_news_high_textcolor));
						highlight.setBackgroundResource(R.drawable.tl_index_news_high_bg);
						break;
					}
					highlight.setVisibility(View.VISIBLE);
				}
			}
		}
		// Each tag, empty or not, has the view at its index. Views left over from a bind with more
		// tags are hidden.
		if (highlightViews.size() > item.getTagIds().size()) {
			for (int i=item.getTagIds().size(); i<highlightViews.size(); i++) {
				highlightViews.get(i).setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * New tag labels are single-line and ellipsized at the end. Id 1 gets a highlight background
	 * and colour, id 0 only a colour, and any other id neither.
	 */
	private TextView createHighlightView(Context context, String text, int tagID) {
		TextView highlight = new TextView(context);
		highlight.setText(text);
		highlight.setEllipsize(TruncateAt.END);
		highlight.setSingleLine();
		highlight.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimension(R.dimen.tl_text_size_10));
		switch (tagID) {
		case 0:
			highlight.setTextColor(context.getResources()
					.getColor(R.color.tl_index_bottom_textcolor));
			
			break;
		case 1:
			highlight.setTextColor(context.getResources()
					.getColor(R.color.tl_index_news_high_textcolor));
			highlight.setBackgroundResource(R.drawable.tl_index_news_high_bg);
			break;
		}
		highlight.setPadding(
				DimenUtil.getDimensionPixelSize(R.dimen.tl_index_news_hightext_padding_side),
				DimenUtil.getDimensionPixelSize(R.dimen.tl_index_news_hightext_padding_2),
				DimenUtil.getDimensionPixelSize(R.dimen.tl_index_news_hightext_padding_side),
				DimenUtil.getDimensionPixelSize(R.dimen.tl_index_news_hightext_padding_2));
		return highlight;
	}
	
	private TextView createTitleView(Context context, String title) {
		TextView title2 = new TextView(context);
		title2.setText(title);
		title2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				DimenUtil.getDimension(R.dimen.tl_text_size_11));
		title2.setTextColor(context.getResources()
				.getColor(R.color.tl_index_bottom_textcolor));
		title2.setSingleLine(true);
		title2.setEllipsize(TruncateAt.END);
		
		return title2;
	}
	
	private TextView createTimeView(Context context, String time) {
		TextView time2 = new TextView(context);
		time2.setText(time);
		time2.setGravity(Gravity.LEFT);
		time2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				DimenUtil.getDimension(R.dimen.tl_text_size_11));
		time2.setTextColor(context.getResources()
				.getColor(R.color.tl_index_bottom_textcolor));
		time2.setSingleLine(true);
		time2.setEllipsize(TruncateAt.END);
		
		return time2;
	}
}
