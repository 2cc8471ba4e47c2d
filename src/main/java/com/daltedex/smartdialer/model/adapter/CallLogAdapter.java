/*
 * Binds call-history rows for one contact from a CachedEntityCursor and groups them under date
 * headers that a PinnedHeaderListView pins at the top. changeCursor walks the whole cursor once
 * and fills three header tables: the text of each header, the first position of each header, and
 * the header of each position. bindView and the pinned-header callbacks then read those tables.
 * Each row's duration text, colors, direction icon and SIM label come from the entry's fields, and
 * multiNumber, set by setContactId or setMultiNumber, decides whether the row shows its phone
 * number.
 */
package com.daltedex.smartdialer.model.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.cursor.CachedEntityCursor;
import com.daltedex.smartdialer.model.entity.SimpleContactResult;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.DateTextFormatter;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.PhoneNumberFormatUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.PinnedHeaderListView;
import com.daltedex.common.R;

import java.util.HashMap;

public class CallLogAdapter extends CursorAdapter implements PinnedHeaderListView.PinnedHeaderAdapter {
	
	/**
	 * Header index to date text, filled by changeCursor.
	 */
	private SparseArray<String> headerTexts;
	
	/**
	 * Date text to header index, used while scanning to tell whether a date already has a header.
	 */
	private HashMap<String, Integer> headerIndexByKey;
	
	/**
	 * Last header index handed out; it starts at -1, so the first new date gets index 0.
	 */
	private Integer headerIndex;
	
	/**
	 * Header index to the cursor position of its first row, plus one entry of -1 just past the
	 * last header that marks the end of the list.
	 */
	private SparseIntArray headerPositions;
	
	/**
	 * Cursor position to the index of the header it belongs under.
	 */
	private SparseIntArray positionToHeader;
	
	/**
	 * When true, each row shows its own phone number; otherwise the number view is hidden and the
	 * time text is centered.
	 */
	private boolean multiNumber = false;
	
	private long contactId;
	
	/**
	 * Nothing in this class writes this field, so isEmpty here always reports false.
	 */
	private boolean hideEmpty = true;
	
	private Context context;
	
	/**
	 * Row views found once per inflated row and stored as the view's tag, so bindView skips
	 * findViewById.
	 */
	static final class ViewHolder {
        public TextView duration;
        public TextView durationSingle;
        public TextView callTime;
        public TextView callNumber;
        public ImageView callDirection;
        public TextView cardInfo;
        public LinearLayout headerContainer;
        public TextView header;
	}
	
	public CallLogAdapter(Context context, Cursor c, boolean requery) {
		super(context, c, requery);
		this.context = context;
		headerIndex = -1;
		headerTexts = new SparseArray<String>();
		headerIndexByKey = new HashMap<String, Integer>();
		headerPositions = new SparseIntArray();
		positionToHeader = new SparseIntArray();
	}
	
	private void initViewHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.duration = (TextView) view.findViewById(R.id.duration);
		holder.durationSingle = (TextView) view.findViewById(R.id.duration_single_number);
		holder.callTime = (TextView) view.findViewById(R.id.history_call_time);
		holder.callNumber = (TextView) view.findViewById(R.id.history_call_number);
		holder.callDirection = (ImageView) view.findViewById(R.id.call_direction);
		holder.cardInfo = (TextView) view.findViewById(R.id.cardinfo);
		holder.headerContainer = (LinearLayout) view.findViewById(R.id.listitem_header_container);
		holder.header = (TextView) view.findViewById(R.id.listitem_header);
        
