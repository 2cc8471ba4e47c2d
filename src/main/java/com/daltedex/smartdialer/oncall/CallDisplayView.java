/*
 * Vertical LinearLayout shown as an in-call overlay window. It shows caller text, an avatar or
 * caller-id icon, a pin ("nail") toggle and an optional recording bar. The constructor resolves
 * contactId. buildView must then run before any setter, because it inflates call_toast and assigns
 * the child views the setters use. Clicks, the handler and the delayed runnables are helper
 * classes that receive this view and share its package-visible flags (toastFixed, recording,
 * closing, recordPending). Closing goes through startCloseAnimation: it either calls dismiss,
 * which removes the view from the WindowManager and fires the CloseCallback, or collapses the view
 * into the record bar.
 */
package com.daltedex.smartdialer.oncall;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.listener.FeatureFlags;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.listener.CallStateReceiver;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.sync.ContactItem;
import com.daltedex.smartdialer.model.sync.ContactSnapshot;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.photo.CircularPhotoView;
import com.daltedex.smartdialer.widget.MarqueeTextView;
import com.daltedex.smartdialer.yellowpage.callerid2.AbsCallerIdResult;
import com.daltedex.common.R;

import java.util.HashMap;
import java.util.Timer;

@SuppressLint("NewApi")
public class CallDisplayView extends LinearLayout {
    private MarqueeTextView mainInfoView;
    private TextView avatarTextIcon;
    private CircularPhotoView avatarImage;
    private TextView altInfoPart1View;
    private TextView altInfoPart2View;
    private View altInfoDivider;
    MarqueeTextView extraInfoView;
    TextView nailView;
    View contentView;
    TextView closeIcon;
    TextView closeIconInRecord;
    TextView recordHintOrTimer;
    TextView recordIcon;
    View recordPart;
    View shadowView;
    private boolean ready;
    boolean toastFixed;
    boolean recording;
    RecordController recorder;
    Timer timer;
    int counter = 0;
    boolean recordEnabled = true;
    boolean editEnabled = true;
    boolean active;
    /**
     * Set by startCloseAnimation and showCloseInRecord; once true it blocks further close runs and
     * all nail show or hide changes.
     */
    private boolean closing = false;
    boolean attached = true;
    boolean extraInfoEnabled = true;
    public static boolean sEnabled = false;
    boolean keepShown = false;
    /**
     * Cleared after its first call in dismiss, so it fires at most once per view.
     */
    private CloseCallback closeCallback;
    boolean recordPending = false;
    /**
     * Set by dismiss and reported by isRemoved.
     */
    private boolean removed = false;
    /*package*/ View.OnClickListener clickListener = new CallDisplayClickListener(this);
    @SuppressLint("HandlerLeak")
    Handler handler = new ToastHandlerCallback(this);
    Runnable hideNailRunnable = new HideNailRunner(this);

    public interface CloseCallback {
        void onClose();
    }

    /*package*/
    String phoneNumber;
    /*package*/
    String displayName;
    /*package*/
    String carrier;
    /*package*/
    HashMap<String, Object> extras = new HashMap<String, Object>();
    /*package*/
    long contactId;

    /**
     * Resolves contactId in order. First it looks for a contact with this number whose id equals
     * the contact being called (ModelCalllog.getLastCalledContact), then for a name-and-number
     * match, and otherwise uses 0.
     * shouldAutoRecord treats 0 as an unknown caller.
     */
    public CallDisplayView(Context context, String number, String name,
                           String carrier) {
        super(context);
        phoneNumber = number;
        displayName = name;
        this.carrier = carrier;
        // An empty id array skips the loop and falls through to the name-and-number lookup.
        long[] ids = ContactSnapshot.getInstance().getContactIdsByNumber(number);
        boolean found = false;
        for (long id : ids) {
            if (id == AppContext2.getInstance().getCalllogModel().getLastCalledContact()) {
                contactId = id;
                found = true;
                break;
            }
        }
        if (!found) {
            ContactItem contact = ContactSnapshot.getInstance().findContactByNumberAndName(name, number);
            if (contact != null) {
                contactId = contact.id;
            } else {
                contactId = 0;
            }
        }
    }

