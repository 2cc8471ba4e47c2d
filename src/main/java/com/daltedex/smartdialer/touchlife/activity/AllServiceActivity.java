/*
 * Shows a two-pane screen: a scrollable column of category names on the left and a sectioned
 * service list on the right, both fed from the category index that BannerCache builds. onCreate
 * builds that index, sizes the right list, fills the left column with one tagged row per section,
 * highlights row 0 and works out which rows are visible. The selection fields (selectedIndex,
 * lastSelectedIndex) and the visible window (topIndex, bottomIndex, visibleCount, itemHeight) are
 * package-visible state shared with the click, scroll and touch listeners, each of which is given
 * this activity. serviceData must be set before computeRightListHeight runs, and populateLeftList
 * must run before selectItem, because selectItem finds rows by their tag inside leftContainer.
 */
package com.daltedex.smartdialer.touchlife.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.supersearch.SuperSearchType;
import com.daltedex.smartdialer.touchlife.BannerCache;
import com.daltedex.smartdialer.touchlife.services.ServiceListAdapter;
import com.daltedex.smartdialer.touchlife.util.RomUtil;
import com.daltedex.smartdialer.touchlife.view.AllServiceRightListView;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.websearch.FuncBar;
import com.daltedex.common.R;

import java.util.ArrayList;

public class AllServiceActivity extends TPBaseActivity {
	private FuncBar titleBar;
	final private static String TAG = "kmw AllServiceActivity";
	/**
	 * Static, so it holds the value from the most recent onCreate across instances; -1 until the
	 * first computeRightListHeight call.
	 */
	public static int viewHeight = -1;
	/**
	 * Left list view
	 */
	private LinearLayout leftContainer;
	ScrollView leftScrollView;

	/**
	 * Index of the highlighted left row; -1 means none yet.
	 */
	int selectedIndex;
	private int lastSelectedIndex;
	/**
	 * First and last left rows counted as fully on screen, kept in step by updateVisibleRange and
	 * nudged by ensureSelectedVisible.
	 */
	int topIndex;
	int bottomIndex;
	private int visibleHeight;
	/**
	 * Number of whole left rows that fit in visibleHeight, rounded down.
	 */
	int visibleCount;
	int itemHeight;

	/**
	 * While true, ensureSelectedVisible does nothing; only onCreate sets it here.
	 */
	boolean isScrolling;

	// right list view
	AllServiceRightListView rightListView;
	BannerCache.ServiceDataProvider serviceData;

	private boolean isFlyme = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		long start = System.currentTimeMillis();
		super.onCreate(savedInstanceState);
		// Has to come before computeRightListHeight, which reads serviceData.
		serviceData = BannerCache.getInstance().buildCategoryIndex();
		isFlyme = RomUtil.isFlyme();
		// Needs only resource dimensions and serviceData, so it runs before the layout is
		// inflated.
		viewHeight = computeRightListHeight();

		setContentView(R.layout.tl_all_service_layout);
		titleBar = new FuncBar(this, true, getResources().getString(R.string.tl_all_service_title),
				true, false, SuperSearchType.Service);
		((LinearLayout) findViewById(R.id.tl_all_service_header)).addView(
				titleBar.inflate(this), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleBar.backView.setOnClickListener(new AllServiceCloseListener(this));
		leftScrollView = findViewById(R.id.tl_all_service_left_scrollview);

		itemHeight = DimenUtil.getPixelSize(R.dimen.tl_all_service_left_item_height);
		// Example: 1920 px screen minus a 144 px bar gives 1776; on Flyme 1576; with 150 px rows
		// visibleCount is 1576 / 150 = 10.
		visibleHeight = getResources().getDisplayMetrics().heightPixels
				- DimenUtil.getPixelSize(R.dimen.funcbar_height);
		if (isFlyme) {
			visibleHeight -= 200;
		}
		visibleCount = visibleHeight / itemHeight;
		DebugLog.logInfo(
				TAG,
				String.format("vH: %s, itemH: %s, vCount: %s", visibleCount, visibleHeight,
						itemHeight));
		// Both start at -1 so selectItem(0) passes its index check and skips un-highlighting a
		// previous row.
		selectedIndex = -1;
		lastSelectedIndex = -1;
		isScrolling = false;
		populateLeftList();
		selectItem(0);
		updateVisibleRange();
		DebugLog.logInfo(TAG, String.format("top: %s, bottom: %s", topIndex, bottomIndex));

		rightListView = findViewById(R.id.tl_all_service_right_list_view);
		ServiceListAdapter adapter = new ServiceListAdapter(this, serviceData.getSectionIds(),
				serviceData.getSectionTags(), serviceData.getItemsByTag());
		rightListView.setAdapterObject(adapter);
		rightListView.setOnScrollListener(new ScrollListener(this));
		rightListView.setOnTouchListener(new TouchListener(this));
		long end = System.currentTimeMillis();
		DebugLog.logInfo(TAG, "onCreate cost: " + (end - start));

	}

