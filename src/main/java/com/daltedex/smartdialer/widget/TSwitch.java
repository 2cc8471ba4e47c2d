/*
 * A two-state switch that draws an on or off drawable at its intrinsic size, right-aligned and
 * vertically centred in its bounds, with a label inside. initAttributes reads the texts, colour
 * and size resource references and the theme flag from XML, loads both drawables and builds the
 * two paints. It then runs every setter so unset values get defaults. onSizeChanged places the
 * drawable and measures the labels, and onDraw depends on those results. A TSwitchClickListener is
 * attached during initialisation.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.DimenUtil;

/**
 * Styling of the TSwitch is done through TypedArrays set to specific paints.
 * Setting the default values can be done by setting attributes in the xml.
 * Texts can be set directly; colors and text sizes are given as resource references.
 */
public class TSwitch extends View {
	
	private TextPaint onTextPaint;
	private TextPaint offTextPaint;
	
	private Drawable onDrawable;
	private Drawable offDrawable;
	
	/**
	 * Intrinsic size of the on drawable, set in initAttributes. onMeasure reports exactly this
	 * size regardless of the parent's constraints.
	 */
	private int width;
	private int height;
	
	/**
	 * Top-left corner of the drawn switch, placed at the right edge and centred vertically: a
	 * 300×60 view with a 100×40 switch gives left 200, top 10.
	 */
	private int left;
	private int top;

	private String onText;
	private String offText;
	
	/**
	 * Resource ids, not resolved values; -1 means unset and is replaced by a default in the
	 * matching setter.
	 */
	private int onTextColorRef;
	private int offTextColorRef;
	
	private int onTextSizeRef;
	private int offTextSizeRef;
	
	private Rect onTextBounds;
	private Rect offTextBounds;
	
	private boolean checked;
	
	private int textPadding;
	
	/**
	 * Chooses whether the drawables and colours come from SkinManager or from the plain app
	 * resources.
	 */
	private boolean themed = true;
	private View.OnClickListener clickListener;
	
	/**
	 * Builds a switch without XML, so texts and references start unset and fall back to their
	 * defaults, while themed keeps the value passed in.
	 */
	public TSwitch(Context context, boolean themed) {
		super(context);
		clickListener = new TSwitchClickListener(this); 
		this.themed = themed;
		initAttributes(null);
	}
	
