/*
 * Draws the status row shown as the footer of the search result list: an icon glyph, a message and
 * optional divider lines. setMessage first resets the row to a plain, non-clickable state, then
 * applies the look of the given Action. The no-network, poor-network and unknown-error states make
 * the row clickable with the listener from setActionListener and store that Action in
 * currentAction, which getAction returns (null in the other states). previousAction lets the
 * spinning icon keep rotating across consecutive searching states instead of restarting.
 */
package com.daltedex.smartdialer.supersearch;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.common.R;

public class SuperSearchInfoView extends LinearLayout {

    private View.OnClickListener actionListener;

    /**
     * SEARCHING and GOOD_NETWORK_SEARCHING_YELLOWPAGE show a spinning icon; each
     * WITH_LOCAL_RESULTS state and GOOD_NETWORK_SEARCHING_YELLOWPAGE show the divider lines, the
     * WITHOUT_LOCAL_RESULTS states do not.
     */
    public enum Action {

        SEARCHING,

        // Action available when network is good
        GOOD_NETWORK_WITHOUT_RESULTS,
        GOOD_NETWORK_SEARCHING_YELLOWPAGE,


        NO_NETWORK_WITH_LOCAL_RESULTS,
        NO_NETWORK_WITHOUT_LOCAL_RESULTS,
        POOR_NETWORK_WITH_LOCAL_RESULTS,
        POOR_NETWORK_WITHOUT_LOCAL_RESULTS,
        UNKNOWN_ERROR_WITH_LOCAL_RESULTS,
        UNKNOWN_ERROR_WITHOUT_LOCAL_RESULTS,
    }

    private TextView iconView;
    private TextView messageView;
    private View divider;
    private View dividerLine;
    /**
     * The last action passed to setMessage, clickable or not; used only to decide whether to start
     * the spin animation.
     */
    private Action previousAction;
    /**
     * Non-null only after one of the six clickable error states was set.
     */
    private Action currentAction;

    public SuperSearchInfoView(Context context) {
        super(context);

        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);

        View view = SkinManager.getInstance().inflate2(getContext(), R.layout.super_search_info, this, true);

