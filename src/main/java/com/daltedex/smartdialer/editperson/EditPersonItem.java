/*
 * Base for one section of the person editor. It holds the section's container view and the
 * item_container that subclasses fill with rows, and it declares the load, label, save and reset
 * steps that each section implements. It keeps one reusable PopupWindow, sized to fit above or
 * below an anchor. It also reports real visibility changes of the container to a single
 * VisibilityListener.
 */
package com.daltedex.smartdialer.editperson;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.daltedex.tttt.L;
import com.daltedex.common.R;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.editperson.binding.WatcherGroup;
import com.daltedex.smartdialer.utils.DimenUtil;

import java.util.ArrayList;

public abstract class EditPersonItem extends WatcherGroup
{
    protected Context context;
    private View container;
    private String title;
    /**
     * Created on the first showPopup call and reused for every later popup of this section.
     */
    protected PopupWindow popupWindow;
    private VisibilityListener visibilityListener;
    /**
     * Holds one child view per row, and subclasses index into it by position.
     */
    protected LinearLayout itemContainer;
    protected boolean primary;
    protected boolean expanded;

    protected EditPersonItem(Context context, int titleId, int titleStringId)
    {
        this(context, titleId, context.getString(titleStringId));
    }

    protected EditPersonItem(Context context, int titleId, String titleString)
    {
        super(titleId);
        this.context = context;
        // The view returned by L.getEditPersonItemContainer must contain a view with id
        // item_container.
        container = L.getEditPersonItemContainer(context);

        itemContainer = (LinearLayout)container.findViewById(R.id.item_container);
        title = titleString;
    }

    protected abstract void initViews();
    public abstract void loadData(long personId, long rawContactId);
    public abstract void setLabel(String label);
    public abstract String[] getLabels();
    public abstract ArrayList<ContentProviderOperation> buildOperations(long personId, long rawContactId);
    public abstract void reset();
    public View getContainer() {
        return container;
    }

    /**
     * Shows contentWindow as a drop-down under the anchor, with its height clamped to the
     * available space minus a screen padding. Example: totalHeight 900 with 800 available and a
     * padding of 20 gives 780, while a totalHeight of 300 stays 300. Only the sign of anchorWidth
     * matters: a positive value picks the fixed type-selector width, and anything else uses the
     * anchor's width.
     */
    protected void showPopup(int totalHeight, int anchorWidth, View contentWindow, View anchor, int xoff, int yoff)
    {
        // The first call configures the window once. Later calls only swap its content and keep
        // the earlier settings.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(contentWindow);
            popupWindow.setBackgroundDrawable(SkinManager.getInstance().getDrawable2(
                    R.drawable.edit_person_popup_window_bg));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setWindowLayoutMode(0, 0);
            // The popup does not bring up the soft keyboard.
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        } else {
            popupWindow.setContentView(contentWindow);
        }

        int maxHeight = popupWindow.getMaxAvailableHeight(anchor);
        maxHeight -= DimenUtil.getDimen(R.dimen.edit_contact_popup_screen_padding);

        if (totalHeight > maxHeight) {
            popupWindow.setHeight(maxHeight);
        } else {
            popupWindow.setHeight(totalHeight);
        }

        if (anchorWidth > 0) {
            popupWindow.setWidth(DimenUtil.getDimen(R.dimen.edit_person_type_selector_width));
        } else {
            popupWindow.setWidth(anchor.getWidth());
        }

        // The listener is replaced on each show, so dismissal resets the current anchor.
        popupWindow.setOnDismissListener(new CheckResetOnDismissListener(this, anchor));
        // placePopup may scroll the anchor, which changes the space available, so the height is
        // measured again afterwards.
        placePopup(anchor, new WindowManager.LayoutParams(), xoff, yoff);

        maxHeight = popupWindow.getMaxAvailableHeight(anchor);
        maxHeight -= DimenUtil.getDimen(R.dimen.edit_contact_popup_screen_padding);

        if (totalHeight > maxHeight) {
            popupWindow.setHeight(maxHeight);
        } else {
            popupWindow.setHeight(totalHeight);
        }

        popupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    // Computes the popup position below or above the anchor; returns true when it goes above.
    private boolean placePopup(View anchor, android.view.WindowManager.LayoutParams p, int hOffset,
            int vOffset)
    {
        int anchorHeight = anchor.getHeight();
        int location[] = new int[2];
        anchor.getLocationInWindow(location);
        // The first guess puts the popup's top-left corner at the anchor's bottom-left corner in
        // window coordinates, shifted by the offsets.
        p.x = location[0] + hOffset;
        p.y = location[1] + anchorHeight + vOffset;
        p.gravity = android.view.Gravity.TOP | android.view.Gravity.LEFT;
        boolean onTop = false;
        int onScreen[] = new int[2];
        anchor.getLocationOnScreen(onScreen);
        Rect r = new Rect();
        anchor.getWindowVisibleDisplayFrame(r);
        int anchorBottomY = anchor.getHeight() + onScreen[1] + vOffset;
        View root = anchor.getRootView();
        // If the popup would run past the bottom of the visible frame or past the right edge of
        // the root view, the anchor asks its parents to scroll a popup-sized rectangle into view.
        // The positions are then read again.
        if (anchorBottomY + popupWindow.getHeight() > r.bottom
                || p.x + popupWindow.getWidth() - root.getWidth() > 0) {
            int scrollX = anchor.getScrollX();
            int scrollY = anchor.getScrollY();
            anchor.requestRectangleOnScreen(new Rect(
                    scrollX,
                    scrollY,
                    scrollX + popupWindow.getWidth() + hOffset,
                    scrollY + popupWindow.getHeight() + anchor.getHeight() + vOffset), true);
            anchor.getLocationInWindow(location);
            p.x = location[0] + hOffset;
            p.y = location[1] + anchor.getHeight() + vOffset;
            anchor.getLocationOnScreen(onScreen);
            // The popup goes above when the space below the anchor is smaller than the space
            // above. Example: for a frame from 0 to 1000 and an anchor at top 700 with height 50
            // and no offset, there is 250 below and 700 above. The popup therefore goes on top,
            // with p.y measured up from the root's bottom.
            onTop = r.bottom - onScreen[1] - anchor.getHeight() - vOffset < onScreen[1] - vOffset
                    - r.top;
            if (onTop) {
                p.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.LEFT;
                p.y = root.getHeight() - location[1] + vOffset;
            } else {
                p.y = location[1] + anchor.getHeight() + vOffset;
            }
        }
        // Vertical display clipping is added in every case.
        p.gravity |= android.view.Gravity.DISPLAY_CLIP_VERTICAL;
        return onTop;
    }

    protected void dismissPopup()
    {
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    public void setVisibilityListener(VisibilityListener visibilitylistener)
    {
        visibilityListener = visibilitylistener;
    }

    /**
     * Visibility changes only when it differs from the request, and the listener is called only
     * then, so repeated calls with the same value are not counted twice. Any state other than
     * VISIBLE counts as hidden when showing, and hiding always uses GONE.
     */
    public void setContainerVisible(boolean isShow)
    {
        if (container.getVisibility() != View.VISIBLE && isShow) {
            container.setVisibility(View.VISIBLE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(this, isShow);
            }
        } else if (container.getVisibility() == View.VISIBLE && !isShow){
            container.setVisibility(View.GONE);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(this, isShow);
            }
        }
    }

    public void setPrimary(boolean isPrimary)
    {
        primary = isPrimary;
    }

    public boolean isExpanded()
    {
        return expanded;
    }
}
