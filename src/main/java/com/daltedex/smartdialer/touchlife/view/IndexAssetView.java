/*
 * Builds a horizontal row of asset items (vip, coin, minutes, traffic and, for card users, card),
 * separated by dividers. Each item is a RelativeLayout holding an amount text, a label and a
 * hidden red-point icon. initViews reads the login state once into useNewStyle, which decides how
 * each amount looks and what a tap does: logged-out taps open the login dialog, and logged-in taps
 * open the page or flow for that asset. bindAssetInfo fills amounts and red points from a
 * LoadConfig, and showHighlight adds a rotated corner tag to one item. Both find an item by its
 * root id and then by the shared amount id inside it, so initViews must have built the items
 * first.
 */
package com.daltedex.smartdialer.touchlife.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.assist.LoginDialogActivity;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.touchlife.AssetInfoManager;
import com.daltedex.smartdialer.touchlife.TouchLifeConst;
import com.daltedex.smartdialer.touchlife.banner.BitmapCache;
import com.daltedex.smartdialer.touchlife.element.HighlightInfo;
import com.daltedex.smartdialer.touchlife.element.LoadConfig;
import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.websearch.WebSearchStats;
import com.daltedex.common.R;

import java.util.HashMap;
import java.util.Locale;

public class IndexAssetView extends LinearLayout {
	final static String rechargePriceUrl = TouchLifeConst.SEARCH_URL + "/page_v3/activity_recharge_price.html";
	boolean useNewStyle;

	/**
	 * Text put into the amount slot in the logged-out style, drawn with the typeface that
	 * createAssetItem picks for that code.
	 */
	private final static HashMap<String, String> unitLabels = new HashMap<String, String>() {
		{
			put("vip", "7");
			put("coin", "5");
			put("minutes", "7");
			put("traffic", "4");
			put("card", "4");
		}
	};

	/**
	 * Root view id per asset code; the click listener, bindAssetInfo and the red-point helpers all
	 * find an item by this id.
	 */
	private final static HashMap<String, Integer> viewIds = new HashMap<String, Integer>() {
		{
			put("vip", R.id.tl_index_asset_vip);
			put("coin", R.id.tl_index_asset_coin);
			put("minutes", R.id.tl_index_asset_minutes);
			put("traffic", R.id.tl_index_asset_traffic);
			put("card", R.id.tl_index_asset_card);
		}
	};

	/**
	 * Indexed by the highlight position passed to showHighlight (1 to 5); slot 0 is empty so that
	 * positions line up with codes.
	 */
	private final static String[] assetTypes = {
			"",
			"vip",
			"coin",
			"minutes",
			"traffic",
			"card",
	};

	/**
	 * Set in initViews; showHighlight uses it to pick the margins for a five-column row.
	 */
	private boolean hasCardAsset;

	public IndexAssetView(Context context) {
		super(context);
		initViews(context);
	}

	public IndexAssetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public void initViews(final Context context) {
		// Read only here, so a change in login state takes effect only when initViews runs again.
		useNewStyle = AccountLogoutUtil.isLoggedIn();

		// Clears earlier items so initViews can be called again to rebuild the row.
		removeAllViews();
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		// Zero width with weight 1 shares the row width evenly among the items, while dividers
		// keep their fixed width.
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, (int) getResources().getDimension(R.dimen.tl_index_asset_item_height));
		itemParams.weight = 1.0f;

		int lineWidth = (int) getResources().getDimension(R.dimen.tl_dimen_basic_px_1);
		int lineHeight = (int) getResources().getDimension(R.dimen.tl_index_asset_item_line_height);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(lineWidth, lineHeight);

		addView(createAssetItem(context, "vip"), itemParams);
		addView(BitmapCache.createDivider(context), lineParams);
		addView(createAssetItem(context, "coin"), itemParams);
		addView(BitmapCache.createDivider(context), lineParams);
		addView(createAssetItem(context, "minutes"), itemParams);
		addView(BitmapCache.createDivider(context), lineParams);
		addView(createAssetItem(context, "traffic"), itemParams);

		// The card item and its divider exist only for card users, so lookups of
		// R.id.tl_index_asset_card can return null.
		hasCardAsset = AssetInfoManager.getInstance().isCardUser();
		if (hasCardAsset) {
			addView(BitmapCache.createDivider(context), lineParams);
			addView(createAssetItem(context, "card"), itemParams);
		}

