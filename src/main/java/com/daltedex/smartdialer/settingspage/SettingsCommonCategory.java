/*
 * A titled section of a settings page. Cells are added to its container view, tracked by key and
 * given this category as parent. Once setParentPage has linked a page, cell events are passed up
 * to it.
 */
package com.daltedex.smartdialer.settingspage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.common.R;

import java.util.HashMap;
import java.util.Map;

public class SettingsCommonCategory extends LinearLayout {

    /**
     * Only cells with a non-null key are stored here. A second cell with the same key replaces the
     * first in the map, but both stay in the layout.
     */
    private Map<String, View> cellsMap = new HashMap<String, View>();
    private LinearLayout container = null;
    private String key = null;
    private SettingsCommonPage parentPage = null;

    public SettingsCommonCategory(Context context) {
        super(context);
    }

    public SettingsCommonCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        // A null or empty title hides the title view; otherwise the text is shown in the skin's
        // section-title color.
        TextView name = (TextView) findViewById(R.id.title);
        if (TextUtils.isEmpty(title)) {
            name.setVisibility(GONE);
        }else {
            name.setText(title);
            name.setVisibility(VISIBLE);
            name.setTextColor(SkinManager.getInstance().getColor(R.color.new_setting_section_title_textcolor));
        }
    }


    /** Shows the title, when there is one, in the current skin's color. */
    public void refreshTitle() {
        TextView name = (TextView) findViewById(R.id.title);
        if (name.getVisibility() == VISIBLE) {
            name.setTextColor(SkinManager.getInstance().getColor(R.color.new_setting_section_title_textcolor));
        }
    }

    /** Greys the cell out and stops it from taking taps. */
    protected void disableCell(SettingsCommonCell cell) {
        cell.setEnabled(false);
        cell.setClickable(false);
    }

    public void applyBackground() {
        View container = findViewById(R.id.container);
        // Colors the container from app resources rather than through SkinManager.
        container.setBackgroundColor(getResources().getColor(R.color.new_setting_page_list_bg));
    }

    public SettingsCommonCell addCell(SettingsCommonCell cell) {
        // The container is looked up on the first addCell and reused afterwards.
        if (container == null) {
            container = (LinearLayout) findViewById(R.id.container);
        }
        container.addView(cell);
        if (cell.getCellKey() != null) {
            cellsMap.put(cell.getCellKey(), cell);
        }
        cell.setParent(this);
        return cell;
    }


    public Map<String, View> getCategoryItemsMap(){
        // Returns the live map, so callers see later additions and removals.
        return cellsMap;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void removeCell(SettingsCommonCell cell) {
        // The map entry is removed by key before the view leaves the container; a cell without a
        // key is only removed from the layout.
        if (cell.getCellKey() != null) {
            if (cellsMap.containsKey(cell.getCellKey())) {
                cellsMap.remove(cell.getCellKey());
            }
        }
        container.removeView(cell);
    }

    protected void setParentPage(SettingsCommonPage page) {
        parentPage = page;
    }

    /**
     * These forwarders do nothing until setParentPage has been called. Without a parent,
     * shouldInterceptStateChange returns false.
     */
    protected void notifyPreferenceChanged(String cellKey) {
        if (parentPage != null) {
            parentPage.notifyCellClicked(cellKey);
        }
    }

    protected void notifyCellValueChanged(String key, Object value) {
        if (parentPage != null) {
            parentPage.notifyCellValueChanged(key, value);
        }
    }

    protected void notifyRefresh() {
        if (parentPage != null) {
            parentPage.notifyScrollChanged();
        }
    }

    protected boolean shouldInterceptStateChange(String key) {
        if (parentPage != null) {
            return parentPage.shouldInterceptStateChange(key);
        } else {
            return false;
        }
    }
}