	// populate left list
	private void populateLeftList() {
		leftContainer = findViewById(R.id.tl_all_service_left_container);
		// The tags serve as the row labels; row i is tagged String.valueOf(i), which selectItem
		// relies on.
		ArrayList<String> ids = serviceData.getSectionTags();
		for (int i = 0; i < ids.size(); i++) {
			View view = createLeftItemView(ids.get(i), i);
			view.setOnClickListener(new ServiceItemClickListener(this));
			leftContainer.addView(view);
		}
	}

	/**
	 * Does nothing if the index is already selected or the left column is not built. Otherwise it
	 * restores the old row's colour and hides its line, records the old index as
	 * lastSelectedIndex, and highlights the new row. The first selection leaves lastSelectedIndex
	 * at -1. The index must match an existing row tag, or currView is null.
	 */
	final void selectItem(int index) {
		if (leftContainer != null && selectedIndex != index) {
			if ((selectedIndex != index) && (selectedIndex > -1)) {
				View currView = leftContainer.findViewWithTag(String.valueOf(selectedIndex));
				TextView textView = (TextView) currView
						.findViewById(R.id.tl_all_service_id_left_text);
				textView.setTextColor(getResources().getColor(
						R.color.tl_all_service_left_text_color));
				currView.findViewById(R.id.tl_all_service_id_left_line).setVisibility(View.GONE);
			}
			if (selectedIndex > -1) {
				lastSelectedIndex = selectedIndex;
			}
			selectedIndex = index;
			View currView = leftContainer.findViewWithTag(String.valueOf(index));
			TextView textView = currView.findViewById(R.id.tl_all_service_id_left_text);
			textView.setTextColor(getResources().getColor(
					R.color.tl_all_service_left_text_color_highlight));
			currView.findViewById(R.id.tl_all_service_id_left_line).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Acts only when the scroll offset falls mid-row. If the selected row's top is at least one
	 * row away, it snaps forward to the next row boundary past the offset. Otherwise it scrolls to
	 * the selected row. Example: itemHeight 100, offset 250, selected 5 (top 500): the gap of 250
	 * is at least 100, and k stops at 3, so it scrolls to 300. An aligned offset is left alone.
	 * The loop ends because a non-multiple offset is eventually passed by some k.
	 */
	final void scrollToSelected() {
		int initOffset = leftScrollView.getScrollY();
		int currOffset = selectedIndex * itemHeight;
		// the scroll offset is not aligned to an item boundary
		if (initOffset % itemHeight != 0) {
			if (Math.abs(initOffset - currOffset) >= itemHeight) {
				int scrollPos = 0;
				int k = 0;
				while (k * itemHeight != initOffset) {
					if (k * itemHeight > initOffset) {
						scrollPos = k * itemHeight;
						leftScrollView.smoothScrollTo(0, scrollPos);
						return;
					}
					k++;
				}
			} else {
				leftScrollView.smoothScrollTo(0, selectedIndex * itemHeight);
			}
		}
	}

	/**
	 * A partly hidden top row is not counted. Example: offset 250, itemHeight 100, visibleCount 10
	 * gives 2..11, and the remainder of 50 moves this to 3..12.
	 */
	final void updateVisibleRange() {
		int initOffset = leftScrollView.getScrollY();
		topIndex = initOffset / itemHeight;
		bottomIndex = topIndex + visibleCount - 1;
		if (initOffset % itemHeight > 0) {
			topIndex += 1;
			bottomIndex += 1;
		}
	}

	/**
	 * Scrolls only when the selection lies outside topIndex..bottomIndex and index differs from
	 * lastSelectedIndex. Direction comes from comparing with the previous selection. Moving down
	 * puts the selected row last on screen: selected 14, visibleCount 10, itemHeight 100 gives
	 * 500. Moving up puts it at the top. The window shifts by exactly one row rather than being
	 * recomputed.
	 */
	final void ensureSelectedVisible(int index) {
		if (!isScrolling) {
			if ((index != lastSelectedIndex)
					&& ((topIndex > selectedIndex) || (selectedIndex > bottomIndex))) {
				boolean scrollDown = selectedIndex > lastSelectedIndex;
				if (scrollDown) {
					int scrollPosition = (selectedIndex - visibleCount + 1) * itemHeight;
					leftScrollView.smoothScrollTo(0, scrollPosition);
					topIndex += 1;
					bottomIndex += 1;
				} else if (!scrollDown) {
					int scrollPosition = selectedIndex * itemHeight;
					leftScrollView.smoothScrollTo(0, scrollPosition);
					topIndex -= 1;
					bottomIndex -= 1;
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Uses only the last section, taken by section id, whose items are laid out three per row with
	 * the count rounded up: 7 items give 3 rows. The result is the screen minus the title bar,
	 * minus each row's height plus twice its vertical item padding plus its top padding, minus one
	 * title row and its margin, then adjusted by a per-row-count footer dimension. On Flyme, 1 or
	 * 2 rows subtract it and 3 to 5 rows add it back. Elsewhere, 2 to 5 rows add it. Any other
	 * count adds nothing. At least one section id is needed, and its entry must be an ArrayList.
	 */
	private int computeRightListHeight() {
		String lastCategory = serviceData.getSectionIds().get(serviceData.getSectionIds().size() - 1);
		int row = (int) Math
				.ceil((1.0 * ((ArrayList) serviceData.getItemsByTag().get(lastCategory)).size()) / 3.0);
		return getResources().getDisplayMetrics().heightPixels
				- DimenUtil.getPixelSize(R.dimen.funcbar_height)
				- row
				* (DimenUtil.getPixelSize(R.dimen.tl_all_service_right_row_height)
						+ DimenUtil.getPixelSize(R.dimen.tl_all_service_right_row_item_padding_vertical) * 2 + DimenUtil
						.getPixelSize(R.dimen.tl_all_service_right_row_padding_top))
				- (DimenUtil.getPixelSize(R.dimen.tl_all_service_right_title_row_height) + DimenUtil.getPixelSize(R.dimen.tl_all_service_right_title_margin_top))
				- (isFlyme ?
						(row == 1 ? DimenUtil.getPixelSize(R.dimen.tl_all_service_right_foot_extra_flyme_height_1) : 
							(row == 2 ? DimenUtil.getPixelSize(R.dimen.tl_all_service_right_foot_extra_flyme_height_2) : 
								(row == 3 ? -DimenUtil.getPixelSize(R.dimen.tl_all_service_right_foot_extra_flyme_height_3) :
									(row == 4 ? -DimenUtil.getPixelSize(R.dimen.tl_all_service_right_foot_extra_flyme_height_4) :
										(row == 5 ? -DimenUtil.getPixelSize(R.dimen.tl_all_service_right_foot_extra_flyme_height_5) : 
											0
						))))) : 
						(row == 2 ? - DimenUtil.getPixelSize(R.dimen.tl_all_service_right_foot_extra_height_2) : 
							(row == 3 ? -DimenUtil.getPixelSize(R.dimen.tl_all_service_right_foot_extra_height_3) :
								(row == 4 ? -DimenUtil.getPixelSize(R.dimen.tl_all_service_right_foot_extra_height_4) :
									(row == 5 ? -DimenUtil.getPixelSize(R.dimen.tl_all_service_right_foot_extra_height_5) : 
										0
						))))
						);
	}

	/**
	 * Builds a fixed-height row tagged with its index. It holds centred text filling the row and a
	 * right-aligned indicator line, hidden until selected. The two view ids let selectItem find
	 * both parts.
	 */
	private View createLeftItemView(String name, int index) {
		RelativeLayout parent = new RelativeLayout(this);
		LinearLayout.LayoutParams pLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				DimenUtil.getPixelSize(R.dimen.tl_all_service_left_item_height));
		parent.setTag(String.valueOf(index));
		parent.setLayoutParams(pLp);
		// text
		TextView textView = new TextView(this);
		textView.setId(R.id.tl_all_service_id_left_text);
		textView.setText(name);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimension(R.dimen.tl_text_size_14));
		textView.setTextColor(getResources().getColor(R.color.tl_all_service_left_text_color));
		textView.setGravity(Gravity.CENTER);
		parent.addView(textView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		// line
		View line = new View(this);
		line.setId(R.id.tl_all_service_id_left_line);
		line.setVisibility(View.GONE);
		line.setBackgroundColor(getResources().getColor(
				R.color.tl_all_service_left_text_color_highlight));
		RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(
				DimenUtil.getPixelSize(R.dimen.tl_all_service_left_line_width), LayoutParams.MATCH_PARENT);
		lineParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		parent.addView(line, lineParams);
		return parent;
	}
}
