package com.daltedex.smartdialer.assist.slideframework;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;

/**
 * The title bar of secondary screens: a back button (funcbar_back) at the left, the title
 * (funcbar_title) beside it, an icon (funcbar_icon, hidden until setIcon) and a text button
 * (funcbar_right) at the right, and a divider (funcbar_divider, hidden) along the bottom.
 * Layouts hold it with the id funcbar_secondary and may set it up with the attributes of
 * R.styleable.FuncBarSecondaryView; screens built in code create it.
 */
public class FuncBarSecondaryView extends RelativeLayout {

    private TextView backView;
    private TextView titleView;
    private TextView iconView;
    private TextView rightView;
    private View divider;

    public FuncBarSecondaryView(Context context) {
        super(context);
        build(context);
    }

    public FuncBarSecondaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        build(context);
        applyAttributes(context, attrs, 0);
    }

    public FuncBarSecondaryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        build(context);
        applyAttributes(context, attrs, defStyle);
    }

    private void build(Context context) {
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setBackgroundColor(Color.rgb(0x03, 0x9b, 0xe5));

        backView = newText(context, R.id.funcbar_back, 20);
        backView.setText("<");
        backView.setPadding(padding, 0, padding, 0);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_PARENT_LEFT);
        addView(backView, params);

        rightView = newText(context, R.id.funcbar_right, 16);
        rightView.setPadding(padding, 0, padding, 0);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        addView(rightView, params);

        iconView = newText(context, R.id.funcbar_icon, 20);
        iconView.setPadding(padding, 0, padding, 0);
        iconView.setVisibility(GONE);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(LEFT_OF, R.id.funcbar_right);
        addView(iconView, params);

        titleView = newText(context, R.id.funcbar_title, 18);
        titleView.setSingleLine(true);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        params.addRule(RIGHT_OF, R.id.funcbar_back);
        params.addRule(LEFT_OF, R.id.funcbar_icon);
        addView(titleView, params);

        divider = new View(context);
        divider.setId(R.id.funcbar_divider);
        divider.setBackgroundColor(Color.LTGRAY);
        divider.setVisibility(GONE);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(divider, params);
    }

    /**
     * Applies what a layout gives: the back button's color, the title's text, size and color, an
     * icon glyph beside the title, the divider, and the right button's text, or its glyph in icon
     * font 1 to 4 (funcbarRightIconTf, as IconFonts loads them), with its color and size. A right
     * button given a text or a glyph is shown.
     */
    private void applyAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FuncBarSecondaryView, defStyle, 0);
        try {
            if (a.hasValue(R.styleable.FuncBarSecondaryView_funcbarBackColor)) {
                backView.setTextColor(a.getColor(R.styleable.FuncBarSecondaryView_funcbarBackColor, Color.WHITE));
            }
            CharSequence title = a.getText(R.styleable.FuncBarSecondaryView_funcbarTitleText);
            if (title != null) {
                titleView.setText(title);
            }
            if (a.hasValue(R.styleable.FuncBarSecondaryView_funcbarTitleSize)) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        a.getDimension(R.styleable.FuncBarSecondaryView_funcbarTitleSize, 0));
            }
            if (a.hasValue(R.styleable.FuncBarSecondaryView_funcbarTitleColor)) {
                titleView.setTextColor(a.getColor(R.styleable.FuncBarSecondaryView_funcbarTitleColor, Color.WHITE));
            }
            String titleIcon = a.getString(R.styleable.FuncBarSecondaryView_funcbarTitleIcon);
            if (titleIcon != null) {
                setIcon(IconFonts.funcBarTypeface, titleIcon, titleView.getCurrentTextColor());
            }
            if (a.getBoolean(R.styleable.FuncBarSecondaryView_funcbarDivider, false)) {
                setDividerVisible(VISIBLE);
            }
            String rightIcon = a.getString(R.styleable.FuncBarSecondaryView_funcbarRightIcon);
            CharSequence rightText = a.getText(R.styleable.FuncBarSecondaryView_funcbarRightText);
            if (rightIcon != null) {
                rightView.setTypeface(iconFont(a.getInt(R.styleable.FuncBarSecondaryView_funcbarRightIconTf, 1)));
                rightView.setText(rightIcon);
            } else if (rightText != null) {
                rightView.setText(rightText);
            }
            if (rightIcon != null || rightText != null) {
                rightView.setVisibility(VISIBLE);
            }
            if (a.hasValue(R.styleable.FuncBarSecondaryView_funcbarRightColor)) {
                rightView.setTextColor(a.getColor(R.styleable.FuncBarSecondaryView_funcbarRightColor, Color.WHITE));
            }
            if (a.hasValue(R.styleable.FuncBarSecondaryView_funcbarRightSize)) {
                rightView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        a.getDimension(R.styleable.FuncBarSecondaryView_funcbarRightSize, 0));
            }
        } finally {
            a.recycle();
        }
    }

    private static Typeface iconFont(int id) {
        switch (id) {
            case 2:
                return IconFonts.APP_ICONS;
            case 3:
                return IconFonts.ABOUT_ICONS;
            case 4:
                return IconFonts.USER_ICONS;
            default:
                return IconFonts.TITLE_ICONS;
        }
    }

    /** Laid out with no fixed height, the bar is as tall as the title bars are (funcbar_height). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    getResources().getDimensionPixelSize(R.dimen.funcbar_height), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private static TextView newText(Context context, int id, int sizeSp) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return view;
    }

    public void setTitleString(String title) {
        titleView.setText(title);
    }

    public void setTitleString(int titleId) {
        titleView.setText(titleId);
    }

    /** Shows the right button with the text. */
    public void setRightBtnString(String text) {
        rightView.setText(text);
        rightView.setVisibility(VISIBLE);
    }

    /** @param visibility View.VISIBLE, INVISIBLE or GONE */
    public void setDividerVisible(int visibility) {
        divider.setVisibility(visibility);
    }

    public void setFuncBarBG(int color) {
        setBackgroundColor(color);
    }

    public void setFuncBarBG(Drawable background) {
        setBackgroundDrawable(background);
    }

    /** Turns the right button into an icon: the glyph text in the icon typeface, size in pixels. */
    public void setIconFont(Typeface typeface, String text, float size) {
        rightView.setTypeface(typeface);
        rightView.setText(text);
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /** Shows the icon left of the right button: the glyph text in the typeface and color. */
    public void setIcon(Typeface typeface, String text, int color) {
        iconView.setTypeface(typeface);
        iconView.setText(text);
        iconView.setTextColor(color);
        iconView.setVisibility(VISIBLE);
    }

    /** Colors the bar and its texts from the current skin. */
    public void applyDefaultStyle() {
        SkinManager skin = SkinManager.getInstance();
        setBackgroundDrawable(skin.getBackgroundDrawable(R.drawable.funcbar_bg));
        backView.setTextColor(skin.getColor(R.color.funcbar_back_Color));
        titleView.setTextColor(skin.getColor(R.color.funcbar_textColor));
        iconView.setTextColor(skin.getColor(R.color.funcbar_textColor));
        rightView.setTextColor(skin.getColor(R.color.funcbar_sidetextbtn_textcolor));
    }

    public void init() {
        applyDefaultStyle();
    }

    public void setup() {
        applyDefaultStyle();
    }
}
