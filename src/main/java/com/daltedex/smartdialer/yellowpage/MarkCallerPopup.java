/*
 * Builds two overlay panels for a phone number and handles their clicks: a mark panel offering
 * five caller categories, a manual-tag cell and an optional save button, and a survey panel asking
 * the user to confirm or reject a suggested category. getMarkLayout and getSurveyLayout each
 * inflate their panel on first call and cache it. A category or survey choice saves a custom
 * caller id locally, reports it through the yellow page manager and sets the incoming-call flag.
 * Each handled click or back press ends in notifyFinished, which sets finished and tells the
 * listener; the marking and finished flags make later clicks do nothing.
 */
package com.daltedex.smartdialer.yellowpage;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.PhoneNumber;
import com.daltedex.smartdialer.oncall.DialogPopup;
import com.daltedex.smartdialer.utils.IntentFactory;
import com.daltedex.smartdialer.utils.LayoutParamsFactory;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.CircleView;
import com.daltedex.smartdialer.widget.WindowManagerLayout;
import com.daltedex.smartdialer.yellowpage.callerid2.AbsCallerIdResult;
import com.daltedex.smartdialer.yellowpage.callerid2.AbsCallerIdResult.Classify;
import com.daltedex.smartdialer.yellowpage.callerid2.YellowPageCallerIdResult;
import com.daltedex.common.R;

import java.util.HashMap;
import java.util.Locale;

public class MarkCallerPopup {
    Context context;
    String number;
    private MarkResultListener resultListener;
    String normalizedNumber;
    String entrance;
    /**
     * The prior caller id result: the header reads it, category clicks pass it to reportSurvey as
     * the old value, and its survey field drives the whole survey panel.
     */
    YellowPageCallerIdResult callerIdResult;

    /**
     * Each is built on first request and then reused, so later arguments to getMarkLayout have no
     * effect.
     */
    private WindowManagerLayout markLayout = null;
    private WindowManagerLayout surveyLayout = null;
    /**
     * Set once a category cell is tapped; it blocks the mark panel's handlers but not the survey
     * buttons or the back key.
     */
    boolean marking = false;
    /**
     * Set by notifyFinished; every click and back-key handler checks it and does nothing once it
     * is set.
     */
    boolean finished = false;

    /**
     * Categories shown as cells, in this order; with the extra manual-tag cell they make six
     * cells, two rows of three.
     */
    private static Classify[] classifies = {Classify.HOUSE_AGENT, Classify.CRANK,
            Classify.EXPRESS, Classify.FRAUD, Classify.PROMOTE_SALES};

    public MarkCallerPopup(Context context, String number, String normalizedNumber,
                           String entrance, YellowPageCallerIdResult callerIdResult) {
        this.context = context;
        this.number = number;
        this.normalizedNumber = normalizedNumber;
        this.entrance = entrance;
        // && binds tighter than ||, so the cached lookup is used when the given result is null, or
        // is empty and carries no survey; an empty result that has a survey is kept as given.
        if (callerIdResult == null || callerIdResult.isEmpty() && callerIdResult.survey == null) {
            this.callerIdResult = CallerIdLookup.getCachedResult(this.normalizedNumber);
        } else {
            this.callerIdResult = callerIdResult;
        }
    }

