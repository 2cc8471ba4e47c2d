/*
 * Builds one row of a settings screen: a vertical LinearLayout holding an inflated row layout
 * followed by a thin divider view. The attribute-set constructor reads styled XML attributes and
 * passes them through the same public setters that code calls later, so XML and code configuration
 * end in the same view state. Layout setup runs from the constructor and then calls the onInit
 * hook, which subclasses override. Value and state messages go up to a SettingsCommonCategory set
 * through setParent, and until one is set every such message is dropped.
 */
package com.daltedex.smartdialer.settingspage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.LayoutParamsFactory;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

public class SettingsCommonCell extends LinearLayout {
    protected Context context;
    /**
     * cellKey identifies the row to the parent for interception and value events, while
     * preferenceKey names the stored setting that notifyPreferenceChanged reports; both may stay
     * null.
     */
    protected String cellKey = null;
    protected String preferenceKey = null;
    private SettingsCommonCategory parentCategory = null;
    /**
     * Resource id of the mark icon; -1 is the "none" value, which setMarkIcon turns into a hidden
     * view.
     */
    private int markIconId = -1;
    private String markText;
    private String mainText;
    private SpannableString mainTextSpannable;
    /**
     * Chooses the source in setLeftIcon(int): true loads the drawable through SkinManager, false
     * loads it straight from resources.
     */
    protected boolean useTtfIcons = true;

