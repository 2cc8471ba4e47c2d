/*
 * Builds the view for a ToolbarToast message and chooses a layout by whether the toast may show a
 * close button. The cancelable form shows either text or a loaded picture. It wires a
 * ToastClickListener to its touch area and a CancelClickListener to its close icon. The
 * non-cancelable form shows text only and wires a NonCancelableClickListener to the whole layout.
 * Each built view is tagged with its toast and reported as shown when PresentationHelper is
 * initialized.
 */
package com.daltedex.smartdialer.inappmessage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.presentation.service.toast.ToolbarToast;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.ImageUtil;
import com.daltedex.smartdialer.utils.PopupUtils;
import com.daltedex.common.R;

public class InAppMessageViews {

    /**
     * Called when the user acts on a message. ToastClickListener defers it by 500 ms, while
     * NonCancelableClickListener calls it at once.
     */
    public static interface ActionListener {
        public void onAction();
    }

    public static View create(Context context, ToolbarToast toolbarToast, ActionListener actionListener) {
        if (!toolbarToast.canShowClose()) {
            return createNonCancelableView(context, toolbarToast, actionListener);
        } else {
            return createCancelableView(context, toolbarToast, actionListener);
        }
    }

    /**
     * Text takes precedence over an image when both are set. If there is neither text nor a
     * loadable picture, it returns null before reporting the message shown, so callers must handle
     * a null view.
     */
    private static View createCancelableView(Context context, ToolbarToast toolbarToast, ActionListener actionListener) {
        View rootView = SkinManager.getInstance().inflate3(context, R.layout.in_app_message_widget);

        FrameLayout inAppToastTouchLayout = (FrameLayout) rootView.findViewById(R.id.in_app_message_touch_area);
        TextView inAppToastLeftIconView = (TextView) rootView.findViewById(R.id.in_app_message_left_icon);
        ImageView inAppToastCancelView = (ImageView) rootView.findViewById(R.id.in_app_message_cancel_area);
        ImageView inAppToastImageView = (ImageView) rootView.findViewById(R.id.in_app_message_pic);
        // Stays null in the image case, so nothing is added to the touch area then.
        TextView inAppToastTextView = null;

        FrameLayout.LayoutParams inAppToastTextParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        if (!TextUtils.isEmpty(toolbarToast.getDisplay())) {
            String toastText = toolbarToast.getDisplay();
            // resolveString is applied to the display text before it is shown.
            toastText = PopupUtils.resolveString(toastText);

            inAppToastLeftIconView.setTypeface(IconFonts.iconTypeface);
            inAppToastLeftIconView.setText("3");

            inAppToastTextView = new TextView(context);
            inAppToastTextView.setGravity(Gravity.CENTER_VERTICAL);
            inAppToastTextView.setText(toastText);
            inAppToastTextView.setSingleLine(true);
            inAppToastTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimension(R.dimen.basic_text_size_5));
            inAppToastTextView.setTextColor(context.getResources().getColor(R.color.in_app_message_text_color));

            int height = context.getResources().getDimensionPixelSize(R.dimen.in_app_widget_height);
            // The text fills the width at the widget's fixed height, and the left margin shifts it
            // right by the in_app_close dimension.
            inAppToastTextParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
            inAppToastTextParam.leftMargin = DimenUtil.getDimensionPixelSize(R.dimen.in_app_close);
        } else if (!TextUtils.isEmpty(toolbarToast.getImagePath())) {
            // A picture that fails to load yields no view at all.
            Bitmap bitmap = ImageUtil.loadBitmap(toolbarToast.getImagePath());
            if (bitmap == null) {
                return null;
            }

            inAppToastImageView.setVisibility(View.VISIBLE);

            // The picture variant swaps in a different close drawable and hides the left icon.
            inAppToastCancelView.setImageDrawable(AppContext2.getContext().getResources().getDrawable(R.drawable.inapp_pic_close_drawable));
            inAppToastImageView.setImageDrawable(new BitmapDrawable(AppContext2.getContext().getResources(), bitmap));

            inAppToastLeftIconView.setVisibility(View.GONE);
        } else {
            return null;
        }

        if (inAppToastTextView != null)
            inAppToastTouchLayout.addView(inAppToastTextView, inAppToastTextParam);

        if (PresentationHelper.isInitialized())
            PresentationHelper.getInstance().reportShown(toolbarToast.getId());

        // Both listeners hold rootView so they can remove the whole message from its parent.
        inAppToastTouchLayout.setOnClickListener(new ToastClickListener(toolbarToast, actionListener, rootView));
        inAppToastCancelView.setOnClickListener(new CancelClickListener(rootView, toolbarToast));

        // The tag lets code that holds only the view get back to its toast.
        rootView.setTag(toolbarToast);

        return rootView;
    }

    /**
     * Always builds a view, even when the display text is empty. The whole layout is the tap
     * target, and there is no close control.
     */
    private static View createNonCancelableView(Context context, ToolbarToast toolbarToast, ActionListener actionListener) {
        String toastText = toolbarToast.getDisplay();
        toastText = PopupUtils.resolveString(toastText);

        LinearLayout linearLayout = (LinearLayout) SkinManager.getInstance().inflate3(context, R.layout.in_app_message_noncancelability_widget);
        TextView textView = (TextView) linearLayout.findViewById(R.id.in_app_message_touch_area);
        textView.setText(toastText);

        TextView leftIconView = (TextView) linearLayout.findViewById(R.id.in_app_message_left_icon);
        leftIconView.setTypeface(IconFonts.iconTypeface);
        leftIconView.setText("3");

        if (PresentationHelper.isInitialized())
            PresentationHelper.getInstance().reportShown(toolbarToast.getId());

        linearLayout.setOnClickListener(new NonCancelableClickListener(toolbarToast, actionListener, linearLayout));

        linearLayout.setTag(toolbarToast);

        return linearLayout;
    }
}
