/*
 * Screen that lists the SMS blocking keywords kept by the filter manager and lets the user add or
 * delete them. onCreate builds one row per stored keyword into itemContainer. It wires the title
 * bar's right and back buttons, and every row's delete button, to a single BlockSmsKeysListener.
 * That listener reads the shared itemContainer and dialog fields and calls back into
 * createItemView and updateEmptyState. After any change to the rows, updateEmptyState has to run
 * so that either the list or the empty view is shown.
 */
package com.daltedex.smartdialer.sms;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

public class BlockSMSKeys extends TSkinActivity {

    /**
     * Holds one row container per keyword; its child count is what updateEmptyState tests.
     */
    LinearLayout itemContainer;

    /**
     * One listener instance, bound to this activity, serves all clicks on the screen and tells
     * them apart by view id.
     */
    private View.OnClickListener clickListener = new BlockSmsKeysListener(this);

    /**
     * Shared delete-confirmation dialog, created lazily by the listener on the first delete tap
     * and reused afterwards; the add-keyword dialog is a separate, fresh instance each time.
     */
    ConfirmDialog dialog;

    private View scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(SkinManager.getInstance().inflate3(this, R.layout.scr_block_keys));

        itemContainer = (LinearLayout) findViewById(R.id.container);

        // Each keyword is inserted at index 0, so rows appear in reverse order of the manager's
        // collection; for example, keys [a, b, c] are shown as c, b, a.
        String[] items = AppContext2.getInstance().getSmsFilterManager().getKeywords().toArray(new String[0]);
        int count = items.length;
        for (int i = 0; i < count; i++) {
            View view = createItemView(items[i]);
            itemContainer.addView(view, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Called after the rows are filled so that an empty keyword set shows the empty view
        // instead of the scroll view.
        updateEmptyState();

        FuncBarSecondaryView bar = (FuncBarSecondaryView) findViewById(R.id.funcbar_secondary);
        TextView textView = (TextView) bar.findViewById(R.id.funcbar_right);
        textView.setOnClickListener(clickListener);

        View backView = bar.findViewById(R.id.funcbar_back);
        backView.setOnClickListener(clickListener);

        scrollView = findViewById(R.id.scrollview);
    }

    /**
     * Builds a vertical container holding one horizontal row (the keyword text plus a delete
     * button) with a divider below it. The text view gets the fixed id blocking_sms_key_item, and
     * the delete button carries the container as its tag. DeleteConfirmListener uses both to find
     * the row to remove and the keyword to pass to removeKeyword.
     */
    final View createItemView(String text) {
        LinearLayout container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);

        LinearLayout layout = new LinearLayout(this);
        layout.setPadding(DimenUtil.getDimensionPixelSize(R.dimen.listitem_main_marginleft), 0, 0, 0);
        layout.setOrientation(LinearLayout.HORIZONTAL);

        TextView textView = new TextView(this);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimension(R.dimen.secondary_setting_page_listitem_textsize));
        textView.setTextColor(SkinManager.getInstance().getColor(R.color.listitem_main_textcolor));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(text);
        textView.setId((R.id.blocking_sms_key_item));
        // Zero width with weight 1 lets the text take all the space left after the fixed-width
        // delete button.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        layout.addView(textView, params);

        FrameLayout delete_btn = new FrameLayout(this);
        params = new LinearLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dlg_standard_item_short_height), LayoutParams.MATCH_PARENT);
        params.leftMargin = DimenUtil.getDimensionPixelSize(R.dimen.listitem_main_marginright);
        delete_btn.setId(R.id.delete_btn);
        // The shared listener recognises this button by the delete_btn id set just above.
        delete_btn.setOnClickListener(clickListener);
        // The tag links the button back to its whole row, so removing the row also removes its
        // divider.
        delete_btn.setTag(container);
        layout.addView(delete_btn, params);

        final ImageView icon = new ImageView(this);
        icon.setImageResource(R.drawable.group_manager_delete);
        FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        fparams.gravity = Gravity.CENTER;
        delete_btn.addView(icon, fparams);

        container.addView(layout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.getDimensionPixelSize(R.dimen.dlg_standard_item_short_height)));
        container.addView(SkinManager.getInstance().inflate3(this, R.layout.listitem_divider), new LinearLayout
                .LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelOffset(R.dimen.listitem_divider_height)));

        return container;
    }

    /**
     * Chooses between the list and the empty view from the row count; both views are looked up
     * again on each call, so it works before or after the scrollView field is set.
     */
    final void updateEmptyState() {
        View view = findViewById(R.id.empty);
        View scrollView = findViewById(R.id.scrollview);
        if (itemContainer.getChildCount() > 0) {
            scrollView.setVisibility(View.VISIBLE);
            view.setVisibility(View.GONE);
        } else {
            scrollView.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
        }
    }
}