    public void setResultListener(MarkResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * Wires the close area, header, save and cancel row and category grid, and attaches the
     * back-key listener so back dismisses the panel.
     */
    public WindowManagerLayout getMarkLayout(boolean shouldShowSave) {
        if (markLayout == null) {
            WindowManagerLayout managerLayout = new WindowManagerLayout(context);
            View markView = SkinManager.getInstance().inflate3(context, R.layout.scr_markcaller_view);
            markView.findViewById(R.id.close_on_click).setOnClickListener(markClickListener);

            bindHeader(markView);

            bindSaveButton(markView, shouldShowSave);

            bindClassifyCells(markView);

            managerLayout.addView(markView);
            managerLayout.setOnKeyListener(backKeyListener);

            markLayout = managerLayout;
        }

        return markLayout;
    }

    private void bindHeader(View markView) {
        // bind title
        ((TextView) markView.findViewById(R.id.title)).setText(
                String.format("%s %s", context.getString(R.string.call_note_mark_title), this.number)
        );

        // bind subtitle, shows the marked count and classification
        TextView divulgenceText = (TextView) markView.findViewById(R.id.subtitle);
        // Hidden when there is no result, an empty one, or a mark count of zero or less; INVISIBLE
        // keeps the subtitle's space in the layout.
        if (this.callerIdResult == null || this.callerIdResult.isEmpty() || this.callerIdResult.markedCount <= 0) {
            divulgenceText.setVisibility(View.INVISIBLE);
        } else {
            // Locale.US keeps the %d colour value in ASCII digits inside the font tag; the
            // classification text is drawn in that colour after the mark count.
            divulgenceText.setText(Html.fromHtml(String.format(
                            Locale.US,
                            "%s %s <font color=\"%d\">%s</font>",
                            context.getString(R.string.dlg_standard_title),
                            context.getString(R.string.yp_callerid_mark_tab_content, this.callerIdResult.markedCount),
                            context.getResources().getColor(R.color.orange_500),
                            this.callerIdResult.getClassifyText()
                    ))
            );
        }
    }

    private void bindSaveButton(View markView, boolean shouldShowSave) {
        View saveButtonView = markView.findViewById(R.id.save);

        // When save is not offered the tail divider is removed too, with GONE so neither takes
        // space; cancel is wired either way.
        if (shouldShowSave) {
            saveButtonView.setOnClickListener(markClickListener);
        } else {
            markView.findViewById(R.id.tail_divider).setVisibility(View.GONE);
            saveButtonView.setVisibility(View.GONE);
        }

        markView.findViewById(R.id.cancel).setOnClickListener(markClickListener);
    }

    /**
     * Lays out the five categories and then the manual-tag cell in rows of three, each cell a
     * third of the screen width; on a 1080-pixel-wide screen, for example, every cell is 360
     * pixels wide.
     */
    private void bindClassifyCells(View markView) {
        WindowManager windowManager = (WindowManager)
                AppContext2.getContext().getSystemService(Context.WINDOW_SERVICE);
        // Screen width is read from the application context's default display, not from the
        // popup's own context.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        LinearLayout.LayoutParams param;
        LinearLayout ll_Container = (LinearLayout) markView.findViewById(R.id.mark);
        LinearLayout ll_Horizontal = null;

        int itemViewWidthInPx = displayMetrics.widthPixels / 3;

        for (int i = 0; i < classifies.length; i++) {
            LinearLayout itemView = (LinearLayout) SkinManager.getInstance().inflate3(
                    context, R.layout.comp_mark_caller_cell);

            CircleView circleView = (CircleView) itemView.findViewById(R.id.background);
            ImageView iconView = (ImageView) itemView.findViewById(R.id.icon);
            TextView textView = (TextView) itemView.findViewById(R.id.title);
            final Classify classify = classifies[i];

            // Start a new row every three cells.
            if (i % 3 == 0) {
                ll_Horizontal = new LinearLayout(context);
                LinearLayout.LayoutParams ll_Param = new LinearLayout.LayoutParams(LayoutParamsFactory.createMatchWidthWrapHeight());
                ll_Horizontal.setOrientation(LinearLayout.HORIZONTAL);
                ll_Param.weight = 1;
                ll_Horizontal.setLayoutParams(ll_Param);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignored once a category was picked or the popup finished. The choice is
                    // saved locally under the category key with no name, then reported with the
                    // prior result as the old value and this choice as the new one.
                    if (!marking && !finished) {
                        CallerIdLookup.saveCustomCallerId(normalizedNumber, null, classify.key, null, classify.key, -1);
                        // A result carrying only the category key, with empty name strings, as the
                        // user's new answer.
                        YellowPageCallerIdResult myResult = new YellowPageCallerIdResult("", classify.key, "", classify.key, 0L, -1L, 0);
                        AppContext2.getInstance().getCallerIdManager().getYellowPageManager()
                                .reportSurvey(normalizedNumber, callerIdResult, myResult, false, 1, true);
                        CallerIdWindowHelper.addIncomingCallFlag(normalizedNumber, true);

                        HashMap<String, Object> logData = new HashMap<String, Object>();
                        logData.put("mark_button_click", String.format("%s_%s_%s", "confirm", classify.key, entrance));
                        StatsLogger.logEvent("path_mark", logData);

                        // The success animation runs 500 ms and then 300 ms, so it ends well
                        // before the 2000 ms delayed notifyFinished fires.
                        showMarkSuccess(markView, classify);
                        AppContext2.getInstance().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                notifyFinished();
                            }
                        }, 2000);
                        // From here on the other mark-panel cells and buttons do nothing while the
                        // panel waits for the delayed finish.
                        marking = true;
                    }
                }
            });

            iconView.setImageDrawable(SkinManager.getInstance().getDrawable2(classify.imageId));
            textView.setText(classify.textId);
            // Text and circle share the category's manual colour from the current skin.
            textView.setTextColor(SkinManager.getInstance().getColor(classify.color.manualColor));
            circleView.setColor(SkinManager.getInstance().getColor(classify.color.manualColor));
            ll_Horizontal.addView(itemView, new LinearLayout.LayoutParams(
                    itemViewWidthInPx,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Attach a row once it holds its third cell: with five categories row one is attached
            // at i = 2, and row two, holding i = 3 and 4, is left open for the manual cell.
            if (i % 3 == 2) {
                ll_Container.addView(ll_Horizontal);
            }
        }

        LinearLayout itemView = (LinearLayout) SkinManager.getInstance().inflate3(
                context, R.layout.comp_mark_caller_cell);

        CircleView circleView = (CircleView) itemView.findViewById(R.id.background);
        ImageView iconView = (ImageView) itemView.findViewById(R.id.icon);
        TextView textView = (TextView) itemView.findViewById(R.id.title);

        iconView.setImageDrawable(SkinManager.getInstance().getDrawable2(R.drawable.mark_caller_tag));
        textView.setText(R.string.callid_tag_manual);
        textView.setTextColor(SkinManager.getInstance().getColor(
                AbsCallerIdResult.CallerIdColor.BLUE.manualColor));
        circleView.setColor(SkinManager.getInstance().getColor(
                AbsCallerIdResult.CallerIdColor.BLUE.manualColor));

        param = new LinearLayout.LayoutParams(itemViewWidthInPx, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Id 0 routes this cell to the manual-tag case of markClickListener.
        itemView.setId(0);
        itemView.setOnClickListener(markClickListener);

        // Completes the open second row and attaches it. This depends on the category count not
        // being a multiple of three; otherwise the last row would already have a parent and adding
        // it again would throw an IllegalStateException.
        ll_Horizontal.addView(itemView, param);
        ll_Container.addView(ll_Horizontal);
    }

    /**
     * Swaps the grid for a large icon of the chosen category: the success view grows from nothing
     * around its centre over 500 ms while the grid and dividers fade out, then the logo shrinks
     * from three times its size to normal over 300 ms.
     */
    private void showMarkSuccess(View markView, final Classify classify) {
        final View markParent = markView.findViewById(R.id.mark);
        final View divider = markView.findViewById(R.id.divider);
        final View tailDivider = markView.findViewById(R.id.tail);
        View markSuccessView = markView.findViewById(R.id.mark_success);
        final View markSuccessLogoView = markView.findViewById(R.id.success_logo);

        CircleView circleView = (CircleView) markSuccessView.findViewById(R.id.background);
        ImageView iconView = (ImageView) markSuccessView.findViewById(R.id.icon);
        TextView textView = (TextView) markSuccessView.findViewById(R.id.title);

        circleView.setColor(SkinManager.getInstance().getColor(classify.color.manualColor));
        circleView.setEnabled(false);
        iconView.setImageResource(classify.largeImageId);
        textView.setText(classify.textId);
        textView.setTextColor(SkinManager.getInstance().getColor(classify.color.manualColor));

        markSuccessView.setVisibility(View.VISIBLE);
        ScaleAnimation animation =
                new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.0f);
                // setFillAfter keeps the faded views transparent after the animation ends rather
                // than restoring them; one animation object drives all three views.
                alphaAnimation.setFillAfter(true);
                alphaAnimation.setDuration(500);
                markParent.startAnimation(alphaAnimation);
                divider.startAnimation(alphaAnimation);
                tailDivider.startAnimation(alphaAnimation);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                markSuccessLogoView.setVisibility(View.VISIBLE);
                ScaleAnimation logoAnimation =
                        new ScaleAnimation(3.0f, 1.0f, 3.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                logoAnimation.setDuration(300);
                markSuccessLogoView.startAnimation(logoAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        markSuccessView.startAnimation(animation);
    }

    /**
     * Needs callerIdResult and its survey to be non-null, since bindSurvey and the survey click
     * handler read survey fields without checks.
     */
    public WindowManagerLayout getSurveyLayout() {
        if (surveyLayout == null) {
            WindowManagerLayout managerLayout = new WindowManagerLayout(context);
            View surveyView = SkinManager.getInstance().inflate3(context, R.layout.scr_survey_view);
            surveyView.findViewById(R.id.shadow).setOnClickListener(markClickListener);

            // bind survey title
            bindSurvey(surveyView);

            // bind confirm button
            bindOkButton(surveyView);

            // bind positive & negative button
            bindPositiveNegative(surveyView);

            managerLayout.addView(surveyView);
            managerLayout.setOnKeyListener(backKeyListener);

            surveyLayout = managerLayout;
        }

        return surveyLayout;
    }

    private void bindSurvey(View surveyView) {
        TextView surveyTitle = (TextView) surveyView.findViewById(R.id.title);
        String surveyMarkedContent = null;

        // An empty answer means the survey holds only a category key in question; its display text
        // is found by matching Classify keys and stays null if none matches. Otherwise the answer
        // text is shown as it is.
        if (TextUtils.isEmpty(this.callerIdResult.survey.answer)) {
            for (Classify classify : Classify.values()) {
                if (classify.key.equals(this.callerIdResult.survey.question)) {
                    surveyMarkedContent = context.getString(classify.textId);
                    break;
                }
            }
        } else {
            surveyMarkedContent = this.callerIdResult.survey.answer;
        }

        // The marked content is inserted into the prompt string in the tag-text colour, formatted
        // with Locale.US like the header.
        surveyTitle.setText(Html.fromHtml(context.getString(
                R.string.callerid_mark_select_content1,
                String.format(Locale.US, "<font color=\"%d\">%s</font>",
                        context.getResources().getColor(R.color.mark_caller_tag_text_color), surveyMarkedContent))));

        TextView subtitle = (TextView) surveyView.findViewById(R.id.subtitle);
        PhoneNumber phoneNumber = new PhoneNumber(this.normalizedNumber);
        String numberAttribution = phoneNumber.getTypeAttr();
        // Shows the raw number, adding the type attribution in brackets when one exists, as in
        // 12345(attribution).
        if (TextUtils.isEmpty(numberAttribution)) {
            subtitle.setText(number);
        } else {
            subtitle.setText(String.format("%s(%s)", number, numberAttribution));
        }
    }

    private void bindOkButton(View surveyView) {
        View okButton = surveyView.findViewById(R.id.ok);
        okButton.setOnClickListener(surveyClickListener);
    }

    private void bindPositiveNegative(View surveyView) {
        // positive
        View positiveButton = surveyView.findViewById(R.id.positive);
        positiveButton.setOnClickListener(surveyClickListener);

        CircleView positiveView = (CircleView) positiveButton.findViewById(R.id.positive_image);
        positiveView.setColor(SkinManager.getInstance().getColor(R.color.call_toast_callerid_blue));
        TextView positiveText = (TextView) positiveButton.findViewById(R.id.positive_text);
        positiveText.setTextColor(SkinManager.getInstance().getColor(R.color.call_toast_callerid_blue));

        // negative
        View negativeButton = surveyView.findViewById(R.id.negative);
        negativeButton.setOnClickListener(surveyClickListener);

        CircleView negativeView = (CircleView) negativeButton.findViewById(R.id.negative_image);
        negativeView.setColor(SkinManager.getInstance().getColor(R.color.call_toast_callerid_orange));
        TextView negativeText = (TextView) negativeButton.findViewById(R.id.negative_text);
        negativeText.setTextColor(SkinManager.getInstance().getColor(R.color.call_toast_callerid_orange));
    }

    private View.OnClickListener surveyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!finished) {
                // Guarded only by finished, so these buttons still work after a category tap.
                // firstMarked is 1 when the survey has only a category and no answer text, else 0;
                // both reports send it.
                int firstMarked = TextUtils.isEmpty(callerIdResult.survey.answer) ? 1 : 0;
                switch (v.getId()) {
                    case R.id.positive:
                        // Confirming: the survey's answer and question go in as both old and new
                        // result with a final true, the flag is set to true, and the same pair is
                        // saved as the custom caller id.
                        YellowPageCallerIdResult allrightResult = new YellowPageCallerIdResult(
                                callerIdResult.survey.answer, callerIdResult.survey.question, callerIdResult.survey.answer, callerIdResult.survey.question,
                                0L,-1L, 0
                        );

                        AppContext2.getInstance().getCallerIdManager().getYellowPageManager().reportSurvey(
                                normalizedNumber,
                                allrightResult,
                                allrightResult,
                                true,
                                firstMarked,
                                true);
                        CallerIdWindowHelper.addIncomingCallFlag(
                                normalizedNumber, true);
                        CallerIdLookup.saveCustomCallerId(
                                normalizedNumber,
                                callerIdResult.survey.answer,
                                callerIdResult.survey.question,
                                callerIdResult.survey.answer,
                                callerIdResult.survey.question,
                                -1);
                        break;
                    // Rejecting: the flag is set to false, the survey pair is reported with a
                    // final false, and the number is stored under the OTHERS category with no
                    // name, replacing the suggestion.
                    case R.id.negative:
                        CallerIdWindowHelper.addIncomingCallFlag(
                                normalizedNumber, false);
                        YellowPageCallerIdResult myResult = new YellowPageCallerIdResult(
                                callerIdResult.survey.answer,
                                callerIdResult.survey.question,
                                callerIdResult.survey.answer,
                                callerIdResult.survey.question,
                                0L,
                                -1L,
                                0
                        );
                        AppContext2.getInstance().getCallerIdManager().getYellowPageManager().reportSurvey(
                                normalizedNumber,
                                myResult,
                                myResult,
                                true,
                                firstMarked,
                                false);

                        CallerIdLookup.saveCustomCallerId(
                                normalizedNumber,
                                null,
                                AbsCallerIdResult.Classify.OTHERS.key,
                                null,
                                AbsCallerIdResult.Classify.OTHERS.key,
                                -1);
                        break;
                    // OK only sets the flag to false; nothing is reported or saved.
                    case R.id.ok:
                        CallerIdWindowHelper.addIncomingCallFlag(
                                normalizedNumber, false);
                        break;
                }

                // Any survey click that reaches here closes the popup.
                notifyFinished();
            }
        }
    };

    private View.OnClickListener markClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Once marking is set, close, cancel and save do nothing while the success animation
            // plays.
            if (!marking && !finished) {
                switch (v.getId()) {
                    // Close and cancel both finish and log a back event; cancel also sets the
                    // incoming-call flag to true.
                    case R.id.close_on_click:
                        notifyFinished();
                        StatsLogger.logEvent("path_mark", "mark_button_click", String.format("%s_%s", "back", entrance));
                        break;
                    case R.id.cancel:
                        notifyFinished();
                        CallerIdWindowHelper.addIncomingCallFlag(
                                normalizedNumber, true);
                        StatsLogger.logEvent("path_mark", "mark_button_click", String.format("%s_%s", "back", entrance));
                        break;
                    case R.id.save:
                        // The save dialog is started before finishing, and the click is logged as
                        // save.
                        openDialogPopup();
                        notifyFinished();
                        StatsLogger.logEvent("path_mark", "mark_button_click", String.format("%s_%s", "save", entrance));
                        break;
                    case 0: // manual tag cell
                        Intent intent = new Intent(context, ManualTagActivity.class);
                        intent.putExtra("normalized", normalizedNumber);
                        intent.putExtra("number", number);
                        intent.putExtra("entrance", entrance);
                        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a
                        // context that is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(intent);
                        } catch (SecurityException e) {
                            DebugLog.logException(e);
                        }
                        notifyFinished();
                        StatsLogger.logEvent("path_mark", "mark_button_click", String.format("%s_%s", "manual", entrance));
                        break;
                    default:
                        break;
                }
            }
        }
    };

    public interface MarkResultListener {
        void onMarkFinished(boolean hasError);
    }

    /**
     * finished is set before the listener runs, so clicks or back presses during or after the
     * callback are ignored. The listener receives true on every call.
     */
    final void notifyFinished() {
        finished = true;
        if (resultListener != null) {
            resultListener.onMarkFinished(true);
        }
    }

    /**
     * Starts DialogPopup through IntentFactory with the display number, the normalized number and
     * a type value, and logs a save click under the toast path.
     */
    final void openDialogPopup() {
        Intent intent = new Intent(AppContext2.getContext(), DialogPopup.class);
        intent.putExtra("number", this.number);
        intent.putExtra("normalized_number",
                this.normalizedNumber);
        intent.putExtra("type", 3);
        IntentFactory.startActivitySafely(intent, 0);
        StatsLogger.logEvent("path_toastshow", "button_click", "save");
    }

    private View.OnKeyListener backKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // A back press arrives as a down and an up event; the first sets finished, so the
            // second falls through and returns false. Other keys are never consumed.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !finished) {
                notifyFinished();
                StatsLogger.logEvent("path_mark", "mark_button_click", String.format("%s_%s", "back", entrance));
                return true;
            }

            return false;
        }
    };
}
