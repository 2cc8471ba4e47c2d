package com.daltedex.smartdialer.todos;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.CallLog;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.RelativeLayout;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.model.cursor.CachedEntityCursor;
import com.daltedex.smartdialer.model.cursor.ContactListCursor;
import com.daltedex.smartdialer.model.entity.SimpleContactResult;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;
import com.daltedex.smartdialer.utils.DateTextFormatter;
import com.daltedex.smartdialer.widget.ContextMenuNew;
import com.daltedex.smartdialer.widget.DialerItemTextViewNew;
import com.daltedex.smartdialer.yellowpage.CallerIdLookup;
import com.daltedex.smartdialer.yellowpage.callerid2.AbsCallerIdResult;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;
import com.daltedex.smartdialer.yellowpage.callerid2.CallerTag;
import com.daltedex.common.R;

import java.util.HashMap;

public class TodoPickerCallLogAdapter extends CursorAdapter {

	private Context mCtx;

	private static final Integer[] PROMOTION_SHORT_STRING = {
		R.string.callerid_promotion_short_1,
		R.string.callerid_promotion_short_2,
		R.string.callerid_promotion_short_3,
		R.string.callerid_promotion_short_4,
		R.string.callerid_promotion_short_5
	};
	private boolean isDisplayAttrForContact = false;
	private ContextMenuNew mContextMenu;
	
	/**
	 * Keyed by call timestamp and holding {timeText, dateText}, so rows sharing a timestamp skip
	 * DateTextFormatter; entries stay until clearCallDateCache.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Long, String[]> mCallDateCache = new HashMap<Long, String[]>();

	public TodoPickerCallLogAdapter(Context context, Cursor cursor, boolean autoRequery) {
		super(context, cursor, autoRequery);
		mCtx = context;

		isDisplayAttrForContact = PrefUtil.getKeyBooleanRes("contact_phonenum", R.bool.pref_phonenum_attr_contact);
	}
	
	public void clearCallDateCache() {
		if (mCallDateCache != null) {
			mCallDateCache.clear();
		}
	}
	
	public boolean isCalllog() {
		return isCallLog;
	}

	public void setCalllog(boolean calllog) {
		this.isCallLog = calllog;
	}

	/**
	 * Both view types use the same layout and binding; the type only splits the pools of recycled
	 * views.
	 */
	private boolean isCallLog = true;

