/*
 * Routes clicks for the activity's function bar and settings popup by view id. The popup's two
 * entries close the popup, then open either a clear-history choice dialog or the black/white list
 * screen. Back finishes the activity, and the right button opens the popup the same way the menu
 * key does.
 */
package com.daltedex.smartdialer.tools.blockhistory;

import android.content.Intent;
import android.view.View;

import com.daltedex.smartdialer.plugin.BlackWhiteSetting;
import com.daltedex.smartdialer.utils.DialogUtils;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.common.R;

class BlockHistoryClickListener implements View.OnClickListener
{
    /**
     * Owning activity; its package-visible popupWindow and settingView are used directly here.
     */
    final BlockHistory history;

    BlockHistoryClickListener(BlockHistory history)
    {
        this.history = history;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.clear_history:
            {
                // The popup exists at this point, because these entries live in settingView, which
                // appears only as the popup's content.
                history.popupWindow.dismiss();
                int[] items = {
                        R.string.clear_blockhistory_call,
                        R.string.clear_blockhistory_sms
                };
                // Both options start unchecked, and the same array is handed to both the dialog
                // and ClearHistoryClickListener.
                boolean[] choices = {
                        false,
                        false,
                };
                DialogUtils.showChoiceDialog(history, history.getString(R.string.dlg_standard_title),
                        items, choices, new ClearHistoryClickListener(this, choices));
            }
            break;

        case R.id.black_white:
            {
                history.popupWindow.dismiss();
                Intent intent = new Intent(history, BlackWhiteSetting.class);
                history.startActivity(intent);
            }
            break;
        
        case R.id.funcbar_back:
            // Back closes the whole activity, not just the current page.
            history.finish();
            break;

        case R.id.funcbar_right:
            // show func menu.
            history.settingView.measure(0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // settingView is measured just before this call to get its height. v is the right
            // button, so the popup drops below it with the right-side animation.
            history.showFuncMenu(DimenUtil.getDimen(R.dimen.setting_entry_listitem_width),
                    history.settingView.getMeasuredHeight(), history.settingView, v,
                    -DimenUtil.getDimen(R.dimen.funcbar_padding_left), 0, null);
            break;
        }
    }

}
