/*
 * Confirmation dialog built from one inflated view tree that is kept for the dialog's lifetime.
 * The constructor wires the close button to dismiss the dialog. The setters fill in text, hide the
 * title or replace button listeners, and they can run before show() because they act on that kept
 * tree. show() installs the tree as the dialog content only at display time.
 */
package com.daltedex.smartdialer.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.attached.IconFonts;

public class DaltedexConfirmDialog extends Dialog
{

    private final ViewGroup contentView;

    public DaltedexConfirmDialog(Context context)
    {
		super(context, R.style.dlg_standard_theme);

        // The layout is inflated with a null parent, and it becomes the dialog's content only when
        // show() runs.
        contentView = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.dlg_daltedex_confirm, null);
        TextView closeButton = (TextView) contentView.findViewById(R.id.close);
        closeButton.setTypeface(IconFonts.iconTypeface);
        closeButton.setOnClickListener(new DismissClickListener(this));
    }

    public void setContentText(String content) {
        // Null or empty text leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(content)) {
            TextView contentText = (TextView) contentView.findViewById(R.id.content);
            contentText.setText(content);
        }
    }

    public void hideTitle() {
        View title = contentView.findViewById(R.id.title_container);
        title.setVisibility(View.GONE);
    }

    @Override
    public void show()
    {
        super.setContentView(contentView);
        // Window animations are cleared before the DialogAnimation style is applied.
        getWindow().getAttributes().windowAnimations = 0;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setWindowAnimations(R.style.DialogAnimation);
        super.show();
    }

    public void setPositiveClickListener(View.OnClickListener onClickListener) {
        TextView okBtn = (TextView) contentView.findViewById(R.id.OK_button);
        okBtn.setOnClickListener(onClickListener);
    }

    /**
     * This replaces the DismissClickListener set in the constructor, so the new listener must
     * dismiss the dialog itself if that is wanted.
     */
    public void setCloseClickListener(View.OnClickListener onClickListener) {
        TextView closBtn = (TextView) contentView.findViewById(R.id.close);
        closBtn.setOnClickListener(onClickListener);
    }
}
