/*
 * Builds a details page for one phone number inside a sliding page framework. getView first loads
 * the block state, the cached caller-id result and its slots. It then shows either a web panel for
 * the result's internal shop link or a scrollable column of cells. renderDetails picks a short
 * default layout when no usable slot data exists, and otherwise builds a main region and an extra
 * region from slots sorted by type. A caller-id listener is added on the first onStart and removed
 * in onDestroy, while the command-result observer is registered on every onStart and dropped in
 * onStop.
 */
package com.daltedex.smartdialer.tperson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.assist.slideframework.SlidingPageBase;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.CallerIdModel;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.ModelEvents.BundleResult;
import com.daltedex.smartdialer.model.ModelEvents.CommandResult;
import com.daltedex.smartdialer.touchlife.TouchLifeManager;
import com.daltedex.smartdialer.utils.ImageUtil;
import com.daltedex.smartdialer.utils.LayoutParamsFactory;
import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;
import com.daltedex.smartdialer.utils.PhoneNumberValidator;
import com.daltedex.smartdialer.utils.ThreadStarter;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.c2c.VoipC2cUtils;
import com.daltedex.smartdialer.websearch.ExternalLinkWebViewActivity;
import com.daltedex.smartdialer.widget.LockableScrollView;
import com.daltedex.smartdialer.widget.WebSearchPanel;
import com.daltedex.smartdialer.yellowpage.CallerIdLookup;
import com.daltedex.smartdialer.yellowpage.SlotsItem;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class PersonDetailTab extends SlidingPageBase implements Observer {
	public interface Listener {

	}

	/**
	 * Read from the block manager in loadSlots; 2 selects the whitelist texts, 1 the blacklist
	 * texts, and any other value the unblocked texts in blockRow and blockCell.
	 */
	int blockState;
	String displayText;
	String secondaryText;

	private int avatarColor;

	private LinearLayout contentLayout;

	/**
	 * Zero threshold for default icon resources: slotIcon only loads a default drawable whose id
	 * is greater than this, so passing it yields no default icon.
	 */
	private static int noIconRes = 0;

	private Listener listener;

	/**
	 * Both are refreshed by loadSlots; slotItems is only reassigned when the result exists and is
	 * not of the customized source, so it can keep an earlier value.
	 */
	YellowPageCallerIdResult yellowPageResult;
	SlotsItem[] slotItems;
	/**
	 * Cleared by scheduleReload before it posts the delayed EnableContentRunnable.
	 */
	boolean autoReload = true;

	private LockableScrollView scrollView;
	private WebSearchPanel shopPanel;

	/**
	 * Guards the caller-id listener so that repeated onStart calls add it only once.
	 */
	private boolean observerRegistered = false;

	String number;
	String sourceId;

	/**
	 * Tracks the last value passed to setContentEnable, but only while a scroll view exists.
	 */
	boolean contentEnabled = true;

	/**
	 * One instance is shared by the share, block and invite views, which carry distinct ids.
	 */
	private View.OnClickListener clickListener = new DetailActionsClickListener(this);
	private CallerIdModel.CallerIdListener dataObserver = new PersonRefreshListener(this);

	/**
	 * Starts unblocked, with the avatar color taken from the current skin; that color later tints
	 * icon glyphs and the invite action text.
	 */
	public PersonDetailTab(String displayText, String secondaryText, String number, String sourceId) {
		this.blockState = 0;
		this.displayText = displayText;
		this.secondaryText = secondaryText;
		this.number = number;
		this.sourceId = sourceId;
		avatarColor = SkinManager.getInstance().getColor(R.color.person_avatar_bg1);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	@Override
	public String getTabText(Context context) {
		return context.getString(R.string.detail_tailleftbtn_title);
	}

	@Override
	public View getView(Context context) {
		// Must run first, because hasInternalShopLink and renderDetails both depend on the result
		// and slots it loads.
		loadSlots(context);

		View view;
		// With an internal shop link the page is only a web panel and no detail cells are built;
		// scrollView stays null, so isScrolledToTop reports true and setContentEnable does
		// nothing.
		if (hasInternalShopLink()) {
			contentLayout = new LinearLayout(context);
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			contentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

			// The panel is created with the activity rather than the passed context, and it loads
			// the result's internal shop link right away.
			shopPanel = new WebSearchPanel(getActivity());
			View v = shopPanel.createView(context);
			contentLayout.addView(v, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			shopPanel.loadUrl(yellowPageResult.internalShopLink);
			view = contentLayout;
		} else {
			scrollView = new LockableScrollView(context);
			scrollView.setScrollToTopListener(mScrollToTopListener);

			scrollView.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.main_background2));
			scrollView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			this.contentLayout = new LinearLayout(context);
			this.contentLayout.setOrientation(LinearLayout.VERTICAL);
			this.contentLayout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			// The first dimension becomes the left and right padding, and the second becomes the
			// top and bottom padding.
			int marginUpDown = context.getResources().getDimensionPixelOffset(R.dimen.detail_left_right_margin);
			int marginLeftRight = context.getResources().getDimensionPixelSize(R.dimen.detail_top_bottom_margin);
			contentLayout.setPadding(marginUpDown, marginLeftRight, marginUpDown, marginLeftRight);

			this.scrollView.addView(contentLayout);

			renderDetails(context);
			view = this.scrollView;
		}

		return view;
	}

	private boolean hasInternalShopLink() {
		return yellowPageResult != null && !TextUtils.isEmpty(yellowPageResult.internalShopLink);
	}

	@Override
	public boolean isScrolledToTop() {
		// With no scroll view, as in shop panel mode, the page always counts as scrolled to the
		// top.
		return scrollView == null || scrollView.getScrollY() <= 0;
	}

	@Override
	public void setContentEnable(boolean enable) {
		if (scrollView != null) {
			scrollView.setScrollingEnabled(enable);
			contentEnabled = enable;
		}
	}

	@Override
	public String getCurrentSlideName() {
		return null;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Listener registration happens once, while the observer below is re-registered on every
		// start and removed in onStop, so command results only arrive while the page is started.
		if (!observerRegistered) {
			observerRegistered = true;
			AppContext2.getInstance().getCallerIdModel().addListener(dataObserver);
		}

		AppContext2.getInstance().registerObserver(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		AppContext2.getInstance().unregisterObserver(this);
	}

	private void loadSlots(Context context) {
		blockState = AppContext2.getInstance().getBlockManager().getBlockState(context, number);
		yellowPageResult = CallerIdLookup.getCachedResult(number);
		// Customized results get no slots, which sends renderDetails down its default layout.
		if (yellowPageResult == null || yellowPageResult.source == YellowPageCallerIdResult.Source.CUSTOMIZED.ordinal()) {
			return;
		}
		slotItems = CallerIdLookup.getSlots(number);
	}

	void renderDetails(Context context) {
		// Cleared first so the method can run again on refresh without stacking regions.
		this.contentLayout.removeAllViews();
		// The default layout is used when slots are missing or empty, or when the result is
		// missing, empty or customized; the slot layout needs all of these present.
		if (slotItems == null || slotItems.length == 0 || yellowPageResult == null || yellowPageResult.isEmpty()
				|| yellowPageResult.source == YellowPageCallerIdResult.Source.CUSTOMIZED.ordinal()) {
			// "no data" view
			LinearLayout region = new LinearLayout(context);
			region.setOrientation(LinearLayout.VERTICAL);
			region.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			region.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.person_detail_region_bg));
			PhoneCell pc = createHeaderCell(context);
			region.addView(pc);
			List<DetailRow> rows = defaultRows();
			int index = 0;
			for (DetailRow row : rows) {
				PersonBasicCell cell = new PersonBasicCell(context);
				cell.setMainText(context.getString(row.titleRes));
				if (row.altTextRes > 0) {
					cell.setAltText(context.getString(row.altTextRes));
				}
				cell.setLeftIconTtf(IconFonts.MAIN_TYPEFACE, row.iconKey, avatarColor);
				cell.setId(row.idRes);
				cell.setOnClickListener(clickListener);
				// Only the final row drops its right background. With the two default rows, index
				// is 0 on the first row and then becomes 1, which matches rows.size() - 1 on the
				// second.
				if (index == rows.size() - 1) {
					cell.clearRightBackground();
				} else {
					index++;
				}
				region.addView(cell);
			}
			contentLayout.addView(region);

			// The invite region needs a mobile number, click-to-call mode switched on, and a
			// missing or empty result; having no slots or a customized result is not enough on its
			// own.
			if (PhoneNumberValidator.isMobileNumber(number) && VoipC2cUtils.isC2cModeOn() &&
					(yellowPageResult == null || yellowPageResult.isEmpty())) {
				LinearLayout inviteRegion = new LinearLayout(context);
				inviteRegion.setOrientation(LinearLayout.VERTICAL);
				inviteRegion.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				inviteRegion.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.person_detail_region_bg));

				addInviteCell(context, inviteRegion);
				inviteRegion.setOnClickListener(clickListener);

				contentLayout.addView(inviteRegion);
			}
		} else {
			// "Data Available" view
			LinearLayout region = new LinearLayout(context);
			region.setOrientation(LinearLayout.VERTICAL);
			region.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			region.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.person_detail_region_bg));

			addPhoneCells(context, region);
			addShareCell(context, region);

			// collectSlots orders slots by type and leaves out phone, introduction and intent
			// slots, so phone numbers are shown only through addPhoneCells.
			ArrayList<SlotsItem> slots = collectSlots();
			for (SlotsItem item : slots) {
				// Each slot with an mEdurl has it passed to ThreadStarter on every render.
				if (!TextUtils.isEmpty(item.mEdurl)) {
					DebugLog.logInfo("jsmith", "edurl:" + item.mEdurl);
					ThreadStarter.startThread(item.mEdurl, 1);
				}
			}
			List<CellData> cellDatas = buildMainCells(slots);
			int index = 0;
			for (CellData cellData : cellDatas) {
				// The last main cell clears its right background; countIcon true lets these cells
				// show their icons.
				if (index == cellDatas.size() - 1) {
					addCell(context, cellData, region, true, true);
				} else {
					addCell(context, cellData, region, true, false);
				}
				index++;
			}
			contentLayout.addView(region);

			LinearLayout extraRegion = new LinearLayout(context);
			extraRegion.setOrientation(LinearLayout.VERTICAL);
			extraRegion.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			extraRegion.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.person_detail_region_bg));
			int extraCellHeight = context.getResources().getDimensionPixelSize(R.dimen.detail_more_height);
			PersonBasicCell extraHeader = new PersonBasicCell(context);
			extraHeader.setHeight(extraCellHeight);
			extraHeader.runInitHook();
			extraHeader.setMainTextColor(avatarColor);
			// Re-reads the cached result into a local that shadows the field; the header is only
			// added when that result carries a name.
			YellowPageCallerIdResult yellowPageResult = CallerIdLookup.getCachedResult(number);
			if (null != yellowPageResult.name) {
				extraHeader.setMainText(context.getString(R.string.detail_extra_title, yellowPageResult.name));
				extraHeader.setEnabled(false);
				extraRegion.addView(extraHeader);
			}
			// Extra cells are added without icons (countIcon false), and again the last one clears
			// its right background.
			List<CellData> extraCellDatas = buildExtraCells(slots);
			index = 0;
			for (CellData cellData : extraCellDatas) {
				if (index == extraCellDatas.size() - 1) {
					addCell(context, cellData, extraRegion, false, true);
				} else {
					addCell(context, cellData, extraRegion, false, false);
				}
				index++;
			}
			contentLayout.addView(extraRegion);
		}
	}

	/**
	 * Builds one cell from CellData. With countIcon a drawable icon wins over a typeface glyph;
	 * without it, runInitHook runs instead. Cells without a click listener have clicks disabled.
	 */
	private void addCell(Context context, CellData data, LinearLayout region, boolean countIcon, boolean lastCell) {
		PersonBasicCell cell = new PersonBasicCell(context);
		cell.setMainText(data.title);
		cell.setAltText(data.altText);
		if (countIcon) {
			if (data.leftIcon != null) {
				cell.setLeftIcon(data.leftIcon);
			} else if (data.iconTypeface != null) {
				cell.setLeftIconTtf(data.iconTypeface, data.iconText, data.iconColor);
			}
		} else {
			cell.runInitHook();
		}
		if (!data.singleLine) {
			cell.setMultiLineText();
		} else {
			cell.setMainTextSingleLine(true);
		}
		if (data.withIcon) {
			cell.setLeftIconFrame();
		}
		if (data.clickListener != null) {
			cell.setOnClickListener(data.clickListener);
		} else {
			cell.disableClick();
		}
		// Period and address cells copy their title on long press, while website cells copy their
		// alt text.
		if ("period".equals(data.type) || "address".equals(data.type) || "website".equals(data.type)) {
			String tagName = data.title;
			if ("website".equals(data.type)) {
				tagName = data.altText;
			}
			cell.setOnLongClickListener(new CopyOnLongClickListener(this, tagName));
		}
		if (lastCell) {
			cell.clearRightBackground();
		}
		region.addView(cell);
	}

	/**
	 * The header cell for this number comes first, then one cell per phone slot in slot order;
	 * each calls its slot on click and copies it on long press.
	 */
	private void addPhoneCells(Context context, ViewGroup region) {
		PhoneCell pc = createHeaderCell(context);
		region.addView(pc);

		List<SlotsItem> phones = slotsOfType("phone");
		for (SlotsItem phone : phones) {
			pc = new PhoneCell(context, avatarColor);
			pc.setMainText(PhoneNumberFormatUtil.formatPhoneNumber(phone.mTitle, false));
			PhoneNumber phoneObj = new PhoneNumber(phone.mTitle);
			pc.setAltText(phoneObj.getTypeAttr());
			pc.setOnLongClickListener(new CopyTextLongClickListener(this, phone));
			pc.setOnClickListener(new CallSlotClickListener(this, phone));
			region.addView(pc);
		}
	}

	private void addShareCell(Context context, ViewGroup region) {
		PersonBasicCell cell = new PersonBasicCell(context);
		cell.setMainText(context.getString(R.string.share_number));
		cell.setLeftIconTtf(IconFonts.MAIN_TYPEFACE, "m", avatarColor);
		cell.setId(R.id.detail_share_id);
		cell.setOnClickListener(clickListener);
		region.addView(cell);
	}

	private void addInviteCell(Context context, ViewGroup region) {
		PersonBasicCell cell = new PersonBasicCell(context);
		cell.setMainText(context.getString(R.string.person_detail_invite));
		cell.setAltText(context.getString(R.string.person_detail_invite_alt));
		cell.setLeftIconTtf(IconFonts.MAIN_TYPEFACE, "l", avatarColor);

		// The right-hand action view and the cell both get the invite id and the shared click
		// listener, so a tap on either one reaches the same handler.
		View view = SkinManager.getInstance().inflate3(context, R.layout.detail_phone_right_element);
		TextView action = (TextView) view.findViewById(R.id.action);
		action.setText(context.getString(R.string.person_detail_invite_right_text));
		action.setTextColor(avatarColor);

		if (cell.isNarrowScreen()) {
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Margins are in pixels, as setMargins expects, and are applied only on narrow
			// screens.
			p.setMargins(15, 0, 20, 0);
			p.gravity = Gravity.CENTER;
			action.setLayoutParams(p);
		}

		view.setLayoutParams(LayoutParamsFactory.createMatchParent());
		view.setOnClickListener(clickListener);
		view.setId(R.id.invite);

		cell.addRightView(view);
		cell.setId(R.id.invite);
		cell.setOnClickListener(clickListener);

		region.addView(cell);
	}

	private PhoneCell createHeaderCell(Context context) {
		PhoneCell pc;
		pc = new PhoneCell(context, avatarColor);
		// Shows the formatted displayText, while the type attribute comes from the raw number.
		pc.setMainText(PhoneNumberFormatUtil.formatPhoneNumber(displayText, false));
		PhoneNumber phoneObj = new PhoneNumber(number);
		pc.setAltText(phoneObj.getTypeAttr());
		pc.setOnLongClickListener(new CopyDialogLongClickListener(this));
		pc.setOnClickListener(new CallNumberClickListener(this));
		return pc;
	}

	@Override
	protected void onRefresh() {
		// No reload happens in shop panel mode, since there are no cells to rebuild.
		if (!hasInternalShopLink()) {
			refreshAsync(getActivity());
		}
	}

	/**
	 * Orders slots as coupon, deal, website, sms, sms2, site, address, period, then any other
	 * type, leaving out phone, introduction and intent. Within each type the slotItems order is
	 * kept, and since the types are distinct no slot appears twice. Requires slotItems to be
	 * non-null.
	 */
	private ArrayList<SlotsItem> collectSlots() {
		ArrayList<SlotsItem> orderedSlots = new ArrayList<SlotsItem>();
		List<SlotsItem> coupons = slotsOfType("coupon");
		for (SlotsItem coupon : coupons) {
			orderedSlots.add(coupon);
		}
		List<SlotsItem> deals = slotsOfType("deal");
		for (SlotsItem deal : deals) {
			orderedSlots.add(deal);
		}
		List<SlotsItem> webs = slotsOfType("website");
		for (SlotsItem web : webs) {
			orderedSlots.add(web);
		}
		List<SlotsItem> smss = slotsOfType("sms");
		for (SlotsItem sms : smss) {
			orderedSlots.add(sms);
		}
		List<SlotsItem> sms2s = slotsOfType("sms2");
		for (SlotsItem sms2 : sms2s) {
			orderedSlots.add(sms2);
		}
		List<SlotsItem> sites = slotsOfType("site");
		for (SlotsItem site : sites) {
			orderedSlots.add(site);
		}
		List<SlotsItem> addresses = slotsOfType("address");
		for (SlotsItem address : addresses) {
			orderedSlots.add(address);
		}
		List<SlotsItem> periods = slotsOfType("period");
		for (SlotsItem period : periods) {
			orderedSlots.add(period);
		}
		// Picks up the leftover types that were not collected by name above.
		for (SlotsItem t : slotItems) {
			if (!t.mType.equals("address") && !t.mType.equals("period") &&
					!t.mType.equals("website") && !t.mType.equals("coupon") &&
					!t.mType.equals("deal") && !t.mType.equals("site") &&
					!t.mType.equals("phone") && !t.mType.equals("sms") &&
					!t.mType.equals("sms2") && !t.mType.equals("introduction") &&
					!t.mType.equals("intent")) {
				orderedSlots.add(t);
			}
		}

		return orderedSlots;
	}

	/**
	 * Returns matches in slotItems order; callers must ensure slotItems is not null.
	 */
	private List<SlotsItem> slotsOfType(String type) {
		List<SlotsItem> list = new LinkedList<SlotsItem>();
		for (SlotsItem t : slotItems) {
			if (t.mType.equals(type)) {
				list.add(t);
			}
		}
		return list;
	}

	/**
	 * Starts with the block cell, then maps main-region slot types to cells; address and period
	 * slots, and websites without an effect icon, are left to buildExtraCells.
	 */
	private List<CellData> buildMainCells(ArrayList<SlotsItem> sortedSlots) {
		List<CellData> cellDatas = new ArrayList<CellData>();
		CellData blockCellData = blockCell();
		cellDatas.add(blockCellData);
		CellData preSmsData = null;
		CellData latestSmsData = null;
		for (SlotsItem slot : sortedSlots) {
			if (null == slot) {
				continue;
			}
			com.daltedex.smartdialer.utils.debug.DebugLog.logInfo("alee", String.format("slot we get, type: %s, title: %s, subTitle: %s", slot.mType, slot.mTitle, slot.mSubTitle));
			if (slot.mType.equals("phone")) {
				String title = slot.mTitle;
				String subTitle = slot.mSubTitle;
				String phoneNumber = slot.mPhone;
				View.OnClickListener onClickListener = new DialNumberClickListener(this, phoneNumber);

				CellData cellData = new CellData("phone", title, subTitle, null, IconFonts.MAIN_TYPEFACE, "i", avatarColor, onClickListener);
				if (!TextUtils.isEmpty(slot.mIcon)) {
					cellData.withIcon = true;
				}
				cellDatas.add(cellData);
			} else if (slot.mType.equals("website")) {
				// Websites with an effect icon go here and the rest go to the extra region, so
				// each website lands in exactly one list.
				if (slot.hasEffectIcon()) {
					cellDatas.add(createSlotCell(slot, 0, null, null, 0));
				}
			} else if (slot.mType.equals("coupon")) {
				int color = SkinManager.getInstance().getColor(R.color.deep_orange_500);
				// Passing noIconRes as the default means coupons and deals get a drawable only
				// from their own effect icon, and otherwise show the glyph.
				cellDatas.add(createSlotCell(slot, noIconRes, IconFonts.MAIN_TYPEFACE, "s", color));
			} else if (slot.mType.equals("deal")) {
				int color = SkinManager.getInstance().getColor(R.color.deep_orange_500);
				cellDatas.add(createSlotCell(slot, noIconRes, IconFonts.EXTRA_TYPEFACE, "4", color));
			} else if (slot.mType.equals("sms") || slot.mType.equals("sms2")) {
				String smsTitle = slot.mTitle;
				String smsSubtitle = slot.mSubTitle;
				// Falls back to displayText when the slot has no phone of its own.
				String phone = TextUtils.isEmpty(slot.mPhone) ? displayText : slot.mPhone;
				String content = slot.mContent;
				View.OnClickListener onClickListener = new SendSmsClickListener(this, phone, content);

				CellData cellData = new CellData(slot.mType, smsTitle, smsSubtitle, null, IconFonts.EXTRA_TYPEFACE, "H", avatarColor, onClickListener);
				if (!TextUtils.isEmpty(slot.mIcon)) {
					cellData.withIcon = true;
				}
				// an sms2 cell replaces the last sms cell
				if ("sms".equals(slot.mType)) {
					// Sms slots come before sms2 in the sorted list. Example: sms A, sms B, sms2 C
					// adds A, then B, then removes B and adds C, leaving block, A, C. A second
					// sms2 D tries to remove B again, which has no effect, and is appended.
					if (null == preSmsData) {
						latestSmsData = cellData;
						cellDatas.add(cellData);
					} else {
						latestSmsData = cellData;
					}
				} else {
					if (null != latestSmsData) {
						cellDatas.remove(latestSmsData);
					}
					cellDatas.add(cellData);
					preSmsData = cellData;
				}
			} else if (slot.mType.equals("site")) {
				cellDatas.add(createSlotCell(slot, R.drawable.detail_more, null, null, 0));
			}
		}
		return cellDatas;
	}

	private List<CellData> buildExtraCells(ArrayList<SlotsItem> sortedSlots) {
		List<CellData> cellDatas = new ArrayList<CellData>();
		for (SlotsItem slot : sortedSlots) {
			if (null == slot) {
				continue;
			}
			if (slot.mType.equals("address")) {
				double latitude = slot.getDouble("latitude");
				double longtitude = slot.getDouble("longitude");
				String title = slot.mTitle;
				String subtitle = slot.mSubTitle;

				View.OnClickListener onClickListener = null;
				// If either coordinate equals -1.0, the address gets no click listener, so addCell
				// disables clicks on it.
				if (latitude != -1.0 && longtitude != -1.0) {
					onClickListener = new MapLocationClickListener(this, latitude, longtitude, title);
				}

				CellData cellData = new CellData(slot.mType, title, subtitle, null, IconFonts.MAIN_TYPEFACE, "9", avatarColor, onClickListener);
				// Addresses may wrap onto several lines.
				cellData.singleLine = false;
				cellDatas.add(cellData);
			} else if (slot.mType.equals("period")) {
				String title = slot.mTitle;
				String subTitle = slot.mSubTitle;
				// Opening-period cells fall back to a stock subtitle and have no icon or click
				// action.
				if (TextUtils.isEmpty(subTitle)) {
					subTitle = getActivity().getString(R.string.shop_open_period);
				}
				CellData cellData = new CellData(slot.mType, title, subTitle, null, null, null, 0, null);
				cellDatas.add(cellData);
			} else if (slot.mType.equals("website")) {
				if (!slot.hasEffectIcon()) {
					cellDatas.add(createSlotCell(slot, R.drawable.detail_official_website, null, null, 0));
				}
			}
		}

		return cellDatas;
	}

	/**
	 * Every slot cell is marked withIcon; a click listener is set only when the slot has an
	 * external or internal link, otherwise addCell disables clicks.
	 */
	private CellData createSlotCell(SlotsItem slot, int defaultIcon, Typeface iconTypeface, String iconText, int tintColor) {
		String title = slot.mTitle;
		String subTitle = slot.mSubTitle;
		String url = slot.mExternalLink;
		String internalLink = slot.mInternalLink;
		String type = slot.mType;
		String sourceTitle = slot.mSourceTitle;

		View.OnClickListener onClickListener = null;
		if (!TextUtils.isEmpty(url) || !TextUtils.isEmpty(internalLink)) {
			onClickListener = new ContactActionClickListener(this, url, sourceTitle, internalLink, type);
		}

		CellData cellData = new CellData(type, title, subTitle, slotIcon(slot, defaultIcon), iconTypeface, iconText, tintColor, onClickListener);
		cellData.withIcon = true;

		return cellData;
	}

	private Drawable slotIcon(SlotsItem slot, int defaultIcon) {
		Drawable icon = null;
		// Without an effect icon, the default drawable is used only when its id is above zero;
		// with one, the bitmap loaded from mIcon is wrapped using the activity's resources.
		if (!slot.hasEffectIcon()) {
			if (defaultIcon > PersonDetailTab.noIconRes) {
				icon = SkinManager.getInstance().getDrawable2(defaultIcon);
			}
		} else {
			Bitmap b = ImageUtil.loadBitmap(slot.mIcon);
			icon = new BitmapDrawable(getActivity().getResources(), b);
		}
		return icon;
	}

	private List<DetailRow> defaultRows() {
		List<DetailRow> list = new ArrayList<DetailRow>();
		list.add(new DetailRow(R.string.share_number, "m", R.id.detail_share_id));
		list.add(blockRow());
		return list;
	}

	private DetailRow blockRow() {
		DetailRow row;
		// Blocked states show the list name as the title with the block label as alt text;
		// otherwise the block label is the title and altTextRes stays -1, so renderDetails shows
		// no alt text.
		if (this.blockState == 2) {
			row = new DetailRow(R.string.detail_block_whitelist, "6", R.id.detail_blockcall_id);
			row.altTextRes = R.string.blockcall;
		} else if (this.blockState == 1) {
			row = new DetailRow(R.string.detail_block_blacklist, "6", R.id.detail_blockcall_id);
			row.altTextRes = R.string.blockcall;
		} else {
			row = new DetailRow(R.string.blockcall, "6", R.id.detail_blockcall_id);
		}
		return row;
	}

	private CellData blockCell() {
		String title = getActivity().getString(R.string.om_pref_block);
		int altResId;
		if (this.blockState == 2) {
			altResId = R.string.detail_block_whitelist;
		} else if (this.blockState == 1) {
			altResId = R.string.detail_block_blacklist;
		} else {
			altResId = R.string.block_no_block;
		}
		String subTitle = getActivity().getString(altResId);

		BlockCallClickListener onClickListener = new BlockCallClickListener(this);

		// A null type means addCell attaches no copy-on-long-press. The state text goes in the
		// title slot and the preference label in the alt slot, so the current state is the main
		// line.
		CellData cell = new CellData(null, subTitle, title, null, IconFonts.MAIN_TYPEFACE, "6", avatarColor, onClickListener);
		return cell;
	}

	/**
	 * Each call starts a new thread running YellowPageLoader.
	 */
	private void refreshAsync(Context context) {
		(new Thread(new YellowPageLoader(this, context))).start();
	}

	/**
	 * True when either result is non-null, even if it is empty.
	 */
	boolean hasAnyResult(YellowPageCallerIdResult result, YellowPageCallerIdResult slotsResult) {
		return result != null || slotsResult != null;
	}

	@Override
	public void update(Observable observer, Object data) {
		// Assumes every notification carries a CommandResult. Only one type is handled: it saves
		// the block state for the number from its bundle, then refreshes the page. The local
		// number shadows the field.
		CommandResult result = (CommandResult) data;
		switch (result.type) {
			case 1516:
				Bundle b = ((BundleResult) result).extras;
				int state = b.getInt("blackstate");
				String number = b.getString("number");
				AppContext2.getInstance().getBlockManager().saveBlackOrWhite(number, 0L, state);
				refresh();
				break;
		}
	}

	final void scheduleReload() {
		// Posts EnableContentRunnable to the app handler after 300 ms.
		this.autoReload = false;
		AppContext2.getInstance().getHandler().postDelayed(new EnableContentRunnable(this), 300);
	}

	/**
	 * A null or empty url does nothing. Without externalBrowser the page opens through a
	 * TouchLifeManager intent; with it, ExternalLinkWebViewActivity starts with the current skin,
	 * the url and, when present, the page title.
	 */
	public static void openLink(Activity act, String url, boolean externalBrowser, String pageTitle) {
		if (TextUtils.isEmpty(url)) {
			return;
		}

		if (!externalBrowser) {
			Intent webPageIntent;
			webPageIntent = TouchLifeManager.getInstance().createPageIntent(act, url, true, true);
			act.startActivity(webPageIntent);
		} else {
			Intent intent = new Intent(act, ExternalLinkWebViewActivity.class);
			intent.putExtra("skin", SkinManager.getInstance().getCurrentSkinId());
			intent.putExtra("EXTRA_URL_STRING", url);
			if (!TextUtils.isEmpty(pageTitle)) {
				intent.putExtra("EXTRA_RECEIVED_TITLE", pageTitle);
			}
			act.startActivity(intent);
		}
	}

	/**
	 * Returns null rather than an empty array when slotItems is null or holds no phone slots.
	 */
	final String[] phoneTitles() {
		String[] ret = null;
		if (slotItems != null) {
			List<String> phones = new ArrayList<String>();
			for (SlotsItem i : slotItems) {
				if (i.mType.equals("phone")) {
					String phone = i.mTitle;
					phones.add(phone);
				}
			}
			if (phones.size() != 0) {
				ret = phones.toArray(new String[]{});
			}
		}
		return ret;
	}

	void reportCouponNavigate(String category, String title, String address, String externalLink) {
		// Strips any query string, so "path/a?id=3" becomes "path/a". An empty address splits to
		// one empty string, so the external link is reported instead.
		address = address.split("\\?")[0];
		externalLink = externalLink.split("\\?")[0];

		String target = TextUtils.isEmpty(address) ? externalLink : address;
		StatsLogger.record("path_coupon_navigate_online", target, 1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The shop panel exists only in shop mode, so it is checked before its timeout is
		// cancelled.
		if (null != shopPanel) {
			shopPanel.cancelTimeout();
		}

		// Pairs with the one-time addListener in onStart.
		AppContext2.getInstance().getCallerIdModel().removeListener(dataObserver);
	}

	/**
	 * Describes one detail cell for addCell: withIcon adds an icon frame, and singleLine false
	 * makes the text wrap.
	 */
	private static class CellData {
		String type;
		String title;
		String altText;
		View.OnClickListener clickListener;
		Drawable leftIcon;
		boolean withIcon = false;
		Typeface iconTypeface;
		String iconText;
		int iconColor;
		public boolean singleLine = true;

		CellData(String type, String title, String altText, Drawable leftIcon, Typeface iconTypeface, String iconText, int iconColor, View.OnClickListener onClickListener) {
			this.type = type;
			this.title = title;
			this.altText = altText;
			clickListener = onClickListener;
			this.leftIcon = leftIcon;
			this.iconTypeface = iconTypeface;
			this.iconText = iconText;
			this.iconColor = iconColor;
		}
	}

	private static class DetailRow {
		/**
		 * -1 means no alt text; renderDetails only applies values above zero.
		 */
		int altTextRes = -1;
		String iconKey;
		int titleRes;
		int idRes;

		DetailRow(int titleRes, String iconKey, int idRes) {
			this.titleRes = titleRes;
			this.iconKey = iconKey;
			this.idRes = idRes;
		}
	}
}
