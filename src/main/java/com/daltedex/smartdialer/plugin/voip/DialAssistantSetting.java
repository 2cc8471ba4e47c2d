/*
 * Settings screen for the dial assistant, shown for one SIM slot at a time. onStart calls
 * refreshPage, which sets the slot's preference suffix and tab selection, rebuilds the switches
 * and header in initViews, and switches the rule manager to the profile for the slot's operator.
 * It then rebuilds the rule rows and navigation rows. Clicks go to listener objects built with
 * this activity, which read and write its package-visible fields such as simSlot, optionsChanged
 * and areaCodeDialog. onDestroy pushes any option change to the engine and observers, and releases
 * the dialog and its text watcher.
 */
package com.daltedex.smartdialer.plugin.voip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.model.TEngine;
import com.daltedex.smartdialer.model.ModelEvents.CommandResult;
import com.daltedex.smartdialer.model.rules.DialProfile;
import com.daltedex.smartdialer.model.rules.DialRule;
import com.daltedex.smartdialer.telephony.DualSimManager;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.smartdialer.widget.TSwitchNew;
import com.daltedex.common.R;

import java.util.ArrayList;
import java.util.List;

public class DialAssistantSetting extends TPBaseActivity {

    /**
     * Slot shown by the previous refreshPage. It starts at 0, so the first refresh with slot 1 or
     * 2 runs the tab slide.
     */
    private int lastSimSlot;

    /**
     * Half the screen width in pixels, set in onCreate. It is the width given to the tab indicator
     * and the total distance TabScrollAnimator slides.
     */
    private float tabWidth;
    /**
     * Set by the listeners when a setting changes; onDestroy then calls TEngine.onOptionChange and
     * posts CommandResult 1524 once.
     */
    boolean optionsChanged = false;
    /**
     * Cleared by showAreaCodeDialog when the slot's operator equals default_op_code and the
     * operator section is shown; this class never sets it back to true.
     */
    boolean showOperatorPicker = true;
    /**
     * Whether an area code was stored when the dialog last opened: false forces the keyboard up,
     * true prefills the input.
     */
    boolean areaCodeSet = false;
    /**
     * Input field of the current area code dialog, kept with its watcher so onDestroy can detach
     * the watcher.
     */
    private EditText areaCodeInput;
    private TextWatcher areaCodeWatcher;
    /**
     * Set by refreshPage to "_2" for slot 2 and to an empty string for any other slot; appended by
     * keyWithSuffix.
     */
    private String slotSuffix;

    View.OnClickListener mainClickListener = new SettingClickListener(this);
    
    LinearLayout ruleListLayout;
    View otherRuleItem;
    /**
     * False when at least one current-profile rule has no bit for simSlot in its slot mask; the
     * other-rule row is then enabled.
     */
    boolean allRulesVisible;
    
    /**
     * SIM slot being edited, from the dual_sim_tab extra. It is tested with a bitwise AND against
     * rule slot masks, so 1 and 2 select separate bits.
     */
    int simSlot;

    private View.OnClickListener ruleClickListener = new RuleToggleListener(this);
    
    private View.OnClickListener arrowClickListener = new SettingNavigationListener(this);
    
    ConfirmDialog areaCodeDialog;
    /**
     * Overlay for choosing a slot. It is recreated on every initViews, and onBackPressed hides its
     * action area before leaving.
     */
    SlotActionMask actionMask;
    
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        final View view = View.inflate( AppContext2.getContext(), R.layout.scr_dial_assistant_setting, null );
        setContentView( view );
        // Example: a 1080-pixel-wide screen gives a tabWidth of 540.
        tabWidth = 0.5f * getResources().getDisplayMetrics().widthPixels;
        // Without the extra, slot 2 is chosen only when the default slot is 2; any other default
        // gives slot 1.
        simSlot = getIntent().getIntExtra( "dual_sim_tab", DualSimManager.getInstance().getDefaultSlot() != 2 ? 1 : 2 );
        
