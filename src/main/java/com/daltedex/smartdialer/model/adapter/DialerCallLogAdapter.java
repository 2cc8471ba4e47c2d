/*
 * Renders one list in two modes: call-log rows read from a CachedEntityCursor, or search results
 * read from a ContactListCursor. In search mode a row can be a contact, a number, a caller-id hit,
 * an app, a yellow-page entry, a hint, or a group of merchants. getItemViewType, newView and
 * bindView all branch the same way, on callLogMode and then on the current item's class and
 * merchant count, and each layout keeps a holder in its view tag that the matching bind method
 * casts back. Shared state includes the display preferences and SIM slot names, which are re-read
 * on every notifyDataSetChanged, a cache of date and time text keyed by call timestamp, and the
 * selection of the context menu. Merchant icons are resolved from memory, then from a file, then
 * by a background download. Merchants beyond the third open in a dialog laid out as a two-column
 * grid.
 */
package com.daltedex.smartdialer.model.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltedex.tttt.L;
import com.daltedex.common.R;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.diagnose.DiagnoseHelper;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.SearchHintItem;
import com.daltedex.smartdialer.model.cursor.CachedEntityCursor;
import com.daltedex.smartdialer.model.cursor.ContactListCursor;
import com.daltedex.smartdialer.model.entity.SimpleContactResult;
import com.daltedex.smartdialer.model.provider.MerchantSearchItem;
import com.daltedex.smartdialer.model.provider.SearchResultItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.model.sync.RawContactRecord;
import com.daltedex.smartdialer.supersearch.MerchantSearchEntry;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.todos.TodoUtils;
import com.daltedex.smartdialer.touchlife.BannerCache;
import com.daltedex.smartdialer.touchlife.banner.BitmapCache;
import com.daltedex.smartdialer.touchlife.element.WebLinkConfig;
import com.daltedex.smartdialer.utils.DateTextFormatter;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.ImageUtil;
import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.CustomAsyncTask;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.utils.photo.CircularPhotoView;
import com.daltedex.smartdialer.utils.photo.PhotoKey;
import com.daltedex.smartdialer.utils.photo.PhotoManager;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.widget.ContextMenuNew;
import com.daltedex.smartdialer.widget.DialerItemTextViewNew;
import com.daltedex.smartdialer.widget.ScrollableCheckItem;
import com.daltedex.smartdialer.yellowpage.CallerIdLookup;
import com.daltedex.smartdialer.yellowpage.CallerIdWindowHelper;
import com.daltedex.smartdialer.yellowpage.PromotionItem;
import com.daltedex.smartdialer.yellowpage.SlotsItem;
import com.daltedex.smartdialer.yellowpage.callerid2.AbsCallerIdResult;
import com.daltedex.smartdialer.yellowpage.callerid2.CallerTag;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * The caller must keep callLogMode in step with the cursor it supplies. Call-log binding casts to
 * CachedEntityCursor and search binding casts to ContactListCursor, so a mismatch throws
 * ClassCastException.
 */
public class DialerCallLogAdapter extends CursorAdapter {

	/**
	 * Supplied through setContextMenu. When it is non-null, bindView compares its selected
	 * position with each row's cursor position to show or hide the in-row menu on recycled views.
	 */
	ContextMenuNew contextMenu;
	/**
	 * Used for resources, dimensions and header strings during binding, and passed to nothing
	 * else.
	 */
	Activity activity;
	
	/**
	 * Created lazily the first time a SIM contact (negative id) is bound on a single-SIM phone,
	 * then reused for every later row.
	 */
	private Drawable defaultPhoto;
	
	/**
	 * The dual-SIM counterpart of defaultPhoto, also created lazily on first use and then shared
	 * across rows.
	 */
	private Drawable dualSimDefaultPhoto;
	
	/**
	 * Read from the "contact_phonenum" preference in the constructor and again in
	 * notifyDataSetChanged. It decides whether a number's type attribute is added to the second
	 * line, and in caller-id rows whether the location is shown.
	 */
	private boolean showPhoneNumber = false;

	/**
	 * True only when DualSimManager reports a dual-SIM phone and getReadySim() returns 3. It gates
	 * both the filling and the reading of simSlotNames.
	 */
	private boolean dualSimPhone;
	
	/**
	 * Holds {timeText, dateText} pairs keyed by a call's timestamp in milliseconds, so rows with
	 * the same timestamp skip DateTextFormatter. Nothing evicts entries except clearCache. The
	 * lint suppression covers the Long-keyed HashMap.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Long, String[]> phoneNumberCache = new HashMap<>();
	/**
	 * Maps slot 1 and slot 2 to display names, substituting the default slot name resource when
	 * the SIM reports an empty name. Entries are only written while dualSimPhone is true.
	 */
	private SparseArray<String> simSlotNames = new SparseArray<>();
	/**
	 * Captured once, when the class is loaded. bindCallLogItem compares against this copy, while
	 * bindSearchItem asks DualSimManager again on every bind.
	 */
	private static final String voicemailNumber = DualSimManager.getInstance().getVoiceMailNumber();

	/**
	 * This array and promotionIconIds are parallel: a match on short name i shows icon i. Both
	 * hold five entries, and the match loop runs over this array's length while indexing the
	 * other, so the two must stay the same length and in the same order.
	 */
	final static Integer[] promotionShortNames = new Integer[] { R.string.callerid_promotion_short_1, R.string.callerid_promotion_short_2, R.string.callerid_promotion_short_3, R.string.callerid_promotion_short_4, R.string.callerid_promotion_short_5, };

	final static int[] promotionIconIds = new int[] { R.drawable.calllog_tag_hui, R.drawable.calllog_tag_jian, R.drawable.calllog_tag_tuan, R.drawable.calllog_tag_re, R.drawable.calllog_tag_mian };

	public DialerCallLogAdapter(final Activity activity, Cursor cursor, boolean autoRequery) {
		super(activity, cursor, autoRequery);
		this.activity = activity;
		showPhoneNumber = PrefUtil.getKeyBooleanRes("contact_phonenum", R.bool.pref_phonenum_attr_contact);
		// The same computation is repeated in notifyDataSetChanged, so a change here must be made
		// in both places.
		dualSimPhone = DualSimManager.getInstance().isDualSimPhone() && DualSimManager.getInstance().getReadySim() == 3;
		if (dualSimPhone) {
			String ONE = DualSimManager.getInstance().getSimName(1);
			String TWO = DualSimManager.getInstance().getSimName(2);
			// Example: if slot 1 reports an empty name, the slot-one default name resource is
			// stored for key 1 instead.
			simSlotNames.put(1, TextUtils.isEmpty(ONE) ? AppContext2.getContext().getString(R.string.dualsim_slot_one_defaultname) : ONE);
			simSlotNames.put(2, TextUtils.isEmpty(TWO) ? AppContext2.getContext().getString(R.string.dualsim_slot_two_defaultname) : TWO);
		}
	}

	/**
	 * The next bind of each call-log row then reformats its date and time through
	 * DateTextFormatter.
	 */
	public void clearCache() {
		if (phoneNumberCache != null) {
			phoneNumberCache.clear();
		}
	}

	/**
	 * Starts true, so a new adapter renders call-log rows until setCallLogMode(false) is called.
	 */
	private boolean callLogMode = true;

	public boolean isCallLogMode() {
		return callLogMode;
	}

	public void setCallLogMode(boolean callLogMode) {
		this.callLogMode = callLogMode;
	}

	/**
	 * Attached as the tag of call-log rows by setupCallLogHolder. bindCallLogItem casts the tag
	 * back to this class, so view type 0 must only ever be bound by that method.
	 */
	static final class CallLogItemHolder {
		public View				photoBadgeFrame;
		public ImageView		detailButton;
		public DialerItemTextViewNew info;
		public TextView			tagIconText;
		public View				longPress;
		public View				longPressExtra;
		public ImageView		longPressImage;

		public ImageView		callLogTypeIcon;
		public ImageView		voipTypeIcon;
		public ImageView		voipPhotoIcon;
	}

	/**
	 * Holder for SearchHintItem rows, which use view type 2 and are bound by bindRecommendation.
	 */
	static final class EmptyItemHolder {
		public ImageView	icon;
		public TextView		emptyText;
		public View			headView;
	}

	/**
	 * Holder for merchant rows whose list has fewer than three entries, which use view type 3.
	 */
	static final class MerchantTwoHolder {
		public View merchant1;
		public View merchant2;
	}

	/**
	 * Holder for merchant rows with three or more entries, which use view type 4. moreContainer is
	 * shown only when the list has more than three entries.
	 */
	static final class MerchantThreeHolder {
		public View merchant1;
		public View merchant2;
		public View merchant3;
		public View moreContainer;
	}

