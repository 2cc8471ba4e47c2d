package com.daltedex.smartdialer.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.attached.SkinManager;

/**
 * The standard dialog: a title bar with a close view, a content container and a bar of up to
 * two buttons. The type gives the buttons: 0 none, 1 the positive one only, 2 negative and
 * positive. The frame is a {@link TDialogLayout} whose board holds title bar, divider, content
 * and button bar, in that order, with the ids title, title_close, board, bottom, negativeBtn
 * and positiveBtn.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public static final int TYPE_NO_BUTTON = 0;
    public static final int TYPE_ONE_BUTTON = 1;
    public static final int TYPE_TWO_BUTTONS = 2;

    private final TDialogLayout frame;
    private final ViewGroup board;
    private final View titleBar;
    private final View titleDivider;
    private final TextView titleView;
    private final FrameLayout container;
    private final View bottom;
    private final Button positiveButton;
    private final Button negativeButton;
    private View contentView;
    private boolean padContent;
    private boolean autoDismiss = true;
    private int selectedTag = -1;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public ConfirmDialog(Context context, int type) {
        this(context, type, true);
    }

    /**
     * @param padContent whether the content gets the standard side padding; callers that lay
     *                   out their own padding pass false.
     */
    public ConfirmDialog(Context context, int type, boolean padContent) {
        super(context, R.style.dlg_standard_theme);
        this.padContent = padContent;
        frame = createLayout(context, type);
        board = (ViewGroup) frame.getChildAt(0);
        titleBar = board.getChildAt(0);
        titleDivider = board.getChildAt(1);
        container = (FrameLayout) board.getChildAt(2);
        bottom = board.getChildAt(3);
        titleView = (TextView) frame.findViewById(R.id.title);
        positiveButton = (Button) frame.findViewById(R.id.positiveBtn);
        negativeButton = (Button) frame.findViewById(R.id.negativeBtn);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        frame.findViewById(R.id.title_close).setOnClickListener(this);
        updateContentPadding();
        super.setContentView(frame);
    }

    /**
     * Builds the standard frame: the root {@link TDialogLayout}, its board and the board's four
     * children. The button bar shows the buttons of the type and is gone for type 0.
     */
    public static TDialogLayout createLayout(Context context, int type) {
        TDialogLayout root = new TDialogLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);

        LinearLayout board = new LinearLayout(context);
        board.setId(R.id.board);
        board.setOrientation(LinearLayout.VERTICAL);
        board.setBackgroundColor(Color.WHITE);
        root.addView(board, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        int padding = dp(context, 16);
        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setPadding(padding, padding / 2, padding / 2, padding / 2);
        TextView title = new TextView(context);
        title.setId(R.id.title);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(context);
        close.setId(R.id.title_close);
        close.setText("\u00d7");
        close.setTextColor(Color.GRAY);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        close.setPadding(padding / 2, 0, padding / 2, 0);
        titleBar.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        board.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View divider = new View(context);
        divider.setBackgroundColor(Color.LTGRAY);
        board.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        FrameLayout content = new FrameLayout(context);
        board.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setId(R.id.bottom);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
        Button negative = new Button(context);
        negative.setId(R.id.negativeBtn);
        negative.setText(android.R.string.cancel);
        buttons.addView(negative, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button positive = new Button(context);
        positive.setId(R.id.positiveBtn);
        positive.setText(android.R.string.ok);
        buttons.addView(positive, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        negative.setVisibility(type == TYPE_TWO_BUTTONS ? View.VISIBLE : View.GONE);
        buttons.setVisibility(type == TYPE_NO_BUTTON ? View.GONE : View.VISIBLE);
        board.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /**
     * A dialog of the given type whose content is the message, under the given title.
     */
    public static ConfirmDialog create(Context context, int type, CharSequence title, CharSequence message) {
        ConfirmDialog dialog = new ConfirmDialog(context, type);
        dialog.setTitle(title);
        dialog.setMessage(message);
        return dialog;
    }

    public static ConfirmDialog create(Context context, int type, int titleId, int messageId) {
        return create(context, type, context.getString(titleId), context.getString(messageId));
    }

    public static ConfirmDialog create(Context context, int type, CharSequence title, int messageId) {
        return create(context, type, title, context.getString(messageId));
    }

    public static ConfirmDialog create(Context context, int type, int titleId, CharSequence message) {
        return create(context, type, context.getString(titleId), message);
    }

    public static ConfirmDialog createDialog(Context context, int type, CharSequence title, CharSequence message) {
        return create(context, type, title, message);
    }

    public static ConfirmDialog createDialog(Context context, int type, int titleId, int messageId) {
        return create(context, type, titleId, messageId);
    }

    public static ConfirmDialog newInstance(Context context, int type, CharSequence title, CharSequence message) {
        return create(context, type, title, message);
    }

    public static ConfirmDialog getDefaultDialog(Context context, int type, int titleId, int messageId) {
        return create(context, type, titleId, messageId);
    }

    /** Inflates a dialog content layout through the skin. */
    public static View createView(Context context, int layoutId) {
        return SkinManager.getInstance().inflate(context, layoutId);
    }

    public static View inflateView(Context context, int layoutId) {
        return createView(context, layoutId);
    }

    public static View inflate(Context context, int layoutId) {
        return createView(context, layoutId);
    }

    /**
     * Shows the message as the content: a vertical layout with id root holding the text view
     * msg. An empty message leaves the text view gone.
     */
    private void setMessage(CharSequence message) {
        LinearLayout root = new LinearLayout(getContext());
        root.setId(R.id.root);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView msg = new TextView(getContext());
        msg.setId(R.id.msg);
        msg.setTextColor(Color.DKGRAY);
        msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = dp(getContext(), 16);
        msg.setPadding(0, padding, 0, padding);
        msg.setText(message);
        msg.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        root.addView(msg, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private static int dp(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void updateContentPadding() {
        int padding = padContent ? dp(getContext(), 16) : 0;
        container.setPadding(padding, 0, padding, 0);
    }

    public void onClick(View view) {
        int id = view.getId();
        View.OnClickListener listener = null;
        if (id == R.id.positiveBtn) {
            listener = positiveListener;
        } else if (id == R.id.negativeBtn) {
            listener = negativeListener;
        }
        if (listener != null) {
            listener.onClick(view);
        }
        // The close view, and a button with no listener, always close the dialog.
        if (id == R.id.title_close || listener == null || autoDismiss) {
            dismiss();
        }
    }

    // Content

    /** Puts the view into the content container, in place of any earlier content. */
    @Override
    public void setContentView(View view) {
        container.removeAllViews();
        contentView = view;
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        bindContentButtons(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        container.removeAllViews();
        contentView = view;
        container.addView(view, params);
        bindContentButtons(view);
    }

    /** A content layout's own positiveBtn and negativeBtn act as the dialog's buttons. */
    private void bindContentButtons(View view) {
        for (int id : new int[] {R.id.positiveBtn, R.id.negativeBtn}) {
            View button = view.findViewById(id);
            if (button != null) {
                button.setOnClickListener(this);
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(LayoutInflater.from(getContext()).inflate(layoutResID, container, false));
    }

    /**
     * The content: the layout given to setContentView, whose children are the dialog's rows, or
     * the container that holds the content when that is no view group.
     */
    public ViewGroup getContainer() {
        return contentView instanceof ViewGroup ? (ViewGroup) contentView : container;
    }

    public ViewGroup getContentContainer() {
        return getContainer();
    }

    public ViewGroup getBodyView() {
        return getContainer();
    }

    /** The view last given to setContentView. */
    public View getContentView() {
        return contentView;
    }

    /** The content set after this call goes without the standard side padding. */
    public void useCustomContent() {
        padContent = false;
        updateContentPadding();
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        container.setPadding(left, top, right, bottom);
    }

    public void setContentMargins(int left, int top, int right, int bottom) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
        params.setMargins(left, top, right, bottom);
        container.setLayoutParams(params);
    }

    public void setContainerBackground(int colorId) {
        board.setBackgroundColor(getContext().getResources().getColor(colorId));
    }

    public void setBackgroundColorRes(int colorId) {
        setContainerBackground(colorId);
    }

    // Title

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void setTitleVisible(boolean visible) {
        titleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        titleDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void hideTitle() {
        setTitleVisible(false);
    }

    public void hideTitleBar() {
        setTitleVisible(false);
    }

    // Buttons

    public void hideButtons() {
        bottom.setVisibility(View.GONE);
    }

    /** Whether a button click dismisses the dialog after its listener ran; true at first. */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void setPositiveListener(View.OnClickListener listener) {
        positiveListener = listener;
    }

    public void setNegativeListener(View.OnClickListener listener) {
        negativeListener = listener;
    }

    public void setOnPositiveBtnClickListener(View.OnClickListener listener) {
        setPositiveListener(listener);
    }

    public void setOnNegativeBtnClickListener(View.OnClickListener listener) {
        setNegativeListener(listener);
    }

    public void setOnPositiveClickListener(View.OnClickListener listener) {
        setPositiveListener(listener);
    }

    public void setOnNegativeClickListener(View.OnClickListener listener) {
        setNegativeListener(listener);
    }

    public void setPositiveButtonListener(View.OnClickListener listener) {
        setPositiveListener(listener);
    }

    public void setNegativeButtonListener(View.OnClickListener listener) {
        setNegativeListener(listener);
    }

    public void setPositiveBtnListener(View.OnClickListener listener) {
        setPositiveListener(listener);
    }

    public void setNegativeBtnListener(View.OnClickListener listener) {
        setNegativeListener(listener);
    }

    public void setOnPositiveListener(View.OnClickListener listener) {
        setPositiveListener(listener);
    }

    public void setOnNegativeListener(View.OnClickListener listener) {
        setNegativeListener(listener);
    }

    public void setOnPositiveButtonClickListener(View.OnClickListener listener) {
        setPositiveListener(listener);
    }

    public void setOnNegativeButtonClickListener(View.OnClickListener listener) {
        setNegativeListener(listener);
    }

    public void setOnPositiveBtnClick(View.OnClickListener listener) {
        setPositiveListener(listener);
    }

    public void setOnNegativeBtnClick(View.OnClickListener listener) {
        setNegativeListener(listener);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        setPositiveListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        setNegativeListener(listener);
    }

    public void setOnOkClickListener(View.OnClickListener listener) {
        setPositiveListener(listener);
    }

    public void setOnCancelClickListener(View.OnClickListener listener) {
        setNegativeListener(listener);
    }

    public void setOkListener(View.OnClickListener listener) {
        setPositiveListener(listener);
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        setPositiveListener(listener);
    }

    public void setPositiveClickListener(View.OnClickListener listener) {
        setPositiveListener(listener);
    }

    public void setRightButtonListener(View.OnClickListener listener) {
        setPositiveListener(listener);
    }

    public void setLeftButtonListener(View.OnClickListener listener) {
        setNegativeListener(listener);
    }

    /** The single button of a type 1 dialog is the positive one. */
    public void setOnButtonClickListener(View.OnClickListener listener) {
        setPositiveListener(listener);
    }

    /** Replaces the close view's default action, which dismisses the dialog. */
    public void setCloseClickListener(View.OnClickListener listener) {
        frame.findViewById(R.id.title_close).setOnClickListener(listener);
    }

    public void setPositiveButtonText(CharSequence text) {
        positiveButton.setText(text);
    }

    public void setPositiveButtonText(int textId) {
        positiveButton.setText(textId);
    }

    public void setNegativeButtonText(CharSequence text) {
        negativeButton.setText(text);
    }

    public void setNegativeButtonText(int textId) {
        negativeButton.setText(textId);
    }

    public void setPositiveBtnText(int textId) {
        setPositiveButtonText(textId);
    }

    public void setPositiveBtnText(CharSequence text) {
        setPositiveButtonText(text);
    }

    public void setNegativeBtnText(int textId) {
        setNegativeButtonText(textId);
    }

    public void setNegativeBtnText(CharSequence text) {
        setNegativeButtonText(text);
    }

    public void setPositiveButton(int textId) {
        setPositiveButtonText(textId);
    }

    public void setNegativeButton(int textId) {
        setNegativeButtonText(textId);
    }

    public void setPositiveText(int textId) {
        setPositiveButtonText(textId);
    }

    public void setPositiveText(CharSequence text) {
        setPositiveButtonText(text);
    }

    public void setNegativeText(int textId) {
        setNegativeButtonText(textId);
    }

    public void setNegativeText(CharSequence text) {
        setNegativeButtonText(text);
    }

    public void setOkText(int textId) {
        setPositiveButtonText(textId);
    }

    public void setCancelText(int textId) {
        setNegativeButtonText(textId);
    }

    public void setConfirmText(int textId) {
        setPositiveButtonText(textId);
    }

    public void setButtonText(int textId) {
        setPositiveButtonText(textId);
    }

    /** The tip is shown on the positive button, for example why it is disabled. */
    public void setTipText(int textId) {
        setPositiveButtonText(textId);
    }

    public void setRightButton(CharSequence text) {
        setPositiveButtonText(text);
    }

    public void setLeftButton(CharSequence text) {
        setNegativeButtonText(text);
    }

    public void setPositiveButtonEnabled(boolean enabled) {
        positiveButton.setEnabled(enabled);
    }

    public void setPositiveBtnEnable(boolean enabled) {
        setPositiveButtonEnabled(enabled);
    }

    public void setPositiveEnabled(boolean enabled) {
        setPositiveButtonEnabled(enabled);
    }

    public void setConfirmEnabled(boolean enabled) {
        setPositiveButtonEnabled(enabled);
    }

    public void setOkButtonEnabled(boolean enabled) {
        setPositiveButtonEnabled(enabled);
    }

    public void setPositiveButtonTextColor(int color) {
        positiveButton.setTextColor(color);
    }

    public void setPositiveButtonBackground(int drawableId) {
        positiveButton.setBackgroundResource(drawableId);
    }

    // Selection kept for choice dialogs, -1 when nothing is selected.

    public int getSelectedTag() {
        return selectedTag;
    }

    public void setSelectedTag(int tag) {
        selectedTag = tag;
    }
}
