/*
 * Builds a disconnect error screen in code: an error code at the top left, a centered image with
 * message text, and a bottom strip holding a solution button and an animated guide bubble with an
 * arrow. initViews creates all children once; setErrorCode and then showErrorData fill them from a
 * DisconnectErrorData, and the other setters adjust single parts afterward. The text setters never
 * write back into errorData, so the stored data and the shown text can differ.
 */
package com.daltedex.smartdialer.voip.disconnect;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.common.R;

public class ErrorView extends RelativeLayout implements DisconnectErrorView {

    private TextView errorCodeView;
    private ImageView errorImage;
    private TextView contentView;
    private TextView solutionView;
    private TextView guideView;
    private RelativeLayout guideContainer;
    private RelativeLayout solutionContainer;

    private int errorCode;
    private DisconnectErrorData errorData;

    public ErrorView(Context context) {
        super(context);
        initViews(context);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ErrorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {

        errorCodeView = new TextView(context);
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        final int marginTop = getResources().getDimensionPixelSize(R.dimen.voip_disconnect_error_code_margin_top);
        final int marginLeft = getResources().getDimensionPixelSize(R.dimen.voip_disconnect_error_code_margin_left);
        final int contentMarginTop = getResources().getDimensionPixelSize(R.dimen.voip_disconnect_error_content_margin);
        final int solutionWidth = getResources().getDimensionPixelSize(R.dimen.voip_disconnect_error_solution_width);
        final int solutionHeight = getResources().getDimensionPixelSize(R.dimen.voip_disconnect_error_solution_height);
        final int guideHeight = getResources().getDimensionPixelOffset(R.dimen.voip_disconnect_error_solution_guide_container_height);


        // This wrapper fills the space above the bottom strip; the ABOVE rule names the strip's
        // id, which is assigned further down, and RelativeLayout resolves ids only at layout time,
        // so this order works.
        RelativeLayout errorViews = new RelativeLayout(context);
        LayoutParams errorViewsLp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        errorViewsLp.addRule(RelativeLayout.ABOVE, R.id.error_solution_or_guide_container);
        addView(errorViews, errorViewsLp);

        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.setMargins(marginLeft, marginTop, 0, 0);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        errorCodeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimension(R.dimen.basic_text_size_7));
        errorCodeView.setTextColor(getResources().getColor(R.color.black_transparency_450));
        errorViews.addView(errorCodeView, lp);


        // Image and message are grouped so the pair centers as one block inside the wrapper.
        RelativeLayout errorMsg = new RelativeLayout(context);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        errorViews.addView(errorMsg, lp);

        errorImage = new ImageView(context);
        // The id lets contentView's BELOW rule place the text under the image; both sit in
        // errorMsg because BELOW only relates siblings.
        errorImage.setId(R.id.error_image);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        errorMsg.addView(errorImage, lp);

        contentView = new TextView(context);
        lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, contentMarginTop, 0, 0);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.BELOW, R.id.error_image);
        contentView.setGravity(Gravity.CENTER);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimension(R.dimen.basic_text_size_6));
        contentView.setTextColor(SkinManager.getInstance().getColor(R.color.black_transparency_450));
        contentView.setLineSpacing(0, 1.2f);
        errorMsg.addView(contentView, lp);

        //init solution or guide
        solutionContainer = new RelativeLayout(context);
        // The strip's height is fixed from the guide container dimen, whatever its children need;
        // its id ties it to the wrapper's ABOVE rule.
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, guideHeight);
        solutionContainer.setId(R.id.error_solution_or_guide_container);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(solutionContainer, lp);

        solutionView = new TextView(context);
        // With only CENTER_HORIZONTAL, the solution button sits at the top of the strip, while the
        // guide is pinned to the strip's bottom.
        lp = new LayoutParams(solutionWidth, solutionHeight);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        solutionView.setGravity(Gravity.CENTER);
        solutionView.setTextColor(SkinManager.getInstance().getColorStateList(R.color.voip_disconnect_solution_text));
        solutionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimension(R.dimen.basic_text_size_4));
        solutionView.setBackgroundResource(R.drawable.voip_disconnect_solution_button_bg);
        solutionContainer.addView(solutionView, lp);

        final int guidePadLeftRight = getResources().getDimensionPixelSize(R.dimen.voip_disconnect_error_guide_padding_left_right);
        final int guidePadTopBottom = getResources().getDimensionPixelOffset(R.dimen.voip_disconnect_error_guide_padding_top_bottom);
        final int guideWidth = getResources().getDimensionPixelOffset(R.dimen.voip_disconnect_error_guide_width);
        guideContainer = new RelativeLayout(context);
        lp = new LayoutParams(guideWidth,
                LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.voip_disconnect_error_guide_container_bottom_margin);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // guideContainer holds both the guide text and the arrow, and it is what showErrorData
        // shows, hides and animates, so the arrow moves with the text.
        solutionContainer.addView(guideContainer, lp);

        lp = new LayoutParams(guideWidth,
                LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        guideView = new TextView(context);
        guideView.setPadding(guidePadLeftRight, guidePadTopBottom, guidePadLeftRight, guidePadTopBottom);
        guideView.setGravity(Gravity.CENTER);
        guideView.setTextColor(SkinManager.getInstance().getColor(R.color.white));
        guideView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.getDimension(R.dimen.basic_text_size_5));
        guideView.setBackgroundResource(R.drawable.voip_disconnect_recall_guide);
        guideContainer.addView(guideView, lp);

        ImageView arrow = new ImageView(context);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The arrow is laid over the top of the guide text at fixed offsets; this margin is read
        // through AppContext2 rather than the view's own resources.
        lp.topMargin = AppContext2.getInstance().getResources().getDimensionPixelOffset(R.dimen.voip_disconnect_error_guide_arrow_top_margin);
        lp.leftMargin = getResources().getDimensionPixelOffset(R.dimen.voip_disconnect_error_guide_arrow_margin_left);
        arrow.setImageResource(R.drawable.error_guide_arrow);
        guideContainer.addView(arrow, lp);

    }

    @Override
    public void setErrorCode(int errorCode) {
        // Call this before showErrorData, which is what renders the code; a later change does not
        // show until showErrorData runs again.
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public DisconnectErrorData getErrorData() {
        return errorData;
    }

    @Override
    public void showErrorData(DisconnectErrorData data) {
        // data and data.info must not be null. Parts without text are hidden, and parts with text
        // are shown again, so a reused view follows the latest data.
        errorData = data;
        // errorCode starts at 0, so without a setErrorCode call the top label reads "0".
        errorCodeView.setText(String.valueOf(errorCode));
        errorImage.setImageDrawable(SkinManager.getInstance().getDrawable2(data.imageId));
        contentView.setText(data.info.content);

        boolean hasSolution = !TextUtils.isEmpty(data.info.solution);
        final boolean hasGuide = !TextUtils.isEmpty(data.info.guide);
        if (hasSolution) {
            solutionView.setText(data.info.solution);
            solutionView.setVisibility(View.VISIBLE);
        } else {
            solutionView.setVisibility(View.GONE);
        }

        if (hasGuide) {
            guideView.setText(data.info.guide);
            guideContainer.setVisibility(View.VISIBLE);
            // The background is reset and the shake restarted on every call that has a guide, so
            // each call starts a fresh animation.
            guideView.setBackgroundResource(R.drawable.voip_disconnect_recall_guide);
            startShakeAnimation(guideContainer);
        } else {
            guideContainer.setVisibility(View.GONE);
        }

        // The strip is hidden only when both parts are empty; with either present it stays at its
        // fixed height even if one part is gone.
        if (!hasSolution && !hasGuide) {
            solutionContainer.setVisibility(View.GONE);
        } else {
            solutionContainer.setVisibility(View.VISIBLE);
        }
        // The background color is set on each showErrorData call, not during construction.
        setBackgroundColor(getResources().getColor(R.color.grey_50));
    }

    @Override
    public View getErrorSolutionView() {
        // No click listener is set on the button in this class, so callers attach one through this
        // view.
        return solutionView;
    }

    @Override
    public void setErrorSolutionVisibility(int visibility) {
        // Changes only the button; the strip's visibility is not recomputed, so hiding the button
        // alone leaves the strip in place at its fixed height.
        solutionView.setVisibility(visibility);
    }

    @Override
    public void setErrorGuideVisibility(int visibility) {
        // Affects guideView only; the arrow and the animated guideContainer keep their state, and
        // since showErrorData toggles guideContainer rather than guideView, a visibility set here
        // persists across later showErrorData calls.
        guideView.setVisibility(visibility);
    }

    @Override
    public void setErrorContent(String content) {
        // Only the visible text changes; errorData.info.content keeps its old value.
        contentView.setText(content);
    }

    /**
     * Stores the data only; no child view is updated, unlike showErrorData.
     */
    public void setErrorData(DisconnectErrorData errorData) {
        this.errorData = errorData;
    }

    /**
     * Moves from rest to 10% of the view's own height upward, so an 80 px tall container rises 8
     * px; nothing in this class cancels the animation.
     */
    private void startShakeAnimation(View v) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -0.1f);

        // REVERSE plays each 600 ms pass backwards, so one full
        // up-and-down cycle takes 1200 ms.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(600);
        v.startAnimation(animation);
    }
}