		// Fills amounts at once from cached data if there is any; otherwise they stay as built
		// until bindAssetInfo is called.
		LoadConfig info = AssetInfoManager.getInstance().getAssetInfo();
		if (info != null) {
			bindAssetInfo(info);
		}
	}

	private RelativeLayout createAssetItem(final Context context, String code) {
		// The map value is unboxed, so code must be one of the keys in viewIds or this line
		// throws.
		int viewId = viewIds.get(code);

		int iconCode = TouchLifeConst.typeCodeMap.get(code).intValue();

		String typeLabel = TouchLifeConst.typeLabelMap.get(code);

		RelativeLayout root = new RelativeLayout(context);
		root.setId(viewId);
		root.setBackgroundResource(R.drawable.personal_center_listitem_bg);

		TextView amount = new TextView(context);
		// Every item's amount shares this id, so it is unique only within its item root; lookups
		// go through the root first.
		amount.setId(R.id.tl_index_asset_amount);
		amount.setPadding(0, (int) getResources().getDimension(R.dimen.tl_index_asset_item_amount_padding_top), 0, 0);

		if (useNewStyle) {
			// In the logged-in style, the value from typeCodeMap is used as a color resource and
			// the text stays empty until bindAssetInfo sets it.
			amount.setTextColor(getResources().getColor(iconCode));
			amount.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSize(R.dimen.tl_text_size_22));
		} else {
			// Minutes uses its own typeface; the other codes share the default one.
			if (code.equals("minutes")) {
				amount.setTypeface(IconFonts.minutesTypeface);
			} else {
				amount.setTypeface(IconFonts.defaultTypeface);
			}
			amount.setText(unitLabels.get(code));

			amount.setTextColor(getResources().getColor(R.color.black_transparency_300));
			amount.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSize(R.dimen.tl_text_size_22));
		}

		RelativeLayout.LayoutParams amountParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.tl_index_asset_item_amount_height));
		amountParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		root.addView(amount, amountParams);

		TextView label = new TextView(context);
		label.setTextColor(getResources().getColor(R.color.black_transparency_550));
		label.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSize(R.dimen.tl_text_size_12));
		label.setText(typeLabel);

		RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		labelParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		labelParams.addRule(RelativeLayout.BELOW, amount.getId());
		root.addView(label, labelParams);

		// Starts hidden; showRedPoint and hideRedPoint look up R.id.tl_index_red_point inside the
		// item.
		ImageView redPoint = BitmapCache.createIcon(context, 2);
		redPoint.setVisibility(GONE);
		root.addView(redPoint);

		// Each item gets its own listener, which dispatches on the tapped item's root id.
		root.setOnClickListener(new AssetClickListener(context));

		return root;
	}

	/**
	 * Handles taps on every asset item. It reads useNewStyle at tap time, so logged-out taps go to
	 * the login dialog and logged-in taps open a page or flow for that asset.
	 */
	class AssetClickListener implements OnClickListener {

		private Context mContext;

		AssetClickListener(Context context) {
			mContext = context;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tl_index_asset_vip:
				case R.id.tl_index_asset_coin:
					if (useNewStyle) {
						Intent intent = new Intent(mContext, VipCenterMainActivity.class);
						// The inner switch picks the initial page and the stats event; the default
						// label falls through to the coin page.
						switch (v.getId()) {
							case R.id.tl_index_asset_vip:
								intent.putExtra(VipConst.INIT_PAGE,VipConst.VipCenterConst.WEB_PAGE_INDEX);
								WebSearchStats.reportCustomEvent("index_native vip_open_icenter");
								break;
							default:
							case R.id.tl_index_asset_coin:
								intent.putExtra(VipConst.INIT_PAGE,VipConst.VipCenterConst.WEB_PAGE_COIN);
								WebSearchStats.reportCustomEvent("index_native vip_open_cashcenter");
								break;
						}

						mContext.startActivity(intent);
					} else {
						startLoginActivity(mContext);
					}
					break;
				case R.id.tl_index_asset_minutes:
					if (useNewStyle) {
						// Shows the charge popup only when getFirstChargePopup is false, the user
						// has zero minutes and a recharge offer exists; otherwise it opens the
						// minutes page.
						if (!VipPreferenceManager.getSharedPreference(mContext).getFirstChargePopup()
								&& AssetInfoManager.getInstance().getAssetMins() == 0
								&& AssetInfoManager.getInstance().hasRechargeOffer()) {
							VipChargePopupManager.setPopupFromTupu(true);
							VipChargePopupManager.showPopupPage(mContext, VipChargePopupManager.CALL_MINUTE);
						} else {
							Intent intent = new Intent(mContext, VipCenterMainActivity.class);
							intent.putExtra(VipConst.INIT_PAGE,VipConst.VipCenterConst.WEB_PAGE_MINUTES);
							mContext.startActivity(intent);
							WebSearchStats.reportCustomEvent("index_native minutes_open_closecenter");
						}
					} else {
						startLoginActivity(mContext);
					}
					break;
				case R.id.tl_index_asset_traffic:
					if (useNewStyle) {
						Intent intent = new Intent(mContext, VipCenterMainActivity.class);
						intent.putExtra(VipConst.INIT_PAGE,VipConst.VipCenterConst.WEB_PAGE_TRFFIC);
						mContext.startActivity(intent);
						WebSearchStats.reportCustomEvent("index_native traffic_open_flowcenter");
					} else {
						startLoginActivity(mContext);
					}
					break;
				case R.id.tl_index_asset_card:
					if (useNewStyle) {
						IndexVipCardCenterClickUtil.handleVipCardCenterClick(mContext);
					} else {
						startLoginActivity(mContext);
					}
					break;
			}
		}
	}

	public void bindAssetInfo(final LoadConfig config) {
		// In the logged-out style the amounts keep the text set by createAssetItem.
		if (!useNewStyle || config == null) {
			return;
		}

		DebugLog.logInfo("ycsss", String.format("asset info:%s, %s, %s, %s, %s", config.startTime, config.endTime, config.updateTime, config.ratio, config.duration));

		// The vip count from startTime is capped for display: 10000 or more shows "9999+".
		String vipText = config.startTime >= 10000 ? "9999+" : String.valueOf(config.startTime);
		((TextView)findViewById(R.id.tl_index_asset_vip).findViewById(R.id.tl_index_asset_amount)).setText(vipText);

		// mark cents
		String coinText;
		// endTime holds coins in cents. Below 10000 it shows two decimals (999 gives "9.99"). From
		// 10000 it shows whole units, with "+" if cents remain (12345 gives "123+", 12300 gives
		// "123"). 1000000 or more shows "9999+".
		if (config.endTime >= 1000000) {
			coinText = "9999+";
		} else if(config.endTime < 10000){
			// Locale.US keeps a dot as the decimal separator whatever the device locale is.
			coinText = String.format(Locale.US, "%.2f", config.endTime / 100.0);
		} else {
			coinText = String.valueOf(config.endTime / 100);
			if (config.endTime % 100 > 0) coinText += "+";
		}
		((TextView)findViewById(R.id.tl_index_asset_coin).findViewById(R.id.tl_index_asset_amount)).setText(coinText);

		// updateTime is divided by 60 and rounded up, so 61 gives 2 and 0 gives 0.
		int minutes = (int) Math.ceil((double) config.updateTime / 60);
		String minuteText = minutes >= 10000 ? "9999+" : String.valueOf(minutes);
		((TextView)findViewById(R.id.tl_index_asset_minutes).findViewById(R.id.tl_index_asset_amount)).setText(minuteText);

		// ratio keeps its decimal form up to 100 (12.5 stays "12.5"). Above 100 it is truncated
		// (150.7 gives "150"), and 10000 or more shows "9999+".
		String trafficText = String.valueOf(config.ratio);
		if (config.ratio > 100) trafficText = String.valueOf(Float.valueOf(config.ratio).intValue());
		trafficText = config.ratio >= 10000 ? "9999+" : trafficText;
		((TextView)findViewById(R.id.tl_index_asset_traffic).findViewById(R.id.tl_index_asset_amount)).setText(trafficText);

		// The card item exists only for card users, so its amount is set only when the item is
		// found.
		View card = findViewById(R.id.tl_index_asset_card);
		if (card != null) {
			((TextView)card.findViewById(R.id.tl_index_asset_amount)).setText(String.valueOf(config.duration));
		}

		// Each flag drives one item's red point: enabled for vip, visible for coin, clickable for
		// minutes, looping for traffic and autoPlay for card. A stats event is sent each time a
		// point is shown.
		if (config.enabled) {
			WebSearchStats.reportCustomEvent("index_native red_point_show_vip");
			showRedPoint(R.id.tl_index_asset_vip);
		} else {
			hideRedPoint(R.id.tl_index_asset_vip);
		}

		if (config.visible) {
			WebSearchStats.reportCustomEvent("index_native red_point_show_coin");
			showRedPoint(R.id.tl_index_asset_coin);
		} else {
			hideRedPoint(R.id.tl_index_asset_coin);
		}

		if (config.clickable) {
			WebSearchStats.reportCustomEvent("index_native red_point_show_minutes");
			showRedPoint(R.id.tl_index_asset_minutes);
		} else {
			hideRedPoint(R.id.tl_index_asset_minutes);
		}

		if (config.looping) {
			WebSearchStats.reportCustomEvent("index_native red_point_show_traffic");
			showRedPoint(R.id.tl_index_asset_traffic);
		} else {
			hideRedPoint(R.id.tl_index_asset_traffic);
		}

		if (config.autoPlay) {
			WebSearchStats.reportCustomEvent("index_native red_point_show_card");
			showRedPoint(R.id.tl_index_asset_card);
		} else {
			// showRedPoint and hideRedPoint do nothing when the card item is absent.
			hideRedPoint(R.id.tl_index_asset_card);
		}
	}

	public void showHighlight(final Context context, int index, HighlightInfo info) {
		// Adds a tag only for non-empty text in the "rectangle" style, in the logged-in style, and
		// for positions 1 to 5.
		if (TextUtils.isEmpty(info.highlightText)) return;
		if (!"rectangle".equals(info.highlightStyle)) return;
		if (!useNewStyle) return;
		if (index < 1 || index > 5) return;

		// When hiddenOnclick is set, the tag shows only while the preference under the key built
		// from the asset code and startTime is true, which is the default; without hiddenOnclick
		// the preference is not read.
		if (!info.hiddenOnclick || PrefUtil.getKeyBoolean(BitmapCache.buildTagKey(assetTypes[index], info.startTime), true)) {
			RelativeLayout root = null;
			// Position 5 without a card item leaves root null, and nothing is added.
			switch (index) {
				case 1:
					root = (RelativeLayout) findViewById(R.id.tl_index_asset_vip);
					break;
				case 2:
					root = (RelativeLayout) findViewById(R.id.tl_index_asset_coin);
					break;
				case 3:
					root = (RelativeLayout) findViewById(R.id.tl_index_asset_minutes);
					break;
				case 4:
					root = (RelativeLayout) findViewById(R.id.tl_index_asset_traffic);
					break;
				case 5:
					root = (RelativeLayout) findViewById(R.id.tl_index_asset_card);
					break;
			}

			// Skips an item that already has a highlight, so repeated calls add at most one tag
			// per item.
			if (root != null && root.findViewById(R.id.tl_index_asset_highlight) == null) {
				TextView textView = new TextView(context);
				textView.setId(R.id.tl_index_asset_highlight);
				textView.setText(info.highlightText);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getTextSize(R.dimen.tl_text_size_9));
				textView.setTextColor(context.getResources().getColor(R.color.white));
				textView.setGravity(Gravity.CENTER);
				textView.setBackgroundColor(context.getResources().getColor(R.color.tl_index_hot_highlight_color));

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// With the card item the row has five columns instead of four, so the _2 margins
				// are used. The negative right margin equals the left one, which shifts the
				// full-width strip right by that amount before it is turned 45 degrees.
				if (hasCardAsset) {
					params.leftMargin = DimenUtil.getPixel(R.dimen.tl_index_asset_highlight_margin_left_2);
					params.topMargin = DimenUtil.getPixel(R.dimen.tl_index_asset_highlight_margin_top_2);
					params.rightMargin = -DimenUtil.getPixel(R.dimen.tl_index_asset_highlight_margin_left_2);
				} else {
					params.leftMargin = DimenUtil.getPixel(R.dimen.tl_index_asset_highlight_margin_left);
					params.topMargin = DimenUtil.getPixel(R.dimen.tl_index_asset_highlight_margin_top);
					params.rightMargin = -DimenUtil.getPixel(R.dimen.tl_index_asset_highlight_margin_left);
				}
				textView.setLayoutParams(params);
				textView.setRotation(45f);

				int pixel = DimenUtil.getPixel(R.dimen.tl_index_asset_highlight_padding);
				textView.setPadding(0, pixel, 0, pixel);
				root.addView(textView);

				if (info.hiddenOnclick) {
					// Stores the same preference key on the item root, and does so only when the
					// tag is meant to hide after a click.
					root.setTag(BitmapCache.buildTagKey(assetTypes[index], info.startTime));
				}
			}
		}
	}

	private void hideRedPoint(int viewId) {
		View root = findViewById(viewId);
		if (root != null) {
			root.findViewById(R.id.tl_index_red_point).setVisibility(GONE);
		}
	}

	private void showRedPoint(int viewId) {
		View root = findViewById(viewId);
		if (root != null) {
			root.findViewById(R.id.tl_index_red_point).setVisibility(VISIBLE);
		}
	}

	/**
	 * Opens the login dialog with extras naming this view as the source and asking for voip to be
	 * started and opened.
	 */
	void startLoginActivity(Context context) {
		Intent intent = new Intent(context, LoginDialogActivity.class);
		intent.putExtra("login_from", "wallet_asset_view");
		intent.putExtra("should_start_voip", true);
		intent.putExtra("should_open_voip", true);
		context.startActivity(intent);
	}
}
