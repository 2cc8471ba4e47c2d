/*
 * Shows and picks the user's avatar on a settings row. The constructor sizes the row's right area
 * and draws the avatar whose index is stored under the cell's preference key. showAvatarChooser
 * opens a dialog of six tiles and hands the tapped tile's tag to a ChooseAvatarListener.
 * getCurrentAvatarDrawable resolves the avatar for other screens, and falls back to a per-account
 * index stored under an older key. Index 0 of avatarDrawables is the default avatar, and tags 1 to
 * 6 line up with the other six entries.
 */
package com.daltedex.smartdialer.settingspage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.IconFonts;
import com.daltedex.smartdialer.utils.AccountLogoutUtil;
import com.daltedex.smartdialer.utils.PrefEssentialUtil;
import com.daltedex.smartdialer.utils.PrefRuntimeUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.widget.ConfirmDialog;
import com.daltedex.common.R;

public class SettingsImageChooseCell extends SettingsCommonCell {

	/**
	 * Receives the tag of the tile picked in showAvatarChooser, a value from 1 to 6 that indexes
	 * avatarDrawables.
	 */
	public interface ChooseAvatarListener {
		public void onAvatarChosen(int tag);
	}
	
	/**
	 * Avatar images by index. Every index passed to setAvatar or produced by
	 * getCurrentAvatarDrawable must fall in 0 to 6.
	 */
	public final static int[] avatarDrawables  = new int[]{
		R.drawable.setting_default_avator,
		R.drawable.avatar_male_1,
		R.drawable.avatar_male_2,
		R.drawable.avatar_male_3,
		R.drawable.avatar_female_1,
		R.drawable.avatar_female_2,
		R.drawable.avatar_female_3
	};

    /**
     * Names from the older per-account scheme. They are looked up by index and mapped through
     * SettingsPersonalInfoConfig.avatarTagMap to an avatarDrawables index.
     */
    private static final String[] avatarKeys = new String[] {"default", "person_meng", "person_almark", "person_ada",
            "person_lemon"};
	
	public SettingsImageChooseCell(Context context, AttributeSet attrs){
		super(context, attrs);
		setRightHeight((int)getResources().getDimension(R.dimen.settings_listitem_height3));
		// Falls back to index 0, the default avatar, when nothing is stored.
		setAvatar(PrefRuntimeUtil.getKeyInt(getPreferenceKey(), 0));
	}

	private void setRightHeight(int height) {
		final View viewRight = findViewById(R.id.right);
		// The cast requires the right view to sit in a LinearLayout. The minimum height is set as
		// well, so content cannot shrink the area below the fixed height.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)viewRight.getLayoutParams();
		params.height = height;
		viewRight.setLayoutParams(params);
		viewRight.setMinimumHeight(height);
	}
	
	@Override
	protected void onInit() {
		setOnClickListener(new ImageChooseClickListener(this));
	}
	
	public static void showAvatarChooser(Context context, ChooseAvatarListener listener){
		// A chooser without a listener would have no way to report the pick, so it fails at once.
		if (listener == null) {
			throw new UnsupportedOperationException("You should given a ChooseAvatarListener object.");
		}
		
		final ConfirmDialog dlg = new ConfirmDialog(context, 2, false);
		
		final View layout = LayoutInflater.from(context).inflate(R.layout.settings_choose_avatar_dialog, null, false);
		dlg.setContentView(layout);
		dlg.hideButtons();
		
		AvatarDialogClickListener clickListener = new AvatarDialogClickListener(dlg, listener);
		
		// Each tile's tag is its avatarDrawables index, starting at 1 so the default at 0 is never
		// offered. One shared listener serves all six tiles, the close view and both dialog
		// buttons.
		View fg = layout.findViewById(R.id.avatar_one_fg);
		fg.setOnClickListener(clickListener);
		fg.setTag(1);
		fg = layout.findViewById(R.id.avatar_two_fg);
		fg.setOnClickListener(clickListener);
		fg.setTag(2);
		fg = layout.findViewById(R.id.avatar_three_fg);
		fg.setOnClickListener(clickListener);
		fg.setTag(3);
		fg = layout.findViewById(R.id.avatar_four_fg);
		fg.setOnClickListener(clickListener);
		fg.setTag(4);
		fg = layout.findViewById(R.id.avatar_five_fg);
		fg.setOnClickListener(clickListener);
		fg.setTag(5);
		fg = layout.findViewById(R.id.avatar_six_fg);
		fg.setOnClickListener(clickListener);
		fg.setTag(6);
		
		TextView close = (TextView)dlg.findViewById(R.id.close);
		if (close != null){
			close.setTypeface(IconFonts.iconFont);
			close.setText("f");
			
			close.setOnClickListener(clickListener);
		}
		
		// Tapping outside cancels the dialog, a way out besides the close view.
		dlg.setCanceledOnTouchOutside(true);
		dlg.setOnPositiveClickListener(clickListener);
		dlg.setOnNegativeClickListener(clickListener);
		dlg.show();
	}
	
	public void setAvatar(int index) {
		setRightIconBeforeArrow(getResources().getDrawable(avatarDrawables[index]));
	}

    /**
     * Resets both the stored index and the shown image to the default avatar.
     */
    public void runInitHook() {
        PrefRuntimeUtil.setKey(getPreferenceKey(), 0);
        setAvatar(0);
    }

    public static Drawable getCurrentAvatarDrawable(Context context) {
        int tag = PrefUtil.getKeyInt(context.getString(R.string.pref_settings_avatar), 0);
        // The older per-account index is read only when the tag is the default and an account is
        // logged in. That index is keyed by the stored account number with its "+86" prefix
        // removed.
        if (tag == 0 && AccountLogoutUtil.isLoggedIn()) {
            int avatar_idx = PrefUtil.getKeyInt("personal_center_current_avatar" +
                    PrefEssentialUtil.getKeyString("touchpal_phonenumber_account", "").replace("+86", ""), 0);
            // Only 1 to 4 are used: 0 means no older choice, and the bound keeps the read inside
            // avatarKeys. For example, a stored 2 selects "person_almark", which is replaced by
            // its mapped tag when avatarTagMap has it; otherwise tag stays 0.
            if (avatar_idx > 0 && avatar_idx < 5) {
                String originData = avatarKeys[avatar_idx];
                if (SettingsPersonalInfoConfig.avatarTagMap.containsKey(originData)) {
                    tag = SettingsPersonalInfoConfig.avatarTagMap.get(originData);
                    DebugLog.logInfo("settingsdbg", "upgrade old tag:" + tag);
                }
            }
        }
        return context.getResources().getDrawable(SettingsImageChooseCell.avatarDrawables[tag]);
    }
}