	@Override
	public int getItemViewType(int position) {
		// Must stay within the two types declared by getViewTypeCount.
		return isCallLog ?  0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) 
	{
		// A new zero-size view is built on each call and returned when the cursor cannot move to
		// the row, it has no entry, or the number is special.
		View emptyView = new View(parent.getContext());
		emptyView.setLayoutParams(new AbsListView.LayoutParams(0, 0));
		
		if (getCursor().moveToPosition(position)) 
		{
			SimpleContactResult info = ((CachedEntityCursor) getCursor()).getEntry();
			if(info != null)
			{
				String number = info.normalizedNumber;
				long contactId = info.contactId;
				String rawNumber = info.rawNumber;
				
				YellowPageCallerIdResult callerIdResult = CallerIdLookup.getCachedResult(number);
				
				// "-3" payphone and voicemail numbers are not hidden here; bindCallLogView labels
				// them instead.
				boolean isSpecialNum = 
						(contactId == 0) 
						&& (callerIdResult == null || callerIdResult.isEmpty())
						&& (rawNumber.equals("-1") ||
							 rawNumber.equals("-2"));
						
				if (view == null) 
				{
					if (isSpecialNum == true) {
						view = emptyView;
					}
					else
					{
						view = newView(parent.getContext(), getCursor(), parent);
						bindView(view, parent.getContext(), getCursor());
					}
				}
				else
				{
					if (isSpecialNum == true) {
						view = emptyView;
					}
					else
					{
						// A recycled view of height 0 is a placeholder from a hidden row and has
						// none of the row's child views, so a real row is inflated before binding.
						int height = view.getLayoutParams().height;
						if (height == 0) 
						{
							view = newView(parent.getContext(), getCursor(), parent);
						}
						bindView(view, parent.getContext(), getCursor());
					}
				}				
			}
			else
				view = emptyView;
		}
		else
			view = emptyView;
		
		
		return view;
	}
	
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return SkinManager.getInstance().inflate(context, R.layout.listitem_todos_calllog);
	}

	@Override
	public void bindView(View view, Context context, final Cursor cursor) {
		bindCallLogView(view, context, cursor);
	}

	/**
	 * Supports CachedEntityCursor and ContactListCursor; any other cursor type, an empty cursor or
	 * a position the cursor cannot reach yields null.
	 */
	@Override
	public Object getItem(int position) {
		Cursor cursor = getCursor();
		if (cursor == null || cursor.getCount() <= 0 || !cursor.moveToPosition(position))
			return null;

		Object result;
		if (cursor instanceof CachedEntityCursor) {
			result = ((CachedEntityCursor) cursor).getEntry();
		} else if (cursor instanceof ContactListCursor) {
			result = ((ContactListCursor) cursor).getCurrentItem();
		} else {
			result = null;
		}
		return result;
	}

	@Override
	public void notifyDataSetChanged() {
		// Re-read here so a changed preference applies on the next bind without building a new
		// adapter.
		isDisplayAttrForContact = PrefUtil.getKeyBooleanRes("contact_phonenum", R.bool.pref_phonenum_attr_contact);
		super.notifyDataSetChanged();
	}

	private void bindCallLogView(View view, Context context, Cursor cursor) {
		SimpleContactResult info = ((CachedEntityCursor) cursor).getEntry();

		if (info != null) {
			DialerItemTextViewNew diView = (DialerItemTextViewNew) view.findViewById(R.id.info);

			String name = info.getDisplayName();
			String rawNumber = info.rawNumber;
			// clickCount is compared with CallLog.Calls.MISSED_TYPE below, firstSeenTime is
			// formatted as the call time, useCount goes to setCallLogState and rank to
			// setCalllogCount.
			int type = info.clickCount;
			long date = info.firstSeenTime;
			long calllogType = info.useCount;
			String detailNum = info.normalizedNumber;
			int rank = info.rank;
			long contactId = info.contactId;

			boolean nameFromCallerId = false;
			
			boolean isVip = false;
			String attr = null;
			int attrColor = Color.TRANSPARENT;

			int nameTextColor;
			
			// second line: formatted number and/or its attribution
			String detail = null;
			String numberStr = PhoneNumberFormatUtil.format(rawNumber, false);

			// Each row view's id becomes its cursor position.
			view.setId(cursor.getPosition());
			// Contacts keep getDisplayName as the name. The second line is the formatted number,
			// plus the location in parentheses when the preference is on and a location is known,
			// e.g. "555 0100 (Springfield)".
			if (contactId != 0) {
				if(isDisplayAttrForContact) {
					PhoneNumber phoneNumber = new PhoneNumber(detailNum);
					String areaCode = phoneNumber.getLocationAttr();

					if (TextUtils.isEmpty(areaCode)) {
						detail = String.format("%s", numberStr);
					} else {
						detail = String.format("%s (%s)", numberStr, areaCode);
					}
				} else {
					detail = String.format("%s", numberStr);
				}
			} else {

				// For a number without a contact that has a cached caller id, useNumberAttr is
				// true when the caller id has no name, or it is a customized entry whose classify
				// is not OTHERS. Because && binds tighter than ||, the customized test applies
				// only when a name exists.
				YellowPageCallerIdResult numType = CallerIdLookup.getCachedResult(detailNum);

				if(numType != null && !numType.isEmpty()) {
					isVip = numType.isVIP();

					CallerTag callerTag = numType.getCallerTagDisplay();
					boolean useNumberAttr = TextUtils.isEmpty(numType.name)
							|| numType.source == YellowPageCallerIdResult.Source.CUSTOMIZED.ordinal()
							&& !numType.classify.equals(AbsCallerIdResult.Classify.OTHERS.key);
					if (isDisplayAttrForContact || useNumberAttr) {
						PhoneNumber phoneNumber = new PhoneNumber(detailNum);
						detail = phoneNumber.getLocationAttr();
					}

					// 运营标签优先于其他地方
					if (callerTag != null && !TextUtils.isEmpty(callerTag.tagText)) {
						attr = callerTag.tagText;
						attrColor = SkinManager.getInstance().getColor(AbsCallerIdResult.CallerIdColor.BLUE.manualColor);
					} else if (!TextUtils.isEmpty(numType.name) && numType.source == YellowPageCallerIdResult.Source.CUSTOMIZED.ordinal()) {
						detail = new PhoneNumber(detailNum).getLocationAttr();
						attr = numType.name;
						attrColor = SkinManager.getInstance().getColor(AbsCallerIdResult.CallerIdColor.BLUE.manualColor);
					} else if (useNumberAttr) {
						attr = numType.getClassifyText();
						attrColor = numType.getClassifyManualColor();
					} else {
						String callerName = numType.name;
						if (TextUtils.isEmpty(detail)) {
							detail = String.format("%s", numberStr);
						} else {
							detail = String.format("%s (%s)", numberStr, detail);
						}
						nameFromCallerId = true;
						numberStr = callerName;
					}
					// Without a contact, the shown name is numberStr, which is the caller-id name
					// only in the last branch and the formatted number otherwise.
					name = numberStr;
				} else {
					// With no cached caller id, the second line is the location only. Raw "-1" and
					// "-2" give no name, "-3" gives the payphone label, and a number whose network
					// portion equals the voicemail number gives the voicemail label.
					PhoneNumber phoneNumber = new PhoneNumber(detailNum);
					detail = phoneNumber.getLocationAttr();
					
					if (rawNumber.equals("-1")) {
						numberStr = null;
					} else if (rawNumber.equals("-2")) {
						numberStr = null;
					} else if (rawNumber.equals("-3")) {
						numberStr = context.getString(R.string.payphone);
					} 
					else if (PhoneNumberUtils.extractNetworkPortion(rawNumber).equals(
							DualSimManager.getInstance().getVoiceMailNumber())) 
					{
						numberStr = context.getString(R.string.voicemail);
					}
					name = numberStr;
				}
			}

			String timeStr = null;
			// The cached array order is {timeText, dateText}; with no time text only the date
			// shows, otherwise "date time".
			if (mCallDateCache.containsKey(date)) {
				String[] dateCache = mCallDateCache.get(date);
				timeStr = TextUtils.isEmpty(dateCache[0]) ? dateCache[1] : String.format("%s %s", dateCache[1], dateCache[0]);
			} else {
				DateTextFormatter dtf = new DateTextFormatter(view.getContext(), date, 1);
				timeStr = TextUtils.isEmpty(dtf.timeText) ? dtf.dateText : String.format("%s %s", dtf.dateText, dtf.timeText);
				mCallDateCache.put(date, new String[]{dtf.timeText, dtf.dateText});
			}

			// The missed-call color takes priority over the caller-id color.
			if (type == CallLog.Calls.MISSED_TYPE) {
				nameTextColor = SkinManager.getInstance().getColor(R.color.listitem_calllog_misscall_textColor);
			}
			else
			{
				if (nameFromCallerId) {
					nameTextColor = SkinManager.getInstance().getColor(R.color.listitem_calllog_callerid_textColor);
				}
				else
				{
					nameTextColor = SkinManager.getInstance().getColor(R.color.listitem_main_textcolor);
				}
			}

			DialerItemTextViewNew.MatchInfo matchInfo = new DialerItemTextViewNew.MatchInfo(null, -1, (byte)0, 0);
			diView.setShowCallLogTypeIcon(true);
			diView.setCalllogCount(rank);
			
			int marginLeft = mCtx.getResources().getDimensionPixelSize(R.dimen.listitem_dialer_marginleft);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) diView.getLayoutParams();
			// Only the left margin is replaced, the other three come from the current params; it
			// is set on every bind because views are recycled.
			layoutParams.setMargins(marginLeft, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);

			diView.setExtraInfo(isVip, false, attr, attrColor);

			diView.setCallLogState(type, (int)calllogType, false);
			
			diView.bindItemWithSegments(name, detail, timeStr, null, nameTextColor, 
					matchInfo, 0, "");

			diView.invalidate();
		}
	}

	// ------------------- handlers related to ContextMenu ------------

	public void setContextMenu(ContextMenuNew menu) {
		mContextMenu = menu;
	}

}
