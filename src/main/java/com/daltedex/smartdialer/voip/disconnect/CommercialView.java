/*
 * Shows an ad as a full-size, center-cropped image with a button label pinned near the bottom, on
 * a white background, and keeps the CommercialData it was given. Callers set the data and a click
 * listener; reportEvent then fills the image and label from a path and text, while reportError
 * swaps in a resource image and drops the data. Every constructor builds the children through
 * initViews, so the fields exist before any other method runs.
 */
package com.daltedex.smartdialer.voip.disconnect;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.BitmapUtil;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.common.R;

public class CommercialView extends RelativeLayout implements CommercialDataSource {
    private ImageView imageView;
    private TextView buttonView;
    private CommercialData commercialData;

    public CommercialView(Context context) {
        super(context);
        initViews(context);
    }

    public CommercialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CommercialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        setBackgroundResource(R.color.white);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image fills the whole view; the button is added after it, so it draws on top.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(imageView, lp);

        buttonView = new TextView(context);
        final int btnWidth = getResources().getDimensionPixelSize(R.dimen.commercial_button_width);
        final int btnHeight = getResources().getDimensionPixelSize(R.dimen.commercial_button_heigth);
        final int btnMarginBottom = getResources().getDimensionPixelSize(R.dimen.commercial_button_margin_bottom);
        buttonView.setBackgroundResource(R.drawable.commercial_button_bg);
        buttonView.setGravity(Gravity.CENTER);
        buttonView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimension(R.dimen.basic_text_size_5));
        buttonView.setTextColor(SkinManager.getInstance().getColor(R.color.white));
        // The button has a fixed pixel size from dimens and is centered horizontally, lifted above
        // the bottom edge by its bottom margin.
        lp = new LayoutParams(btnWidth, btnHeight);
        lp.setMargins(0, 0, 0, btnMarginBottom);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(buttonView, lp);
    }

    public void setButtonClickListener(OnClickListener listener) {
        buttonView.setOnClickListener(listener);
    }

    public void setCommercialData(CommercialData commercialData) {
        this.commercialData = commercialData;
    }

    @Override
    public CommercialData getCommercialData() {
        return commercialData;
    }

    @Override
    public void reportEvent(String url, String text) {
        // The whole view is made visible on each report, and the bitmap is decoded on the calling
        // thread; a null bitmap from decodeFileScaled leaves the image empty.
        setVisibility(View.VISIBLE);
        imageView.setImageBitmap(BitmapUtil.decodeFileScaled(url));
        if (!TextUtils.isEmpty(text)) {
            buttonView.setText(text);
            buttonView.setVisibility(View.VISIBLE);
        } else {
            // The button stays GONE until a later call passes text.
            buttonView.setVisibility(View.GONE);
        }
    }

    @Override
    public void reportError(int errId, String text) {
        // After an error, getCommercialData returns null until setCommercialData is called again.
        commercialData = null;
        setVisibility(View.VISIBLE);
        imageView.setImageResource(errId);
        // With text, only the label changes, so the button keeps whatever visibility it already
        // had.
        if (!TextUtils.isEmpty(text)) {
            buttonView.setText(text);
        } else {
            buttonView.setVisibility(View.GONE);
        }

    }

}