	public TSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		clickListener = new TSwitchClickListener(this); 
		initAttributes(attrs);
	}

	public TSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		clickListener = new TSwitchClickListener(this);
		initAttributes(attrs);
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
	
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
        
        left = w - width;
        top = h / 2 - height / 2;
        
        // Label bounds are measured only here, so onDraw uses the label sizes as they were at the
        // last size change.
        onTextBounds = new Rect();
        offTextBounds = new Rect();
        onTextPaint.getTextBounds(onText, 0, onText.length(), onTextBounds);
        offTextPaint.getTextBounds(offText, 0, offText.length(), offTextBounds);
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}
		
    protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
        if (checked) {
        	onDrawable.setBounds(left, top, width + left, height + top);
    		onDrawable.draw(canvas);
    		// The on label is right-aligned and centred in the part of the switch to the right of
    		// textPadding. With width 100, padding 20 and a label 30 wide, x is left + 100 - (40 -
    		// 15) = left + 75. The label then spans 45..75 around 60, the middle of 20..100. A
    		// baseline at half height plus half the text height roughly centres it vertically.
    		canvas.drawText(onText, (float) (left + width - ((width - textPadding) / 2 - onTextBounds.width() / 2)),
    				(float) (top + height / 2 + onTextBounds.height() / 2),
    				onTextPaint); 
        } else {
        	offDrawable.setBounds(left, top, width + left, height + top);
    		offDrawable.draw(canvas);
    		// The off label is left-aligned and centred in the part left of the last textPadding
    		// pixels. The same numbers give x = left + 25, so the label spans 25..55 around 40,
    		// the middle of 0..80.
    		canvas.drawText(offText,(float) (left + (width - textPadding) / 2 - offTextBounds.width() / 2),
    				(float) (top + height / 2 + offTextBounds.height() / 2),
    				offTextPaint); 
        }
	}

	/**
	 * The paints must exist before the colour and size setters run, and onDrawable must be loaded
	 * before its intrinsic size is read.
	 */
	private void initAttributes(AttributeSet attrs) {
		onTextColorRef = -1;
		offTextColorRef = -1;
		onTextSizeRef = -1;
		offTextSizeRef = -1;
		
		if (attrs != null) {
			final TypedArray arr = getContext().obtainStyledAttributes(
					attrs, R.styleable.TSwitch);
	        // Indices are positions within R.styleable.TSwitch. A missing text stays null until
	        // setOnText and setOffText supply the defaults.
	        onText = arr.getString(0);
	        offText = arr.getString(1);
			onTextColorRef = arr.
				getResourceId(3, -1);
			offTextColorRef = arr.
					getResourceId(4, -1);
			onTextSizeRef = arr.
					getResourceId(5, -1);
			offTextSizeRef = arr.
					getResourceId(6, -1);
			themed = arr.getBoolean(2, true);

			arr.recycle();
		}
        
		onDrawable = themed ? SkinManager.getInstance().getDrawable(R.drawable.tswitch_on) : AppContext2.getInstance().getResources().getDrawable(R.drawable.tswitch_on);
		offDrawable = themed ? SkinManager.getInstance().getDrawable(R.drawable.tswitch_off) : AppContext2.getInstance().getResources().getDrawable(R.drawable.tswitch_off);
		
		// initialize the paints
		// we use off text, on text to get two text color
		offTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		offTextPaint.density = getResources().getDisplayMetrics().density;
		offTextPaint.setTextAlign(Paint.Align.LEFT);
		
		onTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		onTextPaint.density = getResources().getDisplayMetrics().density;
		onTextPaint.setTextAlign(Paint.Align.RIGHT);
		
		this.setChecked(false);
		this.setOnClickListener(clickListener);
		
		height = DimenUtil.getPixelSize(R.dimen.switch_height);
		textPadding = DimenUtil.getPixelSize(R.dimen.default_app_listitem_switch_padding);
		height = onDrawable.getIntrinsicHeight();
		width = onDrawable.getIntrinsicWidth();
		
		this.setOnText(onText);
		this.setOffText(offText);
		this.setOnTextColorRef(onTextColorRef);
		this.setOffTextColorRef(offTextColorRef);
		this.setOnTextSizeRef(onTextSizeRef);
		this.setOffTextSizeRef(offTextSizeRef);
	}
	
	public boolean isChecked() {
		return this.checked;
	}
	
	/**
	 * Flips the state and redraws through setChecked.
	 */
	public void toggle() {
		this.setChecked(!checked);
	}

	public String getOnText() {
		return onText;
	}

	public void setOnText(String onText) {
		this.onText = onText;
		// A null text is replaced by the default string resource.
		if(onText == null) {
			this.onText = getContext().getString(R.string.tswitch_on);
		}
	}

	public String getOffText() {
		return offText;
	}
	
	public void setOffText(String offText) {
		this.offText = offText;
		if(offText == null) {
			this.offText = getContext().getString(R.string.tswitch_off);
		}
	}

	public int getOnTextColorRef() {
		return onTextColorRef;
	}
	
	/**
	 * A reference of -1 falls back to the default colour, so after construction the getter returns
	 * a resolved id, never -1.
	 */
	public void setOnTextColorRef(int onTextColorRef) {
		this.onTextColorRef = onTextColorRef;
		if(this.onTextColorRef == -1) {
			this.onTextColorRef = R.color.new_default_app_switch_on_text_color;
		}
		onTextPaint.setColor(themed ? SkinManager.getInstance().getColor(this.onTextColorRef) : AppContext2.getInstance().getResources().getColor(this.onTextColorRef));
	}

	public int getOffTextColorRef() {
		return offTextColorRef;
	}
	
	public void setOffTextColorRef(int offTextColorRef) {
		this.offTextColorRef = offTextColorRef;
		if(this.offTextColorRef == -1) {
			this.offTextColorRef = R.color.new_default_app_switch_off_text_color;
		}
		offTextPaint.setColor(themed ? SkinManager.getInstance().getColor(this.offTextColorRef) : AppContext2.getInstance().getResources().getColor(this.offTextColorRef));
	}

	public int getOnTextSizeRef() {
		return onTextSizeRef;
	}
	
	/**
	 * A size reference of -1 falls back to the shared switch text size. The paint is updated at
	 * once, but no redraw is requested.
	 */
	public void setOnTextSizeRef(int onTextSizeRef) {
		this.onTextSizeRef = onTextSizeRef;
		if(this.onTextSizeRef == -1) {
			this.onTextSizeRef = R.dimen.switch_text_size;
		}
		onTextPaint.setTextSize(DimenUtil.getTextSize(this.onTextSizeRef));
	}

	public int getOffTextSizeRef() {
		return offTextSizeRef;
	}
	
	public void setOffTextSizeRef(int offTextSizeRef) {
		this.offTextSizeRef = offTextSizeRef;
		if(this.offTextSizeRef == -1) {
			this.offTextSizeRef = R.dimen.switch_text_size;
		}
		offTextPaint.setTextSize(DimenUtil.getTextSize(this.offTextSizeRef));
	}
}
