/*
 * Plays a scripted outgoing call. A VoipCall filled with placeholder values drives CallInfoLayout,
 * and a raw audio clip is prepared on the voice-call stream. Runnables posted on the app-wide
 * handler advance the screen every 700 ms, and MockStartRunnable is posted for 5 s. All buttons
 * share one click listener, the dial pad feeds KeyboardInputListener, and toggleKeyboard swaps the
 * button row and call info for the input area with timed animations. Order in onCreate matters:
 * context and handler must exist before initCall and initViews use them, and call must exist
 * before updateCallInfo reads it.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.permission.SpecificPermissionActivity;
import com.daltedex.smartdialer.voip.VoipCall;
import com.daltedex.smartdialer.voip.VoipPad;
import com.daltedex.common.R;

import java.io.IOException;
import java.util.Timer;

public class VoipOutgoingMockActivity extends TPBaseActivity {
    Context context;
    Handler handler;

    View muteButton;

    View speakerButton;

    View keyboardButton;

    View recorderButton;

    View callbackButton;

    View hangupButton;

    CallInfoLayout callInfoLayout;

    /**
     * Starts true; initRingtone applies it to AudioManager and initViews shows it as the speaker
     * button's selected state.
     */
    boolean speakerOn = true;
    /**
     * Whether the dial pad is showing; toggleKeyboard reads it before flipping it.
     */
    boolean keyboardShown;
    boolean hidden = false;

    MediaPlayer ringtonePlayer;

    VoipCall call;
    AudioManager audioManager;

    String inputText;

    TextView inputView;
    private View inputLayout;
    private TextView recorderText;

    private Timer timer;

    private View hideButton;

    private View shareButton;

    private View inviteButton;

    private View receiveButton;

    private View denyButton;

    private View connectedActions;

    private ViewGroup rootView;

    private View muteContent;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Must come before setContentView, which runs later in initViews.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        // Lets the screen appear over the lock screen, wake the display and stay on while this
        // activity is shown.
        getWindow().addFlags(
                  WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD );

        // Has to be set before initCall, which reads a string through it.
        context = this;
        initHandler();
        initCall();
        initViews();
        initRingtone();
        scheduleAnimations();
    }

    @Override
    public void onBackPressed()
    {
        // Back leads to exitToMainScreen, which starts SpecificPermissionActivity instead of just
        // closing this screen.
        exitToMainScreen();
    }

    @Override
    protected void onDestroy() {
        // The player is also released in exitToMainScreen, and nulling it there keeps this from
        // releasing the same player twice.
        if ( ringtonePlayer != null ) {
            ringtonePlayer.release();
            ringtonePlayer = null;
        }
        if ( timer != null )
            timer.cancel();
        super.onDestroy();
    }

    @SuppressLint ( "HandlerLeak" )
    private void initHandler() {
        handler = new MockActivityHandler( this );
    }

    private void scheduleAnimations() {
        // one step every 700 ms, then the mock call connects after 5 s
        for ( int i = 0; i < ringSteps.length; ++i ) {
            // Uses the app-wide handler rather than this activity's handler. With four steps, the
            // posts fire at 700, 1400, 2100 and 2800 ms.
            AppContext2.getInst().getHandler().postDelayed( new MockStateUpdateRunnable( this, i ), ( i + 1 ) * 700 );
        }

        AppContext2.getInst().getHandler().postDelayed( new MockStartRunnable( this ), 5000 );
    }

    /**
     * Each value is passed by index to MockStateUpdateRunnable. The array length sets how many 700 ms
     * steps are scheduled.
     */
    int[] ringSteps = {
              2, 3, 4, 5
    };

    @SuppressLint ( "ResourceAsColor" )
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater)getSystemService( LAYOUT_INFLATER_SERVICE );
        // Inflated without a parent, so setContentView supplies the root's layout params.
        rootView = (ViewGroup)inflater.inflate( R.layout.scr_outgoing_ctoc, null, false );
        rootView.setBackgroundDrawable( SkinManager.getInstance().getDrawable2( R.drawable.voip_bg_default ) );
        setContentView( rootView );
        callInfoLayout = (CallInfoLayout)findViewById( R.id.call_info );
        recorderButton = findViewById( R.id.recorder );
        recorderButton.setOnClickListener( clickListener );
        ActionButtonHelper.setIcon( recorderButton, R.id.icon, IconFonts.ICON_TYPEFACE, getString( R.string.voip_icon_record_text ) );
        recorderText = (TextView)findViewById( R.id.recorder_textview );
        // Record and its label start disabled; mute and its content get the same treatment below,
        // and hang-up is disabled before its icon is set.
        recorderButton.setEnabled( false );
        recorderText.setEnabled( false );

        muteButton = findViewById( R.id.mute );
        muteContent = findViewById( R.id.mute_content );
        if ( muteButton != null ) {
            ActionButtonHelper.setIcon( muteButton, R.id.icon, IconFonts.ICON_TYPEFACE, getString( R.string.voip_icon_mute_text ) );
            muteButton.setOnClickListener( clickListener );
            muteButton.setEnabled( false );
            muteContent.setEnabled( false );
        }
        speakerButton = findViewById( R.id.speaker );
        if ( speakerButton != null ) {
            ActionButtonHelper.setIcon( speakerButton, R.id.icon, IconFonts.ICON_TYPEFACE_ALT, getString( R.string.voip_icon_speaker_text ) );
            speakerButton.setOnClickListener( clickListener );
            speakerButton.setSelected( speakerOn );
        }
        keyboardButton = findViewById( R.id.keyboard );
        if ( keyboardButton != null ) {
            ActionButtonHelper.setIcon( keyboardButton, R.id.icon, IconFonts.ICON_TYPEFACE, getString( R.string.voip_icon_show_keyboard_text ) );
            keyboardButton.setOnClickListener( clickListener );
        }
        callbackButton = findViewById( R.id.action_callback );
        if ( callbackButton != null ) {
            ActionButtonHelper.setIcon( callbackButton, R.id.icon, IconFonts.ICON_TYPEFACE, getString( R.string.voip_icon_callback_text ) );
            callbackButton.setOnClickListener( clickListener );
        }
        hangupButton = findViewById( R.id.hangup );
        hangupButton.setEnabled( false );
        if ( hangupButton != null ) {
            ActionButtonHelper.setIcon( hangupButton, R.id.icon, IconFonts.ICON_TYPEFACE, getString( R.string.voip_icon_hangup_text ) );
            hangupButton.setOnClickListener( clickListener );
        }
        hideButton = findViewById( R.id.hide );
        if ( hideButton != null ) {
            hideButton.setOnClickListener( clickListener );
        }

        shareButton = findViewById( R.id.share );
        if ( shareButton != null ) {
            ActionButtonHelper.setIcon( shareButton, R.id.icon, IconFonts.ICON_TYPEFACE_ALT, getString( R.string.voip_icon_share_text ) );
            shareButton.setOnClickListener( clickListener );
        }
        inviteButton = findViewById( R.id.invite );
        if ( inviteButton != null ) {
            ActionButtonHelper.setIcon( inviteButton, R.id.icon, IconFonts.ICON_TYPEFACE_ALT, getString( R.string.voip_icon_invite_text ) );
            inviteButton.setOnClickListener( clickListener );
        }
        receiveButton = rootView.findViewById( R.id.receive );
        if ( receiveButton != null ) {
            ActionButtonHelper.setIcon( receiveButton, R.id.icon, IconFonts.ICON_TYPEFACE_ALT, getString( R.string.voip_icon_receive_text ) );
            receiveButton.setOnClickListener( clickListener );
        }
        denyButton = rootView.findViewById( R.id.deny );
        if ( denyButton != null ) {
            ActionButtonHelper.setIcon( denyButton, R.id.icon, IconFonts.ICON_TYPEFACE, getString( R.string.voip_icon_hangup_text ) );
            denyButton.setOnClickListener( clickListener );
        }

        connectedActions = findViewById( R.id.connected_actions );
        // Hands the placeholder call to CallInfoLayout and reveals the connected action row; this
        // relies on initCall having built call and initHandler having built handler.
        updateCallInfo();
        initInputViews();
    }

    private void initInputViews() {
        inputLayout = findViewById( R.id.input_layout );
        // Typed digits start from an empty string each time the screen is built; the phone pad
        // cast below assumes the layout holds a VoipPad with that id.
        inputText = "";
        inputView = (TextView)findViewById( R.id.input );

        ( (VoipPad)findViewById( R.id.phonepad ) ).setOnKeyPressedListener( new KeyboardInputListener( this ) );
    }

    private void initCall() {
        // startTime 0 is what lets startTimer start the clock once; the other values are display
        // placeholders with no network activity behind them.
        call = new VoipCall();
        call.target.name = "演示测试专线";
        call.network.connected = false;
        call.startTime = 0;
        call.muted = false;
        call.network.upRate = 0;
        call.network.downRate = 0;
        call.target.number = "0";

        call.stateInfo = context.getString( R.string.outgoing_state_null_info );
        call.durationText = "0";
    }

    private void updateCallInfo() {
        if ( callInfoLayout != null ) {
            // Contact type is forced to 1 before the state is handed to the layout.
            call.target.type = 1;
            callInfoLayout.onCallStateChanged( 1, call );
        }
        showConnectedActions();
    }

    private void showConnectedActions() {
        // Returns early when the row is already visible, so the hang-up runnable is posted only by
        // the call that actually shows the row.
        if ( connectedActions != null && connectedActions.getVisibility() == View.VISIBLE )
            return;
        if ( connectedActions != null ) {
            connectedActions.setVisibility( View.VISIBLE );
            handler.post( new DelayedHangupEnableRunnable( this ) );
        }
    }

    public void startTimer() {
        // Guarded on startTime, so repeated calls schedule the ticking task only once; the Timer
        // is created lazily and reused.
        if ( call.startTime <= 0 ) {
            call.startTime = SystemClock.elapsedRealtime();

            if ( timer == null )
                timer = new Timer();
            // ElapsedTimeTask runs immediately, then every 1000 ms, on the Timer's own thread
            // rather than the UI thread.
            timer.schedule( new ElapsedTimeTask( this ), 0, 1000 );
        }
    }

    /**
     * Initialized when the activity object is constructed, before onCreate, so initViews can
     * attach it to every button.
     */
    private View.OnClickListener clickListener = new MockCallButtonClickListener( this );

    final void toggleKeyboard() {

        // The keyboard button stays disabled during the switch; ButtonStateCallback is handed to
        // the animator with the views.
        keyboardButton.setEnabled( false );

        long delay = 500;
        // The animator gets the state before it flips: mode 1 with five views when the pad is
        // being hidden, and mode 2 with four views when it is being shown.
        KeyboardAnimator.animate(
                  hangupButton,
                  getKeyboardTargetViews( keyboardShown ),
                  keyboardShown ? 1 : 2,
                  new ButtonStateCallback( this ),
                  delay );

        // Flipped only after the animator call, so the icon, input layout and middle part below
        // all use the new state.
        this.keyboardShown = !keyboardShown;

        int resId = keyboardShown ? R.string.voip_icon_hide_keyboard_text : R.string.voip_icon_show_keyboard_text;

        ActionButtonHelper.setIcon( keyboardButton, R.id.icon, IconFonts.ICON_TYPEFACE, getString( resId ) );

        VoipPad.animateVisibility( inputLayout, keyboardShown );

        animateMiddlePart( keyboardShown );
    }

    private void animateMiddlePart( boolean keyboardShown ) {
        if ( callInfoLayout != null ) {
            final View view = callInfoLayout.getMiddlePart();

            // Showing the pad fades the middle part from full opacity to 0.1 over 400 ms and
            // passes the view to a listener for the end. Hiding the pad makes it visible at once
            // and fades it in from 0 over 400 ms after a 600 ms offset.
            if ( keyboardShown ) {

                Animation anim = new AlphaAnimation( 1.0f, 0.1f );
                anim.setDuration( 400 );
                anim.setAnimationListener( new HideViewOnAnimationEndListener( this, view ) );

                view.startAnimation( anim );
            } else {
                Animation anim = new AlphaAnimation( 0.0f, 1.0f );
                anim.setStartOffset( 600 );
                anim.setDuration( 400 );
                // setAnimation, unlike startAnimation, starts on the view's next draw, which
                // follows the visibility change below.
                view.setAnimation( anim );
                view.setVisibility( View.VISIBLE );
            }
        }
    }

    final View[] getKeyboardTargetViews( boolean keyboardShown ) {

        // The keyboard button is included only when the pad is showing.
        return keyboardShown ? new View[] {
                  muteButton, speakerButton, recorderButton, callbackButton, keyboardButton
        } : new View[] {
                  muteButton, speakerButton, recorderButton, callbackButton
        };
    }

    final void exitToMainScreen() {
        // The player and timer are stopped here because finish() alone would leave them running
        // until onDestroy.
        if ( ringtonePlayer != null ) {
            ringtonePlayer.release();
            ringtonePlayer = null;
        }
        if ( timer != null )
            timer.cancel();
        Intent intent = new Intent( this, SpecificPermissionActivity.class );
        // Tells SpecificPermissionActivity to open the main screen when it exits, and passes
        // permission list type 2.
        intent.putExtra( "start_main_screen_when_exit", true );
        intent.putExtra( "permission_list_type", 2 );

        startActivity( intent );
        finish();
    }

    private void initRingtone() {
        audioManager = (AudioManager)getSystemService( Context.AUDIO_SERVICE );
        // Normal mode with the speakerphone set from speakerOn.
        audioManager.setMode( AudioManager.MODE_NORMAL );
        audioManager.setSpeakerphoneOn( speakerOn );

        if ( ringtonePlayer == null ) {
            // Volume keys on this screen adjust the voice-call stream, the same stream the player
            // uses.
            setVolumeControlStream( AudioManager.STREAM_VOICE_CALL );
            ringtonePlayer = new MediaPlayer();
            ringtonePlayer.setAudioStreamType( AudioManager.STREAM_VOICE_CALL );
            ringtonePlayer.setOnCompletionListener( new MockRingtoneCompletionListener( this ) );

            AssetFileDescriptor afd = getResources().openRawResourceFd( R.raw.voip_guide );
            try {
                ringtonePlayer.setDataSource( afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength() );
                afd.close();
                // prepare() is synchronous, so the clip is ready to start by the time onCreate
                // returns.
                ringtonePlayer.prepare();
            } catch ( IOException e ) {
                // On a read failure the player is dropped; onDestroy and exitToMainScreen both
                // check for null, so they skip it.
                ringtonePlayer = null;
            }
        }

    }
}
