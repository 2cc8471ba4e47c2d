/*
 * Draws a vertical fast-scroll strip of 29 labels (a heart, '#', 'A' to 'Z', '*') and scrolls the
 * attached ListView to the matching adapter section as the finger moves over it. onLayout splits
 * the view height into one equal slot per label, and onDraw paints each label in its slot.
 * onTouchEvent turns the touch Y into a label index and then into an adapter section, using
 * findSectionIndex for the letters. It scrolls the list to that section and shows or hides a
 * floating popup with the section character. The list, the adapter and the popup view have to be
 * supplied before touches do anything beyond the base ImageButton behaviour.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.adapter.ContactListAdapter;
import com.daltedex.smartdialer.utils.DimenUtil;

public class QuickAlphabeticBarWithFavorite extends ImageButton
{
	/**
	 * The order here is both the drawing order and the hit-test order: index 0 and the last index
	 * get special mappings in onTouchEvent, and every other entry is matched to a section by its
	 * first character.
	 */
	private static final String[] sectionLabels = {
					String.valueOf('\u2661'), // "♡"
					"#",

					"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
					"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
					"W", "X", "Y", "Z"
			,  "*"

	};

	private ListView listView;
	private ContactListAdapter adapter;

	private WindowManager windowManager;
	/**
	 * Popup that shows the current section letter. onTouchEvent dereferences it whenever an
	 * adapter with sections is present, so it must be set through setScrollPositionView or
	 * showPositionView first.
	 */
	View positionView;

	/**
	 * Section character currently shown in the popup; it is reset to null on any action other than
	 * down or move.
	 */
	private Character selectedSection;
	
	private Paint paint;
	
	/**
	 * Height of one label slot in pixels; it stays 0 until the first layout pass.
	 */
	private float itemHeight;
	
	public float textX, textBaseY;

	public float barX, barY;

    private Point touchPoint;

    private WindowManager.LayoutParams windowParams;

	/**
	 * A view supplied here starts hidden, and showPositionView reuses it instead of inflating its
	 * own.
	 */
	public void setScrollPositionView( TextView aView )
	{
		positionView = aView;
		positionView.setVisibility( View.GONE );
	}
	
	/**
	 * The popup is inflated only when no view has been supplied, and the window parameters are
	 * built only on the first call and then reused. As a side effect, that first call also sets
	 * barX and barY.
	 */
	public void showPositionView()
    {
        Context context = this.getContext();
        if ( positionView == null )
        {
            positionView = SkinManager.getInstance().inflate3( context, R.layout.comp_contact_fastscrolltext );
            TextView scroll_position = (TextView) positionView.findViewById( R.id.fastscroll_position );
            scroll_position.setText( null );
            positionView.setVisibility( View.GONE );
        }

        windowManager = (WindowManager) getContext().getSystemService( Context.WINDOW_SERVICE );
        if ( windowParams == null )
        {
            windowParams = new WindowManager.LayoutParams();
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            int height = windowManager.getDefaultDisplay().getHeight();
            int width = windowManager.getDefaultDisplay().getWidth();
            windowParams.gravity = Gravity.TOP | Gravity.RIGHT;
            // The popup sits near the top right. For example, a 1080x1920 display gives x = 216 px
            // from the right edge and y = 480 px from the top.
            windowParams.x = width / 5;
            windowParams.y = height / 4;
            barX = getContext().getResources().getInteger( R.integer.quickalphabarx );
            barY = 0;
            // A non-focusable window keeps keyboard focus in the activity underneath while the
            // popup is shown.
            windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            windowParams.format = PixelFormat.TRANSLUCENT;
            windowParams.windowAnimations = 0;
        }

        // A popup with no parent is added as a new window; one that already has a parent gets its
        // layout parameters updated.
        if ( positionView.getParent() == null )
        {
            windowManager.addView( positionView, windowParams );
        }
        else if ( positionView.getParent() != windowManager )
        {
            windowManager.updateViewLayout( positionView, windowParams );
        }
        else
            windowManager.addView( positionView, windowParams );
    }

    void init( Context context )
	{
		paint = new Paint( Paint.LINEAR_TEXT_FLAG );
		
		paint.setTextAlign( Paint.Align.CENTER );
		paint.setTypeface( Typeface.SANS_SERIF );
        float fontsize = DimenUtil.getDimen( R.dimen.fastscroll_abc_textsize );
        paint.setTextSize( fontsize );
        paint.setColor( SkinManager.getInstance().getColor( R.color.list_quickbar_textColor ) );
        paint.setAntiAlias( true );
        touchPoint = new Point();
	}

	public QuickAlphabeticBarWithFavorite(Context context)
	{
		super(context);
		init(context);
	}
	
	public QuickAlphabeticBarWithFavorite(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	public QuickAlphabeticBarWithFavorite( Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}
	
	public void setList(ListView list)
	{
		listView = list;
	}
	
	public void setAdapter(ContactListAdapter adapter)
	{
		this.adapter = adapter;
	}

	public ContactListAdapter getAdapter()
	{
		return adapter;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		
		// For example, 580 px of height gives 580 / 29 = 20 px per label, and the text size then
		// becomes 16 px.
		itemHeight = ((float)bottom - top) / sectionLabels.length;
		textX = (right - left) / 2;
		// Baselines sit at the bottom of each slot, so label i is drawn at y = (i + 1) *
		// itemHeight.
		textBaseY = itemHeight;
		// This replaces the dimension-based size set in init, so the text always scales to the
		// actual bar height.
		paint.setTextSize( ( float )( itemHeight * 0.8 ) );
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		for (int i = 0; i < sectionLabels.length; i++)
		{
			canvas.drawText( sectionLabels[i], textX, textBaseY + (i * itemHeight), paint );
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Without a list the bar behaves like a plain ImageButton.
		if (listView == null) return super.onTouchEvent(event);
		
		int action = event.getAction();
		int eventHeight = this.getHeight();
		float eventY = event.getY();
		int sectionIndex = 0;
		
		if ( adapter != null && adapter.getSections() != null )
		{
			
			// For example, a touch at y = 300 on a 580 px bar gives 300 / 580 * 29 = 15.0, which
			// is label index 15, 'N'. Values outside the bar are clamped to the first or last
			// label.
			int sectionLabelIndex = (int) (eventY / eventHeight * sectionLabels.length);
			if ( sectionLabelIndex < 0 ) sectionLabelIndex = 0;
			if ( sectionLabelIndex >= sectionLabels.length - 1 ) sectionLabelIndex = sectionLabels.length - 1;
			
			// The heart label, or an adapter with only one section, always maps to section 0.
			if ( sectionLabelIndex == 0 || adapter.getSections().length == 1 )
			{
				sectionIndex = 0;
			}
			else if ( sectionLabelIndex == sectionLabels.length - 1 )
			{
				// The '*' label jumps to the adapter's last section, whatever character that
				// section holds.
				sectionIndex = adapter.getSections().length - 1;
			}
			else
			{
				sectionIndex = findSectionIndex( sectionLabelIndex );
			}
			
			if ( sectionIndex < 0 ) sectionIndex = 0;
			if ( sectionIndex >= adapter.getSections().length ) sectionIndex = adapter.getSections().length - 1;
			
			// The adapter counts its own rows; the list's header views (the favourites on top,
			// where the top label goes) come before them.
			int position = sectionLabelIndex == 0 ? 0
					: adapter.getPositionForSection( sectionIndex ) + listView.getHeaderViewsCount();
			// Offset 0 puts the row flush with the top of the list. This runs on every action,
			// including up and cancel.
			listView.setSelectionFromTop( position, 0 );

			// The soft keyboard is hidden once, when the touch starts, and not on every move
			// event.
			if ( action == MotionEvent.ACTION_DOWN )
			{
				InputMethodManager mgr = (InputMethodManager) getRootView().getContext().getSystemService( Context.INPUT_METHOD_SERVICE );
				mgr.hideSoftInputFromWindow( getRootView().getWindowToken(), 2 );
			}

			// The popup follows the finger while it is down or moving; up, cancel and any other
			// action clear and hide it.
			if ( action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE )
			{
				// The adapter's sections must be Character objects, or this cast fails.
				selectedSection = (Character) adapter.getSections()[sectionIndex];
				TextView tv = ( (TextView) positionView.findViewById( R.id.fastscroll_position ) );
				tv.setText( selectedSection.toString() );
				positionView.setVisibility( View.VISIBLE );
			}
			else
			{
                selectedSection = null;
                TextView tv = ( (TextView) positionView.findViewById( R.id.fastscroll_position ) );
                tv.setText( null );
                positionView.setVisibility( View.GONE );
			}
		}
		
		return super.onTouchEvent(event);
	}
	
	// Binary search over the adapter's sections; falls back to the nearest lower section
	private int findSectionIndex(int sectionLabelIndex)
	{
		// Only the label's first character is compared. The search relies on the adapter's
		// sections from index 1 upward being sorted in ascending character order.
		char label = sectionLabels[sectionLabelIndex].charAt(0);
		
		// Starting at 1 keeps section 0 out of the letter search; that section is reached only
		// through the heart label or by clamping.
		int indexStart = 1;
		int indexEnd  = adapter.getSections().length - 1;
		int indexMid = (indexStart + indexEnd) / 2;
		
		Character[] sections = (Character[]) adapter.getSections();
		
		while (indexStart <= indexEnd)
		{
			if (label == sections[indexMid].charValue()) return indexMid;
			
			if (label > sections[indexMid].charValue())
			{
				indexStart = indexMid + 1;
				indexMid = (indexStart + indexEnd) / 2;
			}
			else
			{
				indexEnd = indexMid - 1;
				indexMid = (indexStart + indexEnd) / 2;
			}
		}
		
		// When there is no exact match, indexEnd ends at the last section below the label. For
		// example, with sections [x, 'A', 'C', 'F'] and label 'D': mid 2 'C' < 'D' gives start 3;
		// mid 3 'F' > 'D' gives end 2; the loop stops and 2 ('C') is returned.
		return indexEnd;
	}
}
