/*
 * Lets the user tune the echo latency (0 to 300, stored default 100) and the gain (0 to 50,
 * default 15), both kept in PrefUtil, with two seek bars whose listeners refresh the readout
 * through updateVolume. Pressing back compares the bars with the stored values and saves whatever
 * changed. It then records the new settings with StatsLogger and asks VoipService to update its
 * configuration.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.os.Build;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.voip.VoipService;
import com.daltedex.common.R;

import java.util.HashMap;
import java.util.Map;

public class VoipSoundSetting extends TPBaseActivity
{

    private SeekBar echoSeekBar;
    private SeekBar gainSeekBar;
    private TextView soundDisplay;
    
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.scr_c2c_sound_setting );
        initViews();
    }
    
    private void initViews()
    {
        TextView back = (TextView)findViewById( R.id.back );
        back.setTypeface( IconFonts.ICON_TYPEFACE_ALT );
        back.setText( "a" );
        back.setOnClickListener( new SoundSettingBackClickListener( this ) );
        
        echoSeekBar = (SeekBar)findViewById( R.id.echo_seekbar );
        int echo_latency = PrefUtil.getKeyInt( "voip_echo_latency_value", 100);
        echoSeekBar.setMax( 300 );
        echoSeekBar.setProgress( echo_latency );
        echoSeekBar.setOnSeekBarChangeListener( new RingSeekBarListener( this ) );
        gainSeekBar = (SeekBar)findViewById( R.id.gain_seekbar );
        int gain = PrefUtil.getKeyInt( "voip_echo_gain_value", 15);
        gainSeekBar.setMax( 50 );
        gainSeekBar.setProgress( gain );
        gainSeekBar.setOnSeekBarChangeListener( new VoiceSeekBarListener( this ) );
        soundDisplay = (TextView)findViewById( R.id.sound_display );
    }
    
    /**
     * Shows the echo latency, rounded to tens as it is saved, and the gain the bars now hold.
     */
    final void updateVolume(){
        // Math.rint rounds halves to even: progress 125 gives 12.5, then 12, so 120; progress 135
        // gives 14, so 140; progress 137 also gives 140.
        int echo = (int) (Math.rint((double)echoSeekBar.getProgress()/10.0)*10);
        soundDisplay.setText( echo + " / " + gainSeekBar.getProgress() );
    }
    
    @Override
    public void onBackPressed() {
    	// super.onBackPressed() finishes the activity first, but the seek bars can still be read
    	// for the save below.
    	super.onBackPressed();
        int originEcho = PrefUtil.getKeyInt( "voip_echo_latency_value", 100 );
        int originGain = PrefUtil.getKeyInt( "voip_echo_gain_value", 15);

        // echo latency is rounded to the nearest multiple of 10
        int echo = (int) (Math.rint((double)echoSeekBar.getProgress()/10.0)*10);
        int gain = gainSeekBar.getProgress();
        DebugLog.logDebug( "VOIPENGINE", "onBackPressed GAIN= " + gain + ",echo = " + echo);
        
        boolean updated = false;
        // Each value is written only if it differs from the stored one. A bar moved and put back
        // saves nothing, and neither does echo going from 100 to 105, which rounds back to 100.
        if (originGain != gain) {
            PrefUtil.setKey("voip_echo_gain_value", gain);
            updated = true;
        }
        
        if (originEcho != echo) {
            PrefUtil.setKey("voip_echo_latency_value", echo);
            updated = true;
        }
        
        if(updated ) {
            //update config
            String deviceInfo = Build.MANUFACTURER + Build.MODEL; 
            // aec is sent as 100 plus the rounded echo, so echo 120 gives 220; device joins
            // manufacturer and model with no separator.
            Map<String, String> params = new HashMap<>();
            params.put( "device", deviceInfo );
            params.put( "aec", String.valueOf( 100 + echo ) );
            params.put( "gain", String.valueOf( gain ) );
            StatsLogger.record( "voip_call_sound_setting", (Object) params );
            // The configuration update is requested only when at least one value was saved.
            VoipService.startVoipWithAction(this, "com.smartdialer.voip.action.update_config", null);
        }
    }

}
