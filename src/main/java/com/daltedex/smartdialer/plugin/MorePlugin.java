/*
 * Lists the plugins that the plugin manager reports as uninstalled in a two-column grid of skinned
 * cells. Each cell shows the plugin's icon, title and background colour, plus an optional guide
 * badge from PresentationHelper. onCreate inflates the screen, wires the back button to
 * MorePluginCloseListener and fills the grid. A skin change only sets needRefresh; the next
 * onRestart reapplies the skin, clears the grid and fills it again. Each cell click goes to a
 * MorePluginItemClickListener holding the item and its guide type.
 */
package com.daltedex.smartdialer.plugin;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.inappmessage.PresentationHelper;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.LayoutParamsFactory;
import com.daltedex.common.R;

import java.util.ArrayList;

public class MorePlugin extends TSkinActivity {
    View view;
    boolean ready;
    boolean editMode;
    /**
     * Set by onSkinChanged and cleared by onRestart once the grid is rebuilt, so several skin
     * changes before one restart lead to a single rebuild.
     */
    private boolean needRefresh;

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        view = SkinManager.getInstance().inflate3(this, R.layout.scr_plugin_more);
        setContentView(view);
        bindBackButton();
        populateCells();
    }

    private void bindBackButton() {
        ((FuncBarSecondaryView) findViewById(R.id.funcbar_secondary)).findViewById(R.id.funcbar_back)
                .setOnClickListener(new MorePluginCloseListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (needRefresh) {
            // The skin is reapplied to the existing root, then the container is emptied, because
            // populateCells only appends and would otherwise add a second copy of every cell.
            SkinManager.getInstance().applySkinToLayout(view, R.layout.scr_plugin_more);
            ((ViewGroup) view.findViewById(R.id.container)).removeAllViews();
            populateCells();
            needRefresh = false;
        }
    }

    /**
     * Appends rows to the container, opening a new row on even indexes and adding it on odd ones;
     * with an odd count, the last row gets an invisible filler cell. With three items, index 0
     * opens row 1, index 1 completes and adds it, and index 2 opens row 2; being last with an even
     * index, it gets the filler and row 2 is added. With no items, nothing is added.
     */
    final void populateCells() {
        ArrayList<PluginItem> items = AppContext2.getInstance().getPluginManager().getUninstalledPlugins(this);
        LinearLayout container = (LinearLayout) findViewById(R.id.container);
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            PluginItem item = items.get(i);
            //inflate a cell for each item; cells are placed two per row
            LinearLayout cell = (LinearLayout) SkinManager.getInstance()
                    .inflate3(this, R.layout.comp_plugin_more_cell);
            View background = cell.findViewById(R.id.background);
            ImageView icon = (ImageView) cell.findViewById(R.id.icon);
            TextView title = (TextView) cell.findViewById(R.id.title);

            // Index 0 is even, so row is always set before any cell is added to it.
            if (i % 2 == 0) {
                row = new LinearLayout(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LayoutParamsFactory.createMatchWidthWrapHeight());
                row.setOrientation(LinearLayout.HORIZONTAL);
                // A weight sum of 2 with weight 1 per cell gives each cell half of the row width.
                row.setWeightSum(2);
                row.setLayoutParams(layoutParams);
            }

            icon.setImageDrawable(SkinManager.getInstance().getDrawable2(item.getIconRes()));
            title.setText(item.getTitle());
            background.setBackgroundColor(SkinManager.getInstance().getColor(item.getColor()));
            // guide point type: 0 none, 1 "new" mark, 2 point, otherwise a count
            int useGuide = 0;
            // Without an initialized PresentationHelper, useGuide stays 0 and the badge views keep
            // their inflated visibility.
            if (PresentationHelper.isInitialized()) {
                useGuide = PresentationHelper.getInstance().getGuidePointType(item.getKey());
                TextView item_new_mark = (TextView) cell.findViewById(R.id.item_new_mark);
                TextView item_new_point = (TextView) cell.findViewById(R.id.item_new_point);
                TextView item_new_count = (TextView) cell.findViewById(R.id.item_new_count);
                // Types 1 and 2 make only their own view visible, and every non-zero type is
                // reported as shown for the item's key.
                switch (useGuide) {
                    case 0:
                        item_new_count.setVisibility(TextView.INVISIBLE);
                        break;
                    case 1:
                        item_new_mark.setVisibility(TextView.VISIBLE);
                        PresentationHelper.getInstance().reportGuidePointShown(item.getKey(),
                                useGuide);
                        break;
                    case 2:
                        item_new_point.setVisibility(TextView.VISIBLE);
                        PresentationHelper.getInstance().reportGuidePointShown(item.getKey(),
                                useGuide);
                        break;
                    default:
                        int number = PresentationHelper.getInstance().getGuidePointNumber(
                                item.getKey());
                        PresentationHelper.getInstance().reportGuidePointShown(item.getKey(),
                                useGuide);
                        item_new_count.setVisibility(TextView.VISIBLE);
                        item_new_count.setText(String.valueOf(number));
                }
            }
            // The click listener gets the guide type used for this cell, which is 0 when none was
            // looked up or none applies.
            cell.setOnClickListener(new MorePluginItemClickListener(this, item, useGuide));

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, DimenUtil.getDimensionPixelSize(R.dimen.plugin_cell_more_height), 1);
            row.addView(cell, layoutParams);

            if (i % 2 == 1) {
                container.addView(row);
            }

            //if items' size is odd number, we need add an empty view to row_layout
            if (i == items.size() - 1 && ((items.size()- 1) % 2 == 0)) {
                // The filler reuses the same layout parameters and hides its background, icon and
                // title with INVISIBLE, so it keeps a real cell's size while showing nothing.
                LinearLayout emptyCell = (LinearLayout) SkinManager.getInstance()
                        .inflate3(this, R.layout.comp_plugin_more_cell);
                View emptyBackground = emptyCell.findViewById(R.id.background);
                ImageView emptyIcon = (ImageView) emptyCell.findViewById(R.id.icon);
                TextView emptyTitle = (TextView) emptyCell.findViewById(R.id.title);
                emptyBackground.setVisibility(View.INVISIBLE);
                emptyIcon.setVisibility(View.INVISIBLE);
                emptyTitle.setVisibility(View.INVISIBLE);

                row.addView(emptyCell,layoutParams);
                container.addView(row);
            }
        }
    }

    @Override
    public void onSkinChanged(final String skinPackage) {
        needRefresh = true;
    }

    @Override
    public void finish() {
        super.finish();
    }
}