	/**
	 * Holder for ordinary search rows, which use view type 1. headView is the group header whose
	 * height bindSearchItem sets on every bind.
	 */
	static final class SearchItemHolder {
		public View				photoBadgeFrame;
		public ImageView		detailButton;
		public DialerItemTextViewNew info;
		public TextView			tagIconText;
		public View				longPress;
		public View				longPressExtra;
		public View				headView;
	}

	/**
	 * Runs once per inflated view, so later binds skip findViewById. The shared touchListener is
	 * attached to both the detail button and the text view.
	 */
	private void setupCallLogHolder(View v) {
		CallLogItemHolder holder = new CallLogItemHolder();
		holder.photoBadgeFrame = v.findViewById(R.id.photobadge_framelayout);
		holder.detailButton = (ImageView) v.findViewById(R.id.detailbtn);
		holder.detailButton.setOnTouchListener(touchListener);
		holder.info = (DialerItemTextViewNew) v.findViewById(R.id.info);
		holder.info.setOnTouchListener(touchListener);
		holder.tagIconText = (TextView) v.findViewById(R.id.tag_icon_text);
		holder.longPress = v.findViewById(R.id.long_press);
		holder.longPressExtra = v.findViewById(R.id.long_press_extra);
		holder.longPressImage = (ImageView) v.findViewById(R.id.long_press_image);
		holder.callLogTypeIcon = (ImageView) v.findViewById(R.id.call_log_type_icon);
		holder.voipTypeIcon = (ImageView) v.findViewById(R.id.call_log_voip_type_icon);
		holder.voipPhotoIcon = (ImageView) v.findViewById(R.id.call_log_voip_type_icon_photo);
		v.setTag(holder);

	}

	/**
	 * Same lookups as the call-log holder, minus the call-type and VoIP icons, plus the group
	 * header view.
	 */
	private void setupSearchHolder(View v) {
		SearchItemHolder holder = new SearchItemHolder();
		holder.photoBadgeFrame = v.findViewById(R.id.photobadge_framelayout);
		holder.detailButton = (ImageView) v.findViewById(R.id.detailbtn);
		holder.detailButton.setOnTouchListener(touchListener);
		holder.info = (DialerItemTextViewNew) v.findViewById(R.id.info);
		holder.info.setOnTouchListener(touchListener);
		holder.tagIconText = (TextView) v.findViewById(R.id.tag_icon_text);
		holder.longPress = v.findViewById(R.id.long_press);
		holder.longPressExtra = v.findViewById(R.id.long_press_extra);
		holder.headView = v.findViewById(R.id.head_view);

		v.setTag(holder);
	}

	/**
	 * Run for hint rows. bindRecommendation reads the icon, the text and the header from the
	 * holder set here.
	 */
	private void setupEmptyHolder(View v) {
		EmptyItemHolder holder = new EmptyItemHolder();
		holder.icon = (ImageView) v.findViewById(R.id.dialer_empty_icon);
		holder.emptyText = (TextView) v.findViewById(R.id.dialer_empty_id);
		holder.headView = v.findViewById(R.id.head_view);
		v.setTag(holder);
	}

	/**
	 * Only looks up the two merchant slots. bindMerchantTwo finds each slot's children by id on
	 * every bind.
	 */
	private void setupMerchantTwoHolder(View v) {
		MerchantTwoHolder holder = new MerchantTwoHolder();
		holder.merchant1 = v.findViewById(R.id.merchant1);
		holder.merchant2 = v.findViewById(R.id.merchant2);

		v.setTag(holder);
	}

	/**
	 * Looks up the three merchant slots and the "more" container. bindMerchantThree finds each
	 * slot's children on every bind.
	 */
	private void setupMerchantThreeHolder(View v) {
		MerchantThreeHolder holder = new MerchantThreeHolder();
		holder.merchant1 = v.findViewById(R.id.merchant1);
		holder.merchant2 = v.findViewById(R.id.merchant2);
		holder.merchant3 = v.findViewById(R.id.merchant3);
		holder.moreContainer = v.findViewById(R.id.more_container);

		v.setTag(holder);
	}