    public SettingsCommonCell(Context context) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.context = context;
        initLayout(context);
    }

    /**
     * Builds the same layout as the one-argument constructor; no styled attributes are applied
     * here.
     */
    public SettingsCommonCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.context = context;
        initLayout(context);
    }

    public SettingsCommonCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.context = context;

        // Indices into R.styleable.SettingsCommonCell
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingsCommonCell);
        // Read before initLayout and the setters below, so setLeftIcon picks its icon source from
        // the XML value rather than the field default.
        useTtfIcons = a.getBoolean(19, true);
        initLayout(context);

        String text = a.getString(0);
        setMainText(text);

        // Opaque white is both the default and the "no color" marker: an alt text color attribute
        // set to exactly 0xffffffff is treated as unset, and the alt text keeps the color its
        // layout gives it.
        int color = a.getColor(2, 0xffffffff);
        if (color != 0xffffffff) {
            text = a.getString(1);
            setAltTextWithColor(text, color);
        } else {
            text = a.getString(1);
            setAltText(text);
        }

        // The value is -1 when the attribute is absent; setLeftIcon(int) ignores ids that are not
        // positive, leaving the left icon as the layout defines it.
        int id = a.getResourceId(4, -1);
        setLeftIcon(id);

        // setRightText always makes the right text view visible, even when the attribute is
        // missing and the text is null.
        text = a.getString(3);
        setRightText(text);

        boolean atEnd = a.getBoolean(14, false);
        if (atEnd) {
            showRightArrow();
        }

        boolean showNew = a.getBoolean(15, false);
        if (showNew) {
            showNewMark();
        }

        cellKey = a.getString(10);
        preferenceKey = a.getString(11);
        markIconId = a.getResourceId(17, -1);
        markText = a.getString(18);

        // Both setters hide their views when given the defaults read here (-1 id, null text), so a
        // cell without these attributes shows no mark.
        setMarkIcon(markIconId);
        setMarkText(markText);

        // Recycled only after every index has been read, since a TypedArray must not be used after
        // recycle.
        a.recycle();
    }

    protected void initLayout(Context context) {
        // Inflated with no parent and added to this layout first, so the findViewById calls that
        // follow can resolve the row's child views.
        View rootView = View.inflate(context, R.layout.settings_common_cell, null);
        this.addView(rootView);

        View rightView = findViewById(R.id.right);
        LinearLayout.LayoutParams rightLp = (LinearLayout.LayoutParams) rightView.getLayoutParams();
        // A stored character_size of 2 selects the taller row height; any other value, including
        // the default 0, selects the standard one. Setting the minimum height as well keeps the
        // row from shrinking below that size.
        int keyInt = PrefUtil.getKeyInt("character_size", 0);
        if (keyInt == 2) {
            rightLp.height = DimenUtil.getDimensionPixelSize(R.dimen.settings_listitem_height2);
            rightView.setLayoutParams(rightLp);
            rightView.setMinimumHeight(rightLp.height);
        } else {
            rightLp.height = DimenUtil.getDimensionPixelSize(R.dimen.settings_listitem_height);
            rightView.setLayoutParams(rightLp);
            rightView.setMinimumHeight(rightLp.height);
        }

        this.setBackgroundDrawable(getResources().getDrawable(R.drawable.listitem_bg3));
        // Goes through the overridden setClickable below, which also enables the main text view.
        this.setClickable(true);
        ((TextView) findViewById(R.id.main_text)).setSingleLine(true);

        // setupTextViews and then onInit run while the constructor is still executing, so in a
        // subclass override the subclass's own field initializers have not run yet.
        setupTextViews();
        runInitHook();

        // setup a divider under the cell view here.
        View divider = new View(context);
        // Added after the row so it sits beneath it in this vertical layout, and the id lets
        // hideDivider find it. Its left margin equals the content's left padding, so the line
        // starts under the text.
        divider.setId(R.id.divider);
        divider.setBackgroundColor(context.getResources().getColor(R.color.daltedex_listitem_divider_color));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.listitem_divider_height));
        params.leftMargin = (int) getResources().getDimension(R.dimen.cell_content_padding_left);
        this.addView(divider, params);
    }

    /**
     * Empty extension point for subclasses; initLayout calls it just before onInit.
     */
    protected void setupTextViews() {

    }

    /**
     * Ids of 0 or below, such as the -1 default from XML, are ignored and the current icon stays.
     */
    public void setLeftIcon(int drawableId) {
        if (drawableId > 0) {
            if (useTtfIcons) {
                Drawable normalDrawable = SkinManager.getInstance().getDrawable2(drawableId);
                setLeftIcon(normalDrawable);

            } else {
                Drawable normalDrawable = getResources().getDrawable(drawableId);
                setLeftIcon(normalDrawable);
            }
        }
    }

    /**
     * A null drawable leaves the views untouched. Otherwise the image view is shown and the
     * text-glyph view hidden, so only one kind of left icon is visible at a time; setLeftIconTtf
     * does the reverse.
     */
    public void setLeftIcon(Drawable drawable) {
        if (drawable != null) {
            findViewById(R.id.left_icon).setVisibility(View.VISIBLE);
            ImageView leftDrawable = findViewById(R.id.left_drawable);
            leftDrawable.setImageDrawable(drawable);
            leftDrawable.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.left_ttf)).setVisibility(View.GONE);
        }
    }

    public void setLeftIconTtf(Typeface typeface, String text, int color) {
        if (text != null) {
            findViewById(R.id.left_icon).setVisibility(View.VISIBLE);
            TextView leftTtf = findViewById(R.id.left_ttf);
            leftTtf.setTypeface(typeface);
            leftTtf.setText(text);
            leftTtf.setVisibility(View.VISIBLE);
            // -1 means keep the text view's current color, so that value is never applied.
            if(color != -1) {
                leftTtf.setTextColor(color);
            }
            ((ImageView) findViewById(R.id.left_drawable)).setVisibility(View.GONE);
        }
    }

    /**
     * Also resets the text size to the standard list-item size and stores the string for
     * getMainText.
     */
    public void setMainText(String main_text) {
        TextView mainTextView = findViewById(R.id.main_text);
        mainTextView.setText(main_text);
        mainTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimension(R.dimen.secondary_setting_page_listitem_textsize));
        mainText = main_text;
    }

    /**
     * Unlike the String overload, this leaves the text size as it is and does not update mainText,
     * so getMainText keeps returning the last plain string.
     */
    public void setMainText(SpannableString main_text) {
        TextView mainTextView = findViewById(R.id.main_text);
        mainTextView.setText(main_text);
        mainTextSpannable = main_text;
    }

    public void centerMainLayout() {
        LinearLayout layout = findViewById(R.id.main);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setMainTextColor(int color) {
        TextView mainTextView = findViewById(R.id.main_text);
        mainTextView.setTextColor(color);
    }

    /**
     * Null or empty text hides the alt text view (GONE, taking no space) instead of showing an
     * empty line.
     */
    public void setAltText(String alt_text) {
        TextView altTextView = findViewById(R.id.alt_text);
        if (TextUtils.isEmpty(alt_text)) {
            altTextView.setVisibility(View.GONE);
        } else {
            altTextView.setVisibility(View.VISIBLE);
            altTextView.setText(alt_text);
            altTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimension(R.dimen.secondary_listitem_alt_textsize));
        }
    }

    public void setAltTextWithColor(String alt_text, int color) {
        TextView altTextView = findViewById(R.id.alt_text);
        if (TextUtils.isEmpty(alt_text)) {
            altTextView.setVisibility(View.GONE);
        } else {
            altTextView.setVisibility(View.VISIBLE);
            altTextView.setText(alt_text);
            altTextView.setTextColor(color);
            altTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimension(R.dimen.secondary_listitem_alt_textsize));
        }
    }

    public void setAltTextColor(int color) {
        TextView altTextView = findViewById(R.id.alt_text);
        altTextView.setTextColor(color);
    }

    public void setRightText(String right_text) {
        TextView rightTextView = findViewById(R.id.right_text);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(right_text);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimension(R.dimen.secondary_listitem_alt_textsize));
    }

    /**
     * Only one right element is kept: a view already placed here is found by its fixed id and
     * removed before the new one takes that id. Calling showRightArrow twice therefore leaves a
     * single arrow.
     */
    public void setRightElement(View elemView) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;

        FrameLayout layout = findViewById(R.id.right_element);
        layout.setVisibility(View.VISIBLE);
        View lastView = layout.findViewById(R.id.settings_common_cell_right_element_id);

        if (lastView != null) {
            layout.removeView(lastView);
        }

        elemView.setId(R.id.settings_common_cell_right_element_id);
        layout.addView(elemView, params);
    }

    public void addRightView(View view) {
        LinearLayout right = findViewById(R.id.right);

        right.addView(view, LayoutParamsFactory.createWrapWidthMatchHeight());
    }

    /**
     * The icon view is created once, inserted at index 1 of the right layout and found by id on
     * later calls, which only swap its drawable. Its width and height both come from the avatar
     * width, making it square.
     */
    public void setRightIconBeforeArrow(Drawable drawable) {
        LinearLayout right = findViewById(R.id.right);

        ImageView iconView = right.findViewById(R.id.right_icon_before_arrow);
        if (iconView == null) {
            iconView = new ImageView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.settings_avatar_width), (int) getResources().getDimension(R.dimen.settings_avatar_width));
            iconView.setAdjustViewBounds(true);
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            iconView.setId(R.id.right_icon_before_arrow);
            right.addView(iconView, 1, layoutParams);
        }

        iconView.setImageDrawable(drawable);
    }

    /**
     * Reveals the right element container, which setRightElement also uses, and sets the image of
     * its right_icon view.
     */
    public void setRightIcon(Drawable drawable) {
        findViewById(R.id.right_element).setVisibility(View.VISIBLE);
        ImageView icon = findViewById(R.id.right_icon);
        icon.setImageDrawable(drawable);
    }

    /**
     * -1, the XML default, hides the icon; any greater id is shown.
     */
    public void setMarkIcon(int id) {
        ImageView markIconView = findViewById(R.id.mark_icon);
        if (id > -1) {
            markIconView.setImageResource(id);
            markIconView.setVisibility(View.VISIBLE);
        } else {
            markIconView.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty text hides both the text and its divider; otherwise the text is drawn in the
     * icon typeface, so its characters render as glyphs.
     */
    public void setMarkText(String text) {
        TextView markTextView = findViewById(R.id.mark_text);
        View markDivider = findViewById(R.id.mark_divider);
        if (text == null || text.equals("")) {
            markTextView.setVisibility(View.GONE);
            markDivider.setVisibility(View.GONE);
        } else {
            markTextView.setText(text);
            markTextView.setTypeface(IconFonts.ICON_TYPEFACE);
            markTextView.setVisibility(View.VISIBLE);
            markDivider.setVisibility(View.VISIBLE);
        }
    }

    public String getCellKey() {
        return cellKey;
    }

    public void setCellKey(String cellKey) {
        this.cellKey = cellKey;
    }

    public void hideDivider() {
        View divider = findViewById(R.id.divider);
        divider.setVisibility(View.GONE);
    }

    public String getMainText() {
        return mainText;
    }

    // Interface methods to override for customized configurations

    private void runInitHook() {
        onInit();
    }

    protected void onInit() {
    }

    public String getPreferenceKey() {
        return preferenceKey;
    }

    /*
     * Sets or changes the preference key to save the value to.
     */
    public void setPreferenceKey(String preferenceKey) {
        this.preferenceKey = preferenceKey;
    }

    /* Called after the cell has been configured. */
    public void onReady() {
    }

    /**
     * Links the category that receives disableCell, notifyPreferenceChanged,
     * getShouldInterceptStateChange, saveValue and notifyParentRefresh; without it these calls do
     * nothing and interception is answered false.
     */
    protected void setParent(SettingsCommonCategory parent) {
        this.parentCategory = parent;
    }

    // Message methods for use in overridden methods

    public void disableCell() {
        if (parentCategory != null) {
            parentCategory.disableCell(this);
        }
    }

    /**
     * Sends preferenceKey, not cellKey, so a cell with no preference key reports null.
     */
    public void notifyPreferenceChanged() {
        if (parentCategory != null) {
            parentCategory.notifyPreferenceChanged(preferenceKey);
        }
    }

    /**
     * Asks by cellKey; without a parent the answer is false, so the state change goes ahead.
     */
    public boolean getShouldInterceptStateChange() {
        return parentCategory != null ? parentCategory.shouldInterceptStateChange(cellKey) : false;
    }

    /*
     * Passes a new value for this cell to the parent category. The type of
     * the value is not checked.
     */
    protected void saveValue(Object value) {
        if (parentCategory != null) {
            parentCategory.notifyCellValueChanged(cellKey, value);
        }
    }

    /*
     * Asks the parent category to refresh.
     */
    protected void notifyParentRefresh() {
        if (parentCategory != null) {
            parentCategory.notifyRefresh();
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        // Mirrors clickability onto the main text view's enabled state.
        super.setClickable(clickable);
        findViewById(R.id.main_text).setEnabled(clickable);
    }

    /**
     * Calls the superclass directly, so clicks stop while the main text stays enabled, unlike
     * setClickable(false).
     */
    public void disableClick() {
        super.setClickable(false);
    }

    /**
     * textSizeResId is a dimension resource id, not a pixel value.
     */
    public void setMainTextSize(int textSizeResId) {
        final TextView textView = findViewById(R.id.main_text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimension(textSizeResId));
    }

    public void showRightArrow() {
        // The arrow is a glyph in the icon typeface, colored through SkinManager and placed
        // through setRightElement, so it replaces any earlier right element.
        TextView arrow = (TextView) View.inflate(context, R.layout.settings_common_right_icon, null);
        arrow.setTypeface(IconFonts.ICON_TYPEFACE);
        arrow.setText("K");
        arrow.setTextColor(SkinManager.getInstance().getColor(R.color.new_setting_page_arrow_right_textcolor));
        setRightElement(arrow);
    }

    public void showNewMark(){
        TextView tag = findViewById(R.id.new_mark);
        tag.setVisibility(VISIBLE);
    }

    public void hideNewMark(){
        TextView tag = findViewById(R.id.new_mark);
        tag.setVisibility(GONE);
    }

    /**
     * Lets the main text wrap and replaces the fixed row height set in initLayout with
     * wrap-content plus top and bottom padding, so the row grows with its text.
     */
    public void setMultiLineText() {
        TextView mainTextView = findViewById(R.id.main_text);
        mainTextView.setSingleLine(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParamsFactory.createMatchWidthWrapHeight());
        params.gravity = Gravity.CENTER_VERTICAL;
        mainTextView.setLayoutParams(params);

        View right = findViewById(R.id.right);
        int padding = getResources().getDimensionPixelSize(R.dimen.setting_text_padding_top_bottom);
        right.setPadding(0, padding, 0, padding);

        LinearLayout.LayoutParams rightLp = (LinearLayout.LayoutParams) right.getLayoutParams();
        rightLp.height = LayoutParams.WRAP_CONTENT;
        right.setLayoutParams(rightLp);
    }

    /**
     * Forces the left image into a square of the frame dimension and stretches the drawable to
     * fill it.
     */
    public  void setLeftIconFrame() {
        ImageView leftDrawable = findViewById(R.id.left_drawable);
        int frameSize = DimenUtil.getDimensionPixelSize(R.dimen.setting_left_icon_frame);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(frameSize, frameSize);
        leftDrawable.setLayoutParams(params);
        leftDrawable.setScaleType(ImageView.ScaleType.FIT_XY);
    }
}