        divider = view.findViewById(R.id.divider);
        dividerLine = view.findViewById(R.id.divider_line);
        iconView = (TextView) view.findViewById(R.id.icon);
        messageView = (TextView) view.findViewById(R.id.message);
    }

    /**
     * Turns the icon a full circle around its own center each second, repeating until a
     * non-searching state calls clearAnimation.
     */
    private void startSpinning() {
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        iconView.startAnimation(rotateAnimation);
    }

    /**
     * The click listener is read at call time, so setActionListener must come before any clickable
     * state; a listener set later reaches the row only on the next clickable setMessage.
     */
    public void setMessage(Action action) {

        String icon = null;
        SpannableString message = null;
        Typeface typeface = null;

        // Everything is reset first so a state that sets nothing extra, such as SEARCHING, ends
        // with no click handler, no background and hidden dividers.
        dividerLine.setVisibility(GONE);
        divider.setVisibility(GONE);

        currentAction = null;
        setOnClickListener(null);
        setBackgroundDrawable(null);

        switch (action) {
            case SEARCHING:
                icon = "G";
                typeface = IconFonts.typefaceSymbol;
                message = new SpannableString(getContext().getString(R.string.super_search_info_searching));
                // Repeating SEARCHING or switching between the two searching states leaves the
                // running animation alone; only entering from another state, or the first call
                // with previousAction null, starts it.
                if (previousAction != Action.SEARCHING && previousAction != Action.GOOD_NETWORK_SEARCHING_YELLOWPAGE) {
                    startSpinning();
                }
                break;
            case GOOD_NETWORK_WITHOUT_RESULTS:
                icon = "E";
                typeface = IconFonts.typefaceSymbol;
                message = new SpannableString(getContext().getString(R.string.super_search_info_no_results));
                // Searching states never clear the animation, so each other state stops the spin
                // itself.
                iconView.clearAnimation();
                break;
            case GOOD_NETWORK_SEARCHING_YELLOWPAGE:
                icon = "G";
                typeface = IconFonts.typefaceSymbol;
                message = new SpannableString(getContext().getString(R.string.super_search_info_searching_yellowpage));
                dividerLine.setVisibility(VISIBLE);
                divider.setVisibility(VISIBLE);
                if (previousAction != Action.SEARCHING && previousAction != Action.GOOD_NETWORK_SEARCHING_YELLOWPAGE) {
                    startSpinning();
                }
                break;
            case NO_NETWORK_WITH_LOCAL_RESULTS:
                icon = "d";
                typeface = IconFonts.typefaceWarning;
                message = new SpannableString(getContext().getString(R.string.super_search_info_no_network));
                // Only the last four characters of the message get the confirm color, so the tail
                // of the string resource decides what is tinted.
                message.setSpan(new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.super_search_guide_confirm_color)),
                        message.length() - 4,
                        message.length(),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                dividerLine.setVisibility(VISIBLE);
                divider.setVisibility(VISIBLE);
                currentAction = Action.NO_NETWORK_WITH_LOCAL_RESULTS;
                setOnClickListener(actionListener);
                setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.listitem_bg));
                iconView.clearAnimation();
                break;
            case POOR_NETWORK_WITH_LOCAL_RESULTS:
                icon = "d";
                typeface = IconFonts.typefaceWarning;
                message = new SpannableString(getContext().getString(R.string.super_search_info_poor_network));
                message.setSpan(new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.super_search_guide_confirm_color)),
                        message.length() - 4,
                        message.length(),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                dividerLine.setVisibility(VISIBLE);
                divider.setVisibility(VISIBLE);
                currentAction = Action.POOR_NETWORK_WITH_LOCAL_RESULTS;
                setOnClickListener(actionListener);
                setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.listitem_bg));
                iconView.clearAnimation();
                break;
            case NO_NETWORK_WITHOUT_LOCAL_RESULTS:
                icon = "d";
                typeface = IconFonts.typefaceWarning;
                message = new SpannableString(getContext().getString(R.string.super_search_info_no_network));
                message.setSpan(new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.super_search_guide_confirm_color)),
                        message.length() - 4,
                        message.length(),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                currentAction = Action.NO_NETWORK_WITHOUT_LOCAL_RESULTS;
                setOnClickListener(actionListener);
                setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.listitem_bg));
                iconView.clearAnimation();
                break;
            case POOR_NETWORK_WITHOUT_LOCAL_RESULTS:
                icon = "d";
                typeface = IconFonts.typefaceWarning;
                message = new SpannableString(getContext().getString(R.string.super_search_info_poor_network));
                message.setSpan(new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.super_search_guide_confirm_color)),
                        message.length() - 4,
                        message.length(),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                currentAction = Action.POOR_NETWORK_WITHOUT_LOCAL_RESULTS;
                setOnClickListener(actionListener);
                setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.listitem_bg));
                iconView.clearAnimation();
                break;
            case UNKNOWN_ERROR_WITH_LOCAL_RESULTS:
                icon = "E";
                typeface = IconFonts.typefaceSymbol;
                message = new SpannableString(getContext().getString(R.string.super_search_info_unknown_error));
                // The unknown-error message tints its last two characters instead of four.
                message.setSpan(new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.super_search_guide_confirm_color)),
                        message.length() - 2,
                        message.length(),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                currentAction = Action.UNKNOWN_ERROR_WITH_LOCAL_RESULTS;
                setOnClickListener(actionListener);
                dividerLine.setVisibility(VISIBLE);
                divider.setVisibility(VISIBLE);
                setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.listitem_bg));
                iconView.clearAnimation();
                break;
            case UNKNOWN_ERROR_WITHOUT_LOCAL_RESULTS:
                icon = "E";
                typeface = IconFonts.typefaceSymbol;
                message = new SpannableString(getContext().getString(R.string.super_search_info_unknown_error));
                message.setSpan(new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.super_search_guide_confirm_color)),
                        message.length() - 2,
                        message.length(),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                currentAction = Action.UNKNOWN_ERROR_WITHOUT_LOCAL_RESULTS;
                setOnClickListener(actionListener);
                setBackgroundDrawable(SkinManager.getInstance().getDrawable2(R.drawable.listitem_bg));
                iconView.clearAnimation();
                break;
            default:
                icon = "";
                message = null;
                break;
        }

        // Stored after the switch so the spin checks above compare against the state before this
        // call.
        previousAction = action;

        iconView.setTypeface(typeface);
        iconView.setText(icon);
        messageView.setText(message);
    }

    /**
     * Returns null while searching, after a no-results message, or before any clickable state was
     * set.
     */
    public Action getAction() {
        return currentAction;
    }

    public void setActionListener(View.OnClickListener actionListener) {
        this.actionListener = actionListener;
    }
}
