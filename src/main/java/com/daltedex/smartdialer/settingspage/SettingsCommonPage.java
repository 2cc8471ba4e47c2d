/*
 * Hosts a settings screen made of a title bar with a close control, a scrolling container of
 * category views and a custom view area. addCategory places each category and copies its cell map
 * and key into lookup tables, so getCell and getCategory see what was registered at add time.
 * Cells and categories report back through the notify methods and shouldInterceptStateChange,
 * which forward to a single SettingsActionListener when one is set and otherwise drop the event.
 * Child views are found by id inside this layout, so its own content must already be inflated when
 * these methods run.
 */
package com.daltedex.smartdialer.settingspage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.common.R;

import java.util.HashMap;
import java.util.Map;

public class SettingsCommonPage extends RelativeLayout {
    Context context = null;

    private SettingsActionListener settingsActionListener;
    private LinearLayout container;
    private ScrollView scrollView;

    /**
     * Receives page events. A page holds at most one listener; with none set, clicks and value
     * changes are ignored and interception is answered false.
     */
    public interface SettingsActionListener {
        void onCellClicked(String cellKey);
        void onCellValueChanged(String preferenceKey, Object newValue);
        boolean shouldInterceptStateChange(String preferenceKey);
        void onScrollChanged(int scrollHeight);
    }

    /**
     * Keyed by cell key across all categories; a duplicate key from a later category replaces the
     * earlier entry.
     */
    private Map<String, View> cellsByKey = new HashMap();
    private Map<String, View> categoriesByKey = new HashMap(3);
    private View closeView = null;
    private String title;

    public SettingsCommonPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        settingsActionListener = null;
    }

    public SettingsCommonPage(Context context) {
        super(context);
        this.context = context;
        settingsActionListener = null;
    }

    public void setPageBackground(int drawableId) {
        // The scroll view is looked up once and cached; getScrollHeight fills and uses the same
        // cache.
        if (scrollView == null) {
            scrollView = (ScrollView) findViewById(R.id.scrollView);
        }
        scrollView.setBackgroundResource(drawableId);
    }

    public void setTitle(String title) {
        // Null hides the whole title area and leaves the stored title unchanged, so getTitle can
        // still return an earlier title.
        if (title == null) {
            findViewById(R.id.title_area).setVisibility(View.GONE);
        } else {
            findViewById(R.id.title_area).setVisibility(View.VISIBLE);
            TextView titleView = (TextView) findViewById(R.id.title);
            titleView.setText(title);
            this.title = title;
        }
    }

    private View customView;

    public void setTitleColor(int i) {
        TextView closeView = (TextView) findViewById(R.id.title);
        closeView.setTextColor(i);
    }

    public void setBackIconColor(int i) {
        TextView titleView = (TextView) findViewById(R.id.close);
        titleView.setTextColor(i);
    }

    public void setTitleBarColor(int i) {
        DebugLog.logInfo("ycsss", "setTitleBarColor in color: "+i);
        findViewById(R.id.title_area).setBackgroundColor(getResources().getColor(R.color.highlight_color));
        setTitleColor(getResources().getColor(R.color.white));
        setBackIconColor(getResources().getColor(R.color.white));
    }

    public String getTitle() {
        return title;
    }

    public void setPageBannerBackgroud(int drawableId) {
        View titleRegion = findViewById(R.id.title_area);
        titleRegion.setBackgroundResource(drawableId);
    }


    public void setCloseColor(int i) {
        TextView closeView = (TextView) findViewById(R.id.close);
        closeView.setTextColor(i);
    }

    public void setCloseTypeface() {
        TextView closeView = (TextView) findViewById(R.id.close);
        closeView.setTypeface(IconFonts.ICON_TYPEFACE);
    }

    public void setCloseBackground(int background) {
        TextView closeView = (TextView) findViewById(R.id.close);
        closeView.setBackgroundResource(background);
    }

    /*
     * Adds a category of cells to the container and registers its cells
     * and its key.
     */
    public void addCategory(SettingsCommonCategory category) {
        if (container == null) {
            container = (LinearLayout) findViewById(R.id.container);
        }

        LinearLayout.LayoutParams paras = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A category whose title is hidden gets a top margin instead, keeping a gap between
        // groups.
        if (category.findViewById(R.id.title).getVisibility() == View.GONE) {
            paras.setMargins(0, DimenUtil.getDimensionPixelSize(R.dimen.settings_category_top_margin), 0, 0);
        }

        container.addView(category, paras);

        // putAll copies the map's entries as they are now, so cells a category gains after this
        // call cannot be found through getCell.
        if (category.getCategoryItemsMap().size() > 0) {
            cellsByKey.putAll(category.getCategoryItemsMap());
        }

        if (category.getKey() != null) {
            categoriesByKey.put(category.getKey(), category);
        }

        category.setParentPage(this);
    }

    /**
     * Each call adds another view to the custom area without removing earlier ones; getCustomView
     * returns only the most recent.
     */
    public void setCustomView(View view, int marginRightAndLeft) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(marginRightAndLeft, 0, marginRightAndLeft, 0);
        ViewGroup container = (ViewGroup) findViewById(R.id.custom_view_container);
        container.addView(view, params);
        this.customView = view;
    }

    public View getCustomView() {
        return customView;
    }

    /**
     * Returns null for an unregistered key; the cast expects every registered value to be a
     * SettingsCommonCell.
     */
    public SettingsCommonCell getCell(String cellKey) {
        return (SettingsCommonCell) cellsByKey.get(cellKey);
    }

    public void setBackState(boolean isBack) {
        if (closeView == null) {
            closeView = findViewById(R.id.close);
        }
        // INVISIBLE rather than GONE keeps the close control's space, so the title does not shift.
        // Each call with true installs a new click listener.
        if (isBack) {
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(new PageBackClickListener(this));
        } else {
            closeView.setVisibility(View.INVISIBLE);
        }
    }

    public void setSettingsActionListener(SettingsActionListener settingsActionListener) {
        this.settingsActionListener = settingsActionListener;
    }

    public SettingsCommonCategory getCategory(String i) {
        return (SettingsCommonCategory) categoriesByKey.get(i);
    }

    /* Forwards a cell event to the action listener. */
    protected void notifyCellClicked(String cellKey) {
        if (settingsActionListener != null) {
            settingsActionListener.onCellClicked(cellKey);
        }
    }

    /* Forwards a changed cell value to the action listener. */
    protected void notifyCellValueChanged(String preferenceKey, Object newValue) {
        if (settingsActionListener != null) {
            settingsActionListener.onCellValueChanged(preferenceKey, newValue);
        }
    }

    /**
     * Reports the current vertical scroll offset in pixels, as getScrollY gives it.
     */
    protected void notifyScrollChanged() {
        int height = getScrollHeight();
        DebugLog.logInfo("ycsss", "scrollY: " + height);
        if (settingsActionListener != null) {
            settingsActionListener.onScrollChanged(height);
        }
    }

    /* Asks the action listener whether the state change should be intercepted. */
    protected boolean shouldInterceptStateChange(String preferenceKey) {
        return settingsActionListener != null ? settingsActionListener.shouldInterceptStateChange(preferenceKey) : false;
    }

    private int getScrollHeight() {
        if (scrollView == null) {
            scrollView = (ScrollView) findViewById(R.id.scrollView);
        }
        return scrollView.getScrollY();
    }
}