		view.setTag(holder);
	}
	
	/**
	 * multiNumber becomes true only when ContactSnapshot knows the contact and it has more than
	 * one number; an unknown contact or a null number list gives false.
	 */
	public void setContactId(long contactId) {
		this.contactId = contactId;
		ContactItem item = ContactSnapshot.getInstance().getContactById(contactId);
		if (item != null && item.mNumbers != null && item.mNumbers.size() > 1)
			this.multiNumber = true;
		else {
			this.multiNumber = false;
		}
	}
	
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
		SkinManager manager = SkinManager.getInstance();
        View v = manager.inflate2(context, R.layout.listitem_history_call2, parent, false);
        initViewHolder(v);
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The tag was set by initViewHolder in newView, so every recycled row carries a holder.
        final ViewHolder views = (ViewHolder) view.getTag();
        
        // Rows from any other cursor type, or with a null entry, are left untouched.
        if (cursor instanceof CachedEntityCursor) {
        	SimpleContactResult entry = ((CachedEntityCursor) cursor).getEntry();
        	if(null == entry)
        		return;
        	if (!multiNumber) {
				views.callNumber.setVisibility(View.GONE);
			}
			// Reset on every bind, because the dual-SIM single-number branch below swaps these two
			// views on a row that may be recycled.
			views.durationSingle.setVisibility(View.GONE);
			views.duration.setVisibility(View.VISIBLE);
			
			// set header
			int position = cursor.getPosition();
			
			// A row shows the header only if it is the first position of its header. For example,
			// with headerPositions {0:0, 1:2}, position 2 maps to header 1, whose first position
			// is 2, so the header is shown; position 1 maps to header 0, whose first position is
			// 0, so the header is hidden.
			int headerIdx = positionToHeader.get(position);
			if (position == headerPositions.get(headerIdx)) {
				views.header.setText(headerTexts.get(headerIdx));
				views.headerContainer.setVisibility(View.VISIBLE);
			} else {
				views.headerContainer.setVisibility(View.GONE);
			}
			
			// Entry fields are reused here: priority is the call type, useCount is the length the
			// formatters treat as seconds, firstSeenTime is the call time, and clickCount picks
			// the missed-call styling and the icon level.
			int callType = entry.priority;
			long callLength = entry.useCount;
			long time = entry.firstSeenTime;
			int clickCount = entry.clickCount;
			String number = entry.rawNumber;

			SkinManager manager = SkinManager.getInstance();
			
			// clickCount values 3 and 55 take the missed-call text and red colors; every other
			// value takes the duration text and normal colors.
			if (clickCount == 3 || 55 == clickCount) {
				views.duration.setText(formatMissedCall(view.getContext().getResources(), callLength));
				views.duration.setTextColor(manager.getColor(R.color.history_red));
				views.callTime.setTextColor(manager.getColor(R.color.history_red));
				// A time of 0 leaves the time text empty instead of formatting it.
				views.callTime.setText((time == 0 ? "" : new DateTextFormatter(view.getContext(), time, 2).getTimeText()));
			} else {
				views.duration.setText(formatCallDuration(view.getContext().getResources(), callLength, callType));
				views.duration.setTextColor(manager.getColor(R.color.listitem_alt_textcolor2));
				views.callTime.setTextColor(manager.getColor(R.color.listitem_main_textcolor1));
				views.callTime.setText((time == 0 ? "" : new DateTextFormatter(view.getContext(), time, 2).getTimeText()));
			}

			if (multiNumber) {
				views.callNumber.setText(PhoneNumberFormatUtil.formatPhoneNumber(number, false));
			} else {
				views.callNumber.setVisibility(View.GONE);
				// With a single number the time view takes the full row height and is centered
				// vertically, in place of the hidden number line.
				views.callTime.setHeight(DimenUtil.getDimen(R.dimen.detail_listitem_height));
				views.callTime.setGravity(Gravity.CENTER_VERTICAL);
			}
			
			DebugLog.logWarning(CallLogAdapter.class, "calllog type: " + entry.clickCount);
			int dir = entry.clickCount;
			Drawable icon;
			// types 1, 2 and 3 are VoIP calls
			if (entry.priority == 1 || entry.priority == 3 || entry.priority == 2) {
				icon = manager.getDrawable2(R.drawable.listitem_history_voip_detail);
			} else {
				icon = manager.getDrawable2(R.drawable.listitem_history_detail_icon);
			}
			// The icon's level is set from clickCount, and getCurrent hands the image view the
			// drawable chosen for that level.
			icon.setLevel(dir);
			views.callDirection.setImageDrawable(icon.getCurrent());

			// SIM info is shown only on dual-SIM phones and only for call types other than 1, 2
			// and 3.
			if (DualSimManager.getInstance().isDualSimPhone() && entry.priority != 1
					&& entry.priority != 3 && entry.priority != 2) {
				int card = entry.preferSlot;
				// clickCount 4 hides the card label; otherwise the label shows the entry's
				// searchKey.
				views.cardInfo.setVisibility(clickCount == 4 ? View.GONE : View.VISIBLE);
				views.cardInfo.setText(entry.searchKey);
				if (!multiNumber) {
					views.duration.setVisibility(View.GONE);
					views.durationSingle.setVisibility(View.VISIBLE);

					if (clickCount == 3 || 55 == clickCount) {
						views.durationSingle.setTextColor(manager.getColor(R.color.history_red));
						views.durationSingle.setText(formatMissedCall(view.getContext().getResources(), callLength));
					} else {
						views.durationSingle.setTextColor(manager.getColor(R.color.listitem_alt_textcolor2));
						views.durationSingle.setText(formatCallDuration(view.getContext().getResources(), callLength, callType));
					}

					// 调整cardinfo的位置
					RelativeLayout.LayoutParams cardinfoLayoutParams = (RelativeLayout.LayoutParams) views.cardInfo.getLayoutParams();
					// These layout params are changed in place, so the centering stays on the view
					// after it is recycled.
					cardinfoLayoutParams.topMargin = 0;
					cardinfoLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				}
			} else {
				views.cardInfo.setVisibility(View.GONE);
			}
        }
    }
    
    /**
     * Type 2 always gives an empty string. Otherwise a length of 0 gives the not-connected text,
     * 60 or more is split into minutes and seconds (125 gives 2 and 5), and anything less is shown
     * as plain seconds.
     */
    private String formatCallDuration(Resources res, long callLength, int callType) {
        StringBuffer ret = new StringBuffer();
        
        ret.append((2 == callType ? "" : callLength == 0 ? res.getString(R.string.calllog_notconnected)
                : callLength >= 60 ? res.getString(R.string.calllog_duration, callLength / 60,
                        callLength % 60) : res.getString(R.string.calllog_duration_seconds, callLength)));
        return ret.toString();
    }
    
    /**
     * A length of 0 gives the not-connected text; any other value goes into the missed-call
     * seconds string.
     */
    private String formatMissedCall(Resources res, long callLength) {
    	 return (callLength == 0 ? res.getString(R.string.calllog_notconnected)
                 : res.getString(R.string.miss_call_second, callLength));
    }
	
	public void setMultiNumber(boolean multiNumber) {
		this.multiNumber = multiNumber;
	}

	@Override
	public boolean isEmpty() {
		if(hideEmpty) {
			return false;
		}
		return super.isEmpty();
	}
	
	@Override
	public Object getItem(int position) {
		Cursor cursor = getCursor();
		if(!cursor.moveToPosition(position)) {
			return null;
		}
		return ((CachedEntityCursor) cursor).getEntry();
	}

	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
		if (cursor != null) {
			clearHeaders();

			// On an empty cursor isAfterLast is true at once, so the loop is skipped and only the
			// end marker below is written.
			cursor.moveToFirst();
			
	        while(!cursor.isAfterLast()) {	        	
	        	int position = cursor.getPosition();
	        	
	        	SimpleContactResult entry = ((CachedEntityCursor) cursor).getEntry();
	        	String dateText = new DateTextFormatter(context, entry.firstSeenTime, 2).getDateText();
	        		        	
	        	// Example: "Today", "Today", "Yesterday" at positions 0 to 2 give header 0
	        	// starting at position 0 and header 1 starting at position 2, and positionToHeader
	        	// maps positions 0, 1 and 2 to headers 0, 0 and 1.
	        	if (!headerIndexByKey.keySet().contains(dateText)) {	 
	        		headerIndex++;
	        		headerIndexByKey.put(dateText, headerIndex);
	        		headerTexts.put(headerIndex, dateText);
	        		headerPositions.put(headerIndex, position);
	        		positionToHeader.put(position, headerIndex);
	        	} else {
	        		// A date already seen gets the most recently created header index, so grouping
	        		// follows the cursor's row order.
	        		positionToHeader.put(position, headerIndex);
	        	}
	        	cursor.moveToNext();
	        }
	        // The -1 end marker lets getPinnedHeaderState tell that the last header has no header
	        // after it.
	        headerPositions.put(headerIndex + 1, -1);
		}
	}

	/**
	 * Empties all four tables but leaves headerIndex as it is.
	 */
	public void clearHeaders() {
		headerTexts.clear();
		headerIndexByKey.clear();
		headerPositions.clear();
		positionToHeader.clear();
	}

	public int getHeaderIndex(int position) {
		return positionToHeader.get(position);
	}
	
	public int getHeaderPosition(int headerIndex) {
		return headerPositions.get(headerIndex);
	}
	
	public String getHeaderText(int headerIndex) {
		return headerTexts.get(headerIndex);
	}
	
	// 0: header gone, 1: header visible, 2: header pushed up by the next one
	@Override
	public int getPinnedHeaderState(int position) {
		if (this.getCount() == 0) {
			return 0;
		}
		
		if (position < 0 || position > getCount() - 1) {
			return 0;
		}
		
		int headerIdx = getHeaderIndex(position);
		// SparseIntArray.get returns 0 for a key it does not hold, so a missing entry reads as
		// position 0 rather than -1.
		int headerPos = getHeaderPosition(headerIdx + 1);
		
		if (headerPos == -1) {
			return 1;
		}

		return (headerPos == position + 1 ? 2 : 1);	
	}
	
	@Override
	public void configurePinnedHeader(View header, int idx) {
		// idx is a list position and is mapped to its header before the header text is looked up.
		String text = getHeaderText(getHeaderIndex(idx));
		TextView tv = (TextView) header.findViewById(R.id.listitem_header);
		tv.setText(text);
	}
}
