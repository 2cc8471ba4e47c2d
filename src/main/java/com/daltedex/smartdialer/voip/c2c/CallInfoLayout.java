/*
 * Shows call information for the in-call screen: name, number, avatars, hint text and an animated
 * connecting line. onFinishInflate binds the child views and reads the VIP state once. After that,
 * onCallStateChanged drives updates: codes 1, 100 and 101 fill in the call details and start the
 * line animation, code 3 switches the avatars to the set-up look and shows the state text, and
 * codes 5 and 102 stop the animation. A java.util.Timer posts animation steps back to the UI
 * thread through the hosting Activity. State text goes to the middle part or to the number line
 * depending on whether the middle part is visible.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.settingspage.SettingsImageChooseCell;
import com.daltedex.smartdialer.utils.PhoneNumberValidator;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.photo.CircularPhotoView;
import com.daltedex.smartdialer.voip.VoipCall;
import com.daltedex.common.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Layout to show incoming/outgoing call information.
 */
public class CallInfoLayout extends RelativeLayout
{
    /** TextViews. */
    private TextView calleeNameView;
    private TextView calleeNumberView;
    private TextView callStateView;
    private View hintContainer;
    private TextView mainHintView;
    private TextView auxiliaryHintView;

    /** Avatar part. */
    private CircularPhotoView callerAvatarView;
    private CircularPhotoView calleeAvatarView;
    private TextView callerAvatarIcon;
    private TextView calleeAvatarIcon;
    private View avatarAnimationBg;

    private TextView connectingLineView;

    /** Information when making a call. */
    private View middlePart;
    /**
     * Set by saveCalleeNumber and written back by restoreCalleeNumber; it is null until the first
     * save.
     */
    private String savedCalleeNumber;

    /** If current user has VIP priviledge. */
    private boolean isVip;
    /**
     * Holds the remaining privilege days, read once in bindViews and formatted into vipHintText.
     */
    private int vipLevel;
    private String vipHintText;

    /**
     * Replaced by a new Timer each time the line animation starts.
     */
    private Timer connectingTimer;

    /** This index helps to get the avatar selected by user. */
    private int avatarIndex;

    /** Position of the highlighted part of the connecting line, moved by two in each animation step. */
    private int lineAnimationStep = 0;

    public CallInfoLayout(Context context)
    {
        super(context);
    }

    public CallInfoLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CallInfoLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();

