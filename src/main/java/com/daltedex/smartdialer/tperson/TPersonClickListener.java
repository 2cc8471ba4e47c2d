/*
 * Routes clicks on the TPersonNew screen by view id: back defers to the owner's back handling, the
 * detail container opens the avatar picker, and the function button shows a popup menu. The picker
 * is created on the first tap and kept in the owner's avatarPicker field for reuse. It is shown
 * only when the header info allows photo edits and the scroll layout is not scrolling.
 */
package com.daltedex.smartdialer.tperson;

import android.view.View;

import com.daltedex.common.R;
import com.daltedex.smartdialer.utils.DimenUtil;

class TPersonClickListener implements View.OnClickListener
{
    final TPersonNew owner;
    
    TPersonClickListener(TPersonNew owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.back:
            owner.onBackPressed();
            break;

        // change photo
        case R.id.detail_container:
            if (owner.avatarPicker == null)
            {
                owner.avatarPicker = new AvatarPickerDialog(owner, owner.header
                        .getBackgroundColor(), null);
                    owner.avatarPicker.setListener(new PhotoUpdateCallback(
                            this));
            }
            if (owner.headerInfo.photoEditable && !owner.scrollLayout.isScrolling())
                owner.avatarPicker.show(owner.header.getContactAvatar(),
                        owner.header.isDefaultPhoto(), 0L);
            break;

        case R.id.func_btn_text:
            owner.showFuncMenu();
            // Measures funcView so showPopup gets its width and height; a width spec of 0 is size
            // 0 with UNSPECIFIED mode, the same as the height spec. showFuncMenu runs first so the
            // measured content is current.
            owner.funcView.measure(0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            
            // The popup is shifted left by the funcbar left-padding dimension.
            owner.showPopup(owner.funcView.getMeasuredWidth(),
                    owner.funcView.getMeasuredHeight(), owner.funcView, v,
                    -DimenUtil.getDimen(R.dimen.funcbar_padding_left), 0, null);
            break;
            
        }
    }
    
}