	/**
	 * Types: 0 is a call-log row, 1 is a search row, 2 is a hint, 3 is a merchant group with fewer
	 * than three entries, 4 is a merchant group with three or more. This must choose exactly as
	 * newView does, or a recycled view would carry the wrong holder. Example: a MerchantSearchItem
	 * with four entries gives 4, which is the three-or-more layout.
	 */
	@Override
	public int getItemViewType(int position) {
		if (isCallLogMode()) {
			return 0;
		} else {
			// getItem moves the cursor to the given position as a side effect.
			Object entry = getItem(position);
			if (entry instanceof SearchHintItem) {
				return 2;
			}
			if (entry instanceof MerchantSearchItem) {
				// The extra data must be a non-null list of HighlightedText, because size() is
				// called on it directly.
				List<MerchantSearchEntry.HighlightedText> list = (List<MerchantSearchEntry.HighlightedText>) ((MerchantSearchItem) entry).getExtraData();
				return (list.size() >= 3) ? 4 : 3;
			}
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must be greater than the highest type returned by getItemViewType, which is 4.
		return 5;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view;
		if (isCallLogMode()) {
			view = L.getListitemCalllog(context);
			((ScrollableCheckItem) view).setBackgroundCheckable(true);
			// The holder is built here, so bindView's cast of the view tag depends on this step
			// running first.
			setupCallLogHolder(view);
		} else {
			// CursorAdapter has already moved the cursor to this row, so getCurrentItem returns
			// the item being inflated.
			SearchResultItem item = ((ContactListCursor) cursor).getCurrentItem();
			if (item instanceof SearchHintItem) {
				view = SkinManager.getInstance().inflate2(AppContext2.getContext(), R.layout.comp_dialer_empty_item, parent, false);
				setupEmptyHolder(view);
			} else if (item instanceof MerchantSearchItem) {
				List<MerchantSearchEntry.HighlightedText> elements = (List<MerchantSearchEntry.HighlightedText>) item.getExtraData();
				// Uses the same threshold of three entries as getItemViewType, keeping the layout
				// and the view type in agreement.
				if (elements.size() >= 3) {
					view = SkinManager.getInstance().inflate2(AppContext2.getContext(), R.layout.listitem_merchant_three_or_more, parent, false);
					setupMerchantThreeHolder(view);
				} else {
					view = SkinManager.getInstance().inflate2(AppContext2.getContext(), R.layout.listitem_merchant_two_or_less, parent, false);
					setupMerchantTwoHolder(view);
				}
			} else {

				view = L.getListitemDialer(context);
				((ScrollableCheckItem) view).setBackgroundCheckable(true);
				setupSearchHolder(view);
			}
		}
		return view;
	}
	
	/**
	 * A single listener instance is shared by every row's detail button and text view. It is an
	 * instance field initializer, so it is assigned before the constructor body runs and before
	 * any view is created.
	 */
	private View.OnTouchListener touchListener = new ItemTouchListener(this);

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		if (isCallLogMode()) {
			bindCallLogItem(view, context, cursor);
		} else {
			// The cursor is already positioned on this row, so the item matches the one newView
			// used to choose the layout.
			SearchResultItem item = ((ContactListCursor) cursor).getCurrentItem();

			if (item instanceof SearchHintItem) {
				bindRecommendation(view, context, (SearchHintItem) item);
				return;
			} else if (item instanceof MerchantSearchItem) {
				List<MerchantSearchEntry.HighlightedText> elements = (List<MerchantSearchEntry.HighlightedText>) item.getExtraData();
				if (elements.size() >= 3) {
					bindMerchantThree(view, context, (MerchantSearchItem) item);
				} else {
					bindMerchantTwo(view, context, (MerchantSearchItem) item);
				}
				// Hint and merchant rows return before the context-menu step below, since their
				// layouts are not ScrollableCheckItem rows with a long_press_extra view.
				return;
			} else {
				bindSearchItem(view, context, cursor);
			}
		}
		// Recycled views can still carry a menu opened for another position. A row gains the menu
		// only when it is the selected position and has none yet, and a row that has a menu loses
		// it when it is not the selected position. Example: the menu is open on row 5 and the view
		// is reused for row 12, so it is hidden, long_press_extra becomes invisible and the
		// divider shows again.
		if (contextMenu != null) {
			if (contextMenu.hasSelection() && !((ScrollableCheckItem) view).hasContextMenu() && contextMenu.getSelectedPosition() == cursor.getPosition()) {

				((ScrollableCheckItem) view).showContextMenu(contextMenu);

				view.findViewById(R.id.long_press_extra).setVisibility(View.VISIBLE);
				view.findViewById(R.id.listitem_divider).setVisibility(View.GONE);
			} else if (((ScrollableCheckItem) view).hasContextMenu() && contextMenu.getSelectedPosition() != cursor.getPosition()) {
				((ScrollableCheckItem) view).hideContextMenu();
				view.findViewById(R.id.long_press_extra).setVisibility(View.INVISIBLE);
				view.findViewById(R.id.listitem_divider).setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public Object getItem(int position) {
		Cursor cursor = getCursor();
		if (cursor != null && cursor.getCount() > 0 && cursor.moveToPosition(position)) {
			if (cursor instanceof CachedEntityCursor) {
				return  ((CachedEntityCursor) cursor).getEntry();
			} else if (cursor instanceof ContactListCursor) {
				return ((ContactListCursor) cursor).getCurrentItem();
			}
		}
		return null;
	}

	@Override
	public void notifyDataSetChanged() {
		showPhoneNumber = PrefUtil.getKeyBooleanRes("contact_phonenum", R.bool.pref_phonenum_attr_contact);
		dualSimPhone = DualSimManager.getInstance().isDualSimPhone() && DualSimManager.getInstance().getReadySim() == 3;
		if (dualSimPhone) {
			String ONE = DualSimManager.getInstance().getSimName(1);
			String TWO = DualSimManager.getInstance().getSimName(2);
			simSlotNames.put(1, TextUtils.isEmpty(ONE) ? AppContext2.getContext().getString(R.string.dualsim_slot_one_defaultname) : ONE);
			simSlotNames.put(2, TextUtils.isEmpty(TWO) ? AppContext2.getContext().getString(R.string.dualsim_slot_two_defaultname) : TWO);
		}
		super.notifyDataSetChanged();
	}

	/**
	 * Binds a hint row: its icon and text, and a click listener created fresh for this item. Only
	 * the first hint shows the header, whose text is cleared and whose bottom padding is set from
	 * the recommend-service dimension.
	 */
	private void bindRecommendation(View view, Context context, SearchHintItem item) {
		EmptyItemHolder holder = (EmptyItemHolder) view.getTag();
		holder.icon.setImageDrawable(item.getIcon());
		holder.emptyText.setText(item.getMain2());
		// A new listener is created on every bind so that it captures this row's item and not the
		// item of a recycled view's previous row.
		view.setOnClickListener(new RecommendationClickListener(this, item));
		if (item.isFirstItem()) {
			holder.headView.setVisibility(View.VISIBLE);
			TextView head = (TextView) holder.headView.findViewById(R.id.header_text);
			head.setText("");

			int padding = DimenUtil.getDimen(R.dimen.recommend_service_icon_padding);
			head.setPadding(head.getPaddingLeft(), head.getPaddingTop(), head.getPaddingRight(), padding);
		} else {
			holder.headView.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds up to two merchants. The first entry is always read, so the list must hold at least
	 * one; an empty list throws IndexOutOfBoundsException. The second slot is filled only when
	 * there are two entries.
	 */
	private void bindMerchantTwo(View view, Context context, MerchantSearchItem item) {
		MerchantTwoHolder holder = (MerchantTwoHolder) view.getTag();
		List<MerchantSearchEntry.HighlightedText> elements = (List<MerchantSearchEntry.HighlightedText>) item.getExtraData();
		MerchantSearchEntry.HighlightedText merchant1 = elements.get(0);
		ImageView icon1 = (ImageView) holder.merchant1.findViewById(R.id.icon1);
		TextView nameText1 = (TextView) holder.merchant1.findViewById(R.id.main_text1);
		TextView aliasText1 = (TextView) holder.merchant1.findViewById(R.id.alt1_text1);
		loadMerchantIcon(icon1, merchant1);
		nameText1.setText(merchant1.getDisplayName());
		// Without an alias the alias view is set to GONE, so a recycled slot does not show a
		// previous merchant's alias.
		if (!TextUtils.isEmpty(merchant1.getDisplayAlias())) {
			aliasText1.setVisibility(View.VISIBLE);
			aliasText1.setText(merchant1.getDisplayAlias());
		} else {
			aliasText1.setVisibility(View.GONE);
		}
		WebLinkConfig webLinkConfig = merchant1.element;
		holder.merchant1.setClickable(true);
		// The listener captures this merchant and its web-link element, and is rebuilt on each
		// bind.
		holder.merchant1.setOnClickListener(new MerchantThreeClickListener(this, context, webLinkConfig, merchant1));

		// With exactly one entry the second slot is hidden rather than left showing stale content
		// from a recycled view.
		if (elements.size() > 1) {
			MerchantSearchEntry.HighlightedText merchant2 = elements.get(1);
			holder.merchant2.setVisibility(View.VISIBLE);
			ImageView icon2 = (ImageView) holder.merchant2.findViewById(R.id.icon2);
			TextView nameText2 = (TextView) holder.merchant2.findViewById(R.id.main_text2);
			loadMerchantIcon(icon2, merchant2);
			nameText2.setText(merchant2.getDisplayName());
			TextView aliasText2 = (TextView) holder.merchant2.findViewById(R.id.alt1_text2);
			if (!TextUtils.isEmpty(merchant2.getDisplayAlias())) {
				aliasText2.setVisibility(View.VISIBLE);
				aliasText2.setText(merchant2.getDisplayAlias());
			} else {
				aliasText2.setVisibility(View.GONE);
			}
			webLinkConfig = merchant2.element;
			holder.merchant2.setClickable(true);
			holder.merchant2.setOnClickListener(new MerchantThreeClickListener(this, context, webLinkConfig, merchant2));

		} else {
			holder.merchant2.setVisibility(View.GONE);
		}

	}

	/**
	 * Binds the first three merchants into fixed slots. View type 4 guarantees at least three
	 * entries, so elements.get(2) is always in range here.
	 */
	private void bindMerchantThree(View view, Context context, MerchantSearchItem item) {
		MerchantThreeHolder holder = (MerchantThreeHolder) view.getTag();
		List<MerchantSearchEntry.HighlightedText> elements = (List<MerchantSearchEntry.HighlightedText>) item.getExtraData();
		View[] views = { holder.merchant1, holder.merchant2, holder.merchant3 };
		for (int i = 0; i < 3; ++i) {
			MerchantSearchEntry.HighlightedText merchant = elements.get(i);
			ImageView icon = (ImageView) views[i].findViewById(R.id.icon);
			TextView nameText = (TextView) views[i].findViewById(R.id.main_text);
			TextView aliasText = (TextView) views[i].findViewById(R.id.alt_text);
			loadMerchantIcon(icon, merchant);
			nameText.setText(merchant.getDisplayName());
			aliasText.setText(merchant.getDisplayAlias());
			WebLinkConfig webLinkConfig = merchant.element;
			views[i].setOnClickListener(new MerchantThreeClickListener(this, context, webLinkConfig, merchant));
		}
		// The "more" container appears only when there are four or more entries. Its listener
		// captures the whole item so that the remaining entries can be reached.
		if (elements.size() > 3) {
			holder.moreContainer.setVisibility(View.VISIBLE);
			holder.moreContainer.setOnClickListener(new MoreClickListener(this, context, item));
		} else {
			holder.moreContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Resolves an icon in three steps: the in-memory bitmap for the merchant id, then the file at
	 * the icon path for the category, then a placeholder while a ThumbnailLoadTask runs. The view
	 * is tagged with the merchant's phone first, so a task that finishes after the view has been
	 * recycled for another merchant does not overwrite it.
	 */
	private void loadMerchantIcon(ImageView imageView, MerchantSearchEntry.HighlightedText merchant) {
		Bitmap bitmap = BitmapCache.getCached(merchant.merchantId);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			bitmap = BitmapCache.loadFromFile(BannerCache.getInstance().getIconPath(merchant.category));
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
			} else {
				imageView.setTag(merchant.phone);
				imageView.setImageResource(R.drawable.super_search_service_default);
				// The category string is passed as the task's source: the task downloads from it
				// and takes its last path segment as the file name.
				new ThumbnailLoadTask(merchant.phone, imageView, merchant.category).execute();
			}
		}
	}

	/**
	 * Lays out the merchants after the third in rows of two, inside a scroll view, separated by
	 * 1-pixel lines in the semi-transparent black color. Each cell shows the merchant's alias and
	 * fallback text. Its click listener receives the dialog, the web-link element and the alias.
	 */
	void showMerchantDialog(Context context, MerchantSearchItem item) {
		ConfirmDialog dialog = new ConfirmDialog(context, 0, false);
		LinearLayout contentLayout = new LinearLayout(context);
		int padding = DimenUtil.getDimen(R.dimen.dlg_standard_layout_padding);
		contentLayout.setPadding(padding, 0, padding, 0);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		ScrollView scrollView = new ScrollView(context);
		scrollView.addView(contentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		List<MerchantSearchEntry.HighlightedText> elements = (List<MerchantSearchEntry.HighlightedText>) item.getExtraData();
		LinearLayout parentLayout = null;
		// The number of merchants beyond the fixed three. With three or fewer entries this is zero
		// or negative, so the loop below is skipped and only the top line is added.
		int size = elements.size() - 3;
		int i;
		View divider;

		// With exactly one extra merchant, the top line is a row whose left half is colored and
		// whose right half is blank, matching the single cell below it. Any other count gets a
		// full-width top line.
		if (size == 1) {
			parentLayout = new LinearLayout(context);
			parentLayout.setOrientation(LinearLayout.HORIZONTAL);
			divider = new View(context);
			divider.setBackgroundColor(context.getResources().getColor(R.color.black_transparency_150));
			parentLayout.addView(divider, new LinearLayout.LayoutParams(0, 1, 1.0f));

			divider = new View(context);
			parentLayout.addView(divider, new LinearLayout.LayoutParams(0, 1, 1.0f));

			contentLayout.addView(parentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			i = 0;
		} else {
			divider = new View(context);
			divider.setBackgroundColor(context.getResources().getColor(R.color.black_transparency_150));
			contentLayout.addView(divider, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			i = 0;
		}

		// An even i starts a new row with a left edge line. An odd i adds that row to the content,
		// adds a full-width line below it, and then appends the second cell. Example with six
		// merchants: size is 3, so merchants 3 and 4 share a row, and merchant 5 starts a row that
		// is still open when the loop ends.
		for (; i < size; ++i) {
			MerchantSearchEntry.HighlightedText merchant = elements.get(i + 3);
			if (i % 2 == 0) {
				parentLayout = new LinearLayout(context);
				parentLayout.setOrientation(LinearLayout.HORIZONTAL);
				divider = new View(context);
				divider.setBackgroundColor(context.getResources().getColor(R.color.black_transparency_150));
				parentLayout.addView(divider, new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
			} else {
				contentLayout.addView(parentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				divider = new View(context);
				divider.setBackgroundColor(context.getResources().getColor(R.color.black_transparency_150));
				contentLayout.addView(divider, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
			}
			View child = LayoutInflater.from(context).inflate(R.layout.merchant_search_dialog_item, parentLayout, false);
			ImageView icon = (ImageView) child.findViewById(R.id.icon);
			TextView nameText = (TextView) child.findViewById(R.id.main_text);
			TextView aliasText = (TextView) child.findViewById(R.id.alt_text);

			loadMerchantIcon(icon, merchant);
			nameText.setText(merchant.alias);
			aliasText.setText(merchant.fallbackText);
			WebLinkConfig webLinkConfig = merchant.element;
			String alias = merchant.alias;
			child.setOnClickListener(new MerchantDialogItemClickListener(this, dialog, context, webLinkConfig, alias));
			parentLayout.addView(child);
			divider = new View(context);
			divider.setBackgroundColor(context.getResources().getColor(R.color.black_transparency_150));
			parentLayout.addView(divider, new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// An odd count leaves the last row with one cell. It is padded with a blank weight-1 view
		// and an uncolored 1-pixel view, then closed with a half-colored line row. Example: with
		// four merchants, i ends at 1, so the single cell is padded here.
		if (i % 2 != 0) {
			View child = new View(context);
			parentLayout.addView(child, new LinearLayout.LayoutParams(0, 1, 1.0f));

			child = new View(context);
			parentLayout.addView(child, new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
			contentLayout.addView(parentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


			parentLayout = new LinearLayout(context);
			parentLayout.setOrientation(LinearLayout.HORIZONTAL);
			divider = new View(context);
			divider.setBackgroundColor(context.getResources().getColor(R.color.black_transparency_150));
			parentLayout.addView(divider, new LinearLayout.LayoutParams(0, 1, 1.0f));

			divider = new View(context);
			parentLayout.addView(divider, new LinearLayout.LayoutParams(0, 1, 1.0f));

			contentLayout.addView(parentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		}

		dialog.setTitle(R.string.merchant_search_dialog_title);
		dialog.setContentView(scrollView);
		// Auto-dismiss is enabled on the dialog before it is shown.
		dialog.setAutoDismiss(true);
		dialog.show();
	}

	private void bindCallLogItem(View view, Context context, Cursor cursor) {
		// The badge and detail icon are reset before anything else, so a recycled view does not
		// keep the promotion state of another row. A null entry returns after only these resets.
		CallLogItemHolder holder = (CallLogItemHolder) view.getTag();
		holder.tagIconText.setVisibility(View.GONE);
		holder.detailButton.setImageResource(R.drawable.listitem_go_detail);
		
		SimpleContactResult result = ((CachedEntityCursor) cursor).getEntry();
		if (result == null) {
			return;
		}
		// The entity's general fields carry call-log data here: clickCount is the call type,
		// firstSeenTime the call time, useCount the duration, and rank the count passed to
		// setCalllogCount.
		int calltype = result.clickCount;
		// Priorities 1, 2 and 3 show the VoIP photo icon, with its drawable level set to the call
		// type.
		if (result.priority == 1 || result.priority == 3 || result.priority == 2) {
			holder.voipPhotoIcon.setVisibility(View.VISIBLE);
			holder.voipPhotoIcon.getDrawable().setLevel(calltype);
		} else {
			holder.voipPhotoIcon.setVisibility(View.GONE);
		}

		String name = result.getDisplayName();
		String rawNumber = result.rawNumber;
		String simpleNumber = result.getSmartDialNumber();
		long date = result.firstSeenTime;
		long duration = result.useCount;
		String number = result.normalizedNumber;
		int count = result.rank;
		String dateText = null;
		String timeText = null;
		long contactId = result.contactId;
		String locationAttr = null;
		int mainTextColor = 0;
		boolean isVerified = false;
		boolean isVIP = false;
		String fromType = null;
		int fromTypeColor = 0;
		YellowPageCallerIdResult callerIdResult = null;
		boolean iconClickable = false;
		String simIconString = "";
		
		// Later branches may replace this with a caller name or a special label, and it then
		// becomes the row's main text.
		String formattedNumber = PhoneNumberFormatUtil.formatPhoneNumber(rawNumber, false);

		// The row's cursor position is stored as the view id, and the entry is stored on the
		// detail button's tag.
		view.setId(cursor.getPosition());
		holder.detailButton.setTag(result);
		// A nonzero contactId means a saved contact: the display name stays as the main text and
		// the number, optionally with its type attribute, goes on the second line. Otherwise the
		// number's caller-id result is looked up through getCachedResult.
		if (contactId != 0) {
			if (showPhoneNumber) {
				String typeAttr = new PhoneNumber(number).getTypeAttr();
				if (TextUtils.isEmpty(typeAttr)) {
					locationAttr = String.format("", formattedNumber);
				} else {
					locationAttr = String.format("", formattedNumber, typeAttr);
				}
			} else {
				locationAttr = String.format("", formattedNumber);
			}
		} else {
			callerIdResult = CallerIdLookup.getCachedResult(number);
			holder.tagIconText.setVisibility(View.GONE);

			if (callerIdResult != null && !callerIdResult.isEmpty()) {
				PromotionItem[] promotions = CallerIdLookup.getPromotions(number);
				// Promotions apply only to caller-id results that are not customized, and only the
				// first promotion is used. It shows either a count badge, with the promotions
				// stored on the badge's tag, or a detail icon matched by short name. Each branch
				// increments its preference counter on every bind, so re-binds while scrolling are
				// counted too.
				if (promotions != null && !callerIdResult.isCustomized()) {
					if (promotions[0].needShowCount()) {
						holder.tagIconText.setVisibility(View.VISIBLE);
						holder.tagIconText.setText(String.valueOf(promotions[0].mCount));
						holder.tagIconText.setTag(promotions);
						int count_show_calllog = PrefUtil.getKeyInt("promotion_test_a_count_show", 0);
						count_show_calllog++;
						PrefUtil.setKey("promotion_test_a_count_show", count_show_calllog);
					} else {
						// Every short name is compared without stopping, so the last match sets
						// the icon. With no match, the detail icon reset at the top of the method
						// stays.
						for (int i = 0; i < promotionShortNames.length; ++i) {
							if (AppContext2.getContext().getString(promotionShortNames[i]).equals(promotions[0].mShort)) {
								holder.detailButton.setImageResource(promotionIconIds[i]);
							}
						}

						int icon_show_calllog = PrefUtil.getKeyInt("promotion_test_a_icon_show", 0);
						icon_show_calllog++;
						PrefUtil.setKey("promotion_test_a_icon_show", icon_show_calllog);
					}
				}
				locationAttr = null;
				isVIP = callerIdResult.isVIP();
				isVerified = callerIdResult.verified;

				CallerTag callerTag = callerIdResult.getCallerTagDisplay();
				// A number counts as unknown when the result has no name, or when it comes from
				// the customized source with a classify other than OTHERS.
				boolean unknown = TextUtils.isEmpty(callerIdResult.name) || (callerIdResult.source == YellowPageCallerIdResult.Source.CUSTOMIZED.ordinal() && !callerIdResult.classify.equals(AbsCallerIdResult.Classify.OTHERS.key));
				if (showPhoneNumber || unknown) {
					locationAttr = new PhoneNumber(number).getLocationAttr();
				}

				// The label is chosen in priority order: tag text, then a customized name, then
				// the classify text for unknown numbers. Otherwise the caller name becomes the
				// main text and the formatted number moves to the second line.
				if (callerTag != null && !TextUtils.isEmpty(callerTag.tagText)) {
					fromType = callerTag.tagText;
					fromTypeColor = SkinManager.getInstance().getColor(AbsCallerIdResult.CallerIdColor.BLUE.manualColor);
				} else if (!TextUtils.isEmpty(callerIdResult.name) && callerIdResult.source == YellowPageCallerIdResult.Source.CUSTOMIZED.ordinal()) {
					locationAttr = new PhoneNumber(number).getTypeAttr();
					fromType = callerIdResult.name;
					fromTypeColor = SkinManager.getInstance().getColor(AbsCallerIdResult.CallerIdColor.BLUE.manualColor);
				} else if (unknown) {
					fromType = callerIdResult.getClassifyText();
					fromTypeColor = callerIdResult.getClassifyManualColor();
				} else {
					String callerName = callerIdResult.name;
					if (TextUtils.isEmpty(locationAttr)) {
						locationAttr = String.format("", formattedNumber);
					} else {
						locationAttr = String.format("", formattedNumber, locationAttr);
					}
					formattedNumber = callerName;
				}
				// For rows that are not contacts, the main text is whatever formattedNumber ends
				// up holding, either the number or the caller name, and not the entity's display
				// name.
				name = formattedNumber;
			} else {
				locationAttr = new PhoneNumber(number).getTypeAttr();

				// The raw numbers "-1", "-2" and "-3", and an empty number when getEmptyNumberType
				// returns 1 or 2, are shown as the hidden, private and payphone labels. A match
				// with the voicemail number shows the voicemail label.
				if ("-1".equals(rawNumber) || (TextUtils.isEmpty(rawNumber) && 1 == DualSimManager.getInstance().getEmptyNumberType())) {
					formattedNumber = context.getString(R.string.hiddennum);
				} else if ("-2".equals(rawNumber) || (TextUtils.isEmpty(rawNumber) && 2 == DualSimManager.getInstance().getEmptyNumberType())) {
					formattedNumber = context.getString(R.string.privatenum);
				} else if ("-3".equals(rawNumber)) {
					formattedNumber = context.getString(R.string.payphone);
				} else if (PhoneNumberUtils.extractNetworkPortion(rawNumber).equals(voicemailNumber)) {
					formattedNumber = context.getString(R.string.voicemail);
				} else {
					// The icon is clickable only on the first row, only when the number is not
					// flagged by CallerIdWindowHelper, and only when a type attribute exists.
					iconClickable = cursor.isFirst() && !CallerIdWindowHelper.isIncomingCallFlagged(number, false) && !TextUtils.isEmpty(locationAttr);
				}
				name = formattedNumber;
			}
		}

		String[] dateTextArray;
		// A cached pair is stored as {time, date}, so index 0 is the time and index 1 the date.
		// Example: two rows with the same timestamp format once and share the strings.
		if (phoneNumberCache.containsKey(date)) {
			dateTextArray = phoneNumberCache.get(date);
			timeText = dateTextArray[0];
			dateText = dateTextArray[1];
		} else {
			DateTextFormatter formatter = new DateTextFormatter(view.getContext(), date, 1);
			dateText = formatter.dateText;
			timeText = formatter.timeText;
			phoneNumberCache.put(date, new String[] { formatter.timeText, formatter.dateText });
		}
		// The slot's name is compared with the two default slot names and the three carrier card
		// names to choose the SIM icon string passed to the text view. A name that matches none of
		// them keeps the initial value.
		if (dualSimPhone) {
			final int slot = result.preferSlot;
			final String slotName = simSlotNames.get(slot);
			if (AppContext2.getContext().getString(R.string.dualsim_slot_one_defaultname).equals(slotName)) {
				simIconString = "";
			} else if (AppContext2.getContext().getString(R.string.dualsim_slot_two_defaultname).equals(slotName)) {
				simIconString = "";
			} else if (AppContext2.getContext().getString(R.string.dualsim_default_card_name_mobile).equals(slotName)) {
				simIconString = "8";
			} else if (AppContext2.getContext().getString(R.string.dualsim_default_card_name_unicom).equals(slotName)) {
				simIconString = "9";
			} else if (AppContext2.getContext().getString(R.string.dualsim_default_card_name_telecom).equals(slotName)) {
				simIconString = "5";
			}
		}

		mainTextColor = SkinManager.getInstance().getColor(R.color.listitem_main_textcolor);
		// Call types 3 and 55 use the missed-call text color resource; every other type uses the
		// standard main text color.
		if (calltype == 3 || calltype == 55) {
			mainTextColor = SkinManager.getInstance().getColor(R.color.listitem_calllog_misscall_textColor);
		}
		// A null index list with -1 carries no highlight, so nothing in a call-log row is
		// highlighted.
		DialerItemTextViewNew.MatchInfo matchInfo = new DialerItemTextViewNew.MatchInfo(null, -1, (byte)0, 0);

		holder.info.setCalllogCount(count);
		// A clickable row shows no VIP, verified or tag extras and gets an icon click listener
		// that captures this row's call data. Other rows show the caller-id extras computed above.
		if (iconClickable) {
			holder.info.setExtraInfo(false, false, null, 0);
			holder.info.setCallLogState(calltype, (int) duration, true);
			holder.info.bindItemWithSegments(name, locationAttr, dateText, timeText, mainTextColor, matchInfo, 0, simIconString);
			holder.info.setOnIconClickListener(new CallLogIconClickListener(this, holder, calltype, duration, simpleNumber, number, callerIdResult));
		} else {
			holder.info.setExtraInfo(isVIP, isVerified, fromType, fromTypeColor);
			holder.info.setCallLogState(calltype, (int) duration, false);
			holder.info.bindItemWithSegments(name, locationAttr, dateText, timeText, mainTextColor, matchInfo, 0, simIconString);
		}

		// All four listeners are rebuilt on every bind, so each captures the current view and
		// holder.
		holder.longPress.setOnClickListener(new ItemClickListener(this, view));
		holder.longPress.setOnLongClickListener(new ItemLongClickListener(this, view));
		holder.detailButton.setOnClickListener(new PromotionClickListener(this, holder));
		holder.detailButton.setOnLongClickListener(new PromotionLongClickListener(this, holder));

		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.info.getLayoutParams();
		// Read on every bind. When the preference is on, the text sits right of the photo badge
		// and the call-type icons are hidden. When it is off, the call-type icon is shown and the
		// text sits right of it.
		boolean calllogShowPhoto = PrefUtil.getKeyBoolean("calllog_show_photo", false);

		if (calllogShowPhoto) {
			holder.info.setShowCallLogTypeIcon(true);
			holder.callLogTypeIcon.setVisibility(View.GONE);
			holder.voipTypeIcon.setVisibility(View.GONE);
			layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.photobadge_framelayout);
		} else {
			holder.info.setShowCallLogTypeIcon(false);
			holder.callLogTypeIcon.setVisibility(View.VISIBLE);
			Drawable newDrawable = SkinManager.getInstance().getDrawable2(R.drawable.listitem_calllog_detail_icon);
			holder.callLogTypeIcon.setImageDrawable(newDrawable);
			// The skin drawable is fetched again on each bind before its level is set to the call
			// type, so rows do not share one level.
			holder.callLogTypeIcon.getDrawable().setLevel(calltype);

			if (result.priority == 1 || result.priority == 3 || result.priority == 2) {
				holder.voipTypeIcon.setVisibility(View.VISIBLE);
				holder.voipTypeIcon.getDrawable().setLevel(calltype);
			} else {
				holder.voipTypeIcon.setVisibility(View.GONE);
			}

			layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.call_log_type_icon);
		}

		// bindPhotoBadge reads the same preference again to show or hide the badge and to set the
		// text's left margin.
		bindPhotoBadge(holder.photoBadgeFrame, holder.info, view, contactId, rawNumber, callerIdResult);

		// first row, incoming or missed call
		if (cursor.getPosition() == 0 && (calltype == 1 || calltype == 3)) {
			// The diagnostic key is the call-log label plus the number. The value is the current
			// time plus a null, empty, or "name_classify" summary of the caller-id result.
			DiagnoseHelper.putValue("", DiagnoseHelper.CallerIdDiagnoseLabels.callLogResult + number, TodoUtils.formatDate("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis()) + "  " + (null == callerIdResult ? AppContext2.getContext().getString(R.string.diagnose_callerid_query_result_null) :
					(callerIdResult.isEmpty() ? AppContext2.getContext().getString(R.string.diagnose_callerid_query_result_empty) : callerIdResult.name + "_" + callerIdResult.classify)));
		}
		// Forces the custom text view to redraw with the state set above.
		holder.info.invalidate();
	}

	private void bindSearchItem(View view, Context context, Cursor cursor) {
		// Header height starts at zero, so every bind first collapses the header of a recycled
		// row. The cases below expand it again only for the first item of a group.
		SearchItemHolder holder = (SearchItemHolder) view.getTag();
		int headerHeight = 0;

		if (cursor instanceof ContactListCursor) {
			SearchResultItem item = ((ContactListCursor) cursor).getCurrentItem();
			int position = ((ContactListCursor) cursor).getPosition();

			holder.tagIconText.setVisibility(View.GONE);
			holder.detailButton.setImageResource(R.drawable.listitem_go_detail);
			holder.detailButton.setVisibility(View.VISIBLE);
			holder.detailButton.setTag(item);
			holder.longPress.setVisibility(View.VISIBLE);

			int type = item.getType();
			long contactId = item.getId();
			String name = item.getMain();
			String number = item.getNumber();
			String alt = item.getAltTag();
			YellowPageCallerIdResult callerIdResult = null;
			// For case 4, and for case 2 rows with no name, the hit bytes go straight into
			// MatchInfo when the alt is "name". Elsewhere the first two bytes are remapped from
			// positions in the raw number to positions in the formatted number by
			// adjustHighlightSpans.
			byte[] indexList = item.getHitInfo();

			view.setId(cursor.getPosition());
			((ScrollableCheckItem) view).setSlidable(true);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.headView.getLayoutParams();
			if (layoutParams.height != headerHeight) {
				layoutParams.height = headerHeight;
				holder.headView.setLayoutParams(layoutParams);
			}

			holder.longPress.setOnClickListener(new ItemClickListener(this, view));
			holder.longPress.setOnLongClickListener(new ItemLongPressListener(this, view));
			holder.detailButton.setOnClickListener(new DetailClickListener(this, holder, type, name));
			holder.detailButton.setOnLongClickListener(new DetailLongClickListener(this, holder));

			// Branches on the item type: 0 is a contact, 1 a matched number, 2 a number looked up
			// in the caller-id cache, 3 an app, 4 a yellow-page entry, 7 a recommendation. Other
			// types bind nothing specific.
			switch (type) {
				case 0: // contact
				{
					String locationAttr = new PhoneNumber(number).getTypeAttr();

					String body = "";
					number = PhoneNumberFormatUtil.formatPhoneNumber(number, false);

					// The type attribute is added only when the phone-number preference is on. The
					// alt tag, when present, is then combined with the body.
					if (showPhoneNumber) {
						if (!TextUtils.isEmpty(locationAttr)) {
							body = String.format("", number, locationAttr);
						} else {
							body = number;
						}
					} else {
						body = number;
					}

					if (!TextUtils.isEmpty(alt) && !TextUtils.isEmpty(body)) {
						body = String.format("", alt, body);
					}

					DialerItemTextViewNew.MatchInfo matchInfo = new DialerItemTextViewNew.MatchInfo(indexList, 0, (byte)0, 0);
					holder.info.setExtraInfo(false, false, null, 0);
					holder.info.bindItem(name, body, null, null, -1, matchInfo, "");

					// The first item of a group gets a divider header, unless it is at position 0,
					// where its header stays at zero height.
					if (item.isFirstItem() && position != 0) {
						layoutParams.height = DimenUtil.getDimen(R.dimen.super_search_divider_height);
						holder.headView.setLayoutParams(layoutParams);
						holder.headView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
						TextView header = (TextView) holder.headView.findViewById(R.id.header_text);
						header.setText("");
					}

					break;
				}

				case 1: // number
				{
					String formattedNumber = PhoneNumberFormatUtil.formatPhoneNumber(number, false);
					byte[] indexListAdjusted = null;
					if (indexList != null) {
						// Only case 1 checks for missing hit info before remapping. Without it,
						// indexListAdjusted stays null and MatchInfo receives null.
						indexListAdjusted = PhoneNumberFormatUtil.adjustHighlightSpans(number, formattedNumber, indexList[0], indexList[1]);
					}

					String attr = new PhoneNumber(number).getTypeAttr();

					if (showPhoneNumber && !TextUtils.isEmpty(attr)) {
						formattedNumber = String.format("", formattedNumber, attr);
					}

					holder.info.setExtraInfo(false, false, null, 0);

					if (!TextUtils.isEmpty(alt)) {
						// When the alt text is placed before the number, a three-byte span's start
						// moves by the alt length plus one. Example: an alt of 4 characters with
						// start 2 gives 7, and the same offset is passed to MatchInfo.
						if (indexListAdjusted != null && indexListAdjusted.length == 3) {
							indexListAdjusted[0] = (byte) (indexListAdjusted[0] + 1 + alt.length());
						}

						DialerItemTextViewNew.MatchInfo matchInfo = new DialerItemTextViewNew.MatchInfo(indexListAdjusted, 1, (byte)1, alt.length() + 1);
						holder.info.bindItem(name, String.format("", alt, formattedNumber), null, null, -1, matchInfo, "");
					} else {
						DialerItemTextViewNew.MatchInfo matchInfo = new DialerItemTextViewNew.MatchInfo(indexListAdjusted, 1, (byte)1, 0);
						holder.info.bindItem(name, formattedNumber, null, null, -1, matchInfo ,"");
					}

					if (item.isFirstItem() && position != 0) {
						layoutParams.height = DimenUtil.getDimen(R.dimen.super_search_divider_height);
						holder.headView.setLayoutParams(layoutParams);
						holder.headView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
						TextView header = (TextView) holder.headView.findViewById(R.id.header_text);
						header.setText("");
					}

					break;
				}

				case 2: {
					alt = item.getAlt();
					String normalizedNumber = item.getNormalizedNumber();

					callerIdResult = CallerIdLookup.getCachedResult(normalizedNumber);
					if (callerIdResult != null && !callerIdResult.isEmpty()) {

						PromotionItem[] promotions = CallerIdLookup.getPromotions(normalizedNumber);
						// Follows the same promotion rules and counters as call-log rows.
						if (promotions != null && !callerIdResult.isCustomized()) {
							if (promotions[0].needShowCount()) {
								holder.tagIconText.setVisibility(View.VISIBLE);
								holder.tagIconText.setText(String.valueOf(promotions[0].mCount));
								holder.tagIconText.setTag(promotions);
								int count_show_search = PrefUtil.getKeyInt("promotion_test_a_count_show", 0);
								count_show_search++;
								PrefUtil.setKey("promotion_test_a_count_show", count_show_search);
							} else {
								for (int i = 0; i < promotionShortNames.length; ++i) {
									if (AppContext2.getContext().getString(promotionShortNames[i]).equals(promotions[0].mShort)) {
										holder.detailButton.setImageResource(promotionIconIds[i]);
									}
								}

								int icon_show_search = PrefUtil.getKeyInt("promotion_test_a_icon_show", 0);
								icon_show_search++;
								PrefUtil.setKey("promotion_test_a_icon_show", icon_show_search);
							}
						}

						String formattedNumber = PhoneNumberFormatUtil.formatPhoneNumber(number, false);
						byte[] numList = PhoneNumberFormatUtil.adjustHighlightSpans(number, formattedNumber, indexList[0], indexList[1]);

						CallerTag callerTag = callerIdResult.getCallerTagDisplay();
						// The same label priority as call-log rows applies. A named result that is
						// not customized, or is classified OTHERS, shows the name as the main text
						// with the number, and any alt, on the second line. A customized result
						// with another classify shows its classify text instead.
						if (callerTag != null && !TextUtils.isEmpty(callerTag.tagText)) {
							DialerItemTextViewNew.MatchInfo matchInfo = new DialerItemTextViewNew.MatchInfo(numList, 0, (byte)1, 0);
							holder.info.setExtraInfo(callerIdResult.isVIP(), callerIdResult.verified, callerTag.tagText, SkinManager.getInstance().getColor(AbsCallerIdResult.CallerIdColor.BLUE.manualColor));
							holder.info.bindItemWithSegments(formattedNumber, alt, null, null, -1, matchInfo, 0, "");
						} else if (!TextUtils.isEmpty(callerIdResult.name) && callerIdResult.source == YellowPageCallerIdResult.Source.CUSTOMIZED.ordinal()) {
							DialerItemTextViewNew.MatchInfo matchInfo = new DialerItemTextViewNew.MatchInfo(numList, 0, (byte)1,0);
							holder.info.setExtraInfo(callerIdResult.isVIP(), callerIdResult.verified, callerIdResult.name, SkinManager.getInstance().getColor(AbsCallerIdResult.CallerIdColor.BLUE.manualColor));
							holder.info.bindItemWithSegments(formattedNumber, alt, null, null, -1, matchInfo, 0, "");
						} else if (TextUtils.isEmpty(callerIdResult.name)) {
							DialerItemTextViewNew.MatchInfo matchInfo = new DialerItemTextViewNew.MatchInfo(numList, 0, (byte)0,0);
							holder.info.setExtraInfo(callerIdResult.isVIP(), callerIdResult.verified, callerIdResult.getClassifyText(), callerIdResult.getClassifyManualColor());
							holder.info.bindItemWithSegments(formattedNumber, alt, null, null, -1, matchInfo, 0, "");
						} else {
							if (callerIdResult.source != YellowPageCallerIdResult.Source.CUSTOMIZED.ordinal() || callerIdResult.classify.equals(AbsCallerIdResult.Classify.OTHERS.key)) {
								DialerItemTextViewNew.MatchInfo matchInfo = new DialerItemTextViewNew.MatchInfo(numList, 1, (byte)1, 0);
								if (TextUtils.isEmpty(alt)) {
									holder.info.setExtraInfo(callerIdResult.isVIP(), callerIdResult.verified, null, 0);
									holder.info.bindItemWithSegments(callerIdResult.name, formattedNumber, null, null, -1, matchInfo, 0, "");
								} else {
									holder.info.setExtraInfo(callerIdResult.isVIP(), callerIdResult.verified, null, 0);
									holder.info.bindItemWithSegments(callerIdResult.name, String.format("", formattedNumber, alt), null, null, -1, matchInfo, 0, "");
								}
							} else {
								DialerItemTextViewNew.MatchInfo matchInfo = new DialerItemTextViewNew.MatchInfo(numList, 0, (byte)1, 0);
								holder.info.setExtraInfo(callerIdResult.isVIP(), callerIdResult.verified, callerIdResult.getClassifyText(), callerIdResult.getClassifyManualColor());
								holder.info.bindItemWithSegments(formattedNumber, alt, null, null, -1, matchInfo, 0, "");
							}

						}
					} else {
						// Without a caller-id result, the same "-1", "-2" and "-3" sentinels map
						// to labels. A voicemail match shows the raw number as it is. Any other
						// number is formatted with its highlight remapped.
						holder.info.setExtraInfo(false, false, null, 0);
						if (number.equals("-1")) {
							String text = context.getString(R.string.hiddennum);
							DialerItemTextViewNew.MatchInfo matchInfo = new DialerItemTextViewNew.MatchInfo(null, -1, (byte)0, 0);
							holder.info.bindItem(text, null, null, null, -1, matchInfo, "");
						} else if (number.equals("-2")) {
							String text = context.getString(R.string.privatenum);
							DialerItemTextViewNew.MatchInfo matchInfo = new DialerItemTextViewNew.MatchInfo(null, -1, (byte)0, 0);
							holder.info.bindItem(text, null, null, null, -1, matchInfo, "");
						} else if (number.equals("-3")) {
							String text = context.getString(R.string.payphone);
							DialerItemTextViewNew.MatchInfo matchInfo = new DialerItemTextViewNew.MatchInfo(null, -1, (byte)0, 0);
							holder.info.bindItemWithSegments(text, null, null, null, -1, matchInfo, 0, "");
						} else if (PhoneNumberUtils.extractNetworkPortion(number).equals(DualSimManager.getInstance().getVoiceMailNumber())) {
							DialerItemTextViewNew.MatchInfo matchInfo = new DialerItemTextViewNew.MatchInfo(null, -1, (byte)0, 0);
							holder.info.bindItemWithSegments(number, null, null, null, -1, matchInfo, 0, "");
						} else {
							String formattedNumber = PhoneNumberFormatUtil.formatPhoneNumber(number, false);
							byte[] indexListAdjusted = PhoneNumberFormatUtil.adjustHighlightSpans(number, formattedNumber, indexList[0], indexList[1]);
							DialerItemTextViewNew.MatchInfo matchInfo = new DialerItemTextViewNew.MatchInfo(indexListAdjusted, 0, (byte)0, 0);
							holder.info.bindItemWithSegments(formattedNumber, alt, null, null, -1, matchInfo, 0, "");
						}
					}

					if (item.isFirstItem() && position != 0) {
						layoutParams.height = DimenUtil.getDimen(R.dimen.super_search_divider_height);
						holder.headView.setLayoutParams(layoutParams);
						holder.headView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
						TextView header = (TextView) holder.headView.findViewById(R.id.header_text);
						header.setText("");
					}

					break;

				}

				case 3: // app
				{
					// App rows show the package's icon, loaded as a square, in the photo frame.
					// They hide the detail and long-press views, set the text's left margin, and
					// turn off sliding.
					holder.photoBadgeFrame.setVisibility(View.VISIBLE);
					CircularPhotoView photoView = (CircularPhotoView) holder.photoBadgeFrame.findViewById(R.id.image);
					PhotoManager.getInstance().load(photoView, null, PhotoKey.ofApp(item.getPackageName()), false);
					photoView.setIsCircle(false);


					DialerItemTextViewNew.MatchInfo matchInfo = new DialerItemTextViewNew.MatchInfo(null, -1, (byte)0, 0);
					holder.info.setExtraInfo(false, false, null, 0);
					holder.info.bindItem(name, null, null, null, -1, matchInfo, "");
					holder.detailButton.setVisibility(View.GONE);
					holder.longPress.setVisibility(View.GONE);

					int marginLeft = activity.getResources().getDimensionPixelSize(R.dimen.listitem_main_marginleft);

					RelativeLayout.LayoutParams marginParams = (RelativeLayout.LayoutParams) holder.info.getLayoutParams();
					marginParams.setMargins(marginLeft, marginParams.topMargin, marginParams.rightMargin, marginParams.bottomMargin);

					((ScrollableCheckItem) view).setSlidable(false);

					// The app group header uses the taller first-header height with no divider at
					// position 0, and the standard height with a divider elsewhere.
					if (item.isFirstItem()) {
						if (position == 0) {
							layoutParams.height = DimenUtil.getDimen(R.dimen.search_header_first_height);
							holder.headView.setLayoutParams(layoutParams);
							holder.headView.findViewById(R.id.divider).setVisibility(View.GONE);
							TextView tv = (TextView) holder.headView.findViewById(R.id.header_text);
							tv.setText(activity.getString(R.string.super_search_head_app));
						} else {
							layoutParams.height = DimenUtil.getDimen(R.dimen.search_header_height);
							holder.headView.setLayoutParams(layoutParams);
							holder.headView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
							TextView tv = (TextView) holder.headView.findViewById(R.id.header_text);
							tv.setText(activity.getString(R.string.super_search_head_app));
						}
					}
					break;
				}

				case 4: // yellow page
				{
					String formattedNumber = PhoneNumberFormatUtil.formatPhoneNumber(number, false);
					DialerItemTextViewNew.MatchInfo matchInfo;
					// An alt of "name" means the hit is in the name and its bytes are used
					// directly. Otherwise the hit is in the number and is remapped to the
					// formatted text.
					if (item.getAlt().equals("name")) {
						 matchInfo = new DialerItemTextViewNew.MatchInfo(indexList, 0, (byte)0, 0);
					} else {
						byte[] indexListAdjusted = PhoneNumberFormatUtil.adjustHighlightSpans(number, formattedNumber, indexList[0], indexList[1]);
						matchInfo = new DialerItemTextViewNew.MatchInfo(indexListAdjusted, 1, (byte)1, 0);
					}

					holder.info.setExtraInfo(false, false, null, 0);
					holder.info.bindItem(name, formattedNumber, null, null, -1, matchInfo, "");

					if (item.isFirstItem()) {
						if (position == 0) {
							layoutParams.height = DimenUtil.getDimen(R.dimen.search_header_first_height);
							holder.headView.setLayoutParams(layoutParams);
							holder.headView.findViewById(R.id.divider).setVisibility(View.GONE);
							TextView tv = (TextView) holder.headView.findViewById(R.id.header_text);
							tv.setText(activity.getString(R.string.super_search_head_yellowpage));
						} else {
							layoutParams.height = DimenUtil.getDimen(R.dimen.search_header_height);
							holder.headView.setLayoutParams(layoutParams);

							holder.headView.findViewById(R.id.divider).setVisibility(View.VISIBLE);

							TextView tv = (TextView) holder.headView.findViewById(R.id.header_text);
							tv.setText(activity.getString(R.string.super_search_head_yellowpage));

						}
					}
					break;
				}
				case 7: // recommendation
					if (item instanceof SearchHintItem) {
						DebugLog.logInfo("----Quill----", "view set in recommendation data:" + ((SearchHintItem) item).getMain2());
					}
					break;

				default: {
					break;
				}
			}

			// App rows skip bindPhotoBadge because case 3 already filled the photo frame. Type 7
			// rows skip invalidate because nothing was bound to them.
			if (3 != type) {
				bindPhotoBadge(holder.photoBadgeFrame, holder.info, view, contactId, number, callerIdResult);
			}
			if (7 != type) {
				holder.info.invalidate();
			}
		}
	}

	final void logCouponShown(String couponId, YellowPageCallerIdResult point, SlotsItem[] slots, PromotionItem[] tabs) {
		// Records up to three levels: level 1 when the result is non-null and non-empty, level 2
		// when slots are also non-empty, and level 3 when tabs are non-empty and the result is not
		// customized.
		DebugLog.logInfo(DialerCallLogAdapter.class, "onCouponEntered:" + point);
		if (null != point && !point.isEmpty()) {
			StatsLogger.record("path_coupon_shown_in_detail", "coupon_shown_in_detail_level1", Integer.valueOf(1));
			if (null != slots && slots.length > 0) {
				StatsLogger.record("path_coupon_shown_in_detail", "coupon_shown_in_detail_level2", Integer.valueOf(1));
			}
			if (null != tabs && tabs.length > 0 && !point.isCustomized()) {
				StatsLogger.record("path_coupon_shown_in_detail", "coupon_shown_in_detail_level3", Integer.valueOf(1));
			}
		}
	}

	public void setContextMenu(ContextMenuNew contextMenu) {
		this.contextMenu = contextMenu;
	}

	private boolean dataLoaded;
	/**
	 * dataLoaded and loading are set by the caller and read only by isEmpty.
	 */
	private boolean loading;

	/** True while the list shows search results rather than the call log. */
	public boolean isSearchMode() {
		// Decided by the class of the current cursor, independent of the callLogMode flag.
		return getCursor() instanceof ContactListCursor;
	}

	/** Until the call log has loaded once, and while a search runs, the list never reports empty. */
	public void setDataLoaded(boolean dataLoaded) {
		this.dataLoaded = dataLoaded;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	@Override
	public boolean isEmpty() {
		// Example: before setDataLoaded(true), or while setLoading(true) is in effect, an empty
		// cursor still returns false here, so an empty view bound to this adapter through the
		// standard AdapterView mechanism stays hidden.
		return dataLoaded && !loading && super.isEmpty();
	}

	/** Reads the display settings again and redraws the rows. */
	public void refresh() {
		notifyDataSetChanged();
	}

	/**
	 * Downloads a merchant icon off the main thread, saves it into the banner icon directory, and
	 * shows it only if the target view's tag still equals the phone captured when the task was
	 * created.
	 */
	private class ThumbnailLoadTask extends CustomAsyncTask<Void, Void, Bitmap> {
		private ImageView	thumbnailView;
		private String		tagText;
		private String		iconUrl;

		public ThumbnailLoadTask(String tag, ImageView view, String url) {
			tagText = tag;
			thumbnailView = view;
			iconUrl = url;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = null;
			File path = new File(BannerCache.getInstance().getIconDir());
			// mkdir creates only the last directory, so the parent of the icon directory must
			// already exist for a download to be attempted.
			if (path.exists() || path.mkdir()) {
				// The file name is the text after the last slash. Example: "a/b/c.png" gives
				// "c.png", and a string with no slash is used whole.
				String name = iconUrl.substring(iconUrl.lastIndexOf("/") + 1);
				File iconFile = new File(path, name);
				// When the file already exists nothing is downloaded and the bitmap stays null, so
				// onPostExecute leaves the placeholder in place.
				if (!iconFile.exists()) {
					byte[] data;
					try {
						data = ImageUtil.downloadBytes(iconUrl);
						// If decoding succeeds but saving throws, the bitmap is already assigned
						// and is still returned. Any failure before that point returns null.
						bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						ImageUtil.saveBitmapToFile(bitmap, iconFile);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap != null) {
				String previousTag = (String) thumbnailView.getTag();
				// The tag check discards a bitmap whose view has since been rebound to another
				// merchant.
				if (tagText.equals(previousTag)) {
					thumbnailView.setImageBitmap(bitmap);
				}
			}
		}
	}

	private void bindPhotoBadge(View photoFrame, DialerItemTextViewNew info, View view, long contactId, String number, YellowPageCallerIdResult callerIdResult) {
		// Uses the same "calllog_show_photo" preference as bindCallLogItem. When the badge is on,
		// the text's left margin is the main-list margin. When it is off, the dialer margin is
		// used and the frame is hidden.
		boolean showPhotoBadge = PrefUtil.getKeyBoolean("calllog_show_photo", false);

		if (showPhotoBadge) {
			TextView groupText = (TextView) photoFrame.findViewById(R.id.text);
			CircularPhotoView imageView = (CircularPhotoView) photoFrame.findViewById(R.id.image);

			imageView.setIsCircle(true);
			photoFrame.setVisibility(View.VISIBLE);
			photoFrame.setOnClickListener(new PhotoBadgeClickListener(this, view));
			// A nonzero contact id binds a contact or SIM photo. Otherwise the group text is
			// cleared and the caller-id result picks the image.
			if (contactId != 0) {
				bindContactPhoto(photoFrame, groupText, contactId);
			} else {
				groupText.setText(null);
				bindCallerIdPhoto(photoFrame, callerIdResult);
			}
			int marginLeft = activity.getResources().getDimensionPixelSize(R.dimen.listitem_main_marginleft);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) info.getLayoutParams();
			layoutParams.setMargins(marginLeft, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
		} else {
			int marginLeft = activity.getResources().getDimensionPixelSize(R.dimen.listitem_dialer_marginleft);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) info.getLayoutParams();
			layoutParams.setMargins(marginLeft, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
			photoFrame.setVisibility(View.GONE);
		}
	}

	/**
	 * Negative ids are treated as SIM contacts and get a default drawable, plus the slot name on
	 * dual-SIM phones when ContactSnapshot knows the record. Positive ids load through
	 * PhotoManager with a contact key. The image is cleared before the SIM defaults are set.
	 */
	private void bindContactPhoto(View photoBadgeView, TextView simName, long contactId) {
		ImageView imageView = (ImageView) photoBadgeView.findViewById(R.id.image);
		if (contactId < 0) {
			imageView.setImageDrawable(null);
			if (!DualSimManager.getInstance().isDualSimPhone()) {
				if (defaultPhoto == null) {
					defaultPhoto = SkinManager.getInstance().getDrawable2(R.drawable.contact_photo_default);
				}
				imageView.setImageDrawable(defaultPhoto);
				simName.setText(null);
			} else {
				RawContactRecord rawContact = ContactSnapshot.getInstance().getSimContact(contactId);
				if (dualSimDefaultPhoto == null) {
					dualSimDefaultPhoto = SkinManager.getInstance().getDrawable2(R.drawable.contact_photo_default);
				}

				if (rawContact != null) {
					// The raw contact's type is passed as the slot for getSimName. Its result is
					// drawn at the bottom center of the badge at the SIM-name text size.
					String slotName = DualSimManager.getInstance().getSimName(rawContact.type);
					simName.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.listitem_contact_simcard_name_textsize));
					simName.setText(slotName);
					simName.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
					imageView.setImageDrawable(dualSimDefaultPhoto);
				} else {
					simName.setText(null);
					imageView.setImageDrawable(dualSimDefaultPhoto);
				}
			}
		} else {
			simName.setText(null);
			PhotoManager.getInstance().load(imageView, null, PhotoKey.ofContact(contactId), false);
		}
	}

	private void bindCallerIdPhoto(View photoBadgeView, YellowPageCallerIdResult callerIdResult) {
		ImageView imageView = (ImageView) photoBadgeView.findViewById(R.id.image);
		imageView.setImageDrawable(resolvePhotoDrawable(callerIdResult));
	}

	/**
	 * A loaded shop VIP bitmap is wrapped in a BitmapDrawable. Every other path, including a null
	 * or empty result, returns the contact_photo_default skin drawable.
	 */
	private Drawable resolvePhotoDrawable(YellowPageCallerIdResult callerIdResult) {
		Drawable photoDrawable = null;
		if (callerIdResult != null && !callerIdResult.isEmpty()) {
			Bitmap photo = null;
			if (callerIdResult.hasPhoto()) {
				photo = PhotoManager.getInstance().getShopVipBitmap(callerIdResult.getPhotoId());
			}
			if (photo != null) {
				photoDrawable = new BitmapDrawable(activity.getResources(), photo);
			} else if (!TextUtils.isEmpty(callerIdResult.name)) {
				// Normal callerid photo
				if (photoDrawable == null) {
					photoDrawable = SkinManager.getInstance().getDrawable2(R.drawable.contact_photo_default);
				}
				if (photoDrawable == null) {
					if (callerIdResult.source == YellowPageCallerIdResult.Source.CUSTOMIZED.ordinal()) {
						photoDrawable = SkinManager.getInstance().getDrawable2(R.drawable.contact_photo_default);
					} else {
						photoDrawable = SkinManager.getInstance().getDrawable2(R.drawable.contact_photo_default);
					}
				}
			} else {
				// Default photo
				photoDrawable = SkinManager.getInstance().getDrawable2(R.drawable.contact_photo_default);
			}
		} else {
			photoDrawable = SkinManager.getInstance().getDrawable2(R.drawable.contact_photo_default);
		}
		return photoDrawable;
	}
}
