/*
 * Guide-dialog action that always leaves the current Activity: close finishes it and opens the
 * permission guide, and the main button restarts through the startup Intent and finishes it.
 * isMatchShowCondition always returns false.
 */
package com.daltedex.smartdialer.guide.guideDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.daltedex.smartdialer.permission.PermissionGuideActivity;
import com.daltedex.smartdialer.utils.IntentFactory;

public class RegisterAction implements IGuideDialogAction{
    @Override
    public void closeButton(Context c) {
        if(!(c instanceof Activity)){
            throw new IllegalArgumentException("context is not Activity");
        }
        ((Activity)c).finish();

        Intent intent = new Intent(c, PermissionGuideActivity.class);
        // Tells the permission guide screen to open the main screen when it exits.
        intent.putExtra("start_main_screen_when_exit", true);
        c.startActivity(intent);
    }

    @Override
    public void clickLeftButton(Context c) {

    }

    @Override
    public void clickRightButton(Context c) {

    }

    @Override
    public boolean isMatchShowCondition(Context c) {
        return false;
    }

    @Override
    public void clearShowCondition() {

    }

    @Override
    public void onCancelClick(Context c){

    }

    @Override
    public void clickMainButton(Context c) {
        if(!(c instanceof Activity)){
            throw new IllegalArgumentException("context is not activity");
        }

        final Intent intent = IntentFactory.getStartupIntent(c);
        // Marks this startup as coming from the register guide.
        intent.putExtra("start_from_register_guide", true);

        c.startActivity(intent);
        ((Activity) c).finish();
    }
}