        // onFinishInflate only runs after inflation from XML, so an instance built in code with
        // the one-argument constructor never binds its views.
        bindViews();
    }

    /**
     * A cancelled java.util.Timer rejects new tasks, so a new timer is created each time the line
     * animation starts.
     */
    public void cancelConnectingAnimation()
    {
        if (connectingTimer != null)
        {
            connectingTimer.cancel();
        }
    }

    private void bindViews()
    {
        calleeNameView = ((TextView) findViewById(R.id.callee_name));
        calleeNumberView = ((TextView) findViewById(R.id.callee_number));
        callStateView = ((TextView) findViewById(R.id.call_state_or_timer));

        TextView hintIcon = ((TextView) findViewById(R.id.hint_icon));
        hintIcon.setTypeface(IconFonts.ICON_FONT_ALT);
        hintIcon.setText("E");
        hintContainer = findViewById(R.id.hint_container);
        mainHintView = ((TextView) findViewById(R.id.main_hint));
        auxiliaryHintView = (TextView) findViewById(R.id.auxiliary_hint);

        callerAvatarView = (CircularPhotoView) findViewById(R.id.caller_avatar_image);
        calleeAvatarView = (CircularPhotoView) findViewById(R.id.callee_avatar_image);
        callerAvatarIcon = (TextView) findViewById(R.id.caller_avatar_icon);
        calleeAvatarIcon = (TextView) findViewById(R.id.callee_avatar_icon);
        avatarAnimationBg = findViewById(R.id.avatar_animation_bg);

        // replace removes every "+86" in the stored number before it is used as the suffix of the
        // avatar preference key.
        String phoneNumber = PrefEssentialUtil.getKeyString("touchpal_phonenumber_account", "").replace("+86", "");
        avatarIndex = PrefUtil.getKeyInt("personal_center_current_avatar" + phoneNumber, 0);

        connectingLineView = (TextView) findViewById(R.id.connecting_line);
        connectingLineView.setTypeface(IconFonts.ICON_FONT_LINE);
        connectingTimer = new Timer("Connecting-Line-Animation-Timer");

        middlePart = findViewById(R.id.middle_part);

        // The VIP state and hint are read once here, so later changes do not show until the layout
        // is inflated again.
        isVip = VoipC2cUtils.hasVoipPrivilege();
        vipLevel = VoipC2cUtils.getRemainingPrivilegeDays();
        vipHintText = getContext().getString(R.string.voip_vip_call_hint, vipLevel);
    }

    public void onCallStateChanged(int status, VoipCall call)
    {
        switch (status)
        {
            // Codes 1, 100 and 101 share the same handling.
            case 1:
            case 100:
            case 101:
            {
                showCallingInfo(call);

                break;
            }
            case 3:
            {
                updateAvatarState(call, true);

                String hintText = call.hintText;
                // The VIP hint replaces the call's hint only when the target's touchpalFlag is "1"
                // and the user is VIP; updateHintText may still override it for incoming, private,
                // international or callback calls.
                if ("1".equals(call.target.touchpalFlag) && isVip)
                {
                    hintText = vipHintText;
                }
                updateHintText(call, hintText);
                if (!call.incoming)
                {
                    TextView tmpCallStateView;
                    // When showStateInNumber has hidden the middle part, the state text moves into
                    // the number line instead.
                    if (middlePart.getVisibility() == View.VISIBLE)
                    {
                        tmpCallStateView = callStateView;
                    }
                    else
                    {
                        tmpCallStateView = calleeNumberView;
                    }

                    tmpCallStateView.setVisibility(View.VISIBLE);
                    if (isVip)
                    {
                        tmpCallStateView.setText(R.string.outgoing_state_calling_vip_text);
                    }
                    else
                    {
                        tmpCallStateView.setText(R.string.outgoing_state_calling_text);
                    }
                }

                break;
            }
            // Codes 5 and 102 only stop the line animation, and any other code changes nothing.
            case 5:
            case 102:
            {
                stopLineAnimation();
            }
        }
    }

    public View getMiddlePart()
    {
        return middlePart;
    }

    public void showStateInNumber()
    {
        CharSequence callState = callStateView.getText();
        // The number line is overwritten only when there is state text, but the middle part is
        // hidden either way.
        if (!TextUtils.isEmpty(callState))
        {
            calleeNumberView.setText(callState);
            calleeNumberView.setVisibility(View.VISIBLE);
        }
        middlePart.setVisibility(View.GONE);
    }

    public void saveCalleeNumber()
    {
        savedCalleeNumber = calleeNumberView.getText().toString();
    }

    public void restoreCalleeNumber()
    {
        calleeNumberView.setText(savedCalleeNumber);
    }

    public void showMiddlePart()
    {
        // Alpha is reset to fully opaque so that an earlier alpha change cannot leave the part
        // visible but transparent.
        middlePart.setAlpha(1.0f);
        middlePart.setVisibility(View.VISIBLE);
    }

    private void showCallingInfo(VoipCall call)
    {
        // The name line shows the name only when it is non-empty and differs from the number. For
        // example, name "Ann" with number "555" uses two lines, while name "555" puts the number
        // on the name line and hides the number line.
        if (!TextUtils.isEmpty(call.target.name) && !call.target.name.equals(call.target.number))
        {
            calleeNameView.setText(call.target.name);
            calleeNumberView.setText(call.target.number);
            calleeNumberView.setVisibility(View.VISIBLE);
        }
        else
        {
            calleeNameView.setText(call.target.number);
            calleeNumberView.setVisibility(View.GONE);
        }

        // Incoming and private calls leave the state text as it was.
        if (!call.incoming && !call.isPrivate)
        {
            callStateView.setText(isVip ? R.string.voip_grab_line : R.string.outgoing_state_calling_text);
        }

        updateAvatar(call);
        // An empty hint hides the hint container unless updateHintText substitutes a case-specific
        // hint.
        updateHintText(call, "");
        startLineAnimation();
    }

    private void updateAvatar(VoipCall call)
    {
        // The user's own avatar goes on the callee side for incoming calls and on the caller side
        // for outgoing calls.
        CircularPhotoView avatar = call.incoming ? calleeAvatarView : callerAvatarView;

        avatar.setImageDrawable(SettingsImageChooseCell.getCurrentAvatarDrawable(getContext()));

        // 1dp converted to pixels and truncated; for example, density 2.75 gives a 2px border.
        int borderWidth = (int) (1.0f * getContext().getResources().getDisplayMetrics().density);
        avatar.setBorderWidth(borderWidth);
        avatar.setBorderColor(getContext().getResources().getColor(R.color.white));

        // The VIP badge appears only on outgoing calls made by a VIP user.
        findViewById(R.id.vip_icon).setVisibility(!call.incoming && isVip ? VISIBLE : GONE);

        updateAvatarState(call, false);
    }

    public void updateAvatarState(VoipCall call, boolean isSetup)
    {
        // Works on the other party's side, the opposite of updateAvatar. The photo is hidden and
        // an icon glyph is shown instead.
        TextView avatarIcon = call.incoming ? callerAvatarIcon : calleeAvatarIcon;
        CircularPhotoView photoView = call.incoming ? callerAvatarView : calleeAvatarView;
        photoView.setVisibility(View.INVISIBLE);

        // Incoming calls, and targets whose dialerUser is "1", share one glyph; every other
        // outgoing target gets the other glyph.
        String avatarId = call.incoming ? "A" :
                    ("1".equals(call.target.dialerUser) ? "A" : "k");
        avatarIcon.setTypeface(IconFonts.ICON_FONT);
        avatarIcon.setText(avatarId);

        Resources resources = getContext().getResources();
        boolean isInternationNumber = PhoneNumberValidator.isInternationalNumber(call.target.number);
        int backgroundColor = resources.getColor(R.color.light_blue_500);
        int internationalColor = resources.getColor(R.color.cyan_500);
        int pastCalleeColor = resources.getColor(R.color.nontouchpal_avatar_bg);
        int transparentColor = resources.getColor(R.color.transparent);

        // Incoming calls keep the light blue background. For outgoing calls, international numbers
        // are cyan; other numbers are transparent before setup and, once set up, light blue if
        // touchpalFlag is "1" or the non-registered color otherwise.
        if (!call.incoming)
        {
            if (isInternationNumber)
            {
                backgroundColor = internationalColor;
            }
            else
            {
                backgroundColor = isSetup ? ("1".equals(call.target.touchpalFlag) ? backgroundColor : pastCalleeColor) : transparentColor;
            }
        }

        boolean isTouchPalRegistered = "1".equals(call.target.dialerUser);

        int borderColor;
        // The border is solid white for incoming, registered or international targets, and
        // semi-transparent white for the rest.
        if (call.incoming || isTouchPalRegistered || isInternationNumber)
        {
            borderColor = resources.getColor(R.color.white);
        }
        else
        {
            borderColor = resources.getColor(R.color.white_transparency_500);
        }

        avatarIcon.setBackgroundDrawable(createRoundedBackground(borderColor, backgroundColor));

        // The pulsing background runs only for outgoing calls before setup: alpha from 0.4 to 1.0
        // over 1000ms, repeating without end. Incoming or set-up calls clear it.
        if (call.incoming || isSetup)
        {
            avatarAnimationBg.clearAnimation();
            avatarAnimationBg.setVisibility(INVISIBLE);
        }
        else
        {
            avatarAnimationBg.setBackgroundDrawable(createRoundedBackground(transparentColor, pastCalleeColor));
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.4f, 1.0f);
            alphaAnimation.setDuration(1000);
            alphaAnimation.setRepeatCount(AlphaAnimation.INFINITE);
            alphaAnimation.setAnimationListener(new AlphaAnimation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animationProvider)
                {
                    avatarAnimationBg.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animationProvider)
                {
                    avatarAnimationBg.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animationProvider)
                {
                    avatarAnimationBg.setVisibility(View.VISIBLE);
                }
            });

            avatarAnimationBg.startAnimation(alphaAnimation);
        }
    }

    /**
     * Shows the caller id label of the call.
     * @param callerIdInfo Caller id info.
     * @param rawName      Text shown under the label when the label is a name.
     */
    public void showCallerInfo(VoipC2cUtils.CallerIdInfo callerIdInfo, String rawName)
    {
        // A null info, or an empty label, leaves both lines unchanged.
        if (callerIdInfo == null)
        {
            return;
        }

        String callCalleeString = callerIdInfo.label;
        if (!TextUtils.isEmpty(callCalleeString))
        {
            calleeNumberView.setVisibility(View.VISIBLE);
            // A number-derived label replaces the number line; a name-derived label goes on the
            // name line, with rawName moved underneath.
            if (!callerIdInfo.fromName)
            {
                calleeNumberView.setText(callCalleeString);
            }
            else
            {
                calleeNameView.setText(callCalleeString);
                calleeNumberView.setText(rawName);
            }
        }
    }

    public void showStatusText(String status)
    {
        TextView tmpCallStateView;
        if (middlePart.getVisibility() == View.VISIBLE)
        {
            tmpCallStateView = callStateView;
        }
        else
        {
            tmpCallStateView = calleeNumberView;
        }

        tmpCallStateView.setVisibility(View.VISIBLE);
        tmpCallStateView.setText(status);
    }


    public void updateHintText(VoipCall call, String hintText)
    {
        // Precedence is incoming, then private, then international, then callback mode "back". The
        // passed-in hint is used only when none of these match.
        if (call.incoming)
        {
            hintText = getContext().getString(R.string.voip_incoming_call_hint);
        }
        else if (call.isPrivate)
        {
            hintText = getContext().getString(R.string.private_contact_vpn_call_hint);
        }
        else if (PhoneNumberValidator.isInternationalNumber(call.target.number))
        {
            hintText = getContext().getString(R.string.voip_international_call_hint);
        }
        else if ("back".equals(call.callMode))
        {
            hintText = getContext().getString(R.string.voip_callback_normal_guide_text);
        }

        if (!TextUtils.isEmpty(hintText))
        {
            // The text is split on "<br>": part 0 becomes the main hint and part 1 the auxiliary
            // hint, and later parts are dropped. For example, "A<br>B<br>C" shows "A" and "B",
            // while "A<br>" splits to just ["A"] because trailing empty strings are removed, so
            // the auxiliary view is hidden.
            String[] s = hintText.split("<br>");
            if (s.length > 1)
            {
                auxiliaryHintView.setVisibility(View.VISIBLE);
                auxiliaryHintView.setText(s[1]);
            }
            else
            {
                auxiliaryHintView.setVisibility(View.GONE);
            }

            mainHintView.setText(s[0]);
            hintContainer.setVisibility(VISIBLE);
        }
        else
        {
            // INVISIBLE rather than GONE keeps the container's space in the layout.
            hintContainer.setVisibility(INVISIBLE);
        }
    }

    private Drawable createRoundedBackground(int strokeColor, int fillColor)
    {
        GradientDrawable shape = new GradientDrawable();

        shape.setColor(fillColor);
        int borderWidth = (int) (1.0f * getContext().getResources().getDisplayMetrics().density);
        shape.setStroke(borderWidth, strokeColor);
        shape.setShape(GradientDrawable.OVAL);

        return shape;
    }

    private void startLineAnimation()
    {
        // The old timer is cancelled first so that two timers never advance the line together. A
        // new Timer is needed because a cancelled one accepts no tasks.
        cancelConnectingAnimation();
        connectingTimer = new Timer("Connecting-Line-Animation-Timer");
        // Runs every 500ms after a 500ms delay, on the timer's own thread. Views must be updated
        // on the UI thread, so each step is posted through runOnUiThread, which requires the
        // context to be an Activity.
        connectingTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                ((Activity) getContext()).runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        advanceLineAnimation();
                    }
                });
            }
        }, 500, 500);

        // The first frame is drawn at once so the line is not left unchanged for the first 500ms.
        advanceLineAnimation();
    }

    final void advanceLineAnimation()
    {
        StringBuilder tmpName = new StringBuilder();
        // Builds 12 glyphs, with the two at positions step and step+1 set to the highlight. For
        // example, step 4 highlights positions 4 and 5, and step 10 wraps back to 0 because (10 +
        // 2) % 12 = 0. That makes six frames per 3-second cycle.
        for (int i = 0; i < 12; i++)
        {
            if (i == lineAnimationStep || i == lineAnimationStep + 1)
            {
                tmpName.append("d");
            }
            else
            {
                tmpName.append("c");
            }
        }
        lineAnimationStep = (lineAnimationStep + 2) % 12;

        connectingLineView.setText(tmpName.toString());
    }

    private void stopLineAnimation()
    {
        if (connectingTimer != null)
        {
            connectingTimer.cancel();
        }

        // Shows the line with no highlighted glyph. lineAnimationStep is not reset, so the next
        // start continues from where this one stopped.
        StringBuilder tmpName = new StringBuilder();
        for (int i = 0; i < 12; i++)
        {
            tmpName.append("c");
        }
        connectingLineView.setText(tmpName.toString());
    }
}