        // This runs before onStart builds the page. showAreaCodeDialog only needs setContentView
        // to have run, so it can find the enable switch.
        if( getIntent().getBooleanExtra("show_area_code_dialog", false) ){
            showAreaCodeDialog();
        }
    }

    protected void onStart()
    {
        super.onStart();
        // The whole page is rebuilt each time the activity becomes visible, so values changed
        // while it was stopped are read again.
        refreshPage();
    }
    
    protected void onResume()
    {
        super.onResume();
    }

    protected void onPause()
    {
        super.onPause();
    }

    protected void onDestroy()
    {
        super.onDestroy();
        if( optionsChanged ){
            TEngine.getInst().onOptionChange();
            AppContext2.getInstance().notifyObservers( new CommandResult( 1524 ));
        }

        // The watcher belongs to the dialog's input field and is detached here so it no longer
        // points at this activity.
        if( areaCodeInput != null && areaCodeWatcher != null ){
            areaCodeInput.removeTextChangedListener( areaCodeWatcher );
            areaCodeWatcher = null;
        }

        // The dialog's window must not outlive this activity.
        if( areaCodeDialog != null && areaCodeDialog.isShowing() ){
            areaCodeDialog.dismiss();
        }
    }
    
    public void onBackPressed(){
        // actionMask is created in initViews, so this relies on onStart having run.
        if( actionMask.getActionVisibility() == View.VISIBLE ){
            actionMask.setActionVisibility( View.GONE );
        }else{
            super.onBackPressed();
        }
    }
    
    /**
     * Switches the rule manager to the profile mapped to this slot's SIM operator. An id of 0
     * means there is no mapping and leaves the current profile alone, and a profile that is
     * already current is not set again.
     */
    final void applySimProfile(){
        final int profileId = AppContext2.getInstance().getRuleManager().getOperatorProfileId( DualSimManager.getInstance().getSimOperator( simSlot ) );
        if( profileId != 0 ){
            final DialProfile profile = AppContext2.getInstance().getRuleManager().getCurrentProfile();

            if( profile != null ){
                if( profile.getId() != profileId ){
                    AppContext2.getInstance().getRuleManager().setCurrentProfile( profileId );
                }
            }else{
                AppContext2.getInstance().getRuleManager().setCurrentProfile( profileId );
            }
        }
    }
    
    /**
     * Rebinds the header, both switches, the slot overlay and the header image or SIM tabs from
     * rule manager state for simSlot. It runs on every refresh, so listeners are attached again
     * each time.
     */
    private void initViews() {

        // Func Bar init						
        final FuncBarSecondaryView funcBar = (FuncBarSecondaryView)findViewById(R.id.funcbar_secondary);
        funcBar.findViewById(R.id.funcbar_back).setOnClickListener(mainClickListener);
        funcBar.setup();
        funcBar.setDividerVisible( View.VISIBLE );
        funcBar.findViewById( R.id.funcbar_right ).setOnClickListener( mainClickListener );
        
		final View enable = this.findViewById( R.id.dial_assistant_enable );
		enable.setOnClickListener( mainClickListener );
		final TSwitchNew enableCheckbox = (TSwitchNew)enable.findViewById( R.id.dial_assistant_enable_checkbox );
		// The switch ignores touches, so the whole row, handled by mainClickListener, is the tap
		// target.
		enableCheckbox.setClickable( false );
		enableCheckbox.setChecked( AppContext2.getInstance().getRuleManager().isSaverAssistEnabledForSlot( simSlot ) );

        final View autoApply = this.findViewById( R.id.dial_assistant_saver_assist_auto_apply );
        autoApply.setOnClickListener( mainClickListener );
        final TSwitchNew autoApplyCheckbox = (TSwitchNew)autoApply.findViewById( R.id.auto_apply_checkbox );
        autoApplyCheckbox.setClickable(false);
        autoApplyCheckbox.setChecked( AppContext2.getInstance().getRuleManager().isAutoApplyForSlot( simSlot ) );
        
        actionMask = new SlotActionMask( (ViewGroup)findViewById( R.id.action_mask ) );
        ruleListLayout = (LinearLayout)findViewById( R.id.dial_assistant_list );
        // Rule rows appear only while saver assist is on for this slot.
        if( !AppContext2.getInstance().getRuleManager().isSaverAssistEnabledForSlot( simSlot ) ){
            ruleListLayout.setVisibility( View.GONE );
        }else{
            ruleListLayout.setVisibility( View.VISIBLE );
        }

        final View image = findViewById( R.id.image );
        final View subtitleFrame = findViewById( R.id.dual_sim_subtitle );
        // On a single-SIM phone the image shows while saver assist is off, and both are hidden
        // once it is on. On a dual-SIM phone the image shows while neither slot has it on;
        // otherwise the two SIM tabs show with their names and act as buttons.
        if( !DualSimManager.getInstance().isDualSimPhone() ){
            if( !AppContext2.getInstance().getRuleManager().isSaverAssistEnabled() ){
                subtitleFrame.setVisibility( View.GONE );
                image.setVisibility( View.VISIBLE );
            }else{
                image.setVisibility( View.GONE );
                subtitleFrame.setVisibility( View.GONE );
            }
        }else{
            if( !AppContext2.getInstance().getRuleManager().isSaverAssistEnabledForSlot( 1 ) && !AppContext2.getInstance().getRuleManager().isSaverAssistEnabledForSlot( 2 ) ){
                subtitleFrame.setVisibility( View.GONE );
                image.setVisibility( View.VISIBLE );
            }else{
                image.setVisibility( View.GONE );
                subtitleFrame.setVisibility( View.VISIBLE );
                final TextView subtitle1 = (TextView)subtitleFrame.findViewById( R.id.subtitle_slot1 );
                final TextView subtitle2 = (TextView)subtitleFrame.findViewById( R.id.subtitle_slot2 );

                subtitle1.setText( DualSimManager.getInstance().getSimName( 1 ) );
                subtitle2.setText( DualSimManager.getInstance().getSimName( 2 ) );
                subtitle1.setOnClickListener( mainClickListener );
                subtitle2.setOnClickListener( mainClickListener );
            }
        }

		final ScrollView scrollView = (ScrollView)findViewById(R.id.scroll_view);
		// Returns the page to the top after the rebuild.
		scrollView.scrollTo(0, 0);
	}
	
	/**
	 * Fills the list from two profiles. First come current-profile rules whose stored slot mask
	 * contains simSlot, showing only enabled ones of type 7 or 4. Then come custom-profile rules
	 * whose custom slot contains simSlot, showing only type 7. The navigation rows are added last,
	 * and this must run after initViews has set ruleListLayout.
	 */
	final void buildRuleList(){
	    final LinearLayout ruleList = (LinearLayout)ruleListLayout.findViewById( R.id.list );
	    // Cleared first because refreshPage calls this on every start.
	    ruleList.removeAllViews();
	    
	    final List<DialRule> validRules = new ArrayList<DialRule>();
	    allRulesVisible = true;

	    DialProfile profile = AppContext2.getInstance().getRuleManager().getCurrentProfile();
	    if( profile != null ){
	        for( DialRule rule : profile.getRules() ){
                final boolean defaultState = PrefUtil.getKeyBoolean( rule.getKey( profile ), rule.isEnable() );
                // The stored slot mask defaults to 3 when the rule's enable state is on and to 0
                // when it is off. Example: a mask of 3 with simSlot 1 gives 3 & 1 = 1, so the rule
                // matches; a mask of 0 matches no slot.
                rule.setSlot( PrefUtil.getKeyInt( rule.getKeySlot( profile ), defaultState ? 3 : 0 ) );
	            if( (rule.getSlot() & simSlot) > 0 ){
                    validRules.add( rule );
                }else{
                    // A single unmatched rule is enough to enable the other-rule row.
                    allRulesVisible = false;
                }			    
	        }
	        
	        for( DialRule rule : validRules ){
                // Rules that match the slot but are disabled or of another type get no row, yet
                // they still count toward rulesVisible.
                final boolean enabled = PrefUtil.getKeyBoolean( rule.getKey( profile ), rule.isEnable() );
                if( enabled && ( rule.getType() == 7 || rule.getType() == 4) ){
                    ruleList.addView( createRuleItem( rule, 0, enabled ) );
                    addDivider( ruleList );
                }           
            }
	    }

        // Read before the list is cleared and reused for the custom profile.
        final boolean rulesVisible = validRules.size() != 0;

        validRules.clear();
	    profile = AppContext2.getInstance().getRuleManager().getCustomProfile();
        if( profile != null ){
            for( DialRule rule : profile.getRules() ){
                if( (rule.getCustomSlot() & simSlot) > 0 ){
                    validRules.add( rule );
                }
            }
            
            for( DialRule rule: validRules ){
                if( rule.getType() == 7 ){
                    // Checked when the stored slot mask, defaulting to rule.getSlot(), has
                    // simSlot's bit. Example: a stored 2 with simSlot 1 gives 2 & 1 = 0, so the
                    // row is unchecked.
                    ruleList.addView( createRuleItem( rule, 1, (PrefUtil.getKeyInt( rule.getKeySlot( profile ), rule.getSlot() ) & simSlot) > 0 ) );
                    addDivider( ruleList );
                }
            }
        }
	    
        ruleList.setVisibility( View.VISIBLE );
        
        addArrowItems( ruleList, rulesVisible );
	}
	
	/**
	 * Builds one checkable row; the summary line is hidden when the description is empty.
	 */
	private View createRuleItem( DialRule rule, int toggleId, boolean checked ){
		View container = View.inflate( this, R.layout.comp_text_check_item, null );
		TextView title = (TextView)container.findViewById( R.id.title );
		title.setText( rule.getName() );
		TextView summary = (TextView)container.findViewById( R.id.summary );
		summary.setText( rule.getDescription() );
        if( TextUtils.isEmpty( rule.getDescription() ) ){
            ((TextView)container.findViewById( R.id.summary )).setVisibility( View.GONE );
        }
		container.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset( R.dimen.listitem_height ) ) );
		
		CheckedTextView checkbox = (CheckedTextView)container.findViewById( R.id.checkbox_enable );
		checkbox.setChecked( checked );
		// The shared ruleClickListener receives this row with the rule in its tag and toggleId as
		// its view id: 0 for current-profile rules, 1 for custom ones.
		container.setTag( rule );
		
		container.setId( toggleId );
		container.setOnClickListener( ruleClickListener );
		
		return container;
	}
	
	private void addDivider( LinearLayout ruleList ){
		View divider = new View(this);
		divider.setId(R.id.divider);
		divider.setBackgroundColor(getResources().getColor(R.color.daltedex_listitem_divider_color));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)getResources().getDimension( R.dimen.listitem_divider_height ));
		// Indented by the same left padding as the rows.
		params.leftMargin = (int)getResources().getDimension( R.dimen.cell_content_padding_left );
		ruleList.addView( divider, params );
	}
	
    /**
     * Adds the other-rule row to the rule list, then rebuilds the separate function list with the
     * manage row and the unused-number row. Each row carries its own string tag and goes to
     * arrowClickListener.
     */
    private void addArrowItems( LinearLayout ruleList, boolean rulesVisible ){
        otherRuleItem = View.inflate( this, R.layout.comp_text_arrow_item, null );
        ((TextView)otherRuleItem.findViewById( R.id.title )).setText( getString( R.string.dial_assistant_other_rule ) );
        otherRuleItem.findViewById( R.id.summary ).setVisibility( View.GONE );      
        otherRuleItem.setBackgroundResource( R.drawable.listitem_bg3 );
        otherRuleItem.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.getPixelSize(R.dimen.listitem_height)) );
        otherRuleItem.setPadding( DimenUtil.getPixelSize(R.dimen.cell_content_padding_left), 0, DimenUtil.getPixelSize( R.dimen.listitem_main_marginright ), 0 );
        otherRuleItem.setTag( "recommend_rule_key" );
        // Disabled when every current-profile rule already matches this slot.
        otherRuleItem.setEnabled( !allRulesVisible );
        otherRuleItem.setOnClickListener( arrowClickListener );
        ruleList.addView( otherRuleItem );
        addDivider( ruleList );
        
        styleArrowIndicator( otherRuleItem );

        final LinearLayout funcList = (LinearLayout)ruleListLayout.findViewById( R.id.func_list );
        // Cleared because this runs on every refresh; otherwise the rows would pile up.
        funcList.removeAllViews();
        
        final View manageItem = View.inflate( this, R.layout.comp_text_arrow_item, null );
        styleArrowIndicator( manageItem );
        ((TextView)manageItem.findViewById( R.id.title )).setText( getString( R.string.dial_assistant_add_or_delete ) );
        manageItem.findViewById( R.id.summary ).setVisibility( View.GONE );
        manageItem.setBackgroundResource( R.drawable.listitem_bg3 );
        manageItem.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.getPixelSize(R.dimen.listitem_height)) );
        manageItem.setPadding( DimenUtil.getPixelSize(R.dimen.cell_content_padding_left), 0, DimenUtil.getPixelSize( R.dimen.listitem_main_marginright ), 0 );
        manageItem.setTag( "manage_rule_key" );
        manageItem.setOnClickListener( arrowClickListener );
        funcList.addView( manageItem );
        addDivider( funcList );
        
        final View unuseNumber = View.inflate( this, R.layout.comp_text_arrow_item, null );
        styleArrowIndicator( unuseNumber );
        ((TextView)unuseNumber.findViewById( R.id.title )).setText( getString( R.string.dial_assistant_unuse_number ) );
        unuseNumber.findViewById( R.id.summary ).setVisibility( View.GONE );
        unuseNumber.setBackgroundResource( R.drawable.listitem_bg3 );
        unuseNumber.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.getPixelSize(R.dimen.listitem_height)) );
        unuseNumber.setPadding( DimenUtil.getPixelSize(R.dimen.cell_content_padding_left), 0, DimenUtil.getPixelSize( R.dimen.listitem_main_marginright ), 0 );
        unuseNumber.setTag( "unuse_number_key" );
        unuseNumber.setOnClickListener( arrowClickListener );
        // The last row gets no divider after it.
        funcList.addView( unuseNumber );
    }
    
    /**
     * Sets the row's indicator to a glyph from the icon font, coloured by the current skin.
     */
    private void styleArrowIndicator( View container ){
        final TextView indicator = (TextView)container.findViewById( R.id.indicator );
        indicator.setTypeface( IconFonts.TYPEFACE );
        indicator.setText( "K" );
        indicator.setTextColor( SkinManager.getInstance().getColor( R.color.new_setting_page_arrow_right_textcolor ) );
    }
    
    /**
     * Returns true when the dialog is already showing or is opened now. It returns false, without
     * opening anything, when an area code is already stored and the slot's operator differs from
     * default_op_code. The operator picks, cancel, negative and positive buttons and the text
     * watcher are separate listener objects that share this activity's fields.
     */
    final boolean showAreaCodeDialog(){
        if( (areaCodeDialog != null) && areaCodeDialog.isShowing() ){
            return true;
        }
        
        final String areaCodeStored = PrefUtil.getKeyString( "main_areacode", "" );
        // True when the slot's operator code equals the default_op_code string.
        final boolean realSim = AppContext2.getContext().getString( R.string.default_op_code ).equals( DualSimManager.getInstance().getSimOperator( simSlot ) );
        if( !TextUtils.isEmpty( areaCodeStored ) && !realSim ){
            return false;
        }
        
        final TSwitchNew enableCheckbox = (TSwitchNew)findViewById( R.id.dial_assistant_enable_checkbox );
        areaCodeDialog = new ConfirmDialog( this, 2 );
        areaCodeDialog.setContentView( R.layout.dlg_dial_assist_init );
        areaCodeDialog.setTitle( R.string.dial_assistant_saver_assist_init_dialog_title );
        final TextView positiveBtn = (TextView)areaCodeDialog.findViewById( R.id.positiveBtn );
        positiveBtn.setEnabled( false );
        
        final View container = areaCodeDialog.getContainer();
        final View mncContent = container.findViewById( R.id.sim_mnc );
        final CheckedTextView chinamobile = (CheckedTextView)areaCodeDialog.getContainer().findViewById(R.id.chinamobile);
        final CheckedTextView chinaunicom = (CheckedTextView)areaCodeDialog.getContainer().findViewById(R.id.chinaunicom);
        final CheckedTextView chinatelecom = (CheckedTextView)areaCodeDialog.getContainer().findViewById(R.id.chinatelecom);
        if( realSim ){
            mncContent.setVisibility( View.VISIBLE );
            showOperatorPicker = false;
        }
        
        OperatorSelectListener listener = new OperatorSelectListener( this, container, positiveBtn );
        chinamobile.setOnClickListener( listener );
        chinaunicom.setOnClickListener( listener );
        chinatelecom.setOnClickListener( listener );
        
        areaCodeDialog.setOnCancelListener( new SaverCancelListener( this, enableCheckbox ) );
        areaCodeDialog.setOnNegativeBtnClickListener( new SaverDisableListener( this, enableCheckbox ) );
        areaCodeDialog.setOnPositiveBtnClickListener( new AreaCodeConfirmListener( this, mncContent, chinamobile, chinaunicom, chinatelecom, enableCheckbox ) );
        final TextView countryView = (TextView)areaCodeDialog.getContainer().findViewById( R.id.country_content );
        areaCodeInput = (EditText)areaCodeDialog.getContainer().findViewById( R.id.areacode_content );
        // With no stored code the keyboard is forced up for input; otherwise the stored code is
        // prefilled.
        if( TextUtils.isEmpty( areaCodeStored ) ){
            areaCodeSet = false;
            areaCodeDialog.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE );
            ((InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE ) ).showSoftInput( areaCodeInput, InputMethodManager.SHOW_IMPLICIT );
        }else{
            areaCodeSet = true;
            areaCodeInput.setText( areaCodeStored );
        }
        
        areaCodeWatcher = new AreaCodeTextWatcher(this, countryView, positiveBtn);
        areaCodeInput.addTextChangedListener( areaCodeWatcher );
        
        areaCodeDialog.show();
        return true;
    }

    /**
     * Shows a waiting dialog and posts a DialogDismissRunnable for it 2000 ms later. The new
     * Handler is bound to the calling thread's Looper, so this must run on a thread that has one,
     * such as the main thread.
     */
    final void showAreaCodeWaiting(){
        final ConfirmDialog waiting = ConfirmDialog.create( this, 0, R.string.dial_assistant_saver_assist_init_dialog_title, R.string.dial_assistant_saver_assist_area_code_waiting_title );
        waiting.show();
        (new Handler()).postDelayed( new DialogDismissRunnable( this, waiting), 2000 );
    }
    
    /**
     * The order matters: slotSuffix and tab selection come first. Then initViews builds the views
     * and actionMask, and applySimProfile picks the profile. buildRuleList runs last because it
     * reads that profile and the ruleListLayout set by initViews.
     */
    final void refreshPage() {
        if (simSlot == 2){
            slotSuffix = "_2";
            findViewById( R.id.subtitle_slot1 ).setSelected( false );
            findViewById( R.id.subtitle_slot2 ).setSelected( true );
        } else {
            slotSuffix = "";
            findViewById( R.id.subtitle_slot1 ).setSelected( true );
            findViewById( R.id.subtitle_slot2 ).setSelected( false );
        }
        
        initViews();
        applySimProfile();
        buildRuleList();
        
        // The slide runs only when the slot changed since the last refresh.
        if( lastSimSlot != simSlot ){
            AppContext2.getInstance().getHandler().post( new TabScrollAnimator() );
        }
        lastSimSlot = simSlot;
    }
    
    // Slides the tab strip toward the selected SIM in a few short steps
    private class TabScrollAnimator implements Runnable{
        private final int totalSteps = 4;
        /**
         * Each step moves a quarter of tabWidth, negative toward slot 2 and positive toward slot
         * 1, using the simSlot seen at construction. Example: a tabWidth of 540 gives steps of
         * 135, so slot 2 goes from 0 down to -540 and slot 1 goes from -540 up to 0.
         */
        private final float stepDelta = (simSlot == 2 ? -1 : 1 ) * (tabWidth / (totalSteps * 1.0f ));
        private int stepCount = 0;
        private float scrollX = ( simSlot == 2 ? 0.0f : -tabWidth );
        
        public void run(){
            // Runs four steps, each reposted 4 ms after the last on the app handler; posting stops
            // once stepCount reaches 4.
            if( stepCount < totalSteps ){
                scrollX += stepDelta;
                final View view = findViewById( R.id.tab_scrollview );
                view.scrollTo( (int)scrollX, 0);
                
                final View indicatorView = findViewById( R.id.indicator );
                // The indicator is reset to one tab width on every step.
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( (int)tabWidth, LinearLayout.LayoutParams.MATCH_PARENT );
                params.width = (int)tabWidth;
                indicatorView.setLayoutParams( params );
                
                ++stepCount;
                AppContext2.getInstance().getHandler().postDelayed( this, 4 );
            }
        }
    }
    
    /**
     * Overlay holding two slot buttons. Tapping either one opens DialAssistantMyPhone for that
     * slot and hides the action area.
     */
    class SlotActionMask implements View.OnClickListener{
        private final ViewGroup container;
        private final View actionContainer;
        private final TextView slot1View;
        private final TextView slot2View;
        
        public SlotActionMask( ViewGroup container ){
            this.container = container;
            this.container.setOnTouchListener( new SettingTouchListener( this, DialAssistantSetting.this ) );
            
            actionContainer = this.container.findViewById( R.id.action_container );
            slot1View = (TextView)this.container.findViewById( R.id.action_slot1 );
            slot1View.setText( DualSimManager.getInstance().getSimName( 1 ) );
            slot1View.setOnClickListener( this );

            slot2View = (TextView)this.container.findViewById( R.id.action_slot2 );
            slot2View.setText( DualSimManager.getInstance().getSimName( 2 ) );
            slot2View.setOnClickListener( this );            
        }
        
        public int getActionVisibility(){
            return actionContainer.getVisibility();
        }
        
        public void setActionVisibility( int visibility ){
            actionContainer.setVisibility( visibility );
            if( visibility == View.VISIBLE ){
                // Raised above its siblings so the shown action area is drawn on top.
                actionContainer.bringToFront();
            }
        }
        
        public void onClick( View view ){
            Intent intent = new Intent( DialAssistantSetting.this, DialAssistantMyPhone.class );
            // Any other id starts the activity without a dual_sim_tab extra.
            switch( view.getId() ){
            case R.id.action_slot1:
                intent.putExtra( "dual_sim_tab", 1 );
                break;
            case R.id.action_slot2:
                intent.putExtra( "dual_sim_tab", 2 );
                break;
            }
            startActivity( intent );
            setActionVisibility( View.GONE );
        }
    }
    
    /**
     * Appends slotSuffix to a preference key. Example: "auto_apply" on slot 2 gives
     * "auto_apply_2". Before refreshPage first runs, slotSuffix is null and String.format writes
     * "null".
     */
    String keyWithSuffix( String prefKey ){
        return String.format( "%s%s", prefKey, slotSuffix );
    }
    
}
