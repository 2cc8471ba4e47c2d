/*
 * Decides when to show a skin guide and runs its main button. Showing needs files accepted by
 * AbcSkinFilter and none accepted by TcsFileFilter in the skinV5 directory, the current skin
 * package equal to the app's own, a recorded successful call, the new-user flag and an idle
 * manager. The main button renames the first AbcFileFilter match, changing .abc to .tcs in its
 * name, then opens SkinSelector.
 */
package com.daltedex.smartdialer.guide.guideDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.assist.SkinSelector;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.smartdialer.utils.StorageUtil;

import java.io.File;

public class SkinAction implements IGuideDialogAction{

	@Override
	public void closeButton(Context c) {
	}

	@Override
	public void clickLeftButton(Context c) {
	}

	@Override
	public void clickRightButton(Context c) {
	}

	@Override
	public void clickMainButton(Context c) {
		if(!(c instanceof Activity)){
			throw new IllegalArgumentException("context is not Activity");
		}
		// Without a skin directory nothing happens, not even the selector.
		final File pathSkin = StorageUtil.getDirectory("skinV5");
		if (pathSkin != null) {
			File[] files = pathSkin.listFiles(new AbcFileFilter(this));
			if (null != files && files.length > 0) {
				// String.replace swaps every ".abc" in the name, e.g. "x.abc" becomes "x.tcs"; the
				// selector opens whether or not the rename succeeds.
				File destFile = new File(pathSkin, files[0].getName().replace(".abc", ".tcs"));
				files[0].renameTo(destFile);
			}
			Intent intent = new Intent(c, SkinSelector.class);
			// Opens the selector on tab index 3 with its guide shown.
			intent.putExtra("start_tab", 3);
			intent.putExtra("show_guide", true);
			c.startActivity(intent);
		}
	}

	@Override
	public boolean isMatchShowCondition(Context c) {
		boolean isNewUser = PrefUtil.getKeyBoolean("new_install_and_new_register", false);
		final File pathSkin = StorageUtil.getDirectory("skinV5");
		if (pathSkin != null) {
			File[] tcsRealSkinZipFiles = pathSkin.listFiles(new TcsFileFilter(this));
			File[] skinRealZipFiles = pathSkin.listFiles(new AbcSkinFilter(this));
			// listFiles returns null on an I/O error; a null tcs result counts as no tcs files,
			// while a null skin result fails the check.
			if ((tcsRealSkinZipFiles == null || tcsRealSkinZipFiles.length == 0) && skinRealZipFiles != null && skinRealZipFiles.length != 0
					&& "com.daltedex.smartdialer".equalsIgnoreCase(SkinManager.getInstance().getCurrentSkinPackageName())) {
				//皮肤文件条件满足，继续下一步验证
			} else {
				//皮肤文件条件不满足
				return false;
			}
		} else {
			//未找到皮肤目录，不满足条件
			return false;
		}

		// The file checks run first, so the call flags are read only when a skin file is waiting.
		boolean isFrequentCallUserNotInWifi = PrefUtil.getKeyBoolean("hangup_free_phone_success_normal_not_in_wifi", false);
		boolean isFrequentCallUserInWifi = PrefUtil.getKeyBoolean("hangup_free_phone_success_normal", false);
		boolean isNormalCallUser = PrefUtil.getKeyBoolean("hangup_normal_call_success", false);
		boolean isFrequentCallUser = isFrequentCallUserNotInWifi || isFrequentCallUserInWifi || isNormalCallUser;

		return isFrequentCallUser && isNewUser && GuideDialogManager.getInstance().isIdle();
	}

	@Override
	public void clearShowCondition() {
		// Resets the same three call flags that the check reads, so one call cannot show the guide
		// twice.
		PrefUtil.setKey("hangup_free_phone_success_normal_not_in_wifi", false);
		PrefUtil.setKey("hangup_free_phone_success_normal", false);
		PrefUtil.setKey("hangup_normal_call_success", false);
	}

	@Override
	public void onCancelClick(Context c){

	}

}