    /**
     * Replaces any earlier callback; only the one set last is called, by dismiss.
     */
    public void setCloseCallback(CloseCallback closeCallback) {
        this.closeCallback = closeCallback;
    }

    public void setEnableEdit(boolean enable) {
        editEnabled = enable;
    }

    /**
     * Sets the flag before replaying a click deferred through recordPending, so the replayed click
     * sees the new value; recordPart must already exist, meaning buildView has run.
     */
    public void setEnableRecord(boolean enable) {
        recordEnabled = enable;
        if (recordPending) {
            recordPart.performClick();
            recordPending = false;
        }
    }

    /**
     * Builds the toast content from the call_toast layout.
     */
    @SuppressLint("NewApi")
    public void buildView(boolean inflate) {
        // Clearing first lets buildView be called again without stacking a second content view and
        // shadow.
        removeAllViews();
        LayoutInflater vi = (LayoutInflater) AppContext2.getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = vi.inflate(R.layout.call_toast, null);
        mainInfoView = (MarqueeTextView) contentView.findViewById(R.id.main_info);
        altInfoPart1View = (TextView) contentView.findViewById(R.id.alt_info_part1);
        altInfoPart2View = (TextView) contentView.findViewById(R.id.alt_info_part2);
        altInfoDivider = contentView.findViewById(R.id.alt_info_divider);
        extraInfoView = (MarqueeTextView) contentView.findViewById(R.id.extra_info);
        avatarTextIcon = (TextView) contentView.findViewById(R.id.avatar_text_icon);
        avatarTextIcon.setText("A");
        avatarTextIcon.setTextColor(getContext().getResources().getColor(R.color.deep_blue_500));
        avatarTextIcon.setTypeface(IconFonts.iconFont);
        avatarImage = (CircularPhotoView) contentView.findViewById(R.id.avatar_image);
        nailView = (TextView) contentView.findViewById(R.id.nail);
        nailView.setTypeface(IconFonts.nailFont);
        nailView.setOnClickListener(clickListener);
        contentView.findViewById(R.id.main_part).setOnClickListener(clickListener);
        // The pinned state is reloaded from preferences on each build; dismiss writes it back.
        toastFixed = PrefUtil.getKeyBoolean("toast_fixed", false);
        recordPart = contentView.findViewById(R.id.record_part);
        recordPart.setOnClickListener(clickListener);
        recordIcon = (TextView) recordPart.findViewById(R.id.record_icon);
        recordIcon.setTypeface(IconFonts.iconFont);
        recordIcon.setText("U");
        recordHintOrTimer = (TextView) recordPart.findViewById(R.id.record_hint_or_timer);
        // The record bar and its divider are hidden unless the preference, defaulting to
        // FeatureFlags.isEnabled(), says to show them.
        if (!PrefUtil.getKeyBoolean("toast_view_funcbar_visible", FeatureFlags.isEnabled())) {
            recordPart.setVisibility(View.GONE);
            contentView.findViewById(R.id.record_main_divider).setVisibility(View.GONE);
        }
        closeIcon = (TextView) contentView.findViewById(R.id.close_icon);
        closeIcon.setTypeface(IconFonts.iconFont);
        closeIcon.setText("f");
        closeIcon.setOnClickListener(clickListener);
        closeIconInRecord = (TextView) contentView.findViewById(R.id.close_icon_in_record);
        closeIconInRecord.setTypeface(IconFonts.iconFont);
        closeIconInRecord.setText("f");
        this.setOrientation(LinearLayout.VERTICAL);
        addView(contentView);
        // A shadow strip is added below the content, with its height from toast_shadow_height.
        shadowView = new View(getContext());
        shadowView.setBackgroundResource(R.drawable.call_toast_shadow);
        addView(shadowView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtil.getDimen(R.dimen.toast_shadow_height)));
        setFocusable(true);
        setFocusableInTouchMode(true);
        // The recorder survives rebuilds; only the first build creates it.
        if (recorder == null) {
            recorder = new RecordController();
        }
    }

    /**
     * Puts the drawable at the right end of the main text and keeps its resource id as the view
     * tag; focus is requested because a marquee only scrolls on a focused view.
     */
    public void setMainVipLogo(int resId) {
        mainInfoView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                SkinManager.getInstance().getDrawable2(resId), null);
        mainInfoView.setTag(Integer.valueOf(resId));
        mainInfoView.setFocusable(true);
        mainInfoView.setFocusableInTouchMode(true);
        mainInfoView.setSingleLine();
        mainInfoView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mainInfoView.requestFocus();
    }

    public void setMainText(CharSequence text) {
        mainInfoView.setText(text);
        mainInfoView.setHorizontallyScrolling(true);
        mainInfoView.setFocusable(true);
        mainInfoView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mainInfoView.requestFocus();
    }

    /**
     * Returns null before buildView or while the main text is hidden, so callers can tell "no
     * text" from an empty string.
     */
    public String getMainText() {
        return mainInfoView != null && mainInfoView.getVisibility() == View.VISIBLE ?
                mainInfoView.getText().toString() : null;
    }

    public void setAltText(CharSequence text) {
        altInfoPart1View.setText(text);
    }

    /**
     * Null or empty text hides both the second part and the divider, so the divider only shows
     * when there are two parts.
     */
    public void setAltTextPartTwo(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            altInfoPart2View.setVisibility(GONE);
            altInfoDivider.setVisibility(GONE);
        } else {
            altInfoPart2View.setVisibility(VISIBLE);
            altInfoPart2View.setText(text);
            altInfoDivider.setVisibility(VISIBLE);
        }
    }

    public String getAltText() {
        return altInfoPart1View != null && altInfoPart1View.getVisibility() == View.VISIBLE ?
                altInfoPart1View.getText().toString() : null;
    }

    /**
     * Empty text hides the extra line and sets the alt-info top margin to 3dp, e.g. 6px at density
     * 2.0; non-empty text leaves that margin as it is.
     */
    public void setExtraInfo(CharSequence text) {
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) contentView.findViewById(R.id.alt_info_container).getLayoutParams();
        if (TextUtils.isEmpty(text)) {
            extraInfoView.setVisibility(View.GONE);
            layoutParams.topMargin = (int) (getResources().getDisplayMetrics().density * 3);
        } else {
            extraInfoView.setVisibility(View.VISIBLE);
            extraInfoView.setText(text);
        }
        this.invalidate();
    }

    public String getExtraInfo() {
        return extraInfoView != null && extraInfoView.getVisibility() == View.VISIBLE ?
                extraInfoView.getText().toString() : null;
    }

    /**
     * Does nothing before buildView; otherwise the text icon is swapped for the circular photo
     * with a 3dp translucent white border.
     */
    public void setPhoto(Bitmap photo) {
        if (avatarImage != null) {
            avatarTextIcon.setVisibility(GONE);
            avatarImage.setBorderWidth((int) (getResources().getDisplayMetrics().density * 3));
            avatarImage.setBorderColor(getResources().getColor(R.color.white_transparency_300));
            avatarImage.setImageBitmap(photo);
            avatarImage.setVisibility(VISIBLE);
        }
    }

    public void setPhotoId(String photoId) {
        if (avatarImage != null) {
            avatarImage.setTag(photoId);
        }
    }

    /**
     * Sets the main text to the classification's label and the background to its light color. The
     * icon defaults to the general icon-font glyph in blue. Five classifications, matched by key,
     * switch to the caller-tag font with their own glyph and color; any other classification keeps
     * the default.
     */
    public void setCalleridLogo(AbsCallerIdResult.Classify classify) {
        mainInfoView.setText(getContext().getString(classify.textId));
        contentView.setBackgroundColor(getContext().getResources().getColor(classify.color.lightColor));
        Typeface typeface = IconFonts.iconFont;
        String text = "A";
        int color = R.color.call_toast_callerid_blue;
        if (AbsCallerIdResult.Classify.HOUSE_AGENT.key.equals(classify.key)) {
            typeface = IconFonts.callerTagFont;
            text = "g";
            color = R.color.call_toast_callerid_yellow;
        } else if (AbsCallerIdResult.Classify.CRANK.key.equals(classify.key)) {
            typeface = IconFonts.callerTagFont;
            text = "h";
            color = R.color.call_toast_callerid_orange;
        } else if (AbsCallerIdResult.Classify.FRAUD.key.equals(classify.key)) {
            typeface = IconFonts.callerTagFont;
            text = "i";
            color = R.color.call_toast_callerid_pink;
        } else if (AbsCallerIdResult.Classify.PROMOTE_SALES.key.equals(classify.key)) {
            typeface = IconFonts.callerTagFont;
            text = "j";
            color = R.color.call_toast_callerid_purple;
        } else if (AbsCallerIdResult.Classify.EXPRESS.key.equals(classify.key)) {
            typeface = IconFonts.callerTagFont;
            text = "p";
            color = R.color.call_toast_callerid_green;
        }
        avatarTextIcon.setText(text);
        avatarTextIcon.setTextColor(getResources().getColor(color));
        avatarTextIcon.setTypeface(typeface);
    }

    public boolean isReady() {
        return ready;
    }

    public void setAltPartTwo(String text, int iconId) {
        setAltTextPartTwo(text);
    }

    /**
     * The closing guard makes this run once. Without a visible record bar the view is dismissed at
     * once. Otherwise, over 1000ms, the main part fades out, the content and shadow slide up by
     * the main part's height, the record icon slides left and the record-bar close icon fades in.
     * The animation listeners take over when the animations end.
     */
    public void startCloseAnimation() {
        if (!closing) {
            closing = true;
            if (recordPart.getVisibility() != View.VISIBLE) {
                dismiss();
            } else {
                final View mainPart = contentView.findViewById(R.id.main_part);
                int mainPartHeight = mainPart.getHeight();
                Animator animator3 = ObjectAnimator.ofPropertyValuesHolder(mainPart,
                        PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f, 0.0f));
                animator3.setDuration(1000);
                animator3.start();
                Animator animator2 = ObjectAnimator.ofPropertyValuesHolder(shadowView,
                        PropertyValuesHolder.ofFloat(View.Y, shadowView.getY(), shadowView.getY() - mainPartHeight));
                animator2.setDuration(1000);
                animator2.start();
                Animator animator1 = ObjectAnimator.ofPropertyValuesHolder(contentView,
                        PropertyValuesHolder.ofFloat(View.Y, contentView.getY(), contentView.getY() - mainPartHeight));
                animator1.setDuration(1000);
                animator1.addListener(new AnimationEndListener(this, mainPart));
                animator1.start();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recordIcon.getLayoutParams();
                // The record icon shifts left by the close icon's width plus 10dp, less its
                // current right margin; e.g. width 48px, density 2.0 and margin 0 give 48 + 20 - 0
                // = 68px.
                int xDeltaPixels = (int) (closeIconInRecord.getWidth() + 10 * getResources().getDisplayMetrics().density - layoutParams.rightMargin);
                Animator animator = ObjectAnimator.ofPropertyValuesHolder(recordIcon,
                        PropertyValuesHolder.ofFloat(View.X, recordIcon.getX(), recordIcon.getX() - xDeltaPixels));
                animator.setDuration(1000);
                animator.start();
                AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
                fadeIn.setDuration(1000);
                fadeIn.setAnimationListener(new RecordAnimationListener(this));
                closeIconInRecord.startAnimation(fadeIn);
            }
        }
    }

    /**
     * The hint text is set first, then CloudingRunner runs at once on the calling thread rather
     * than being posted.
     */
    public void showCloudingHint() {
        setExtraInfo(AppContext2.getContext().getText(R.string.toast_clouding));
        Runnable r = new CloudingRunner(this);
        r.run();
    }

    /**
     * Removes the line's drawables and hides it through setExtraInfo(null), which also applies the
     * 3dp margin.
     */
    public void clearExtraInfo() {
        extraInfoEnabled = false;
        extraInfoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        setExtraInfo(null);
    }

    /**
     * Stops the recorder only while recording, and cancels and drops the timer, so a second call
     * changes nothing.
     */
    public void releaseRecorder() {
        if (recording && recorder != null) {
            recorder.stop();
            recording = false;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public boolean isToastFixed() {
        return toastFixed;
    }

    /**
     * Runs only while the nail is hidden and the view is not closing; the glyph follows
     * toastFixed, fades in over 500ms and is hidden by hideNailRunnable 2000ms later on the main
     * handler.
     */
    public void showNail() {
        if (nailView.getVisibility() != VISIBLE && !closing) {
            nailView.setEnabled(true);
            nailView.setText(toastFixed ? "2" : "e");
            Handler handler = AppContext2.getInstance().getMainHandler();
            nailView.setVisibility(VISIBLE);
            AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
            fadeInAnimation.setDuration(500);
            nailView.clearAnimation();
            nailView.startAnimation(fadeInAnimation);
            handler.postDelayed(hideNailRunnable, 2000);
        }
    }

    /**
     * Removes the pending auto-hide before hiding, so that runnable does not run later; like
     * showNail, it does nothing once closing.
     */
    public void hideNail() {
        if (nailView.getVisibility() == VISIBLE && !closing) {
            Handler handler = AppContext2.getInstance().getMainHandler();
            handler.removeCallbacks(hideNailRunnable);
            nailView.setVisibility(View.GONE);
        }
    }

    /**
     * Also true while active is set, not only while the recorder runs.
     */
    public boolean isRecording() {
        return recording || active;
    }

    public boolean isClosing() {
        return closing;
    }

    /*package*/
    final void dismiss() {
        try {
            removed = true;
            setNotVisible();
            PrefUtil.setKey("toast_fixed", toastFixed);
            ((WindowManager) AppContext2.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(this);
            if (closeCallback != null) {
                closeCallback.onClose();
                closeCallback = null;
            }
        } catch (Exception ignored) {
        }
    }

    public void setNotVisible() {
        attached = false;
    }

    /**
     * Does nothing before buildView; otherwise CallDisplayClickRunnable runs 500ms later on the
     * main handler.
     */
    public void delayShowRecord() {
        if (recordPart != null) {
            Handler handler = AppContext2.getInstance().getMainHandler();
            handler.postDelayed(new CallDisplayClickRunnable(this), 500);
        }
    }

    /**
     * Hides the main part and shows the record-bar close icon. The record icon's right margin
     * becomes the close icon size plus 10dp, e.g. 24px + 20px = 44px at density 2.0. closing is
     * set so startCloseAnimation and the nail no longer act.
     */
    public void showCloseInRecord() {
        contentView.findViewById(R.id.main_part).setVisibility(GONE);
        closeIconInRecord.setOnClickListener(clickListener);
        closeIconInRecord.setVisibility(VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recordIcon.getLayoutParams();
        layoutParams.rightMargin = (int) (DimenUtil.getDimen(R.dimen.toast_record_close_icon_size) + 10 * getResources().getDisplayMetrics().density);
        closing = true;
    }

    /**
     * The local recordEnabled shadows the field. Auto-recording needs the visible function bar and
     * no recording block. Mode 0 then records every call, mode 1 only calls with contactId != 0,
     * and any other value, including the default 2 when the preference is unset, never records.
     */
    public boolean shouldAutoRecord() {
        boolean recordEnabled = PrefUtil.getKeyBoolean("toast_view_funcbar_visible", FeatureFlags.isEnabled()) && !CallStateReceiver.isRecordingBlocked();
        if (recordEnabled) {
            int autoRecorderMode = PrefUtil.getKeyInt("toast_auto_recorder", 2);
            switch (autoRecorderMode) {
                case 0:
                    recordEnabled = true;
                    break;
                case 1:
                    recordEnabled = contactId != 0;
                    break;
                default:
                    recordEnabled = false;
                    break;
            }
        }
        return recordEnabled;
    }

    public boolean isRemoved() {
        return removed;
    }
}
