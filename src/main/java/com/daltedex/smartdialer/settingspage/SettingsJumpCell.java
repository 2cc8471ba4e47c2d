/*
 * A settings row that opens another screen when tapped. Its constructor reads the target class
 * name, summary and a default-checked flag from the cell's styleable attributes and then calls
 * onReady, and taps are handled by JumpCellClickListener.
 */
package com.daltedex.smartdialer.settingspage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.daltedex.smartdialer.analytics2.StatsLogger;
import com.daltedex.common.R;

public class SettingsJumpCell extends SettingsCommonCell{


    String targetClass;
    String summary;
    boolean defaultChecked;


    public SettingsJumpCell(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
    }

    public SettingsJumpCell(Context context) {
        super(context);

    }


    public SettingsJumpCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // Styleable indices 8, 16 and 9 feed targetClass, summary and defaultChecked, and the
        // array is recycled once they are read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingsCommonCell);
        
        targetClass = a.getString(8);
        summary = a.getString(16);
        defaultChecked = a.getBoolean(9, false);
        a.recycle();
        
        onReady();
    }

    
    public String getTargetClassName(){
        return targetClass;
    }

    @Override
    protected void setupTextViews(){
        // Overrides the base setup so this cell holds no summary text after the method runs.
        summary = null;
    }
    
    @Override
    protected void onInit() {
        setOnClickListener(new JumpCellClickListener(this));
    }
    
    /** Opens the target activity as it is, without the settings page's extra. */
    final void launchTarget(Class<? extends Activity> target) {
        context.startActivity(new Intent(context, target));
    }

    final void runInitHook() {
        // Records a statistic only for a key equal to "reidentify_to_dualsim" in any letter case.
        // An empty or null key records nothing.
        if (!TextUtils.isEmpty(preferenceKey)
                && preferenceKey.equalsIgnoreCase("reidentify_to_dualsim")) {
            StatsLogger.recordStat("path_dial_setting", "error_recognize",1);
        }
    }

   

}
